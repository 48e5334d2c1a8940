// Stand-in for ijkplayer's IjkLibLoader, written for this project (not the library's code).
package tv.danmaku.ijk.media.player;

/**
 * Loader of the native libraries; there are none here.
 */
public interface IjkLibLoader {
}
