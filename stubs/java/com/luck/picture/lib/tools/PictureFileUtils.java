/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.tools.PictureFileUtils): the EXIF rotation
 * of a photo and the file a camera shot is written to.
 */
package com.luck.picture.lib.tools;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PictureFileUtils {

    /**
     * Clockwise rotation in degrees that the image's EXIF orientation asks for (0 when none).
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A new, not yet existing file for a camera shot: in outputCameraPath when given, otherwise in
     * the app's external pictures directory (its files directory when there is no external one).
     * suffixType such as ".jpg"; when empty the suffix follows the media kind.
     */
    public static File createCameraFile(Context context, int type, String outputCameraPath, String suffixType) {
        File dir;
        if (!TextUtils.isEmpty(outputCameraPath)) {
            dir = new File(outputCameraPath);
        } else {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
        }
        dir.mkdirs();
        String prefix;
        String suffix;
        if (type == PictureMimeType.ofVideo()) {
            prefix = "VID_";
            suffix = ".mp4";
        } else if (type == PictureMimeType.ofAudio()) {
            prefix = "AUD_";
            suffix = ".amr";
        } else {
            prefix = "IMG_";
            suffix = ".jpg";
        }
        if (!TextUtils.isEmpty(suffixType)) {
            suffix = suffixType.startsWith(".") ? suffixType : "." + suffixType;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, prefix + time + suffix);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, prefix + time + "_" + i + suffix);
        }
        return file;
    }
}
