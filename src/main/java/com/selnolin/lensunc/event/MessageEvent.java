/*
 * Holds a single public int code, set in the constructor and read directly by subscribers.
 */
package com.selnolin.lensunc.event;

/**
 * 客户秀页面的消息, code 1 关闭页面
 */
public class MessageEvent {

    public int code;

    public MessageEvent(int code) {
        this.code = code;
    }
}
