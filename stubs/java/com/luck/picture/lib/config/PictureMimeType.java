/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureMimeType): the media kind
 * constants and the type helpers this app calls. Types are worked out from the file extension.
 */
package com.luck.picture.lib.config;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    public static boolean isHttp(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * 1 for an image type, 2 for video, 3 for audio (anything else counts as an image).
     */
    public static int isPictureType(String pictureType) {
        // A null type counts as an image in this stub. The library's isPictureType switches on the
        // string, so a null type throws a NullPointerException there.
        if (pictureType != null) {
            if (pictureType.startsWith("video")) {
                return ofVideo();
            }
            if (pictureType.startsWith("audio")) {
                return ofAudio();
            }
        }
        return ofImage();
    }

    public static String createImageType(String path) {
        switch (extension(path)) {
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            case "heic":
                return "image/heic";
            default:
                return "image/jpeg";
        }
    }

    public static String createVideoType(String path) {
        switch (extension(path)) {
            case "3gp":
                return "video/3gp";
            case "avi":
                return "video/avi";
            case "mkv":
                return "video/x-matroska";
            case "webm":
                return "video/webm";
            case "mov":
                return "video/quicktime";
            default:
                return "video/mp4";
        }
    }

    public static String fileToType(File file) {
        String path = file == null ? "" : file.getName();
        switch (extension(path)) {
            case "mp4":
            case "3gp":
            case "avi":
            case "mkv":
            case "webm":
            case "mov":
                return createVideoType(path);
            case "mp3":
            case "amr":
            case "aac":
            case "m4a":
            case "wav":
            case "ogg":
                return "audio/mpeg";
            default:
                return createImageType(path);
        }
    }

    /**
     * Duration in milliseconds as the media file states it, 0 when it cannot be read.
     */
    public static int getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Whether both types are of the same kind (image, video or audio).
     */
    public static boolean mimeToEqual(String mimeType, String otherMimeType) {
        return isPictureType(mimeType) == isPictureType(otherMimeType);
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
