/*
 * Stand-in for com.xinlan.imageeditlibrary.editimage.utils.FileUtil of the xinlan image-edit library
 * (not served by any registry). Only what the DIY fragments call.
 */
package com.xinlan.imageeditlibrary.editimage.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * 从地址或路径取文件名 (不带扩展名), 例如 "http://a.b/x/pic.jpg" 得 "pic"
     */
    public static String getFileName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 通知系统相册扫描新保存的图片
     */
    public static void ablumUpdate(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{path}, null, null);
    }
}
