package com.yolanda.nohttp;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * Stand-in for NoHttp's entry class (com.yolanda.nohttp.NoHttp): builds String requests and the
 * queue that sends them.
 */
public final class NoHttp {

    private NoHttp() {
    }

    /**
     * Builds a request for url whose response body is handed over as a String. Nothing is sent
     * until the request is added to a RequestQueue.
     */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parseResponse(String body) {
                return body;
            }
        };
    }

    /**
     * A new queue; it runs each added request on a worker thread and answers on the main thread.
     */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }
}
