/*
 * Implements the banner library's Indicator interface with no indicator view and no config: both
 * getters return null and all four page callbacks have empty bodies, so the class keeps no state
 * and reacts to no scrolling.
 */
package com.selnolin.lensunc.ui.adapter.banner;

import android.view.View;

import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.Indicator;

class BannerIndicator implements Indicator {

    @Override
    public View getIndicatorView() {
        return null;
    }

    @Override
    public IndicatorConfig getIndicatorConfig() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageChanged(int count, int position) {

    }
}
