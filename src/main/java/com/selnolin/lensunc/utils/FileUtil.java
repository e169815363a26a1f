/*
 * Recursively deletes a directory's contents and reports whether every deletion succeeded.
 */
package com.selnolin.lensunc.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除文件夹下的所有文件(包括子文件夹), 文件夹本身保留
     *
     * @return 文件夹存在并清空成功
     */
    public static boolean delAllFile(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles gives null when path is missing, is not a directory or cannot be read.
        if (files == null) {
            return false;
        }
        boolean flag = true;
        for (File file : files) {
            if (file.isDirectory()) {
                flag &= delAllFile(file.getAbsolutePath());
            }
            // A failure clears flag, but the loop keeps deleting the rest.
            flag &= file.delete();
        }
        return flag;
    }
}
