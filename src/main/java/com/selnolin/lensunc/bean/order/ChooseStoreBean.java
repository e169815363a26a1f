/*
 * Holds a response whose data object wraps a list of ListBean entries. Each entry has an int uid
 * and string fields for the store name, image, distance, city, printer flag, opening hours, phone
 * and coordinates, all read-only.
 */
package com.selnolin.lensunc.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * 附近门店 (Store_Choose)
 */
public class ChooseStoreBean {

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
         * 经 Bundle 传给选择门店页; is_printer "1" 可打印
         */
        public static class ListBean implements Serializable {

            /**
             * Every field of ListBean is an int or a String, so default Java serialization writes
             * each one; a field of a non-serializable type would make serializing an entry throw
             * NotSerializableException.
             */
            private int uid;
            private String store_name;
            private String img;
            /**
             * distance is a String, so sorting or comparing by it needs parsing first and a
             * fallback for null or malformed text.
             */
            private String distance;
            private String city;
            /**
             * A String, so test it with "1".equals(getIs_printer()); using == would compare
             * references, and calling equals on a null value would throw.
             */
            private String is_printer;
            private String business_time;
            private String week_time;
            private String phone;
            /**
             * lat and lng are Strings; Double.parseDouble throws NumberFormatException on empty or
             * malformed text and NullPointerException on null, so guard any parse.
             */
            private String lat;
            private String lng;

            public int getUid() {
                return uid;
            }

            public String getStore_name() {
                return store_name;
            }

            public String getImg() {
                return img;
            }

            public String getDistance() {
                return distance;
            }

            public String getCity() {
                return city;
            }

            public String getIs_printer() {
                return is_printer;
            }

            public String getBusiness_time() {
                return business_time;
            }

            public String getWeek_time() {
                return week_time;
            }

            public String getPhone() {
                return phone;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }
    }
}
