/*
 * Reads the primary locale from a Configuration on any API level.
 */
package com.selnolin.lensunc.utils;

import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * 语言工具
 */
public class LanguagesUtils {

    /**
     * 取配置中的首选语言
     */
    public static Locale getLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, locales form a list and index 0 is the top-priority one.
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }
}
