/*
 * Reads device brand, model, device name and language from the platform, and the Bluetooth name
 * with the model as fallback.
 */
package com.selnolin.lensunc.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selnolin.lensunc.application.MyApp;

import java.util.Locale;

/**
 * 系统信息
 */
public class SystemUtil {

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 手机设备名
     */
    public static String getSystemDevice() {
        return Build.DEVICE;
    }

    /**
     * 当前系统语言
     */
    public static String getSystemLanguage() {
        // Language code only, such as en, without the country.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 蓝牙名称(用户看到的手机名称), 取不到时用手机型号
     */
    public static String getBlueName() {
        String name = null;
        try {
            BluetoothManager manager = (BluetoothManager) MyApp.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
            // manager and adapter can be null, e.g. on devices without Bluetooth.
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            if (adapter != null) {
                name = adapter.getName();
            }
        } catch (SecurityException e) {
            // Reading the name can be refused without Bluetooth permission; the model is used
            // then.
            LogUtil.e("getBlueName:" + e.getMessage());
        }
        // Covers null and empty names alike.
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }
}
