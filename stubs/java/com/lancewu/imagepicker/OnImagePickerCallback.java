/*
 * Stand-in for lancewu ImagePicker (com.lancewu.imagepicker.OnImagePickerCallback): the answer of
 * ImagePicker.pick, on the main thread. Error codes are ImagePicker.ERROR_*.
 */
package com.lancewu.imagepicker;

public interface OnImagePickerCallback {

    void onPickSuccess(ImagePickerResult result);

    void onPickCancel();

    void onPickError(int errorCode);
}
