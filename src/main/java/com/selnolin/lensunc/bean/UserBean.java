/*
 * Mutable holder of two strings, each with its own getter and setter.
 */
package com.selnolin.lensunc.bean;

/**
 * 本地保存的账号 (UserDbManager): id 为账号, name 为密码
 */
public class UserBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
