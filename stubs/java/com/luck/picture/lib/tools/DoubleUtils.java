/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.tools.DoubleUtils): guard against a
 * second tap right after the first.
 */
package com.luck.picture.lib.tools;

public class DoubleUtils {

    private static final long TIME = 800;
    private static long lastClickTime;

    /**
     * true when the previous accepted tap was less than TIME ms ago.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
