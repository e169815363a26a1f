/*
 * Stand-in for lancewu ImagePicker (com.lancewu.imagepicker.ImagePickerResult): the picked image,
 * a file uri of the cropped image (or of the photo when no crop is set).
 */
package com.lancewu.imagepicker;

import android.net.Uri;

public class ImagePickerResult {

    private final Uri imageUri;

    ImagePickerResult(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
