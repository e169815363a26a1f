/*
 * Holds only the msgcode string, with no setter or payload.
 */
package com.selnolin.lensunc.bean;

/**
 * 只看 msgcode 的返回
 */
public class CommonBean {

    private String msgcode;

    public String getMsgcode() {
        return msgcode;
    }
}
