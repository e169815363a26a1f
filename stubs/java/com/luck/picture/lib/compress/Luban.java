/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.compress.Luban): compresses picked images
 * into the target directory. Each image is scaled down (long side at most MAX_SIDE, turned upright
 * by its EXIF orientation) and written as JPEG (PNG stays PNG). Images up to the ignoreBy size (KB),
 * http paths and non-images are kept as they are. get() works synchronously; launch() on a worker
 * thread, reporting through OnCompressListener on the main thread.
 */
package com.luck.picture.lib.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String targetDir;
        private int ignoreBy = 100;
        private List<LocalMedia> medias = new ArrayList<>();
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** size in KB up to which an image is left as it is */
        public Builder ignoreBy(int size) {
            this.ignoreBy = size;
            return this;
        }

        public Builder loadLocalMedia(List<LocalMedia> list) {
            this.medias = list == null ? new ArrayList<LocalMedia>() : list;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * One file per picked media, in the same order: the compressed copy, or the source itself
         * when it is left as it is.
         */
        public List<File> get() throws IOException {
            List<File> files = new ArrayList<>();
            for (LocalMedia media : medias) {
                files.add(compress(media));
            }
            return files;
        }

        public void launch() {
            final Handler handler = new Handler(Looper.getMainLooper());
            if (listener != null) {
                listener.onStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<File> files = get();
                        for (int i = 0; i < medias.size(); i++) {
                            LocalMedia media = medias.get(i);
                            media.setCompressed(true);
                            media.setCompressPath(files.get(i).getPath());
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(medias);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            }, "Luban").start();
        }

        private File compress(LocalMedia media) throws IOException {
            // a cropped image is compressed from its crop
            String path = media.isCut() && !TextUtils.isEmpty(media.getCutPath()) ? media.getCutPath() : media.getPath();
            File source = new File(path);
            String type = PictureMimeType.createImageType(path);
            if (PictureMimeType.isHttp(path) || !source.isFile()
                    || PictureMimeType.isPictureType(PictureMimeType.fileToType(source)) != PictureMimeType.ofImage()
                    || "image/gif".equals(type)
                    || source.length() <= ignoreBy * 1024L) {
                return source;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            while (longSide / (sampleSize * 2) >= MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return source;
            }
            Matrix matrix = new Matrix();
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);
            matrix.postRotate(PictureFileUtils.readPictureDegree(path));
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            boolean png = "image/png".equals(type);
            File target = new File(targetDir(), "luban_" + System.currentTimeMillis() + "_"
                    + Math.abs(path.hashCode()) + (png ? ".png" : ".jpg"));
            OutputStream out = new FileOutputStream(target);
            try {
                result.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                out.close();
                if (result != bitmap) {
                    result.recycle();
                }
                bitmap.recycle();
            }
            return target;
        }

        private File targetDir() throws IOException {
            File dir;
            if (!TextUtils.isEmpty(targetDir)) {
                dir = new File(targetDir);
            } else {
                File cache = context.getExternalCacheDir();
                dir = new File(cache != null ? cache : context.getCacheDir(), DEFAULT_DISK_CACHE_DIR);
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return dir;
        }
    }
}
