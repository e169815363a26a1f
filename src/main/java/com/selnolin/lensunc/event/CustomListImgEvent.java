/*
 * Holds an image's url, id and name in the constructor's argument order; the three getters hand
 * them back unchanged, with no null checks.
 */
package com.selnolin.lensunc.event;

/**
 * 定制页选择图库图片
 */
public class CustomListImgEvent {

    private String url;
    private String imgId;
    private String imgName;

    public CustomListImgEvent(String url, String imgId, String imgName) {
        this.url = url;
        this.imgId = imgId;
        this.imgName = imgName;
    }

    public String getUrl() {
        return url;
    }

    public String getImgId() {
        return imgId;
    }

    public String getImgName() {
        return imgName;
    }
}
