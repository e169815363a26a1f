/*
 * Holds a response whose data is a list directly, each entry an int id, a name and a checked flag
 * that callers toggle with setChecked.
 */
package com.selnolin.lensunc.bean.set;

import java.util.List;

/**
 * 语言列表 (Language_List), data 为数组
 */
public class LanguageBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * checked 为本地的选中状态
     */
    public static class DataBean {

        private int id;
        private String name;
        /**
         * False on every new entry, so a freshly loaded list starts with nothing checked until
         * setChecked is called.
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
