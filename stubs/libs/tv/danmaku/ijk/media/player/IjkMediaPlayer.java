// Stand-in for ijkplayer's IjkMediaPlayer, written for this project (not the library's code).
package tv.danmaku.ijk.media.player;

/**
 * The native player cannot run here: loading and profiling do nothing.
 */
public final class IjkMediaPlayer implements IMediaPlayer {

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }
}
