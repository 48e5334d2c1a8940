// Stand-in for ijkplayer's example IjkVideoView, written for this project (not the library's
// code). The native renderer cannot run here: it keeps the player state and draws nothing.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Playing after setVideoPath and start reports MEDIA_INFO_VIDEO_RENDERING_START, or an error when
 * a local file is missing. The position runs with the clock while playing, up to the duration
 * when it is known. Completion is never reported.
 */
public class IjkVideoView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IMediaPlayer mediaPlayer = new IjkMediaPlayer();

    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    private String path;
    private boolean playing;
    private boolean renderingStarted;
    private int duration;
    private int seekPosition;
    private long playStartTime;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setVideoPath(String path) {
        reset();
        this.path = path;
        String file = localFile(path);
        if (file != null && new File(file).exists()) {
            duration = readDuration(file);
        }
    }

    public void start() {
        if (path == null || playing) {
            return;
        }
        playing = true;
        playStartTime = SystemClock.uptimeMillis();
        if (renderingStarted) {
            return;
        }
        final String startedPath = path;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!startedPath.equals(path)) {
                    return;
                }
                String file = localFile(path);
                if (file != null && !new File(file).exists()) {
                    playing = false;
                    if (onErrorListener != null) {
                        onErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                renderingStarted = true;
                if (onInfoListener != null) {
                    onInfoListener.onInfo(mediaPlayer, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    public void pause() {
        if (playing) {
            seekPosition = getCurrentPosition();
            playing = false;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean canPause() {
        return path != null;
    }

    public int getCurrentPosition() {
        if (!playing) {
            return seekPosition;
        }
        long position = seekPosition + SystemClock.uptimeMillis() - playStartTime;
        if (duration > 0 && position > duration) {
            position = duration;
        }
        return (int) position;
    }

    public int getDuration() {
        return duration;
    }

    public void seekTo(int msec) {
        seekPosition = msec;
        playStartTime = SystemClock.uptimeMillis();
    }

    public void stopPlayback() {
        reset();
    }

    public void release(boolean clearTargetState) {
        reset();
    }

    public void stopBackgroundPlay() {
        reset();
    }

    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    /**
     * Writes what the view shows now (black where nothing is drawn) as a JPEG to path.
     */
    public boolean captureBitmap(String path) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        draw(canvas);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void reset() {
        path = null;
        playing = false;
        renderingStarted = false;
        duration = 0;
        seekPosition = 0;
    }

    /** The file behind a local path or file:// URI, or null for a stream. */
    private static String localFile(String path) {
        if (path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path.startsWith("/") ? path : null;
    }

    private static int readDuration(String file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
