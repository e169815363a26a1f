/*
 * Holds a response whose data object wraps a list of entries that carry only img and width; with
 * no height field, an aspect ratio cannot be taken from these entries.
 */
package com.selnolin.lensunc.bean.picture;

import java.util.List;

/**
 * 我的收藏 (Picture_Favorites)
 */
public class PictureFavoritesBean {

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

            private String img;
            /**
             * An int that defaults to 0 when absent, so check it before using it as a divisor or a
             * size.
             */
            private int width;

            public String getImg() {
                return img;
            }

            public int getWidth() {
                return width;
            }
        }
    }
}
