/*
 * Holds a response whose data object wraps a list of entries, each with an int id, a name and a
 * brand. Nothing in this class assigns data, so getData() returns null unless the field is filled
 * from outside, and callers should check before calling getList().
 */
package com.selnolin.lensunc.bean.custom;

import java.util.List;

/**
 * 机型列表 (Custom_Model_Child, SEARCH_PHONE_NUMBER)
 */
public class ModelInfoListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String name;
            private String brand;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getBrand() {
                return brand;
            }
        }
    }
}
