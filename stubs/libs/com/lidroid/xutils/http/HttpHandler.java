// Stand-in for xUtils 2's HttpHandler, written for this project (not the library's code).
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request on its own thread. The body is read as a UTF-8 string, or written to the target
 * file for a download. Callbacks are posted to the main thread.
 */
public class HttpHandler<T> implements Runnable {
    private static final String BOUNDARY = "----XUtilsFormBoundary";
    private static final long LOADING_RATE = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final int connectTimeout;
    private final int soTimeout;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, File target,
                       int connectTimeout, int soTimeout, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.connectTimeout = connectTimeout;
        this.soTimeout = soTimeout;
        this.callBack = callBack;
    }

    public void start() {
        new Thread(this, "HttpHandler").start();
    }

    /**
     * Stops the transfer; onCancelled is called instead of onSuccess or onFailure.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        Object result = null;
        HttpException error = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(soTimeout);
            if (params != null) {
                for (Map.Entry<String, String> e : params.headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (method == HttpRequest.HttpMethod.POST) {
                conn.setRequestMethod("POST");
                writeBody(conn);
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                error = new HttpException(code, conn.getResponseMessage());
            } else if (target != null) {
                readToFile(conn);
                result = target;
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                InputStream in = conn.getInputStream();
                try {
                    copy(in, bytes);
                } finally {
                    in.close();
                }
                result = new String(bytes.toByteArray(), "UTF-8");
            }
            conn.disconnect();
        } catch (IOException e) {
            error = new HttpException(e);
        }
        final ResponseInfo<T> info = new ResponseInfo<>((T) result);
        final HttpException failure = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (cancelled) {
                    callBack.onCancelled();
                } else if (failure != null) {
                    callBack.onFailure(failure, String.valueOf(failure.getMessage()));
                } else {
                    callBack.onSuccess(info);
                }
            }
        });
    }

    private void writeBody(HttpURLConnection conn) throws IOException {
        if (params == null) {
            return;
        }
        conn.setDoOutput(true);
        if (params.bodyEntity != null) {
            String type = params.contentType;
            if (type == null && params.bodyEntity.getContentType() != null) {
                type = params.bodyEntity.getContentType().getValue();
            }
            if (type != null) {
                conn.setRequestProperty("Content-Type", type);
            }
            OutputStream out = conn.getOutputStream();
            params.bodyEntity.writeTo(out);
            out.close();
        } else if (params.fileParams.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.bodyParams.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            conn.setRequestProperty("Content-Type", params.contentType != null ? params.contentType
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
        } else {
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            for (Map.Entry<String, String> e : params.bodyParams.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + e.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(e.getValue());
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
        }
    }

    private void readToFile(HttpURLConnection conn) throws IOException {
        final long total = conn.getContentLengthLong();
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = conn.getInputStream();
        // The target is always written from its first byte, so a partial file is overwritten;
        // xUtils can resume a download with a Range request when asked to.
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            long current = 0;
            long lastReport = 0;
            int n;
            while (!cancelled && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= LOADING_RATE) {
                    lastReport = now;
                    postLoading(total, current);
                }
            }
            if (!cancelled) {
                postLoading(total, current);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void postLoading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !cancelled) {
                    // Progress comes only while a download is written to its file, and isUploading
                    // is always false; xUtils also reports upload progress with isUploading true.
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
