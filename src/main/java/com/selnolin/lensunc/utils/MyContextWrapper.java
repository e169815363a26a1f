/*
 * Makes a Context whose resources resolve for a given locale by copying the current configuration,
 * changing its locale and creating a configuration context from it.
 */
package com.selnolin.lensunc.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * 用指定语言包装 Context, 在 attachBaseContext 中使用
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        // Copied so the base context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(newLocale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later, getLocales().get(0) then returns newLocale.
            configuration.setLocales(new LocaleList(newLocale));
        }
        context = context.createConfigurationContext(configuration);
        return new MyContextWrapper(context);
    }
}
