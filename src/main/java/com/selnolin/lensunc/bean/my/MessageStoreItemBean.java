/*
 * Holds a response whose data object wraps a list of entries, each with an int uid and strings for
 * content, img and create_time.
 */
package com.selnolin.lensunc.bean.my;

import java.util.List;

/**
 * 与一个门店的消息 (Message_List)
 */
public class MessageStoreItemBean {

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
         * uid 为发送者
         */
        public static class ListBean {

            /**
             * The only int field in an entry; compare it against a known uid to tell which sender
             * an entry came from.
             */
            private int uid;
            private String content;
            /**
             * content and img are separate fields and either can be null, so render code should
             * handle an entry that has only one of them.
             */
            private String img;
            private String create_time;

            public int getUid() {
                return uid;
            }

            public String getContent() {
                return content;
            }

            public String getImg() {
                return img;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
