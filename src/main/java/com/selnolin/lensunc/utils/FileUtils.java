/*
 * Picks a folder for edited images and names a new JPEG file in it by the current time; the file
 * itself is not created here.
 */
package com.selnolin.lensunc.utils;

import android.os.Environment;

import com.selnolin.lensunc.application.MyApp;

import java.io.File;

/**
 * 编辑图片的保存文件
 */
public class FileUtils {

    /**
     * 新的编辑结果文件(应用图片目录下, 不需要存储权限)
     */
    public static File genEditFile() {
        File folder = MyApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            // Used when external storage is not available.
            folder = MyApp.getInstance().getFilesDir();
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, "edit_" + System.currentTimeMillis() + ".jpg");
    }
}
