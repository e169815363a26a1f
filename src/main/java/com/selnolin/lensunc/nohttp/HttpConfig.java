/*
 * Builds a NoHttp request for a URL and method that returns the body as a String, ready to pass to
 * CallServer.add.
 */
package com.selnolin.lensunc.nohttp;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

/**
 * 请求配置
 */
public class HttpConfig {

    /**
     * 创建一个返回 String 的请求, 由 CallServer 发送
     */
    public static Request<String> noHttpRequest(String url, RequestMethod method) {
        return NoHttp.createStringRequest(url, method);
    }
}
