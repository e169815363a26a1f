/*
 * Holds only a msg string, read through getMsg(); it is null when never assigned.
 */
package com.selnolin.lensunc.bean.picture;

/**
 * 上传文件 (Upload_File) 的返回
 */
public class UploadBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
