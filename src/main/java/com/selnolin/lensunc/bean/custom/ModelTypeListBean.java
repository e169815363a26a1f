/*
 * Holds a response whose data object wraps a list of entries, each with an int id and a name, plus
 * a check flag that callers can flip with setCheck to mark an entry as chosen.
 */
package com.selnolin.lensunc.bean.custom;

import java.util.List;

/**
 * 机型品牌 (Custom_Model)
 */
public class ModelTypeListBean {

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
         * check 为本地的选中状态
         */
        public static class ListBean {

            private int id;
            private String name;
            /**
             * Starts false on every new entry; setCheck is the only member that changes it, so an
             * entry that is created again loses its selection.
             */
            private boolean check;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
