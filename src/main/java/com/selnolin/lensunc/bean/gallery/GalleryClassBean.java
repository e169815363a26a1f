/*
 * Holds a response with a msgcode string and a data object wrapping a list of entries, each with
 * an id, a name, a count and a checked flag that callers can toggle.
 */
package com.selnolin.lensunc.bean.gallery;

import java.util.List;

/**
 * 图库分类 (Gallery_CLASS)
 */
public class GalleryClassBean {

    /**
     * Kept as a String, so any test against a code value must use equals, not == and not a numeric
     * comparison.
     */
    private String msgcode;
    private DataBean data;

    public String getMsgcode() {
        return msgcode;
    }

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

            private int id;
            private String name;
            /**
             * An int that defaults to 0 when the value is absent, so 0 cannot be told apart from a
             * missing count.
             */
            private int count;
            /**
             * False until setChecked is called; no other member changes it.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getCount() {
                return count;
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
