/*
 * Opens navigation to a coordinate, preferring the maps app named by GOOGLE_MAPS_PACKAGE and
 * falling back to a generic geo link.
 */
package com.selnolin.lensunc.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 地图导航
 */
public class MapUtils {

    public static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";

    /**
     * 导航到指定经纬度: 装了谷歌地图时直接导航, 否则交给任意地图应用
     */
    public static void startGuide(Activity activity, String lat, String lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lng));
        intent.setPackage(GOOGLE_MAPS_PACKAGE);
        // Null when that package is not installed or cannot handle the navigation link.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles even the geo link; the user gets no message.
            LogUtil.e("没有可用的地图应用:" + e.getMessage());
        }
    }
}
