/*
 * Turns bitmaps into Base64 text and back, and rounds a bitmap's corners. Encoding writes PNG
 * bytes, so transparency survives the round trip. Rounding draws the picture through a
 * rounded-rectangle mask onto a new bitmap and leaves the input untouched.
 */
package com.selnolin.lensunc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与字符串互转(Base64), 图片圆角
 */
public class BitmapAndStringUtils {

    /**
     * 图片转成 Base64 字符串(png, 保留透明)
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        // DEFAULT inserts line breaks into the output, and decoding with DEFAULT accepts them
        // again.
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Base64 字符串转成图片, 不是图片时返回 null
     */
    public static Bitmap stringToBitmap(String string) {
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            // Malformed Base64 throws IllegalArgumentException, which is caught below; bytes that
            // decode but are not an image make decodeByteArray return null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 图片圆角
     *
     * @param bitmap  原图
     * @param type    圆角位置, 0 为四个角(应用中只有 0)
     * @param roundPx 圆角半径(px)
     */
    public static Bitmap fillet(Bitmap bitmap, int type, int roundPx) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ARGB_8888 holds the alpha that the transparent corners need.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The rounded rectangle becomes the mask: it is opaque inside and transparent in the
        // corners.
        canvas.drawRoundRect(new RectF(0, 0, width, height), roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is already opaque, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
