/*
 * Holds a response whose data object wraps a list of read-only entries, each with int id and type
 * fields, strings for source_id, name, img and category, and int width and height.
 */
package com.selnolin.lensunc.bean.picture;

import java.util.List;

/**
 * 我的收藏 (Picture_Favorites), 图片管理用
 */
public class CollectPictureImgBean {

    private DataBean data;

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
            private int type;
            /**
             * source_id is a String while id is an int; compare source_id with equals.
             */
            private String source_id;
            private String name;
            private String img;
            private String category;
            /**
             * width and height default to 0 when absent, so check for zero before dividing by
             * either.
             */
            private int width;
            private int height;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getSource_id() {
                return source_id;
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

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }
        }
    }
}
