/*
 * Holds a response whose data object wraps a list of entries with id, type, source_id,
 * product_name, category_id, img, width, height and a local checked flag. Each of these fields has
 * a setter, so an entry can be built locally with new ListBean() and the setters as well as filled
 * from a response.
 */
package com.selnolin.lensunc.bean.picture;

import java.util.List;

/**
 * 图片管理的作品 / 素材 (Picture_Works, Picture_Files)
 */
public class PictureImgBean {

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
         * checked 为本地的选中状态
         */
        public static class ListBean {

            private int id;
            private int type;
            /**
             * source_id is a String while id is an int; compare it with equals, not ==.
             */
            private String source_id;
            private String product_name;
            /**
             * category_id is a String even though id is an int, so compare it with equals and
             * parse it before any numeric use.
             */
            private String category_id;
            private String img;
            /**
             * width and height default to 0 when absent, so check for zero before computing a
             * ratio.
             */
            private int width;
            private int height;
            /**
             * A newly created entry starts with checked false, so replacing the list with new
             * entries drops any selection made on the old ones.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getSource_id() {
                return source_id;
            }

            public void setSource_id(String source_id) {
                this.source_id = source_id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getCategory_id() {
                return category_id;
            }

            public void setCategory_id(String category_id) {
                this.category_id = category_id;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
