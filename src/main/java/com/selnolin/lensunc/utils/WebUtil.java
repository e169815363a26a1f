/*
 * Wraps an HTML fragment in a page sized for a phone WebView.
 */
package com.selnolin.lensunc.utils;

/**
 * WebView 显示 html 片段
 */
public class WebUtil {

    /**
     * 给 html 片段加上适配屏幕的头部, 图片不超过屏幕宽度
     */
    public static String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;}</style></head><body>";
        String end = "</body></html>";
        // bodyHTML is inserted as is, without escaping; null becomes the text null.
        return head + bodyHTML + end;
    }
}
