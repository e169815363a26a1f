/*
 * Shows one official message. The "id" extra of the launching intent is posted to the detail
 * endpoint, and on a reply with code 1 the creation time goes into tvTime and the HTML content,
 * wrapped by getHtmlData, is rendered in the WebView. Links inside the page open in the same
 * WebView through myWebclient, and the back key steps through that WebView's history before
 * closing the activity.
 */
package com.selnolin.lensunc.ui.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.my.MessageOddiaialDetailBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.views.RoundAngleImageView;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;

public class MessageOfficialDetailActivity extends BaseActivity {

    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private CheckBox tvTitleRightAll;
    private TextView tvTitleRight;
    private TextView tvTime;
    private TextView tvContent;
    private RoundAngleImageView imgLogo;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data_message_official);
        hideControlLayout();
        initView();
    }

    @Override
    public void initView() {
        llTitleBg = findViewById(R.id.ll_title_bg);
        ivBack = findViewById(R.id.iv_back);
        tvTitleLeft = findViewById(R.id.tv_title_left);
        tvTitle = findViewById(R.id.tv_title);
        tvTitleRightAll = findViewById(R.id.tv_title_right_all);
        tvTitleRight = findViewById(R.id.tv_title_right);
        tvTime = findViewById(R.id.tv_time);
        tvContent = findViewById(R.id.tv_content);
        imgLogo = findViewById(R.id.img_logo);
        changeTitle(getResources().getString(R.string.lensun_news));
        llTitleBg.setBackgroundResource(R.color.white);
        webview = findViewById(R.id.webview);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        httpRequestData();
    }

    /***
     * 获取数据
     */
    private void httpRequestData() {
        mRequest = NoHttp.createStringRequest(HttpIP.Message_Official_Detail, Consts.POST);
        // The message to show is chosen only by the "id" string extra of the launching intent.
        mRequest.add("id", getIntent().getStringExtra("id"));
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<MessageOddiaialDetailBean>(this, true, MessageOddiaialDetailBean.class) {
            @Override
            public void doWork(MessageOddiaialDetailBean messageOddiaialDetailBean, String code) {
                // Any exception while filling the views, for example a reply whose data is
                // missing, is caught and ignored, which leaves the page empty.
                try {
                    if (TextUtils.equals("1", code)) { //请求成功

                        tvTime.setText(messageOddiaialDetailBean.getData().getCreate_time());

                        // The server content is only a body fragment, so it is wrapped in a full
                        // HTML page before loading, with UTF-8 as its encoding.
                        webview.loadDataWithBaseURL(null, getHtmlData(messageOddiaialDetailBean.getData().getContent()),
                                "text/html", "UTF-8", null);
                        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        // JavaScript in the message content is allowed to run, and media in it may
                        // start without a user gesture.
                        webview.getSettings().setJavaScriptEnabled(true);
                        webview.setWebViewClient(new myWebclient());

                        webview.clearCache(true);
                        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFinally(JSONObject jo, String code, boolean isNetSucceed) {
                super.onFinally(jo, code, isNetSucceed);
            }
        }, true, true);
    }

    //设置html代码到webview
    private String getHtmlData(String bodyHTML) {
        // The viewport fits the page to the device width with zoom turned off. The style caps
        // images at the screen width and keeps their aspect ratio.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;}</style></head><body>";
        String end = "</body></html>";
        // Example: "<p>Hi</p>" becomes head + "<p>Hi</p>" + end. A null body is joined in as the
        // text null.
        return head + bodyHTML + end;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 通过mWebView.loadUrl(url)这种方法来加载新网页的时候，会在本应用中打开网页，而不是去打开系统的浏览器。
     * 这段代码之后，就可以保证mWebView不会在系统浏览器打开，而是在应用里打开
     */
    private class myWebclient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps each followed link in this WebView and
            // in its history, which onKeyDown then steps back through.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * 当用户按下返回按钮时，判断webView是否还能后退到上一个网页，如果可以后退，就后退到上一个网页去。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webview.canGoBack()) {
                webview.goBack();   //后退
                return true;    //已处理
            } else {
                // With no history left the activity finishes, and the event still goes on to
                // super.onKeyDown below.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
