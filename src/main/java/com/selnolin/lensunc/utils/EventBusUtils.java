/*
 * Thin wrappers over the default EventBus: every post is sticky, and registering twice is avoided.
 */
package com.selnolin.lensunc.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 工具
 */
public class EventBusUtils {

    /**
     * 发送粘性事件: 已订阅的马上收到, 之后才订阅的粘性订阅者也能收到最后一次
     */
    public static void post(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * 订阅, 已订阅时不重复
     */
    public static void register(Object subscriber) {
        // The default bus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }
}
