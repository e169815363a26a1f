/*
 * Holds a response whose data object carries one int click_num, read through
 * getData().getClick_num(); it is 0 when the value is absent.
 */
package com.selnolin.lensunc.bean.home;

/**
 * 客户秀点赞 (CUSTOMERS_SHOW_CLICK)
 */
public class GiveLikeBaen {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int click_num;

        public int getClick_num() {
            return click_num;
        }
    }
}
