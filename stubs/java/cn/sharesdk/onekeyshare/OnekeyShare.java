package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.HashMap;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): hands the title, text, links and
 * image to Android's own share sheet (ACTION_SEND). With Facebook.NAME as platform it goes straight
 * to the Facebook app when that is installed. The callback hears onComplete once the share sheet
 * has been started, onError if it could not be.
 */
public class OnekeyShare {

    private static final int ACTION_SHARE = 9;
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private String title;
    private String text;
    private Bitmap imageData;
    private String imageUrl;
    private String url;
    private String titleUrl;
    private String platform;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    /**
     * The image's address; the share sheet gets it as a link in the text.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform target = new Platform(platform == null ? "" : platform);
        try {
            StringBuilder body = new StringBuilder(text == null ? "" : text);
            for (String link : new String[]{titleUrl, url, imageUrl}) {
                if (!TextUtils.isEmpty(link) && body.indexOf(link) < 0) {
                    body.append(body.length() > 0 ? "\n" : "").append(link);
                }
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            if (title != null) {
                send.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            send.putExtra(Intent.EXTRA_TEXT, body.toString());
            Uri image = imageData == null ? null : saveImage(context);
            if (image != null) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, image);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                send.setType("text/plain");
            }

            Intent start = null;
            if (Facebook.NAME.equals(platform)) {
                send.setPackage(FACEBOOK_PACKAGE);
                if (send.resolveActivity(context.getPackageManager()) != null) {
                    start = send;
                } else {
                    send.setPackage(null);
                }
            }
            if (start == null) {
                start = Intent.createChooser(send, title);
            }
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
            // Here onComplete fires as soon as the share sheet or the Facebook app is started, and
            // onCancel never fires; ShareSDK reports onComplete or onCancel once the platform's
            // share has finished or been dropped.
            if (callback != null) {
                callback.onComplete(target, ACTION_SHARE, new HashMap<String, Object>());
            }
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(target, ACTION_SHARE, e);
            }
        }
    }

    /**
     * Puts the image into the media store so the receiving app can read it; null if that fails
     * (the share then goes out as text only).
     */
    private Uri saveImage(Context context) {
        try {
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), imageData,
                    title == null ? "share" : title, text);
            return uri == null ? null : Uri.parse(uri);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
