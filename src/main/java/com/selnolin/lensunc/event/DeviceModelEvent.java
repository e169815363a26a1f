/*
 * Carries the chosen model and pattern as thirteen values, all fixed once by the constructor.
 * Twelve of them have getters, and toString prints all thirteen. Nothing is checked or changed on
 * the way in, so nulls, empty strings and zero sizes pass through to the reader exactly as the
 * sender gave them.
 */
package com.selnolin.lensunc.event;

/**
 * 选择的机型和花样, 由选择花样页交给定制页
 */
public class DeviceModelEvent {

    private String type_name;   //二级分类名
    private String deviceModel;   //机型名
    private String deviceId;   //分类id
    private String devicePlt;   //花样图片
    private String devicePltName;   //花样名称
    private String devicePltId;   //花样id
    private String devicePltFilePath;   //.plt 文件路径
    private String deviceFilePath;   //对照图
    private String modelFid;
    /**
     * Stored as the caller gives it, with no check that it is positive; it is paired with
     * backHeight and backImg.
     */
    private int backWidth;   //背景图宽度
    private int backHeight;   //背景图高度
    private String backImg;   //背景图地址
    private String type;   //WUtils.isPad(花样名称)

    /**
     * Each argument is assigned by position to the field of the same name. Eleven of the thirteen
     * parameters are Strings, so swapping two of them, for example devicePlt and devicePltName,
     * still compiles and is only seen when the values are used.
     */
    public DeviceModelEvent(String type_name, String deviceModel, String deviceId, String devicePlt, String devicePltName, String devicePltId, String devicePltFilePath, String deviceFilePath, String modelFid, int backWidth, int backHeight, String backImg, String type) {
        this.type_name = type_name;
        this.deviceModel = deviceModel;
        this.deviceId = deviceId;
        this.devicePlt = devicePlt;
        this.devicePltName = devicePltName;
        this.devicePltId = devicePltId;
        this.devicePltFilePath = devicePltFilePath;
        this.deviceFilePath = deviceFilePath;
        this.modelFid = modelFid;
        this.backWidth = backWidth;
        this.backHeight = backHeight;
        this.backImg = backImg;
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevicePlt() {
        return devicePlt;
    }

    public String getDevicePltName() {
        return devicePltName;
    }

    public String getDevicePltId() {
        return devicePltId;
    }

    public String getDevicePltFilePath() {
        return devicePltFilePath;
    }

    public String getDeviceFilePath() {
        return deviceFilePath;
    }

    public String getModelFid() {
        return modelFid;
    }

    public int getBackWidth() {
        return backWidth;
    }

    public int getBackHeight() {
        return backHeight;
    }

    public String getBackImg() {
        return backImg;
    }

    /**
     * Lists the fields in declaration order, with String values in single quotes and the two sizes
     * bare. A null String prints as 'null' inside the quotes, so it looks the same as the text
     * null.
     */
    @Override
    public String toString() {
        return "DeviceModelEvent{" +
                "type_name='" + type_name + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", devicePlt='" + devicePlt + '\'' +
                ", devicePltName='" + devicePltName + '\'' +
                ", devicePltId='" + devicePltId + '\'' +
                ", devicePltFilePath='" + devicePltFilePath + '\'' +
                ", deviceFilePath='" + deviceFilePath + '\'' +
                ", modelFid='" + modelFid + '\'' +
                ", backWidth=" + backWidth +
                ", backHeight=" + backHeight +
                ", backImg='" + backImg + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
