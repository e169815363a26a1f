package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for NoHttp's Request (com.yolanda.nohttp.rest): url, method and the parameters added
 * so far, in insertion order. Numbers and booleans are kept as their String form, so add(key, 1)
 * and add(key, "1") send the same field; a File value makes the request a multipart upload.
 */
public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private volatile boolean canceled;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Turns the response body into the result handed to the listener.
     */
    protected abstract T parseResponse(String body);

    public void add(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void add(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void add(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public void add(String key, double value) {
        params.put(key, String.valueOf(value));
    }

    public void add(String key, float value) {
        params.put(key, String.valueOf(value));
    }

    public void add(String key, boolean value) {
        params.put(key, String.valueOf(value));
    }

    public void add(String key, File file) {
        params.put(key, file);
    }

    /**
     * After this the request delivers nothing; a request not yet sent is not sent at all.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * The parameters added so far (String or File values), in the order they were added.
     */
    public Map<String, Object> getParamKeyValues() {
        return params;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    boolean hasFile() {
        for (Object value : params.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }
}
