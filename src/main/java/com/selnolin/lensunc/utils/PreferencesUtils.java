/*
 * Reads and writes values in one private preferences file named PREFERENCE_NAME. Writes use
 * commit, so they finish before returning and report success; objects go through Java
 * serialization and Base64, so getObject reads back only what putObject wrote.
 */
package com.selnolin.lensunc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.selnolin.lensunc.application.MyApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences 工具类
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "lensunc";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns false if the write fails.
        return getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * 没有保存过时返回 ""
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    /**
     * 保存对象, 对象必须实现 Serializable, 序列化后以 Base64 字符串保存
     */
    public static boolean putObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // A non-Serializable object fails this cast; the catch below turns that into false.
            oos.writeObject((Serializable) object);
            // Closed before toByteArray so the stream's buffered bytes are flushed into bos.
            oos.close();
            return putString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            LogUtil.e("保存对象失败:" + key + "," + e);
            return false;
        }
    }

    /**
     * 读取 putObject 保存的对象, 没有或读取失败时返回 null
     */
    public static Object getObject(Context context, String key) {
        // null default, so a missing key and an empty string both return null below.
        String value = getString(context, key, null);
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            // Base64.DEFAULT matches the flags used in putObject.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            // A value that is not valid Base64, not a serialized object, or of a class that no
            // longer matches ends up here.
            LogUtil.e("读取对象失败:" + key + "," + e);
            return null;
        }
    }

    /**
     * 是否保存过该 key
     */
    public static boolean existKey(String key) {
        // Uses the application context, so it needs no Context argument.
        return getPreferences(MyApp.getInstance()).contains(key);
    }
}
