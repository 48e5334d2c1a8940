// Stand-in for KJFrame's KJHttp, written for this project (not the library's code).
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a background thread with HttpURLConnection and delivers the callbacks on
 * the main thread. There is no cache.
 */
public class KJHttp {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final String BOUNDARY = "----KJHttpFormBoundary";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Does nothing because nothing is cached; KJHttp's own cleanCache clears its stored responses.
     */
    public void cleanCache() {
    }

    public void get(String url, HttpCallBack callBack) {
        request(url, null, null, callBack);
    }

    public void post(String url, HttpParams params, HttpCallBack callBack) {
        request(url, params, null, callBack);
    }

    /**
     * Writes the response body to storeFilePath; onSuccess gets the same bytes.
     */
    public void download(String storeFilePath, String url, HttpCallBack callBack) {
        request(url, null, storeFilePath, callBack);
    }

    private void request(final String url, final HttpParams params, final String storeFilePath,
                         final HttpCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onPreStart();
                    }
                });
                byte[] body = null;
                int errorNo = -1;
                String errorMsg = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(HttpConfig.TIMEOUT);
                    conn.setReadTimeout(HttpConfig.TIMEOUT);
                    if (params != null) {
                        writeBody(conn, params);
                    }
                    int code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        body = readAll(conn.getInputStream());
                        if (storeFilePath != null) {
                            writeFile(storeFilePath, body);
                        }
                    } else {
                        errorNo = code;
                        errorMsg = conn.getResponseMessage();
                    }
                } catch (IOException e) {
                    errorMsg = e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final byte[] result = body;
                final int failNo = errorNo;
                final String failMsg = errorMsg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(failNo, failMsg);
                        }
                        callBack.onFinish();
                    }
                });
            }
        });
    }

    private static void writeBody(HttpURLConnection conn, HttpParams params) throws IOException {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        if (params.getFileParams().isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return;
        }
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            copy(in, bytes);
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    private static void writeFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
