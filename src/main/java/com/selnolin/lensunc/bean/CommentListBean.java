/*
 * Models the comment list response: msgcode, then a data object whose list holds comments, each
 * with nested replies. Only the like count, the like flag and the reply type have setters, so
 * those are the fields the client can change after loading.
 */
package com.selnolin.lensunc.bean;

import java.util.List;

/**
 * 客户秀详情的评论列表 (CUSTOMER_SHOW_COMMENT_LIST)
 */
public class CommentListBean {

    private String msgcode;
    private DataBean data;

    public String getMsgcode() {
        return msgcode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String nick_name;
            private String logo;
            private String content;
            private String img;
            private String create_time;
            /**
             * Has a setter, unlike most fields, so it can be changed in place together with
             * is_click.
             */
            private int click_num;
            /**
             * Kept as an int flag rather than a boolean, with its own setter.
             */
            private int is_click;
            /**
             * Nested reply entries; each holds a type, a nickname and text.
             */
            private List<ReplyListBean> reply_list;

            public int getId() {
                return id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getLogo() {
                return logo;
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

            public int getClick_num() {
                return click_num;
            }

            public void setClick_num(int click_num) {
                this.click_num = click_num;
            }

            public int getIs_click() {
                return is_click;
            }

            public void setIs_click(int is_click) {
                this.is_click = is_click;
            }

            public List<ReplyListBean> getReply_list() {
                return reply_list;
            }

            /**
             * type "1" 为回复, "2" 为列表里本地加入的"查看更多"
             */
            public static class ReplyListBean {

                /**
                 * Stored as a String, so types are compared as text, not as numbers.
                 */
                private String type;
                private String nick_name;
                private String content;

                public String getType() {
                    return type;
                }

                /**
                 * The only setter on a reply, letting an entry be given its type after creation.
                 */
                public void setType(String type) {
                    this.type = type;
                }

                public String getNick_name() {
                    return nick_name;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
