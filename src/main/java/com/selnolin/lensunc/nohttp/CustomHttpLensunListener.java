/*
 * Turns a raw string response into a typed result for a screen. onSucceed parses the body as JSON
 * and broadcasts a token-invalid event when msgcode is "-1". It then converts the body to T, by
 * Gson or a plain cast, and calls doWork. onFinally receives the JSON, the code and whether
 * parsing worked. Network failures skip doWork and reach onFinally with an empty code and a JSON
 * holding only the failure text.
 */
package com.selnolin.lensunc.nohttp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.bean.Event;
import com.selnolin.lensunc.common.EventCode;
import com.selnolin.lensunc.utils.LogUtil;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求回调: 把 {"msgcode","msg","data"} 解析成 T 交给 doWork, 最后总会调用 onFinally
 */
public abstract class CustomHttpLensunListener<T> implements OnResponseListener<String> {

    /**
     * token 失效时服务器返回的 msgcode, 收到后通知 BaseActivity 退出登录
     */
    public static final String CODE_TOKEN_INVALID = "-1";

    private Context mContext;
    //true: 用 Gson 把返回内容解析成 clazz
    private boolean isGson;
    private Class<T> clazz;

    public CustomHttpLensunListener(Context context, boolean isGson, Class<T> clazz) {
        this.mContext = context;
        this.isGson = isGson;
        this.clazz = clazz;
    }

    /**
     * 请求成功并解析完成
     *
     * @param bean 解析出的实体
     * @param code 服务器返回的 msgcode, "1" 为成功
     */
    public abstract void doWork(T bean, String code);

    /**
     * 每次请求结束都会调用
     *
     * @param json      服务器返回的整个 json; 网络失败或解析失败时只带 msg
     * @param code      msgcode, 网络失败时为 ""
     * @param isSucceed 网络请求和解析是否成功
     */
    public void onFinally(JSONObject json, String code, boolean isSucceed) {
        LogUtil.d("请求结束 code=" + code + ", isSucceed=" + isSucceed + ", json=" + json);
    }

    @Override
    public void onStart(int what) {
        // 加载框由 CallServer 显示
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        String result = response.get();
        LogUtil.d("请求返回:" + result);
        JSONObject json;
        try {
            // An empty body becomes "", which JSONObject rejects, so an empty response takes the
            // same error path as malformed JSON.
            json = new JSONObject(TextUtils.isEmpty(result) ? "" : result);
        } catch (JSONException e) {
            e.printStackTrace();
            onFinally(errorJson(), "", false);
            return;
        }
        String code = json.optString("msgcode");
        // Posted before conversion and regardless of what follows, so a session expiry is reported
        // even if the body then fails to convert.
        if (CODE_TOKEN_INVALID.equals(code)) {
            EventBus.getDefault().post(new Event(EventCode.EVENT_TOKEN_INVALID));
        }

        T bean;
        try {
            // With isGson false, T must be String or the cast throws. A conversion error reports
            // isSucceed false but still passes the parsed code along.
            bean = isGson ? new Gson().fromJson(result, clazz) : clazz.cast(result);
        } catch (RuntimeException e) {
            e.printStackTrace();
            onFinally(json, code, false);
            return;
        }
        // finally makes onFinally run with isSucceed true even when doWork throws; the exception
        // still propagates afterwards.
        try {
            doWork(bean, code);
        } finally {
            onFinally(json, code, true);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        Exception exception = response.getException();
        LogUtil.e("请求失败:" + (exception == null ? response.responseCode() : exception.toString()));
        onFinally(errorJson(), "", false);
    }

    @Override
    public void onFinish(int what) {
        // 结束时的处理都在 onFinally
    }

    /**
     * 失败时交给 onFinally 的 json, 只有 msg
     */
    private JSONObject errorJson() {
        JSONObject json = new JSONObject();
        try {
            // msg is the only key here, so overrides that read data or msgcode from a failure get
            // nothing but this text.
            json.put("msg", mContext.getString(R.string.failure));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
