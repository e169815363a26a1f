package com.selnolin.lensunc.bean;

/**
 * EventBus 事件, code 见 common/EventCode (1-5 底部导航, 6 token 失效)
 */
public class Event {

    /**
     * The code is fixed at construction. There is no setter.
     */
    private int code;

    public Event(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
