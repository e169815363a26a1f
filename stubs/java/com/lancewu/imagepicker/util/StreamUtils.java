/*
 * Stand-in for lancewu ImagePicker (com.lancewu.imagepicker.util.StreamUtils): quiet close.
 */
package com.lancewu.imagepicker.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    /**
     * Closes the stream if there is one, ignoring errors.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
