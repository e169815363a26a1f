/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.tools.StringUtils): tells whether an album
 * name is the all-images folder LocalMediaLoader puts first (the one that shows the camera tile).
 */
package com.luck.picture.lib.tools;

import com.luck.picture.lib.model.LocalMediaLoader;

public class StringUtils {

    public static boolean isCamera(String title) {
        return LocalMediaLoader.ALL_FOLDER_NAME.equals(title);
    }
}
