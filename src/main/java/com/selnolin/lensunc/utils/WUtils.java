/*
 * Static helpers used across screens: unit conversion from display metrics, device and language
 * values, Uri-to-path lookup through MediaStore, keyboard hiding, order source by name, and saving
 * bitmaps to the gallery. Each method stands alone and none keeps state.
 */
package com.selnolin.lensunc.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selnolin.lensunc.application.MyApp;
import com.selnolin.lensunc.common.SpParam;

import java.util.Locale;

/**
 * 常用工具: 尺寸换算、屏幕、设备、语言、路径
 */
public class WUtils {

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10.2 dp at density 3 is 30.6, plus 0.5 truncates to 31.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp 转 px(用于画笔文字大小)
     */
    public static float dp2sp(Context context, float spValue) {
        // Scales an sp value to px by scaledDensity: 14 at 2.0 gives 28.
        return spValue * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设备id(ANDROID_ID)
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null.
        return id == null ? "" : id;
    }

    /**
     * 请求参数 lang_type: 当前语言id, 没有时为英文 "2"
     */
    public static String getLanguageType() {
        // Stored under SpParam.LANGUAGE; "2" applies only until something is saved there.
        return PreferencesUtils.getString(MyApp.getInstance(), SpParam.LANGUAGE, "2");
    }

    /**
     * content:// 或 file:// 转成文件路径, 已经是文件路径时原样返回
     */
    public static String getRealPathFromUri(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        Uri uri = Uri.parse(path);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // try-with-resources closes the cursor, also when the query returns null or throws.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (!TextUtils.isEmpty(data)) {
                        return data;
                    }
                }
            } catch (Exception e) {
                LogUtil.e("getRealPathFromUri:" + e);
            }
        }
        // Any other scheme, a plain path or a failed lookup returns the input unchanged.
        return path;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 订单来源: 平板膜 "2", 手机膜 "1"(花样名称含 pad 的是平板)
     */
    public static String isPad(String filmName) {
        // Case-insensitive with Locale.ROOT: iPad Air gives 2, null gives 1.
        return filmName != null && filmName.toLowerCase(Locale.ROOT).contains("pad") ? "2" : "1";
    }

    /**
     * 把图片加入系统相册
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        try {
            // Titled by the current time with no description; a failure is only logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp,
                    String.valueOf(System.currentTimeMillis()), null);
        } catch (Exception e) {
            LogUtil.e("saveImageToGallery:" + e);
        }
    }
}
