/*
 * Wraps one string setting in data; paster is kept as text, not as a boolean.
 */
package com.selnolin.lensunc.bean;

/**
 * 系统设置 (SHOW_STICKER), paster 为是否显示贴纸
 */
public class SystemSettingBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String paster;

        public String getPaster() {
            return paster;
        }
    }
}
