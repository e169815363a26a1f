package com.selnolin.lensunc.bean;

/**
 * 只看 msgcode 和 msg 的返回
 */
public class EmptyBean {

    /**
     * Only these two fields are mapped.
     */
    private String msgcode;
    private String msg;

    public String getMsgcode() {
        return msgcode;
    }

    public String getMsg() {
        return msg;
    }
}
