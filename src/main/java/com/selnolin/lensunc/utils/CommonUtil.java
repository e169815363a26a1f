/*
 * Static helpers used across the app: dialling, app cache size and clearing, package version, a
 * time-window check, screen size, and bitmap saving and scaling. The cache helpers walk the
 * internal cache directory and, when one is available, the external one. Both version getters read
 * the same PackageInfo lookup and fall back to 0 or an empty string when it fails.
 */
package com.selnolin.lensunc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具: 电话、缓存、版本、时间、屏幕、图片
 */
public class CommonUtil {

    /**
     * 打开拨号界面
     */
    public static void callPhone(Context context, String phoneNum) {
        // ACTION_DIAL only opens the dialler with the number filled in; no call is placed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 缓存大小(内部缓存 + 外部缓存)
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // getExternalCacheDir returns null when external storage is not available, so that
        // directory is skipped.
        if (context.getExternalCacheDir() != null) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清空缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    //删除目录下的所有文件, 目录本身保留
    private static void deleteDir(File dir) {
        // listFiles returns null for something that is not a directory or cannot be read, and the
        // walk stops there.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory; its
            // result is ignored.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return 0;
        }
        for (File f : fileList) {
            // Directories are summed recursively, and files add their byte length.
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 格式化大小, 例如 0K、12.5KB、3.02MB
     */
    private static String getFormatSize(double size) {
        // Example: 3,170,000 bytes gives about 3095.7 KB, which is 3.023 MB, shown as "3.02MB".
        // Anything under 1024 bytes is "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    /**
     * 版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        // From API 28 on, getLongVersionCode is read; the int cast keeps its low 32 bits.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    /**
     * 版本名称
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 当前时间是否在 [startTime, endTime] 之间, 格式 HH:mm:ss, endTime 可以是 24:00:00
     */
    public static boolean compareTime(String startTime, String endTime) {
        // The zero-padded HH:mm:ss strings compare correctly as text, e.g. 13:05:00 falls between
        // 09:00:00 and 18:00:00. The latest formatted time is 23:59:59, so an end of 24:00:00
        // lasts until midnight. Locale.ENGLISH keeps the digits ASCII.
        String now = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
        return now.compareTo(startTime) >= 0 && now.compareTo(endTime) <= 0;
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 图片保存到缓存目录的 png 文件, 作为上传文件
     */
    public static File saveFile(Context context, Bitmap bitmap) {
        // The millisecond timestamp gives each call its own file name. The File is returned even
        // if writing failed.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 按宽高缩放图片, 返回可修改的 ARGB_8888 新图
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // A null source rect stretches the whole bitmap into the target size without keeping the
        // aspect ratio; FILTER_BITMAP_FLAG smooths the scaling.
        canvas.drawBitmap(bm, null, new Rect(0, 0, newWidth, newHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return newBitmap;
    }
}
