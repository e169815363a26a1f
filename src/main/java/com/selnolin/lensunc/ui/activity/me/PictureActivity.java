/*
 * Shows a screen with three picture pages (works, favorites, files) in a pager and a row of three
 * tab views above it. initView binds the views and sets the title, initListener wires the clicks
 * and page-state callback, and initData installs the fragments and selects the first page. Tab
 * clicks and settling swipes both reset every tab's look with clearColor and then highlight one
 * tab with setcolor, which also moves the pager. The list order in getDate fixes page indices 0 to
 * 2, which setcolor depends on.
 */
package com.selnolin.lensunc.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.ui.adapter.PictureAdapter;
import com.selnolin.lensunc.ui.fragment.picture.PictureFavoritesFragment;
import com.selnolin.lensunc.ui.fragment.picture.PictureFilesFragment;
import com.selnolin.lensunc.ui.fragment.picture.PictureWorksFragment;
import com.selnolin.lensunc.ui.views.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity {
    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private LinearLayout llPictureWorks;
    private TextView tvPictureWorks;
    private LinearLayout llPictureFavorites;
    private TextView tvPictureFavorites;
    private LinearLayout llPictureFiles;
    private TextView tvPictureFiles;
    private NoScrollViewPager pictureViewPager;
    /**
     * Read from the launching intent's "id" extra, defaulting to 0 when the extra is absent.
     */
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the superclass onCreate runs, so the field is already set by the time that
        // call returns.
        id = getIntent().getIntExtra("id", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        hideControlLayout();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        llPictureWorks = (LinearLayout) findViewById(R.id.ll_picture_works);
        tvPictureWorks = (TextView) findViewById(R.id.tv_picture_works);
        llPictureFavorites = (LinearLayout) findViewById(R.id.ll_picture_favorites);
        tvPictureFavorites = (TextView) findViewById(R.id.tv_picture_favorites);
        llPictureFiles = (LinearLayout) findViewById(R.id.ll_picture_files);
        tvPictureFiles = (TextView) findViewById(R.id.tv_picture_files);
        pictureViewPager = (NoScrollViewPager) findViewById(R.id.picture_viewPager);

        changeTitle(getResources().getString(R.string.photos_manage));
        llTitleBg.setBackgroundResource(R.color.white);

    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        llPictureWorks.setOnClickListener(this);
        llPictureFavorites.setOnClickListener(this);
        llPictureFiles.setOnClickListener(this);
        pictureViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Highlight the tab of the page being settled on
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    int currentItem = pictureViewPager.getCurrentItem();
                    // clearColor must run first because setcolor only highlights one tab and never
                    // un-highlights the others.
                    clearColor();
                    setcolor(currentItem);
                }
            }
        });
    }

    @Override
    public void initData() {
        PictureAdapter adapter = new PictureAdapter(
                getSupportFragmentManager(), getDate());
        // The pager is given three fragments, with the list order deciding which page each
        // fragment shows.
        pictureViewPager.setNoScroll(false);
        pictureViewPager.setAdapter(adapter);
        // A limit of 6 exceeds the three pages, so every fragment stays attached instead of being
        // recreated when the user swipes away from it.
        pictureViewPager.setOffscreenPageLimit(6);
        // With only three pages, ViewPager clamps index 4 to the last page (2), but setcolor(0)
        // below moves back to page 0 anyway.
        pictureViewPager.setCurrentItem(4);
        clearColor();
        setcolor(0);
    }


    /**
     * Index 0 is works, 1 is favorites and 2 is files; setcolor's numeric cases assume exactly
     * this order.
     */
    private List<Fragment> getDate() {
        List<Fragment> mlist = new ArrayList<>();


        PictureWorksFragment pictureWorksFragment = new PictureWorksFragment();
        mlist.add(pictureWorksFragment);
        PictureFavoritesFragment pictureFavoritesFragment = new PictureFavoritesFragment();
        mlist.add(pictureFavoritesFragment);

        PictureFilesFragment pictureFilesFragment = new PictureFilesFragment();
        mlist.add(pictureFilesFragment);


        return mlist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_picture_works:
            case R.id.ll_picture_favorites:
            case R.id.ll_picture_files:
                clearColor();
                // The view id itself is passed, and setcolor maps it to the same branch as the
                // matching page index.
                setcolor(v.getId());
                break;
        }
    }

    private void clearColor() {

        // The middle tab uses a different default background (anniu22) from the two outer tabs
        // (anniu23).
        llPictureWorks.setBackgroundResource(R.drawable.anniu23);
        tvPictureWorks.setTextColor(getResources().getColor(R.color.text_main8));
        llPictureFavorites.setBackgroundResource(R.drawable.anniu22);
        tvPictureFavorites.setTextColor(getResources().getColor(R.color.text_main8));
        llPictureFiles.setBackgroundResource(R.drawable.anniu23);
        tvPictureFiles.setTextColor(getResources().getColor(R.color.text_main8));

    }

    // Accepts either a page index or the id of a tab view
    private void setcolor(int id) {
        switch (id) {
            case 0:
            case R.id.ll_picture_works:
                llPictureWorks.setBackgroundResource(R.drawable.anniu1);
                tvPictureWorks.setTextColor(getResources().getColor(R.color.white));
                pictureViewPager.setCurrentItem(0);
                break;
            case 1:
            case R.id.ll_picture_favorites:
                llPictureFavorites.setBackgroundResource(R.drawable.anniu1);
                tvPictureFavorites.setTextColor(getResources().getColor(R.color.white));
                pictureViewPager.setCurrentItem(1);
                break;
            case 2:
            case R.id.ll_picture_files:
                llPictureFiles.setBackgroundResource(R.drawable.anniu1);
                tvPictureFiles.setTextColor(getResources().getColor(R.color.white));
                pictureViewPager.setCurrentItem(2);
                break;
        }
    }


}
