/*
 * Immutable pair of a display name and an int resource id, both fixed at construction and exposed
 * only through getters.
 */
package com.selnolin.lensunc.bean.custom;

public class AnimationItem {

    private final String mName;
    private final int mResourceId;

    public AnimationItem(String name, int resourceId) {
        this.mName = name;
        this.mResourceId = resourceId;
    }

    public String getName() {
        return mName;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
