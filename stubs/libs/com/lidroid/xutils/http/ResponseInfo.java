// Stand-in for xUtils 2's ResponseInfo, written for this project (not the library's code).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    /**
     * Only the result is kept; xUtils also carries the status code and headers.
     */
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
