/*
 * Holds a response whose data object wraps a list of entries with an id, img, width, height and a
 * checked flag, each changeable through setters so callers can edit an entry in place.
 */
package com.selnolin.lensunc.bean.picture;

import java.util.List;

/**
 * 我的素材 (Picture_Files)
 */
public class PictureFilesBean {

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

            /**
             * Each field has a setter, so an entry can be built with new ListBean() and filled in
             * by code as well as read from a response.
             */
            private int id;
            private String img;
            private int width;
            private int height;
            /**
             * False on every new entry; replacing the list with new entries therefore clears any
             * selection.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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
