/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureSelectionConfig): the shared
 * picker settings with the fields this app reads. The app never sets them up itself, so the
 * defaults below are what its picker runs with: images only, several of them, camera tile shown.
 */
package com.luck.picture.lib.config;

public final class PictureSelectionConfig {

    private static PictureSelectionConfig instance;

    public int mimeType = PictureMimeType.ofImage();
    /** camera-only mode (no grid) */
    public boolean camera = false;
    /** 1 single, 2 multiple */
    public int selectionMode = 2;
    public int maxSelectNum = 9;
    /** show the camera tile in the grid */
    public boolean isCamera = true;
    public boolean isGif = false;
    public int videoMaxSecond = 0;
    public int videoMinSecond = 0;
    public boolean enableCrop = true;
    public boolean isCompress = false;
    /** true: compress with Luban.get() on an Rx io thread; false: Luban.launch() */
    public boolean synOrAsy = true;
    /** null or empty: the app's cache dir */
    public String compressSavePath;
    /** in KB: smaller files are kept as they are */
    public int minimumCompressSize = 100;
    /** camera file suffix such as ".jpg"; null or empty picks one by media kind */
    public String suffixType;

    public static PictureSelectionConfig getInstance() {
        if (instance == null) {
            instance = new PictureSelectionConfig();
        }
        return instance;
    }
}
