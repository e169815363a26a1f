/*
 * Models an image-list response with a msg string and data holding entries of id, name, img and
 * category. Every field is read-only here, with getters and no setters.
 */
package com.selnolin.lensunc.bean.custom;

import java.util.List;

/**
 * 定制页图片列表: 图库图片、收藏、贴纸
 */
public class CustomListImgBean {

    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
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
            private String name;
            private String img;
            /**
             * Kept as a String, so a category is compared as text, not parsed as a number.
             */
            private String category;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getCategory() {
                return category;
            }
        }
    }
}
