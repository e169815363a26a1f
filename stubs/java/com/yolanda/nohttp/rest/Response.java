package com.yolanda.nohttp.rest;

/**
 * Stand-in for NoHttp's Response (com.yolanda.nohttp.rest): the result of one request, either the
 * parsed body or the exception that ended it.
 */
public class Response<T> {

    private final T result;
    private final Exception exception;
    private final int responseCode;

    Response(T result, Exception exception, int responseCode) {
        this.result = result;
        this.exception = exception;
        this.responseCode = responseCode;
    }

    /**
     * The body (null when the request failed).
     */
    public T get() {
        return result;
    }

    /**
     * Why the request failed (null when it succeeded).
     */
    public Exception getException() {
        return exception;
    }

    /**
     * The HTTP status code, or -1 when no response was received.
     */
    public int responseCode() {
        return responseCode;
    }
}
