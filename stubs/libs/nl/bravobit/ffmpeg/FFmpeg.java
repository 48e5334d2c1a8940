// Stand-in for FFmpeg-Android's FFmpeg, written for this project (not the library's code).
package nl.bravobit.ffmpeg;

import android.content.Context;

/**
 * There is no ffmpeg binary here, so it is never supported.
 */
public class FFmpeg {
    private static FFmpeg instance;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public boolean isSupported() {
        return false;
    }
}
