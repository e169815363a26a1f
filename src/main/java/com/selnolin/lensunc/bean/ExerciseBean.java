/*
 * Wraps the current activity's title, creation time and content in one data object.
 */
package com.selnolin.lensunc.bean;

import java.io.Serializable;

/**
 * 当前活动 (EXERCISE_INFO)
 */
public class ExerciseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * 活动详情, 经 Intent 传给 ExerciseDetailActivity
     */
    public static class DataBean implements Serializable {

        /**
         * DataBean is Serializable, so its fields must stay serializable types to pass through an
         * Intent.
         */
        private String title;
        private String create_time;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }
    }
}
