/*
 * Holds only a msg string, read through getMsg(); it is null when never assigned.
 */
package com.selnolin.lensunc.bean.order;

/**
 * 订单操作 (Order_Action) 的返回
 */
public class OrderActionBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
