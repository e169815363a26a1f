/*
 * Wraps one NoHttp request queue shared by the whole app. add attaches the stored login token,
 * then enqueues the request behind a wrapper listener. That wrapper shows the owning screen's
 * loading dialog on start and hides it on finish, forwarding each callback to the caller's
 * listener.
 */
package com.selnolin.lensunc.nohttp;

import android.content.Context;
import android.text.TextUtils;

import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

/**
 * 请求队列, 全局只有一个
 */
public class CallServer {

    private static CallServer callServer;

    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    public synchronized static CallServer getRequestInstance() {
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * 添加一个请求到队列
     *
     * @param context     发起请求的界面, 是 BaseActivity 时才显示加载框
     * @param what        请求标识
     * @param request     请求对象
     * @param listener    结果回调(CustomHttpLensunListener / CustomHttpListener)
     * @param canCancel   加载框能否被用户取消(取消时同时取消请求)
     * @param isLoading   是否显示加载框
     */
    public void add(Context context, int what, Request<String> request, OnResponseListener<String> listener, boolean canCancel, boolean isLoading) {
        // Stays null unless isLoading is true and the context is a BaseActivity, so any other call
        // sends the request with no dialog.
        final BaseActivity activity = isLoading && context instanceof BaseActivity ? (BaseActivity) context : null;
        // 登录后的 token 随每个请求发送, 服务器据此判断登录是否失效
        String token = PreferencesUtils.getString(context, SpParam.TOKEN, "");
        // Skips an empty token (no stored login) and never overwrites a token the caller already
        // put on the request.
        if (!TextUtils.isEmpty(token) && !request.getParamKeyValues().containsKey(SpParam.TOKEN)) {
            request.add(SpParam.TOKEN, token);
        }
        requestQueue.add(what, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                // The dialog appears before the caller's onStart runs. Its cancelable flag is set
                // only if BaseActivity actually created a dialog.
                if (activity != null) {
                    activity.showCustomProgress();
                    if (activity.dialog != null) {
                        activity.dialog.setCancelable(canCancel);
                    }
                }
                listener.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                listener.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                listener.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                // Hiding on finish, rather than on success or failure, closes the dialog whichever
                // outcome occurred.
                if (activity != null) {
                    activity.hideCustomProgress();
                }
                listener.onFinish(what);
            }
        });
    }

    /**
     * 还没结束的请求数
     */
    public int inFlight() {
        return requestQueue.inFlight();
    }
}
