/*
 * Models the cart response as data holding a list of items. Each item has an id, three name
 * strings, a quantity, an image and a local check flag. num and check have setters, so quantity
 * and selection can change in place.
 */
package com.selnolin.lensunc.bean.cart;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车列表 (Cart_List)
 */
public class CartBean {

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
         * 选中的项经 Intent 传给下单页; check 为本地的选中状态
         */
        public static class ListBean implements Serializable {

            private int id;
            private String cname;
            private String fname;
            private String gname;
            /**
             * setNum stores any int as given; this class enforces no range.
             */
            private int num;
            private String img;
            /**
             * Not transient, so the check state is serialized along with the item when it is
             * passed through an Intent.
             */
            private boolean check;

            public int getId() {
                return id;
            }

            public String getCname() {
                return cname;
            }

            public String getFname() {
                return fname;
            }

            public String getGname() {
                return gname;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getImg() {
                return img;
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
