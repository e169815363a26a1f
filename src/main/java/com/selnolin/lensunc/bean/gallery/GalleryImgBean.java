/*
 * Holds a response with a msg string and a data object wrapping a list of image entries, each with
 * ids, a name, an image string, a category, a width and height, and an is_collect flag. is_collect
 * is the only entry field with a setter, so it can be changed in place while every other field
 * stays as received.
 */
package com.selnolin.lensunc.bean.gallery;

import java.util.List;

/**
 * 图库图片 (Gallery_IMG, Picture_Favorites)
 */
public class GalleryImgBean {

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

        /**
         * is_collect 1 已收藏
         */
        public static class ListBean {

            private int id;
            /**
             * source_id is a String while id is an int; keep each type when passing them on, and
             * compare source_id with equals.
             */
            private String source_id;
            private String name;
            private String img;
            private String category;
            /**
             * width and height are ints that default to 0 when absent, so any division by either,
             * such as for an aspect ratio, needs a zero check first.
             */
            private int width;
            private int height;
            private int is_collect;

            public int getId() {
                return id;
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

            public int getIs_collect() {
                return is_collect;
            }

            public void setIs_collect(int is_collect) {
                this.is_collect = is_collect;
            }
        }
    }
}
