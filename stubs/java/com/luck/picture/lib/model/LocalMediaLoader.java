/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.model.LocalMediaLoader): reads the
 * device's images from MediaStore on a worker thread, newest first, and groups them by directory.
 * Folder 0 is the all-images folder (named ALL_FOLDER_NAME); the result is delivered on the main
 * thread. Only images are loaded: that is all this app picks.
 */
package com.luck.picture.lib.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalMediaLoader {

    /** name of folder 0, the one holding every image */
    public static final String ALL_FOLDER_NAME = "相機膠卷";

    private static final String TAG = "LocalMediaLoader";
    private static final Uri QUERY_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_ADDED};

    private final Context context;
    private final int type;
    private final boolean isGif;

    public LocalMediaLoader(Context context, int type, boolean isGif, long videoMaxS, long videoMinS) {
        // the video length limits apply to videos only, which this loader does not list
        this.context = context.getApplicationContext();
        // The type is only stamped on each LocalMedia here, and the query lists images whatever
        // type is given. The library's loader also uses the type to pick what to query, listing
        // videos or audio for ofVideo or ofAudio.
        this.type = type;
        this.isGif = isGif;
    }

    public void loadAllMedia(final LocalMediaLoadListener imageLoadListener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalMediaFolder> folders = loadFolders();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageLoadListener.loadComplete(folders);
                    }
                });
            }
        }, TAG).start();
    }

    private List<LocalMediaFolder> loadFolders() {
        List<LocalMedia> all = new ArrayList<>();
        Map<String, LocalMediaFolder> byDir = new LinkedHashMap<>();
        String selection = MediaStore.Images.Media.SIZE + ">0";
        String[] args = null;
        if (!isGif) {
            selection += " AND " + MediaStore.Images.Media.MIME_TYPE + "!=?";
            args = new String[]{"image/gif"};
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(QUERY_URI, PROJECTION, selection, args,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    if (TextUtils.isEmpty(path)) {
                        // no file path known: the content uri stands for it
                        path = ContentUris.withAppendedId(QUERY_URI, cursor.getLong(idColumn)).toString();
                    }
                    String mime = cursor.getString(mimeColumn);
                    LocalMedia media = new LocalMedia(path, 0, false, all.size(), 0, type);
                    media.setPictureType(TextUtils.isEmpty(mime) ? "image/jpeg" : mime);
                    all.add(media);

                    File dir = new File(path).getParentFile();
                    String dirPath = dir == null ? "" : dir.getAbsolutePath();
                    LocalMediaFolder folder = byDir.get(dirPath);
                    if (folder == null) {
                        folder = new LocalMediaFolder();
                        folder.setName(dir == null ? "" : dir.getName());
                        folder.setPath(dirPath);
                        folder.setFirstImagePath(path);
                        byDir.put(dirPath, folder);
                    }
                    folder.getImages().add(media);
                    folder.setImageNum(folder.getImages().size());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "MediaStore query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        List<LocalMediaFolder> folders = new ArrayList<>();
        if (all.isEmpty()) {
            return folders;
        }
        folders.addAll(byDir.values());
        // the biggest albums first
        Collections.sort(folders, (a, b) -> Integer.compare(b.getImageNum(), a.getImageNum()));
        LocalMediaFolder allFolder = new LocalMediaFolder();
        allFolder.setName(ALL_FOLDER_NAME);
        allFolder.setPath("");
        allFolder.setFirstImagePath(all.get(0).getPath());
        allFolder.setImages(all);
        allFolder.setImageNum(all.size());
        folders.add(0, allFolder);
        return folders;
    }

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }
}
