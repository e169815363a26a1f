/*
 * Routes each response to doWork or doError. doWork gets the converted bean and the server msg
 * when msgcode is "1". Every other code goes to doError with the server msg. Network, JSON and
 * conversion failures reach doError with the app's generic failure text. Conversion to T is
 * attempted only on success.
 */
package com.selnolin.lensunc.nohttp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.bean.Event;
import com.selnolin.lensunc.common.EventCode;
import com.selnolin.lensunc.utils.LogUtil;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求回调: msgcode 为 "1" 时把结果解析成 T 交给 doWork, 其他情况都交给 doError
 */
public abstract class CustomHttpListener<T> implements OnResponseListener<String> {

    //true: 用 Gson 把返回内容解析成 clazz
    private boolean isGson;
    private Class<T> clazz;

    public CustomHttpListener(boolean isGson, Class<T> clazz) {
        this.isGson = isGson;
        this.clazz = clazz;
    }

    /**
     * 请求成功
     *
     * @param bean 解析出的实体
     * @param msg  服务器返回的 msg
     */
    public abstract void doWork(T bean, String msg);

    /**
     * 网络失败、解析失败或服务器返回失败
     */
    public abstract void doError(int what, String msg);

    @Override
    public void onStart(int what) {
        // 加载框由 CallServer 显示
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        String result = response.get();
        LogUtil.d("请求返回:" + result);
        JSONObject json;
        T bean = null;
        try {
            json = new JSONObject(TextUtils.isEmpty(result) ? "" : result);
            // Converting only on "1" leaves bean null for other codes, which then go to doError
            // and never use it.
            if ("1".equals(json.optString("msgcode"))) {
                bean = isGson ? new Gson().fromJson(result, clazz) : clazz.cast(result);
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            doError(what, MyApp.getInstance().getString(R.string.failure));
            return;
        }
        String code = json.optString("msgcode");
        // Shares the "-1" constant with CustomHttpLensunListener, so both listener types raise the
        // same session-expired event; doError still follows.
        if (CustomHttpLensunListener.CODE_TOKEN_INVALID.equals(code)) {
            EventBus.getDefault().post(new Event(EventCode.EVENT_TOKEN_INVALID));
        }
        if ("1".equals(code)) {
            doWork(bean, json.optString("msg"));
        } else {
            doError(what, json.optString("msg"));
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        Exception exception = response.getException();
        LogUtil.e("请求失败:" + (exception == null ? response.responseCode() : exception.toString()));
        doError(what, MyApp.getInstance().getString(R.string.failure));
    }

    @Override
    public void onFinish(int what) {
        // 结束时没有其他处理
    }
}
