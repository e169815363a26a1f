/*
 * Holds a response whose data object wraps a list of ListBean entries. Each entry carries image,
 * size, text, nick_name and logo fields, three further name strings and an image string, plus two
 * mutable fields, click_num and is_click, which callers can update in place so a shown entry can
 * reflect a new value without reloading the list.
 */
package com.selnolin.lensunc.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * 客户秀 (CUSTOMERS_SHOW)
 */
public class CustomersShowBean {

    /**
     * Nothing in this class assigns data, so getData() returns null unless the field is filled
     * from outside; check it before calling getList().
     */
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
         * 经 Intent 传给客户秀详情; is_click 1 已点赞
         */
        public static class ListBean implements Serializable {

            /**
             * Every field of ListBean is an int or a String, so default Java serialization writes
             * each one; adding a field of a non-serializable type would make serializing an entry
             * throw NotSerializableException.
             */
            private int pid;
            private int type;
            private String img;
            /**
             * width and height default to 0 when absent, so check for zero before dividing by
             * either.
             */
            private int width;
            private int height;
            private String content;
            private String nick_name;
            private String logo;
            /**
             * click_num and is_click are the only fields with setters. A copy made by serializing
             * and then deserializing an entry is a separate object, so setting them on that copy
             * does not change the original entry.
             */
            private int click_num;
            private int is_click;
            private String cname;
            private String fname;
            private String gname;
            private String g_img;

            public int getPid() {
                return pid;
            }

            public int getType() {
                return type;
            }

            public String getImg() {
                return img;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public String getContent() {
                return content;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getLogo() {
                return logo;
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

            public String getCname() {
                return cname;
            }

            public String getFname() {
                return fname;
            }

            public String getGname() {
                return gname;
            }

            public String getG_img() {
                return g_img;
            }
        }
    }
}
