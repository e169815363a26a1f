/*
 * Checks QRCodeUtil.createQRCodeBitmap two ways: a generated bitmap is decoded back with ZXing's
 * reader, and bad input is expected to give null.
 */
package com.selnolin.lensunc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.RGBLuminanceSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest {

    @Test
    public void bitmapDecodesBackToTheText() throws Exception {
        // The text mixes URL characters with non-Latin ones, so the round trip passes only if the
        // chosen character set carries both.
        String text = "http://127.0.0.1/upload?uid=42&名字";
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(text, 300, 300);
        int[] pixels = new int[300 * 300];
        // The pixels are copied as ARGB ints with a row stride of 300, which is the layout
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals(text, new QRCodeReader().decode(binary).getText());
    }

    @Test
    public void emptyTextNegativeSizeAndTooMuchDataGiveNull() {
        assertNull(QRCodeUtil.createQRCodeBitmap("", 100, 100));
        assertNull(QRCodeUtil.createQRCodeBitmap("abc", -1, 100));
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 5000; i++) tooLong.append("x");
        // 5000 bytes is more than a QR code of any version can hold, so encoding cannot succeed
        // and null is expected.
        assertNull(QRCodeUtil.createQRCodeBitmap(tooLong.toString(), 100, 100));
    }
}
