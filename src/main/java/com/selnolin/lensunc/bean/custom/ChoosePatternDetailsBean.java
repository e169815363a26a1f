/*
 * Models a phone model's detail response. Its data holds the model id, brand, phone image, a
 * background image with its width and height, and a list of patterns. Every field here has a
 * getter and no setter.
 */
package com.selnolin.lensunc.bean.custom;

import java.util.List;

/**
 * 机型详情及其花样 (CATEGORY_INFO, Custom_Category)
 */
public class ChoosePatternDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int cid;
        private String brand;
        private String phone_img;
        private BgImgBean bg_img;
        private List<InfoBean> info;

        public int getCid() {
            return cid;
        }

        public String getBrand() {
            return brand;
        }

        public String getPhone_img() {
            return phone_img;
        }

        public BgImgBean getBg_img() {
            return bg_img;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        /**
         * 手机背景图及其宽高
         */
        public static class BgImgBean {

            private String url;
            /**
             * Width and height are ints kept beside the url; their ratio, such as 300 by 600
             * giving 0.5, gives the background's proportions.
             */
            private int width;
            private int height;

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }
        }

        /**
         * 花样: img 为图片, file_path 为 .plt 文件地址
         */
        public static class InfoBean {

            private int id;
            private int fid;
            private String img;
            private String film_name;
            /**
             * A path string kept apart from img, so a pattern's picture and its file come from
             * separate addresses.
             */
            private String file_path;

            public int getId() {
                return id;
            }

            public int getFid() {
                return fid;
            }

            public String getImg() {
                return img;
            }

            public String getFilm_name() {
                return film_name;
            }

            public String getFile_path() {
                return file_path;
            }
        }
    }
}
