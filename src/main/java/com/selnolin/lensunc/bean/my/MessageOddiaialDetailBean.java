/*
 * Holds a response whose data object carries two strings, create_time and content, read through
 * getData(); either one is null when never assigned.
 */
package com.selnolin.lensunc.bean.my;

/**
 * 官方消息详情 (Message_Official_Detail)
 */
public class MessageOddiaialDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String create_time;
        private String content;

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }
    }
}
