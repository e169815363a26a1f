package com.selnolin.lensunc.bean;

/**
 * 验证码发送 / 注册 / 忘记密码 / 修改密码的返回, 只有发送验证码时 data 带 email_code
 */
public class CodeBean {

    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String email_code;

        public String getEmail_code() {
            return email_code;
        }
    }
}
