/*
 * Carries one bottom-tab index; MainActivity.onMainEvent passes it to setTabSelection, which
 * treats values outside 1..5 as 1.
 */
package com.selnolin.lensunc.event;

/**
 * 首页切换到第 index 个底部导航
 */
public class MainEvent {

    private int index;

    public MainEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
