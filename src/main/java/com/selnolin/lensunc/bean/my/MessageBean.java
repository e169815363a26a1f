/*
 * Holds a response whose data is a list directly, with no wrapping object, so getData() returns
 * the entries themselves; each entry has an id, a title, a create_time and an int status.
 */
package com.selnolin.lensunc.bean.my;

import java.util.List;

/**
 * 官方消息 (Message_Official), data 为数组
 */
public class MessageBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * status 0 未读
     */
    public static class DataBean {

        private int id;
        private String title;
        /**
         * create_time is a String, so sorting by it compares text, not time.
         */
        private String create_time;
        private int status;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getStatus() {
            return status;
        }
    }
}
