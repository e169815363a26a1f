package com.selnolin.lensunc.bean;

/**
 * 验证码发送 / 注册 / 忘记密码 / 修改密码的返回; 验证码只发到邮箱, 不在返回里
 */
public class CodeBean {

    /**
     * Only msg is mapped from the reply.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }
}
