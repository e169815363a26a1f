package com.selnolin.lensunc.bean.my;

/**
 * 给门店留言 (Message_Store_Item) 的返回
 */
public class MessageLeaveBean {
}
