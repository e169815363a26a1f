/*
 * Pages through guide images saved earlier under GUIDE_DATA in preferences, one full-screen image
 * per page. The Enter button appears only on the last page. Pressing it records that the guide was
 * seen and closes the guide. It opens the main screen when both the first-run and logged-in flags
 * equal 1, and the login screen otherwise. Swipe-back is switched off on this screen.
 */
package com.selnolin.lensunc.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.GuideBean;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: 逐页展示启动页保存的 GUIDE_DATA, 最后一页进入登录或首页
 */
public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tvEnter;
    /**
     * Filled once in initData before the adapter is set. The adapter and the page listener both
     * read its size, so changing it afterwards would desync the pager.
     */
    private List<GuideBean.DataBean> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        hideControlLayout();
        initSwipeBackLayout(false);
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tvEnter = (TextView) findViewById(R.id.tv_enter);
    }

    @Override
    public void initListener() {
        tvEnter.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with three images, only position 2 shows the button; with one image,
                // position 0 is already the last page.
                tvEnter.setVisibility(position == mData.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        GuideBean guideInfo = (GuideBean) PreferencesUtils.getObject(mContext, SpParam.GUIDE_DATA);
        if (guideInfo != null && guideInfo.getData() != null) {
            mData.addAll(guideInfo.getData());
        }
        // onPageSelected does not fire for the first page, so the starting state is set here:
        // visible for zero or one images, hidden otherwise. With no data the pager is empty and
        // the button is the only way on.
        tvEnter.setVisibility(mData.size() <= 1 ? View.VISIBLE : View.GONE);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check matches each key to its view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Glide loads each image asynchronously into the new view. Pages are built and
                // dropped as the pager scrolls, and destroyItem removes the same view it was
                // given.
                Glide.with(mContext).load(mData.get(position).getImg()).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_enter) {
            // 引导页只展示一次
            PreferencesUtils.putString(mContext, SpParam.IS_SHOW_GUIDE, "1");
            // 与启动页 gotoHome 相同的去向
            if (PreferencesUtils.getInt(this, SpParam.IS_FIRST, 0) == 1
                    && PreferencesUtils.getInt(this, SpParam.IS_LOGIN, 0) == 1) {
                // LoginActivity sets both flags to 1 after a successful login; any other
                // combination lands on LoginActivity.
                startActivity(MainActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
            // Finishing removes the guide from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }
}
