/*
 * Models the gallery category list: data holds entries with an id, a name, a count and a local
 * check flag.
 */
package com.selnolin.lensunc.bean.custom;

import java.util.List;

/**
 * 定制页图库分类 (Gallery_CLASS)
 */
public class CustomListClassBean {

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
            private int count;
            private boolean check;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getCount() {
                return count;
            }

            /**
             * check has a setter but no getter in this class, so its value can be written here but
             * not read back through this class.
             */
            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
