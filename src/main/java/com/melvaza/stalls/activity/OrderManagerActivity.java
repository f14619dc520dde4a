/*
 * Hosts a single OrderManagerFragment in a ViewPager under a title chosen by the caller. show
 * without a title uses 出门证. initWidget puts the title stored by initBundle into the top bar and
 * then builds the pager. When the title is exactly 出门证查询, the fragment gets showDatePicker set to
 * true, so the title string also selects that mode.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.fragment.order.OrderManagerFragment;

public class OrderManagerActivity extends BaseBackActivity {

    private String title;

    public static void show(Activity activity) {
        OrderManagerActivity.show(activity, "出门证");
    }

    public static void show(Activity activity, String title) {
        Intent intent = new Intent(activity, OrderManagerActivity.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        title = bundle.getString("title");
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mTopBar.setTitle(title);
        initTabAndPager();
    }

    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;

    private Fragment[] mPages;

    private void initTabAndPager() {
        OrderManagerFragment orderManagerFragment = new OrderManagerFragment();
        // Any other title, including the default, leaves the fragment with no arguments.
        if (title.equals("出门证查询")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("showDatePicker", true);
            orderManagerFragment.setArguments(bundle);
        }
        mPages = new Fragment[]{orderManagerFragment};
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; with one
        // page, that page is always the fragment.
        mContentViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int i) {
                // Returns the prebuilt instance, so the adapter gets the same fragment every time
                // it asks.
                return mPages[i];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_manager;
    }
}
