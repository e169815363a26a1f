/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.rxbus2.ThreadMode): where RxBus calls a
 * subscriber method. MAIN: on the main thread.
 */
package com.luck.picture.lib.rxbus2;

public enum ThreadMode {
    MAIN
}
