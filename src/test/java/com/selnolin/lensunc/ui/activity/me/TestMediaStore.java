/*
 * Keeps an in-memory SQLite table of images under the MediaStore authority, so Robolectric tests
 * can list, read and write pictures. add draws a solid-colour JPEG into external storage and
 * inserts a row whose _data is that file's path. query first copies each file's current length
 * into _size, then runs the caller's query. openFile looks its uri up through query and opens the
 * file named by _data. update and delete go straight to the table. An item uri ending in an id
 * targets that row, and any other uri uses the caller's selection.
 */
package com.selnolin.lensunc.ui.activity.me;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The device's MediaStore for tests (Robolectric has none): images in an in-memory table, each
 * row backed by a real file, so the picker's loader finds them and insertImage can add to it.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Set in onCreate, which Robolectric runs during install, so every other method needs install
     * first.
     */
    private SQLiteDatabase db;

    /** Registers a fresh, empty MediaStore for the running test. */
    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a w x h JPEG of one colour into the public folder dir (e.g. "DCIM/Camera") and lists it. */
    public File add(String dir, String name, int w, int h, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        // Makes any missing folders so the stream below can create the file; the result is not
        // checked.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Goes through insert so the row gets a date_added; _data is already set, so no default
        // path is made.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    public int count() {
        return (int) android.database.DatabaseUtils.queryNumEntries(db, "images");
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each install starts empty.
        db = SQLiteDatabase.create(null);
        // Only these columns exist; a projection, selection or update naming another column fails
        // in SQLite.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, _display_name TEXT, description TEXT, is_pending INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("_data")) {
            // Without _data the path defaults to Pictures/<_display_name>.jpg; the file itself is
            // not made here.
            row.put("_data", new File(Environment.getExternalStorageDirectory(), "Pictures/" + row.getAsString("_display_name") + ".jpg").getPath());
        }
        // Seconds now plus the row count, overwriting any caller value: at second 1000 with two
        // rows stored, the new row gets 1002 and the next gets 1003, so rows added in one second
        // keep insert order while none are deleted.
        row.put("date_added", System.currentTimeMillis() / 1000 + count());
        return ContentUris.withAppendedId(uri, db.insert("images", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // the size follows the file, as the real store's scanner does
        try (Cursor rows = db.query("images", new String[]{"_id", "_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                // Every row is refreshed, whatever the uri; a missing file has length 0.
                db.execSQL("UPDATE images SET _size=? WHERE _id=?", new Object[]{new File(rows.getString(1)).length(), rows.getLong(0)});
            }
        }
        return db.query("images", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // For a directory uri the null selection matches all rows and only the first is used.
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            // On an empty cursor getString below throws, and the catch reports it.
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        } catch (Exception e) {
            // An unknown id or a file that cannot be opened leaves as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", where(uri, selection), args);
    }

    /** an item uri (.../images/media/7) picks its row */
    private static String where(Uri uri, String selection) {
        // external/images/media/7 has four segments, giving "_id=7" and dropping the caller's
        // selection; external/images/media has three and passes the selection through.
        return uri.getPathSegments().size() > 3 ? "_id=" + ContentUris.parseId(uri) : selection;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports image/jpeg, whatever mime_type the row holds.
        return "image/jpeg";
    }
}
