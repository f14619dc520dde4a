/*
 * Builds a screen of two tabs, a QMUI tab segment linked to a ViewPager whose pages are a
 * HomeFragment and a MyFragment. initWidget builds the tabs first and the pager second, and
 * setupWithViewPager then ties tab index to page index, so index 0 is the HomeFragment on both.
 */
package com.melvaza.stalls.fragment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseFragment;
import com.melvaza.stalls.fragment.tab.HomeFragment;
import com.melvaza.stalls.fragment.tab.MyFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public class MainFragment extends BaseFragment {

    private static final String TAG = "MainFragment";
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    QMUITabSegment mTabSegment;
    /**
     * Page instances in tab order. The adapter hands out these same objects, so position 0 must
     * match the first tab added.
     */
    private Fragment[] mPages;

    @Override
    protected void initWidget() {
        initTabs();
        initPagers();
    }

    private void initTabs() {
        int normalColor = QMUIResHelper.getAttrColor(getContext(), R.attr.qmui_config_color_gray_6);
        int selectColor = QMUIResHelper.getAttrColor(getContext(), R.attr.qmui_config_color_red);
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        // Both tabs share this builder, so these colours carry into each tab built below, as does
        // the 13sp size used for both the normal and the selected state. Only the drawables and
        // the text are reset for each tab.
        builder.setColor(normalColor, selectColor)
                .setTextSize(QMUIDisplayHelper.sp2px(getContext(), 13), QMUIDisplayHelper.sp2px(getContext(), 13));

        QMUITab tab1 = builder.setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_home_daf))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_home_un))
                .setText("首页").build(mContext);

        QMUITab tab2 = builder.setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_my_daf))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_my_un))
                .setText("我的").build(mContext);

        mTabSegment.addTab(tab1)
                .addTab(tab2);
    }

    private void initPagers() {
        mPages = new Fragment[]{new HomeFragment(), new MyFragment()};
        // 设置 Adapter 和 TabSegment，请注意顺序。
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return mPages.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mPages[position];
            }
        });

        // false keeps the two tabs added in initTabs instead of taking titles from the adapter,
        // which defines none.
        mTabSegment.setupWithViewPager(mViewPager, false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

}
