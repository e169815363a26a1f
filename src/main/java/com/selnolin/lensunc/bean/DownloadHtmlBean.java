/*
 * Models a response with msgcode and a data object carrying one img string plus a list of image
 * entries with width and height. Each entry also has a local select flag, the only field with a
 * setter.
 */
package com.selnolin.lensunc.bean;

import java.util.List;

/**
 * 网页上传的图片 (Download_From_Html)
 */
public class DownloadHtmlBean {

    private String msgcode;
    private DataBean data;

    public String getMsgcode() {
        return msgcode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String img;
        private List<ListBean> list;

        public String getImg() {
            return img;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * select 为本地的选中状态
         */
        public static class ListBean {

            private int id;
            private String img;
            private int width;
            private int height;
            /**
             * A boolean field defaults to false, so every newly built entry starts unselected.
             */
            private boolean select;

            public int getId() {
                return id;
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

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
