/*
 * Shared result interface for the HTTP task threads, called on the thread that made the request.
 */
package com.lanbetro.tv.Carcam.framework.callback;

import org.apache.http.HttpResponse;

/**
 * Result of a task thread's HTTP request. requestCode tells the caller which request answered;
 * on failure the response may be null.
 */
public interface INetCallBack {
    void onSuccess(HttpResponse response, int requestCode);

    void onFail(HttpResponse response, int requestCode);
}
