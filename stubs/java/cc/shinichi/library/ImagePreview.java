/*
 * Stand-in for ImagePreview (cc.shinichi.library.ImagePreview): shows one image URL full screen
 * in a black dialog (loaded with Glide); a tap on the image closes it. Unless
 * setShowDownButton(false) was called, a "Save" button copies the image into the public Pictures
 * folder. Each start() uses the settings made since the previous one.
 */
package cc.shinichi.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private String image;
    private boolean showDownButton = true;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setImage(String image) {
        this.image = image;
        return this;
    }

    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    /**
     * Opens the preview; the context set must belong to an Activity.
     */
    public void start() {
        Activity activity = findActivity(context);
        final String url = image;
        boolean download = showDownButton;
        context = null;
        image = null;
        showDownButton = true;
        if (activity == null) {
            throw new IllegalStateException("ImagePreview needs an Activity context");
        }

        // This stub shows a plain full-screen dialog with a FIT_CENTER ImageView and no zoom. The
        // library instead starts its own preview activity with a zoomable viewer.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dialog.dismiss());
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(activity).load(url).into(imageView);

        if (download) {
            TextView save = new TextView(activity);
            save.setText("Save");
            save.setTextColor(Color.WHITE);
            save.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    activity.getResources().getDisplayMetrics());
            save.setPadding(padding, padding, padding, padding);
            save.setOnClickListener(v -> download(activity.getApplicationContext(), url));
            root.addView(save, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }

    /**
     * Fetches the image through Glide's cache on a worker thread and copies it into Pictures.
     */
    private static void download(final Context appContext, final String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String message;
            try {
                File source = Glide.with(appContext).asFile().load(url).submit().get();
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new java.io.IOException("cannot create " + dir);
                }
                String name = Uri.parse(url).getLastPathSegment();
                if (name == null || name.isEmpty()) {
                    name = "image";
                }
                File target = new File(dir, System.currentTimeMillis() + "_" + name);
                InputStream in = new FileInputStream(source);
                try {
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                message = "Saved to " + target.getAbsolutePath();
            } catch (Exception e) {
                message = "Save failed";
            }
            final String text = message;
            main.post(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
        }, "ImagePreview-save").start();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
