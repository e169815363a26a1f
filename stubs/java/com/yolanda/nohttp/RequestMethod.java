package com.yolanda.nohttp;

/**
 * Stand-in for NoHttp's RequestMethod (com.yolanda.nohttp): the HTTP methods the app names
 * (Consts.POST, Consts.GET).
 */
public enum RequestMethod {
    /**
     * Only GET and POST exist in this stub, while NoHttp's RequestMethod also defines PUT, DELETE,
     * HEAD and others.
     */
    GET,
    POST
}
