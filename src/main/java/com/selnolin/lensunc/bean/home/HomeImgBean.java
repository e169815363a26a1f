/*
 * Holds a response whose data object wraps a list of image entries together with three int counts,
 * recommend_count, new_count and hot_count. Each entry has an id, a name, a scene, a width and
 * height and a category, all read-only.
 */
package com.selnolin.lensunc.bean.home;

import java.util.List;

/**
 * 首页图片 (HOME_IMG)
 */
public class HomeImgBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * The three counts sit beside the list rather than being computed from it, and each
         * defaults to 0 when absent, so nothing here ties a count to list.size().
         */
        private int recommend_count;
        private int new_count;
        private int hot_count;

        public List<ListBean> getList() {
            return list;
        }

        public int getRecommend_count() {
            return recommend_count;
        }

        public int getNew_count() {
            return new_count;
        }

        public int getHot_count() {
            return hot_count;
        }

        public static class ListBean {

            private int id;
            private String name;
            private String scene;
            /**
             * width and height default to 0 when absent, so check for zero before computing a
             * ratio from them.
             */
            private int width;
            private int height;
            private String category;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getScene() {
                return scene;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public String getCategory() {
                return category;
            }
        }
    }
}
