/*
 * Holds a response whose data object carries a plain list of strings; getData().getList() returns
 * that same list object, not a copy.
 */
package com.selnolin.lensunc.bean.custom;

import java.util.List;

/**
 * 预览场景 (Preview_Scene)
 */
public class PreviewBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * 场景图地址
     */
    public static class DataBean {

        private List<String> list;

        public List<String> getList() {
            return list;
        }
    }
}
