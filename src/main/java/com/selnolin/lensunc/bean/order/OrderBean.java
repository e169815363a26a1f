/*
 * Holds a response whose data object carries a status_num object with three int counts and a list
 * of ListBean entries. Each entry describes one order through its order number, an int sid and
 * order_status, product and store details, times and coordinates. All fields are read-only, and
 * ListBean is Serializable so an entry can be passed on whole.
 */
package com.selnolin.lensunc.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表 (Order_List)
 */
public class OrderBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * status_num and list are filled side by side; nothing here derives the counts from the
         * list, so they need not match list.size().
         */
        private StatusNumBean status_num;
        private List<ListBean> list;

        public StatusNumBean getStatus_num() {
            return status_num;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * num 全部, num_1 待取货, num_2 待评价
         */
        public static class StatusNumBean {

            /**
             * Each count is an int that defaults to 0 when absent, so a missing count shows as 0.
             */
            private int num;
            private int num_1;
            private int num_2;

            public int getNum() {
                return num;
            }

            public int getNum_1() {
                return num_1;
            }

            public int getNum_2() {
                return num_2;
            }
        }

        /**
         * 经 Intent 传给订单详情和评价页
         */
        public static class ListBean implements Serializable {

            /**
             * Every field of ListBean is an int or a String, so default Java serialization writes
             * each one; a field of a non-serializable type would make serializing an entry throw
             * NotSerializableException.
             */
            private String order_no;
            private int sid;
            private String cname;
            private String fname;
            private String gname;
            private String product_img;
            /**
             * order_status is an int that defaults to 0 when absent, so 0 cannot be told apart
             * from a missing status.
             */
            private int order_status;
            /**
             * order_time and create_time are kept as Strings; this class does no date parsing, so
             * callers that compare times must parse them first.
             */
            private String order_time;
            private String create_time;
            private String order_code;
            private String store_name;
            private String phone;
            private String address;
            /**
             * lat and lng are Strings; Double.parseDouble throws on null, empty or malformed text,
             * so guard any parse.
             */
            private String lat;
            private String lng;
            /**
             * business_time and week_time are passed through as Strings with no parsing.
             */
            private String business_time;
            private String week_time;

            public String getOrder_no() {
                return order_no;
            }

            public int getSid() {
                return sid;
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

            public String getProduct_img() {
                return product_img;
            }

            public int getOrder_status() {
                return order_status;
            }

            public String getOrder_time() {
                return order_time;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getOrder_code() {
                return order_code;
            }

            public String getStore_name() {
                return store_name;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddress() {
                return address;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public String getBusiness_time() {
                return business_time;
            }

            public String getWeek_time() {
                return week_time;
            }
        }
    }
}
