package com.selnolin.lensunc.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.selnolin.lensunc.common.Consts;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/**
 * Steps shared by the Me-tab, profile, message and picture tests: what other people (stores, the
 * web) do on the stand-in server, and the device's camera app.
 */
public abstract class MeJobsBase extends DiyJobsBase {

    /** Calls the stand-in server directly, as another user or the web page would, with one picture sent as pic_1. */
    protected static JSONObject upload(String path, String query, File picture) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lensunc.server") + path + "?" + query).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The body is a single part named pic_1, delimited by the fixed boundary b0. Multipart
        // needs CRLF line ends.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--b0\r\nContent-Disposition: form-data; name=\"pic_1\"; filename=\"" + picture.getName()
                    + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes());
            out.write(Files.readAllBytes(picture.toPath()));
            out.write("\r\n--b0--\r\n".getBytes());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // The whole reply is read before parsing, and it is decoded as UTF-8.
            in.transferTo(body);
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /** Installs a camera app, so the app finds one. */
    protected static void cameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // The camera is registered for ACTION_IMAGE_CAPTURE, so a lookup for that intent finds an
        // app and the app can open the camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera app that from opened last takes a w x h photo, writes it where it was told and returns. */
    protected static void takePhoto(Activity from, int w, int h) throws Exception {
        // The last activity started from `from` has to be the capture intent, and it must carry
        // EXTRA_OUTPUT. Both w and h must be positive, because createBitmap rejects 0.
        Intent capture = shadowOf(from).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.MAGENTA);
        try (OutputStream out = from.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The result carries no data intent, because the photo is already at the EXTRA_OUTPUT
        // address.
        shadowOf(from).receiveResult(capture, Activity.RESULT_OK, null);
        settle();
    }

    protected static void grantStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }
}
