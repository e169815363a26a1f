/*
 * Defines eight distinct int codes, 0 through 7, as compile-time constants; since they are inlined
 * where used, changing one means recompiling its callers.
 */
package com.selnolin.lensunc.common;

public final class EventCode {
    public static final int UPDATE_INFO = 0;
    public static final int EVENT_TO_HOME = 1;
    public static final int EVENT_TO_GALLERY = 2;
    public static final int EVENT_TO_CUSTOM = 3;
    public static final int EVENT_TO_CART = 4;
    public static final int EVENT_TO_ME = 5;
    public static final int EVENT_TOKEN_INVALID = 6;
    public static final int EVENT_CHECK_TOKEN = 7;
}
