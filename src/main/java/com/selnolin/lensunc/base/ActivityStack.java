/*
 * Keeps a process-wide list of live activities so screens can be closed in bulk, or by class, from
 * anywhere. Callers add and remove entries; the finish helpers remove an entry before finishing
 * it. Each bulk method walks a copy of the list, because finishActivity changes the list during
 * the loop.
 */
package com.selnolin.lensunc.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理栈: BaseActivity 创建时入栈, 销毁时出栈
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activityList = new ArrayList<>();

    private ActivityStack() {
    }

    public synchronized static ActivityStack getScreenManager() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    //入栈
    public void pushActivity(Activity activity) {
        // An activity already present is skipped, so pushing it twice still needs only one
        // removal.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    //出栈(不 finish)
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    //结束指定的 activity
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityList.remove(activity);
            // An activity already finishing is only dropped from the list, not finished a second
            // time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    //结束指定类的 activity
    public void popOneActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityList)) {
            // Exact class match: a subclass of cls is not finished.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    //结束所有 activity
    public void popAllActivitys() {
        for (Activity activity : new ArrayList<>(activityList)) {
            finishActivity(activity);
        }
    }

    //结束除指定类以外的所有 activity
    public void popAllActivityExceptOne(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityList)) {
            // Exact class match again, so subclasses of the kept class are finished too.
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
}
