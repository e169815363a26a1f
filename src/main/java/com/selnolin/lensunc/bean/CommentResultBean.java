/*
 * Holds a single msgcode string, with no data payload.
 */
package com.selnolin.lensunc.bean;

/**
 * 点赞评论 / 发表评论的返回
 */
public class CommentResultBean {

    private String msgcode;

    public String getMsgcode() {
        return msgcode;
    }
}
