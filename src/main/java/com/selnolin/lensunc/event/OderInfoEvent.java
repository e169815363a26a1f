/*
 * Bundles the strings sid, time and sName into one event value; they are set once in the
 * constructor and exposed only through getters.
 */
package com.selnolin.lensunc.event;

/**
 * 选择的门店和预约时间, 交给下单页
 */
public class OderInfoEvent {

    private String sid;
    private String time;
    private String sName;

    public OderInfoEvent(String sid, String time, String sName) {
        this.sid = sid;
        this.time = time;
        this.sName = sName;
    }

    public String getSid() {
        return sid;
    }

    public String getTime() {
        return time;
    }

    public String getsName() {
        return sName;
    }
}
