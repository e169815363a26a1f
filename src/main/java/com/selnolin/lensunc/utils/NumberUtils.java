/*
 * Checks a password's format and shows a centered toast when it fails.
 */
package com.selnolin.lensunc.utils;

import android.content.Context;

import com.selnolin.lensunc.R;

/**
 * 输入格式校验
 */
public class NumberUtils {

    /**
     * 密码至少 6 个字符, 包括数字和字母; 不符合时提示
     */
    public static boolean isPassword(Context context, String password) {
        // Each regex must match the whole string, so .* around a class means contains one: abc123
        // passes, abcdef fails.
        boolean isPassword = password != null && password.length() >= 6
                && password.matches(".*[0-9].*") && password.matches(".*[a-zA-Z].*");
        if (!isPassword) {
            UIUtils.showCenterToast(context.getString(R.string.password_format_error));
        }
        return isPassword;
    }
}
