/*
 * Holds an update response as plain mutable data: a status code and message at the top level, and
 * a nested DataBean with download, version, force and description text kept separately for the two
 * platforms. Nothing is validated or converted: each setter stores its argument as is and each
 * getter returns it, so null stays null. toString renders every field and calls DataBean.toString
 * for the nested part.
 */
package com.selnolin.lensunc.bean;

public class UpdateBean {

    private String msgcode;
    private String msg;
    /**
     * May be null if never set. toString then prints data=null instead of failing, because string
     * concatenation turns a null reference into the text null.
     */
    private DataBean data;

    public String getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UpdateBean{" +
                "msgcode='" + msgcode + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested class, so it can be created without an UpdateBean instance. All seven fields
     * are Strings, including the version numbers and force values, so callers must parse them
     * before treating them as numbers or flags. Compared as strings, 10 comes before 9, so numeric
     * ordering needs parsing first.
     */
    public static class DataBean {

        private String version_url;
        private String version_number_andriod;
        private String force_andriod;
        private String update_desc_andriod;

        private String version_number_ios;
        private String force_ios;
        private String update_desc_ios;

        public String getVersion_url() {
            return version_url;
        }

        public void setVersion_url(String version_url) {
            this.version_url = version_url;
        }

        public String getVersion_number_andriod() {
            return version_number_andriod;
        }

        public void setVersion_number_andriod(String version_number_andriod) {
            this.version_number_andriod = version_number_andriod;
        }

        public String getForce_andriod() {
            return force_andriod;
        }

        public void setForce_andriod(String force_andriod) {
            this.force_andriod = force_andriod;
        }

        public String getUpdate_desc_andriod() {
            return update_desc_andriod;
        }

        public void setUpdate_desc_andriod(String update_desc_andriod) {
            this.update_desc_andriod = update_desc_andriod;
        }

        public String getVersion_number_ios() {
            return version_number_ios;
        }

        public void setVersion_number_ios(String version_number_ios) {
            this.version_number_ios = version_number_ios;
        }

        public String getForce_ios() {
            return force_ios;
        }

        public void setForce_ios(String force_ios) {
            this.force_ios = force_ios;
        }

        public String getUpdate_desc_ios() {
            return update_desc_ios;
        }

        public void setUpdate_desc_ios(String update_desc_ios) {
            this.update_desc_ios = update_desc_ios;
        }

        /**
         * Wraps every field in single quotes, so an empty value shows as '' and a null one as
         * 'null', which keeps the two apart when reading output.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "version_url='" + version_url + '\'' +
                    ", version_number_andriod='" + version_number_andriod + '\'' +
                    ", force_andriod='" + force_andriod + '\'' +
                    ", update_desc_andriod='" + update_desc_andriod + '\'' +
                    ", version_number_ios='" + version_number_ios + '\'' +
                    ", force_ios='" + force_ios + '\'' +
                    ", update_desc_ios='" + update_desc_ios + '\'' +
                    '}';
        }
    }
}
