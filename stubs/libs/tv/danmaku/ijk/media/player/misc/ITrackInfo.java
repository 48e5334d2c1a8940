// Stand-in for ijkplayer's ITrackInfo, written for this project (not the library's code).
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    String getInfoInline();
}
