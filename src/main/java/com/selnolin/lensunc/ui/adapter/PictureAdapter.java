package com.selnolin.lensunc.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the picture management screen, one fragment each, in the order of the given list.
 */
public class PictureAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public PictureAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the visible page reaches RESUMED and the others stop at STARTED, so work done in
        // onResume runs for the shown page only.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
