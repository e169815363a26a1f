/*
 * Carries a chosen image's file path and a type string naming the page that asked for it; both are
 * set once in the constructor and printed by toString for logging.
 */
package com.selnolin.lensunc.event;

/**
 * 裁剪 / 选择好的图片, type 为使用的页面: "1" 留言和评论, "2" 订单评价, "3" 定制页, "4" 头像
 */
public class ImgUpdateEvent {

    private String filePath;
    private String type;

    public ImgUpdateEvent(String filePath, String type) {
        this.filePath = filePath;
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ImgUpdateEvent{" +
                "filePath='" + filePath + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
