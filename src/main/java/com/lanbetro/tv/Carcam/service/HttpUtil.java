/*
 * Wraps one static AsyncHttpClient with an 11-second timeout that every caller shares. Static get
 * overloads send requests with JSON or file response handlers, with or without query parameters.
 * Instance methods cancel requests or wait on that same client, and a Handler field cancels all
 * requests when it receives message 111.
 */
package com.lanbetro.tv.Carcam.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class HttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // setTimeout takes milliseconds, and this runs once when the class loads, before any get.
        client.setTimeout(11000);
    }

    public static void get(String url, JsonHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
    }

    /**
     * The client is static, so cancelling through any HttpUtil instance affects requests started
     * by every caller.
     */
    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        client.cancelAllRequests(mayInterruptIfRunning);
    }

    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        client.cancelRequests(context, mayInterruptIfRunning);
    }

    /**
     * This waits on the client's monitor while holding it. The context argument is not used.
     */
    public void wait(Context context) {
        try {
            synchronized (client) {
                client.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void get(String url, FileAsyncHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
    }

    public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static void get(String url, RequestParams params, FileAsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    // message 111 cancels all running requests
    public Handler myHandler = new Handler() {
        // Runs on the Looper of the thread that created this HttpUtil, because the Handler was
        // built without a Looper argument; other message codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                client.cancelAllRequests(true);
            }
        }
    };

    void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
    }

}
