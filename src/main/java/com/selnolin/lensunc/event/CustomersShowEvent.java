package com.selnolin.lensunc.event;

/**
 * 客户秀有变化, 列表重新加载
 */
public class CustomersShowEvent {
}
