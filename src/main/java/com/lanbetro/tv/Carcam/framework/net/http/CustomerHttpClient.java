/*
 * Streams a file over HttpURLConnection into a temp file with resume support and reports whole
 * percentages through DownLoadTaskCallBack. It checks free space before writing and again whenever
 * a write fails. Along the way it keeps the VideoInfo's size, local size and nPercent current. It
 * blocks on network I/O, so it must run off the main thread.
 */
package com.lanbetro.tv.Carcam.framework.net.http;

import android.content.Context;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.bean.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one recorder video (VideoInfo: remote URL in filename, target in strLocalPath) into
 * "<strLocalPath>.tmp", resuming a partial .tmp with a Range request. Progress goes to the
 * callback in whole percent; at 100 the caller renames the .tmp file. The download stops early
 * when the entry's isRunning flag is cleared (pause).
 */
public class CustomerHttpClient {
    private static final String TAG = "CustomerHttpClient";

    public interface DownLoadTaskCallBack {
        void onFailNoSpace();

        void onProgressUpdate(Integer progress);
    }

    /**
     * Throws IOException when the status is neither 200 nor 206, when the stream ends short of the
     * expected size, and on write errors other than ENOSPC; the pause and no-space cases return
     * normally.
     */
    public static void download(Context context, VideoInfo info, DownLoadTaskCallBack callBack) throws IOException {
        File tmpFile = new File(info.getstrLocalPath() + ".tmp");
        File parent = tmpFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Bytes already on disk become the resume offset; for example, 4000 bytes sends Range
        // bytes=4000-.
        long done = tmpFile.exists() ? tmpFile.length() : 0;

        HttpURLConnection conn = (HttpURLConnection) new URL(info.getfilename()).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        if (done > 0) {
            conn.setRequestProperty("Range", "bytes=" + done + "-");
        }
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            int code = conn.getResponseCode();
            // A 416 means the range starts at or past the end, and it counts as finished only when
            // the offset equals the known size.
            if (code == 416 && done > 0 && done == info.getSize()) {
                // The .tmp already holds the whole file.
                callBack.onProgressUpdate(100);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + info.getfilename());
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // The server ignored the range, so start again from the beginning.
                done = 0;
            }
            long length = conn.getContentLength();
            // Content-Length covers only the remaining part, so the total adds the offset: 4000
            // done plus 6000 remaining gives 10000. An unknown length (-1) falls back to the
            // stored size.
            long total = length >= 0 ? done + length : info.getSize();
            if (total > 0) {
                info.setSize(total);
            }
            // Only the bytes still to come need space.
            if (length > 0 && tmpFile.getAbsoluteFile().getParentFile().getUsableSpace() < length) {
                callBack.onFailNoSpace();
                return;
            }

            in = conn.getInputStream();
            out = new RandomAccessFile(tmpFile, "rw");
            // Truncating to the offset drops any bytes past it, which matters after a 200 has
            // reset the offset to 0.
            out.setLength(done);
            out.seek(done);
            byte[] buffer = new byte[8192];
            // Starting from the resume percent (4000 of 10000 gives 40) keeps the first update
            // from repeating it.
            int lastPercent = total > 0 ? (int) (done * 100 / total) : 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                // The flag is checked after a read but before its write, so the dropped chunk
                // never reaches the disk and the .tmp length still equals the resume offset.
                if (!info.isRunning) {
                    Log.d(TAG, "paused at " + done);
                    return;
                }
                try {
                    out.write(buffer, 0, count);
                } catch (IOException e) {
                    if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                        callBack.onFailNoSpace();
                        return;
                    }
                    throw e;
                }
                done += count;
                info.setlocalsize(done);
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    // 100 is reported only once the stream has ended.
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        info.nPercent = percent;
                        callBack.onProgressUpdate(percent);
                    }
                }
            }
            if (total > 0 && done < total) {
                throw new IOException("stream ended at " + done + " of " + total);
            }
            out.close();
            out = null;
            info.nPercent = 100;
            callBack.onProgressUpdate(100);
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            conn.disconnect();
        }
    }
}
