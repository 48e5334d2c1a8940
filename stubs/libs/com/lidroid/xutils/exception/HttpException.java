// Stand-in for xUtils 2's HttpException, written for this project (not the library's code).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    /**
     * @param exceptionCode the HTTP status code, or 0 when no response came
     */
    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
