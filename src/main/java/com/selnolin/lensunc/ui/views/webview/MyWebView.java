package com.selnolin.lensunc.ui.views.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that can show an HTML string directly (loadText) instead of loading a URL.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 以文本方式加载html. Without a base URL, relative links in the HTML do not resolve.
     */
    public void loadText(String html) {
        // The text is read as UTF-8 HTML; with a null base URL the page loads as about:blank.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
