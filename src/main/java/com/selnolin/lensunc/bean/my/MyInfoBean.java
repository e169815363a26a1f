/*
 * Holds a response whose data object carries profile strings, int sex and is_read values, and a
 * nested status_num object holding two int counts. All fields are read-only here;
 * getData().getStatus_num() reaches the counts and returns null when status_num is absent.
 */
package com.selnolin.lensunc.bean.my;

/**
 * 个人资料 (My_Info, My_Info_Edit)
 */
public class MyInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * sex 1 男; is_read 1 有未读消息
     */
    public static class DataBean {

        private String user_name;
        private String nick_name;
        private String logo;
        /**
         * sex and is_read are ints that default to 0, so an absent value reads the same as 0.
         */
        private int sex;
        /**
         * age is a String, so numeric use needs parsing with a fallback for null or non-numeric
         * text.
         */
        private String age;
        private String country;
        private String city;
        private String address;
        /**
         * Kept as a String, so leading zeros and a plus sign are preserved.
         */
        private String phone;
        private String resource;
        private String user_code;
        private int is_read;
        /**
         * A nested object rather than two flat fields; check getStatus_num() for null before
         * reading either count.
         */
        private StatusNumBean status_num;

        public String getUser_name() {
            return user_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getLogo() {
            return logo;
        }

        public int getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getCountry() {
            return country;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getResource() {
            return resource;
        }

        public String getUser_code() {
            return user_code;
        }

        public int getIs_read() {
            return is_read;
        }

        public StatusNumBean getStatus_num() {
            return status_num;
        }

        /**
         * num_1 待取货, num_2 待评价的订单数
         */
        public static class StatusNumBean {

            private int num_1;
            private int num_2;

            public int getNum_1() {
                return num_1;
            }

            public int getNum_2() {
                return num_2;
            }
        }
    }
}
