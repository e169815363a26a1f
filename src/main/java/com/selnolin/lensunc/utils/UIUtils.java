/*
 * Shows short toasts through the application context, either centered or at the system's default
 * position.
 */
package com.selnolin.lensunc.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.selnolin.lensunc.application.MyApp;

/**
 * 界面工具: 用 Application 的 Context 弹出提示, 调用处不需要 Context
 */
public class UIUtils {

    /**
     * 屏幕中间的提示
     */
    public static void showCenterToast(String msg) {
        Toast toast = Toast.makeText(MyApp.getInstance(), msg, Toast.LENGTH_SHORT);
        // Offsets 0,0 keep it exactly centered.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 默认位置的提示
     */
    public static void showToast(String msg) {
        // Same as showCenterToast without moving the toast.
        Toast.makeText(MyApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
