/*
 * Stand-in for lancewu ImagePicker (com.lancewu.imagepicker.ImagePicker): takes a photo with the
 * system camera into the fromCamera file, then (withCrop) cuts it to the configured aspect ratio
 * around its centre, turned upright by its EXIF orientation and scaled down to fit the output size,
 * and writes it as JPEG to the output file. The camera's result is received by a headless fragment
 * added to the activity, so callers need not forward onActivityResult. The callback gets a file
 * uri of the result, onPickCancel when the camera was left without a photo, or onPickError.
 */
package com.lancewu.imagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImagePicker {

    /** no camera app to take the photo */
    public static final int ERROR_NO_CAMERA = 1;
    /** the photo could not be read, cropped or written */
    public static final int ERROR_CROP = 2;

    private static final String TAG = "ImagePickerFragment";
    private static final int REQUEST_CAMERA = 0x1a;

    private final Activity mActivity;
    private final File mCameraFile;
    private final CropConfigBuilder mCropConfig;

    private ImagePicker(Builder builder) {
        mActivity = builder.activity;
        mCameraFile = builder.cameraFile;
        mCropConfig = builder.cropConfig;
    }

    @SuppressWarnings("deprecation")
    public void pick(OnImagePickerCallback callback) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (mCameraFile == null || intent.resolveActivity(mActivity.getPackageManager()) == null) {
            callback.onPickError(ERROR_NO_CAMERA);
            return;
        }
        File dir = mCameraFile.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        FragmentManager manager = mActivity.getFragmentManager();
        PickerFragment fragment = new PickerFragment();
        fragment.picker = this;
        fragment.callback = callback;
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The camera writes through the app's FileProvider ("<package>.provider") when it has one.
     */
    private Uri cameraUri() {
        try {
            return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", mCameraFile);
        } catch (RuntimeException e) {
            return Uri.fromFile(mCameraFile);
        }
    }

    /**
     * The photo, cropped as configured; runs on a worker thread.
     */
    private File process() throws IOException {
        if (mCropConfig == null) {
            return mCameraFile;
        }
        String path = mCameraFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode " + path);
        }
        int degree = readDegree(path);
        boolean turned = degree == 90 || degree == 270;
        int width = turned ? options.outHeight : options.outWidth;
        int height = turned ? options.outWidth : options.outHeight;

        // the centred part of the upright photo with the crop's aspect ratio
        float ratio = mCropConfig.aspectX > 0 && mCropConfig.aspectY > 0
                ? (float) mCropConfig.aspectX / mCropConfig.aspectY : (float) width / height;
        float cropWidth = width;
        float cropHeight = cropWidth / ratio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = cropHeight * ratio;
        }
        // scaled down to fit the output size
        float scale = 1f;
        if (mCropConfig.outputWidth > 0 && mCropConfig.outputHeight > 0) {
            scale = Math.min(1f, Math.min(mCropConfig.outputWidth / cropWidth, mCropConfig.outputHeight / cropHeight));
        }
        int sampleSize = 1;
        while (scale * sampleSize * 2 <= 1f) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo == null) {
            throw new IOException("cannot decode " + path);
        }
        Matrix rotate = new Matrix();
        rotate.postRotate(degree);
        Bitmap upright = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), rotate, true);

        float sampled = (float) upright.getWidth() / width;
        int w = Math.max(1, Math.min(upright.getWidth(), Math.round(cropWidth * sampled)));
        int h = Math.max(1, Math.min(upright.getHeight(), Math.round(cropHeight * sampled)));
        int x = (upright.getWidth() - w) / 2;
        int y = (upright.getHeight() - h) / 2;
        int outWidth = Math.max(1, Math.round(cropWidth * scale));
        int outHeight = Math.max(1, Math.round(cropHeight * scale));
        Matrix resize = new Matrix();
        resize.postScale((float) outWidth / w, (float) outHeight / h);
        Bitmap result = Bitmap.createBitmap(upright, x, y, w, h, resize, true);

        File output = mCropConfig.outputFile != null ? mCropConfig.outputFile : mCameraFile;
        File dir = output.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(output);
        try {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            result.recycle();
            upright.recycle();
            photo.recycle();
        }
        return output;
    }

    private static int readDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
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
     * Headless fragment that starts the camera and receives its result.
     */
    @SuppressWarnings("deprecation")
    public static class PickerFragment extends Fragment {

        ImagePicker picker;
        OnImagePickerCallback callback;

        public PickerFragment() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CAMERA) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            final ImagePicker picker = this.picker;
            final OnImagePickerCallback callback = this.callback;
            if (picker == null || callback == null) {
                // recreated meanwhile: nobody waits for this result
                return;
            }
            if (resultCode != Activity.RESULT_OK || !picker.mCameraFile.isFile() || picker.mCameraFile.length() == 0) {
                callback.onPickCancel();
                return;
            }
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File file = picker.process();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPickSuccess(new ImagePickerResult(Uri.fromFile(file)));
                            }
                        });
                    } catch (Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPickError(ERROR_CROP);
                            }
                        });
                    }
                }
            }, "ImagePicker").start();
        }
    }

    public static class Builder {
        private final Activity activity;
        private File cameraFile;
        private CropConfigBuilder cropConfig;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Take the photo with the camera, saved to this file.
         */
        public Builder fromCamera(File file) {
            this.cameraFile = file;
            return this;
        }

        public Builder withCrop(CropConfigBuilder cropConfig) {
            this.cropConfig = cropConfig;
            return this;
        }

        public ImagePicker build() {
            return new ImagePicker(this);
        }
    }

    public static class CropConfigBuilder {
        private int aspectX;
        private int aspectY;
        private int outputWidth;
        private int outputHeight;
        private File outputFile;

        public CropConfigBuilder() {
        }

        public CropConfigBuilder aspect(int x, int y) {
            this.aspectX = x;
            this.aspectY = y;
            return this;
        }

        /**
         * The largest size of the result; a smaller crop is not enlarged.
         */
        public CropConfigBuilder outputSize(int width, int height) {
            this.outputWidth = width;
            this.outputHeight = height;
            return this;
        }

        public CropConfigBuilder outputFile(File file) {
            this.outputFile = file;
            return this;
        }
    }
}
