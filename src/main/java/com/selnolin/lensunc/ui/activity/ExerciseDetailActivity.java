/*
 * Displays one item passed in the launching Intent as the Serializable "bean" extra. It shows the
 * item's creation time and title and renders its content as HTML in a custom web view under a
 * fixed news title. The Back key first steps back through the web view's history and closes the
 * screen only when there is none.
 */
package com.selnolin.lensunc.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.ExerciseBean;
import com.selnolin.lensunc.ui.views.RoundAngleImageView;
import com.selnolin.lensunc.ui.views.webview.MyWebView;
import com.selnolin.lensunc.utils.WebUtil;

public class ExerciseDetailActivity extends BaseActivity {

    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private CheckBox tvTitleRightAll;
    private TextView tvTitleRight;
    private TextView tvSecondTitle;
    private TextView tvTime;
    private TextView tvContent;
    private RoundAngleImageView imgLogo;
    private MyWebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_data_message_official);

        hideControlLayout();

        // Runs after setContentView so that findViewById resolves views from this layout.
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
        tvSecondTitle = findViewById(R.id.tv_second_title);
        tvTime = findViewById(R.id.tv_time);
        tvContent = findViewById(R.id.tv_content);
        imgLogo = findViewById(R.id.img_logo);

        // The title is always the fixed news string; the item's own title goes into the second
        // title line in httpRequestData.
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

    private void httpRequestData() {
        // No server call is made: the data comes only from the Intent. If the extra is missing,
        // the fields keep their layout defaults and the second title stays as laid out.
        ExerciseBean.DataBean bean = (ExerciseBean.DataBean) getIntent().getSerializableExtra("bean");

        if (bean != null) {
            tvTime.setText(bean.getCreate_time());

            tvSecondTitle.setVisibility(View.VISIBLE);
            tvSecondTitle.setText(bean.getTitle());

            // The raw content is wrapped by WebUtil.getHtmlData before being handed to the web
            // view as text.
            webview.loadText(WebUtil.getHtmlData(bean.getContent()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With history, goBack consumes the key. Without it, finish is called and the key still
        // falls through to the default handling below.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            //如果有上级页面则返回上级
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else
                finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning true after loadUrl keeps every link the page opens inside the same web view
     * instead of handing it to another app.
     */
    private class myWebclient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);          //在跳转链接时强制在当前webview中加载
            return true;                //返回true表示已经处理跳转
        }
    }
}
