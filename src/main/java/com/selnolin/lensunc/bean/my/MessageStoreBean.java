/*
 * Holds a response whose data object wraps a list of read-only entries, each with two ints, id and
 * uid, strings for store_name, logo, content, create_time and phone, and an int status.
 */
package com.selnolin.lensunc.bean.my;

import java.util.List;

/**
 * 门店消息列表 (Message_Store)
 */
public class MessageStoreBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * status 0 有未读
         */
        public static class ListBean {

            private int id;
            private int uid;
            private String store_name;
            private String logo;
            private String content;
            private String create_time;
            /**
             * An int status defaults to 0 when absent, which reads the same as the unread value,
             * so a missing status shows as unread.
             */
            private int status;
            /**
             * Kept as a String, so leading zeros and a plus sign are preserved, which an int could
             * not hold.
             */
            private String phone;

            public int getId() {
                return id;
            }

            public int getUid() {
                return uid;
            }

            public String getStore_name() {
                return store_name;
            }

            public String getLogo() {
                return logo;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public int getStatus() {
                return status;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
