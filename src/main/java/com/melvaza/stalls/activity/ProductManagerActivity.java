/*
 * Shows products in two swipeable lists under a tab bar, one list for products on sale and one for
 * unlisted ones, plus a search field and a create button. initWidget builds both lists and wires
 * them into the pager and the tabs. A search submitted from the field sends the same keyword to
 * each list, and the create button opens the edit screen. The pager adapter keeps mPages pointing
 * at the fragments actually shown, so searches reach them.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.fragment.product.ProductListFragment;
import com.melvaza.stalls.model.enums.ShopProductStatusEnum;
import com.melvaza.stalls.util.VDevice;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

/**
 * Implements OnClickListener itself; the binding calls onClick for the create button.
 */
public class ProductManagerActivity extends BaseBackActivity implements View.OnClickListener {
    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;

    @BindView(R.id.edt_search)
    EditText searchEdt;

    /**
     * Created in initTabAndPager; afterwards mPages may hold restored fragments instead of these
     * two.
     */
    ProductListFragment mOnSaleProductList;
    ProductListFragment mOnStockProductList;
    /**
     * Page order sets tab order: index 0 is the on-sale list and index 1 is the unlisted list,
     * matching the tabs added below.
     */
    private Fragment[] mPages;

    /**
     * Starts this screen from the given activity, with no extras.
     */
    public static void show(Activity activity){
        activity.startActivity(new Intent(activity,ProductManagerActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_manager;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mTopBar.setTitle("商品管理");
        initTabAndPager();
    }

    private void initTabAndPager() {
        mOnSaleProductList = ProductListFragment.createInstance(ShopProductStatusEnum.OnSale);
        mOnStockProductList = ProductListFragment.createInstance(ShopProductStatusEnum.UnSale);

        mPages = new Fragment[]{mOnSaleProductList,mOnStockProductList};

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible list reach the resumed
        // state; the other list stays started.
        mContentViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks for an item only when it has no fragment yet for that
                // position, and otherwise reuses the existing one.
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A list that Android kept while recreating this screen is shown instead of the
                // new one, so it takes that one's place for search.
                return mPages[position] = (Fragment) super.instantiateItem(container, position);
            }
        });

        // viewpager页面改变时，自动切换指示器。
        int space = QMUIDisplayHelper.dp2px(this, 3);
        // The spacing is 3dp converted to pixels for this screen's density.
        mTabSegment.setIndicator(new QMUITabIndicator(space, false, true));
        QMUITabBuilder builder = mTabSegment.tabBuilder().setGravity(Gravity.CENTER);
        // Unselected and selected tab colors come from theme attributes, and the text stays 14sp
        // in both states.
        builder.setColorAttr(R.attr.qmui_config_color_gray_5, R.attr.colorPrimary)
                .setTextSize(QMUIDisplayHelper.sp2px(this, 14), QMUIDisplayHelper.sp2px(this, 14));
        // The same builder is reused, so the two tabs differ only in text; the first tab pairs
        // with page 0.
        QMUITab tab = builder.setText("出售中").build(this);

        QMUITab tab2 = builder.setText("未上架").build(this);

        mTabSegment.addTab(tab);
        mTabSegment.addTab(tab2);

        // Passing false keeps the two tabs built above instead of taking titles from the adapter,
        // which defines none; after this the tabs and the pager follow each other.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
    }

    @OnEditorAction(R.id.edt_search)
    public boolean search(TextView tv, int actionId, KeyEvent ev) {
        // Runs for any editor action from the search field, whatever the actionId is.
        String key = tv.getText().toString();
        // An empty key is applied too: it shows the whole lists again.
        if (key != null) {
            VDevice.hideSoftKeyboard(tv);
            // Each page is cast to ProductListFragment; every entry in mPages is one, whether it
            // was created above or restored.
            for (Fragment page : mPages) {
                ((ProductListFragment) page).setKeyword(key);
            }

            // Returning true tells the field the action was handled.
            return true;
        }

        return false;
    }

    @OnClick({R.id.btn_create})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The binding routes only the create button here, so any other id does nothing.
        if(id == R.id.btn_create){
            ProductEditActivity.show(this);
        }
    }
}
