/*
 * Shared base for the picture-selection screens, all reading the one PictureSelectionConfig
 * fetched in onCreate. Selected media go through handlerResult, which either returns them at once
 * or compresses them first with Luban. Compression runs either on an io thread through Rx or
 * through Luban's own listener. Every outcome, failure included, posts the same RxBus event and
 * ends in onResult. onResult merges earlier picks when shooting in multi-select, sets the result
 * Intent and closes. Other helpers crop through UCrop, rotate a photo file in place, group media
 * into folders, and find or delete a recent item in DCIM/Camera.
 */
package com.selnolin.lensunc.base;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.compress.OnCompressListener;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.EventEntity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.model.LocalMediaLoader;
import com.luck.picture.lib.rxbus2.RxBus;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.WUtils;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图界面的基类: 选图配置、压缩、裁剪、拍照后的相册处理和结果返回
 */
public class PictureBaseActivity extends AppCompatActivity {

    //DCIM 相机目录中这么多秒内新加的照片, 视为相机应用重复保存的那张
    private static final int DUPLICATE_SECONDS = 30;

    protected Context mContext;
    /**
     * Taken from PictureSelectionConfig.getInstance() in onCreate, so every screen built on this
     * class reads the same settings; null until onCreate.
     */
    protected PictureSelectionConfig config;
    protected String cameraPath;
    protected String originalPath;
    //拍照保存目录, 为空时由 PictureFileUtils 使用应用的图片目录
    protected String outputCameraPath;
    /**
     * Media chosen before this screen; onResult inserts them into the result only when shooting in
     * multi-select mode.
     */
    protected List<LocalMedia> selectionMedias = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(getClass().getSimpleName() + "--" + "生命周期onCreate");
        mContext = this;
        config = PictureSelectionConfig.getInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
    }

    /**
     * 启动 activity 并等待结果
     */
    protected void startActivity(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 压缩图片, synOrAsy 为 true 时在 io 线程同步压缩
     */
    protected void compressImage(final List<LocalMedia> result) {
        // synOrAsy picks the path: true runs Luban's blocking get() inside an Rx chain, false uses
        // Luban's listener.
        if (config.synOrAsy) {
            Flowable.just(result)
                    .observeOn(Schedulers.io())
                    .map(list -> {
                        List<File> files = Luban.with(mContext)
                                .setTargetDir(config.compressSavePath)
                                .ignoreBy(config.minimumCompressSize)
                                .loadLocalMedia(list).get();
                        // A null file list becomes empty, which then fails the size check in
                        // handleCompressCallBack, so the media come back uncompressed.
                        return files == null ? new ArrayList<File>() : files;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(files -> handleCompressCallBack(result, files), e -> {
                        RxBus.getDefault().post(new EventEntity(2770));
                        //压缩失败时返回原图
                        onResult(result);
                    });
        } else {
            Luban.with(this)
                    .loadLocalMedia(result)
                    .ignoreBy(config.minimumCompressSize)
                    .setTargetDir(config.compressSavePath)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            // 压缩开始时不需要处理
                        }

                        @Override
                        public void onSuccess(List<LocalMedia> list) {
                            RxBus.getDefault().post(new EventEntity(2770));
                            // The list received from the listener goes straight to onResult,
                            // without the index matching done in handleCompressCallBack.
                            onResult(list);
                        }

                        @Override
                        public void onError(Throwable e) {
                            RxBus.getDefault().post(new EventEntity(2770));
                            //压缩失败时返回原图
                            onResult(result);
                        }
                    }).launch();
        }
    }

    /**
     * 按顺序把压缩后的路径设置给图片, 数量不一致时不设置
     */
    private void handleCompressCallBack(List<LocalMedia> images, List<File> files) {
        // Matching is by index, so it relies on one file per input in the same order. With 3
        // images but 2 files nothing is changed and the originals are returned.
        if (files.size() == images.size()) {
            for (int i = 0, j = images.size(); i < j; i++) {
                String path = files.get(i).getPath();
                LocalMedia image = images.get(i);
                // When the returned path is an http URL, the item is marked not compressed and its
                // compress path is cleared; any other path is taken as the compressed file.
                boolean eqImg = !TextUtils.isEmpty(path) && PictureMimeType.isHttp(path);
                image.setCompressed(!eqImg);
                image.setCompressPath(eqImg ? "" : path);
            }
        }
        // Posted whether or not the sizes matched, just before the result is returned.
        RxBus.getDefault().post(new EventEntity(2770));
        onResult(images);
    }

    /**
     * 选好的图片: 需要压缩时先压缩
     */
    protected void handlerResult(List<LocalMedia> result) {
        if (config.isCompress) {
            compressImage(result);
        } else {
            onResult(result);
        }
    }

    /**
     * 返回选择结果并关闭
     */
    protected void onResult(List<LocalMedia> images) {
        // Earlier selections are merged in only in camera mode with selectionMode 2.
        if (config.camera && config.selectionMode == 2 && selectionMedias != null) {
            //多选拍照时, 之前选中的插在新拍的照片前面
            int size = images.size() > 0 ? images.size() - 1 : 0;
            // The index is size - 1, so earlier picks go just before the last item. With images
            // [A, B] they land between A and B; with an empty list they are added at 0. addAll
            // changes images in place, so it must be a mutable list.
            images.addAll(size, selectionMedias);
        }
        setResult(RESULT_OK, PictureSelector.putIntentResult(images));
        closeActivity();
    }

    protected void closeActivity() {
        finish();
        if (config.camera) {
            // The exit animation depends on camera mode; finish is called first so the override
            // applies to this closing.
            overridePendingTransition(0, R.anim.fade_out);
        } else {
            overridePendingTransition(0, R.anim.a3);
        }
    }

    /**
     * 裁剪单张图片, 结果在 onActivityResult 的 UCrop.REQUEST_CROP 中返回
     */
    protected void startCrop(String originalPath) {
        // An empty path starts no crop.
        if (TextUtils.isEmpty(originalPath)) {
            return;
        }
        Uri source = PictureMimeType.isHttp(originalPath) || originalPath.startsWith("content://")
                ? Uri.parse(originalPath) : Uri.fromFile(new File(originalPath));
        // Each crop writes to a new cache file named by the current time in milliseconds, so
        // results do not overwrite each other.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        UCrop.of(source, destination).start(this);
    }

    /**
     * 录音返回的文件路径
     */
    protected String getAudioPath(Intent data) {
        if (data != null && data.getData() != null) {
            // The Uri's string form is resolved to a file path by WUtils; with no data, an empty
            // string is returned.
            return WUtils.getRealPathFromUri(mContext, data.getData().toString());
        }
        return "";
    }

    /**
     * 按拍照方向把图片转正, 写回原文件
     */
    protected void rotateImage(int degree, File file) {
        // Zero or negative degrees leave the file untouched; 90, for example, rotates the image a
        // quarter turn clockwise.
        if (degree <= 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // decodeFile returns null for files it cannot decode, and those are skipped.
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is rewritten as JPEG at quality 100, whatever its earlier format; the
            // stream is closed by try-with-resources.
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 相册为空时先建一个"所有图片"目录
     */
    protected void createNewFolder(List<LocalMediaFolder> folders) {
        // Only an empty list gets the placeholder, so it ends up at index 0, which getImageFolder
        // skips when searching.
        if (folders.size() == 0) {
            LocalMediaFolder newFolder = new LocalMediaFolder();
            newFolder.setName(LocalMediaLoader.ALL_FOLDER_NAME);
            newFolder.setPath("");
            newFolder.setFirstImagePath("");
            folders.add(newFolder);
        }
    }

    /**
     * 图片所在的目录, 没有时新建并加入列表
     */
    protected LocalMediaFolder getImageFolder(String path, List<LocalMediaFolder> imageFolders) {
        File folderFile = new File(path).getParentFile();
        String folderPath = folderFile == null ? "" : folderFile.getAbsolutePath();
        // The loop starts at 1 because index 0 holds the all-media folder; folders are matched by
        // parent directory path.
        for (int i = 1; i < imageFolders.size(); i++) {
            if (folderPath.equals(imageFolders.get(i).getPath())) {
                return imageFolders.get(i);
            }
        }
        // With no match, a new folder named after the parent directory is appended, with this
        // image as its first image. A path with no parent gives a folder with empty name and path.
        LocalMediaFolder newFolder = new LocalMediaFolder();
        newFolder.setName(folderFile == null ? "" : folderFile.getName());
        newFolder.setPath(folderPath);
        newFolder.setFirstImagePath(path);
        imageFolders.add(newFolder);
        return newFolder;
    }

    /**
     * 相机应用在 DCIM 相机目录中重复保存的最新一张的 id, 没有时返回 -1
     */
    protected int getLastImageId(boolean eqVideo) {
        Uri uri = eqVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only media whose DATA path starts with the DCIM/Camera directory are considered; the
        // trailing % makes the LIKE a prefix match.
        String cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED};
        String[] selectionArgs = {cameraDir + "%"};
        try (Cursor cursor = getContentResolver().query(uri, projection, MediaStore.MediaColumns.DATA + " like ?",
                selectionArgs, MediaStore.MediaColumns._ID + " DESC")) {
            // Ordering by _ID descending makes the first row the most recently inserted item.
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                // DATE_ADDED is in seconds, so the current time is divided by 1000. For example,
                // now 1,000,030 and added 1,000,010 gives 20 seconds, inside the window, so the id
                // is returned.
                long seconds = System.currentTimeMillis() / 1000 - dateAdded;
                // An item older than DUPLICATE_SECONDS gives -1, as do an empty result and any
                // query error.
                return seconds <= DUPLICATE_SECONDS ? id : -1;
            }
        } catch (Exception e) {
            LogUtil.e("getLastImageId:" + e);
        }
        return -1;
    }

    /**
     * 删除相册中的一张图片或视频
     */
    protected void removeImage(int id, boolean eqVideo) {
        Uri uri = eqVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            // Deletes by row id from the images or videos table chosen by eqVideo; a failure is
            // only logged and not reported to the caller.
            getContentResolver().delete(uri, MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            LogUtil.e("removeImage:" + e);
        }
    }
}
