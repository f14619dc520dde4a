/*
 * Hosts the shop sign screen: a ViewPager whose only page is a ShopSignPersonFragment, with the
 * title set on the base class's top bar.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.fragment.shop.ShopSignPersonFragment;

/**
 * 店铺认证
 */
public class ShopSignActivity extends BaseBackActivity {
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, ShopSignActivity.class);
        activity.startActivity(intent);
    }

    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;
    /**
     * Pages in display order. The adapter's count and getItem both read this array, so a page
     * added here is added to the pager.
     */
    private Fragment[] mPages;

    @Override
    protected int getContentView() {
        return R.layout.activity_shop_sign;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        initTabAndPager();
    }

    private void initTabAndPager() {
        mTopBar.setTitle("店铺认证");

        mPages = new Fragment[] {
                new ShopSignPersonFragment(),
        };

        // With this behavior only the page on screen reaches the resumed state. getItem is asked
        // only for a page the FragmentManager doesn't already hold, so after recreation a restored
        // fragment may be shown instead of the one in mPages.
        mContentViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int i) {
                return mPages[i];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }
        });
    }
}
