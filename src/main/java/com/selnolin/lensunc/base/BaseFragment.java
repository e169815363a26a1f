/*
 * Base for the app's fragments: it inflates the subclass layout, then runs initView, initListener
 * and initData in that order once the view exists. Only after that does it subscribe the fragment
 * to EventBus. On destroy it cancels any pending mRequest and unregisters. The progress and
 * keyboard helpers delegate to the host in mContext and do nothing unless that host is a
 * BaseActivity.
 */
package com.selnolin.lensunc.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.UIUtils;
import com.yolanda.nohttp.rest.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Fragment 基类: getLayoutId -> initView -> initListener -> initData, 与 BaseActivity 相同
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity in onAttach; null before attach, so the launch helpers below build
     * their Intent from it only after attach.
     */
    public Activity mContext;
    /**
     * Subclasses keep their in-flight request here so onDestroy can cancel it. Only the last
     * request assigned is cancelled.
     */
    public Request<String> mRequest;

    /**
     * 布局id, 在 initView 之前调用
     */
    public abstract int getLayoutId();

    /**
     * 初始化视图
     */
    public abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 初始化监听
     */
    public abstract void initListener();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 返回键
     */
    public abstract void onBackPressed();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(getClass().getSimpleName() + "--" + "生命周期onViewCreated");
        initView(view, savedInstanceState);
        initListener();
        initData();

        // 视图初始化之后再订阅, sticky 事件到达时控件已经存在; 没有 @Subscribe 方法的子类不订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // The exception is swallowed, so a fragment without subscriber methods works as
                // usual and only a debug line is logged.
                LogUtil.d(getClass().getSimpleName() + "--没有订阅方法");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 请求还没返回时取消, 回调不会再到达已销毁的界面
        if (mRequest != null) {
            mRequest.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 消息提醒
     */
    public void showToast(String message) {
        // Null or empty messages are dropped, so no blank toast appears.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        UIUtils.showCenterToast(message);
    }

    //启动activity
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        // This resolves to the Fragment overload taking an Intent, not to this method, since the
        // argument type differs.
        startActivity(intent);
    }

    //启动activity传递bundle数据
    public void startBundleActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        // bundle must not be null here; its entries are copied into the Intent's extras.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 显示所在 activity 的加载框(与 CallServer 显示的是同一个)
     */
    public void showCustomProgress() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showCustomProgress();
        }
    }

    /**
     * 隐藏所在 activity 的加载框
     */
    public void hideCustomProgress() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).hideCustomProgress();
        }
    }

    public void hideSoftKeyBoard() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).hideSoftKeyBoard();
        }
    }
}
