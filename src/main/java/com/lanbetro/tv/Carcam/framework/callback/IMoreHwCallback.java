/*
 * Success and failure hooks for a firmware information request.
 */
package com.lanbetro.tv.Carcam.framework.callback;

/**
 * Result of a firmware information request; msg is the response text or the error.
 */
public interface IMoreHwCallback {
    void MoreSuccess(String msg);

    void MoreFail(String msg);
}
