// Stand-in for xUtils 2's HttpUtils, written for this project (not the library's code).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Starts requests; each runs on its own thread with HttpURLConnection (see HttpHandler).
 */
public class HttpUtils {
    private int connectTimeout = 15000;
    private int soTimeout = 15000;

    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        // Each call starts its own new thread at once, while xUtils runs requests on a shared
        // thread pool.
        HttpHandler<T> handler = new HttpHandler<>(method, url, params, null, connectTimeout, soTimeout, callBack);
        handler.start();
        return handler;
    }

    /**
     * Writes the body straight to target; ResponseInfo.result is that file.
     */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>(HttpRequest.HttpMethod.GET, url, null, new File(target),
                connectTimeout, soTimeout, callBack);
        handler.start();
        return handler;
    }
}
