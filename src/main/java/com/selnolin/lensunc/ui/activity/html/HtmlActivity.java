/*
 * Shows one server-provided document in a web view. The intent supplies a title, shown in the
 * header, and a type. The type and the stored language are posted to the document endpoint under a
 * cancelable loading dialog. On code "1" the returned content is loaded as HTML; any other code is
 * shown as a toast instead. The back icon closes the screen.
 */
package com.selnolin.lensunc.ui.activity.html;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.ExerciseBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.views.webview.MyWebView;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.selnolin.lensunc.utils.WebUtil;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;

/**
 * 后台文档: type "1" 用户协议, "2" 关于我们, "3" 隐私政策
 */
public class HtmlActivity extends BaseActivity {

    private ImageView ivBack;
    private MyWebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        hideControlLayout();
    }

    @Override
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        webview = (MyWebView) findViewById(R.id.webview);
        changeTitle(getIntent().getStringExtra("title"));
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mRequest = NoHttp.createStringRequest(HttpIP.Html, Consts.POST);
        mRequest.add("type", getIntent().getStringExtra("type"));
        // Falls back to "2" when no language has been stored.
        mRequest.add("lang_type", PreferencesUtils.getString(mContext, SpParam.LANGUAGE, "2"));
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<ExerciseBean>(this, true, ExerciseBean.class) {
            @Override
            public void doWork(ExerciseBean bean, String code) {
                // Content is loaded only for code "1"; other codes leave the page empty and rely
                // on the toast in onFinally.
                if (TextUtils.equals("1", code)) {
                    webview.loadText(WebUtil.getHtmlData(bean.getData().getContent()));
                }
            }

            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean ok) {
                super.onFinally(jsonObject, code, ok);
                // Also covers network and parse failures, which arrive with an empty code and the
                // generic failure text. A conversion failure that still carries code "1" shows
                // neither content nor a toast.
                if (!TextUtils.equals("1", code)) {
                    showToast(jsonObject.optString("msg"));
                }
            }
        }, true, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
