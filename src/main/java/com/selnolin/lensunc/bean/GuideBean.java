/*
 * Holds a list of guide pages, each with a title and image. The outer class and DataBean both
 * implement Serializable, as storing the whole object graph needs.
 */
package com.selnolin.lensunc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 引导页 (GUIDE_PAGE), data 为数组; 整个对象用 PreferencesUtils.putObject 保存
 */
public class GuideBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String title;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }
}
