package com.yolanda.nohttp.rest;

/**
 * Stand-in for NoHttp's OnResponseListener (com.yolanda.nohttp.rest): the callbacks of one
 * request, all called on the main thread: onStart, then onSucceed or onFailed, then onFinish.
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
