/*
 * Hosts two pages in a ViewPager, driven by a two-tab segment: stock management and the stock
 * in/out records. initWidget calls initTabAndPager, which builds the fragment array and hands it
 * to a pager adapter. It then builds the tabs from one shared builder and links them to the pager.
 * Tab order must match array order, because selection is linked by index.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.fragment.stock.StockLogFragment;
import com.melvaza.stalls.fragment.stock.StockManagerFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public class StockManagerActivity extends BaseBackActivity {
    public static void show(Activity from) {
        from.startActivity(new Intent(from, StockManagerActivity.class));
    }

    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;

    /**
     * Created once; the adapter hands back these same instances by index.
     */
    private Fragment[] mPages;

    @Override
    protected void initWidget() {
        super.initWidget();
        initTabAndPager();
    }

    private void initTabAndPager() {
        mPages = new Fragment[2];
        mPages[0] = new StockManagerFragment();
        mPages[1] = new StockLogFragment();

        // With this behavior only the visible page reaches the resumed state, while the other page
        // stays started.
        mContentViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public Fragment getItem(int position) {
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }

        });
        QMUITabBuilder tabBuilder = mTabSegment.tabBuilder();
        tabBuilder.setGravity(Gravity.CENTER);
        // The same 17sp size is used for the normal and selected states, so only the color changes
        // on selection.
        tabBuilder.setColorAttr(R.attr.qmui_config_color_gray_5, R.attr.qmui_config_color_black)
                .setTextSize(QMUIDisplayHelper.sp2px(this, 17), QMUIDisplayHelper.sp2px(this, 17));
        // The builder is reused and setText changes only the label, so both tabs share the
        // gravity, colors and size set above.
        QMUITab stockTab = tabBuilder.setText("库存管理")
                .build(this);
        QMUITab stockLogTab = tabBuilder.setText("出入库记录")
                .build(this);
        mTabSegment.addTab(stockTab);
        mTabSegment.addTab(stockLogTab);
        // false keeps the tabs added above instead of replacing them with the adapter's page
        // titles.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_stock_manager;
    }
}
