/*
 * Holds a response whose data object carries a single int status, read through
 * getData().getStatus().
 */
package com.selnolin.lensunc.bean.gallery;

/**
 * 收藏 / 取消收藏 (Del_Favorites)
 */
public class GalleryFavorites {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * status 1 已收藏, 0 已取消
     */
    public static class DataBean {

        /**
         * An int that defaults to 0 when never set, so an absent status reads the same as 0.
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
