/*
 * Carries one category id, set once in the constructor and read back through getId.
 */
package com.selnolin.lensunc.event;

/**
 * 定制页选择图库分类, id 为分类 id
 */
public class CustomListClassEvent {

    private int id;

    public CustomListClassEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
