/*
 * Shows orders split across three OrderListFragment pages for the All, None and Success statuses
 * under a tab segment, with an optional pair of start and end date cells. initWidget builds the
 * pager and tabs, then the date picker, and shows the date cells only when the showDatePicker
 * argument is true. Tapping a cell presets the shared picker to that bound and opens it. A pick is
 * checked against the other bound and against a 180-day limit. An accepted range goes to the
 * labels and, through setDate, to every page.
 */
package com.melvaza.stalls.fragment.order;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseFragment;
import com.melvaza.stalls.model.enums.OrderStatusEnum;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VToast;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.Calendar;
import java.util.Date;

public class OrderManagerFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;

    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;

    @BindView(R.id.cell_date)
    LinearLayout dateCell;

    @BindView(R.id.txt_start_date)
    TextView startDateTxt;
    @BindView(R.id.txt_end_date)
    TextView endDateTxt;

    /**
     * The range last accepted, as getDateString strings. The picker's listener restores both when
     * a pick is refused.
     */
    private String startDate, endDate;
    private TimePickerView mPickerView;

    private OrderListFragment mOrderStatusAllListFragment;
    private OrderListFragment mOrderStatusNoneListFragment;
    private OrderListFragment mOrderStatusSuccessListFragment;
    /**
     * Pages in tab order. instantiateItem may replace an entry with the fragment the fragment
     * manager already holds, so code that reaches a page goes through this array rather than the
     * three fields above.
     */
    private Fragment[] mPages;
    private boolean showDatePicker;

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        showDatePicker = bundle.getBoolean("showDatePicker", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_manager;
    }

    @Override
    protected void initWidget() {
        initTabAndPager();
        initPickerView();

        // The picker and labels are set up even when the cells are hidden, so a hidden range stays
        // at its seven-day default.
        dateCell.setVisibility(showDatePicker? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {

    }

    private void initTabAndPager() {
        mOrderStatusAllListFragment = new OrderListFragment(OrderStatusEnum.All);
        mOrderStatusNoneListFragment = new OrderListFragment(OrderStatusEnum.None);
        mOrderStatusSuccessListFragment = new OrderListFragment(OrderStatusEnum.Success);

        mPages = new Fragment[]{mOrderStatusAllListFragment, mOrderStatusNoneListFragment, mOrderStatusSuccessListFragment};

        // 设置 Adapter 和 TabSegment，请注意顺序。
        mContentViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A list that Android kept while recreating this screen is shown instead of the
                // new one, so it takes that one's place for setDate.
                return mPages[position] = (Fragment) super.instantiateItem(container, position);
            }
        });

        FragmentActivity context = getActivity();
        QMUITabBuilder tabBuilder = mTabSegment.tabBuilder()
                .setGravity(Gravity.CENTER);


        int indicatorHeight = QMUIDisplayHelper.dp2px(context, 3);
        mTabSegment.setIndicator(new QMUITabIndicator(indicatorHeight, false, true));
        int normalColor = R.attr.qmui_config_color_gray_5;
        int selectColor = R.attr.colorPrimary;

        // Colours are given here as theme attributes, grey for normal and colorPrimary for
        // selected. The shared builder carries them, and the 14sp size, into all three tabs.
        tabBuilder.setColorAttr(normalColor, selectColor)
                .setTextSize(QMUIDisplayHelper.sp2px(context, 14), QMUIDisplayHelper.sp2px(context, 14));
        QMUITab tabAll = tabBuilder.setText("全部")
                .build(context);
        QMUITab tabNone = tabBuilder.setText("待核销")
                .build(context);
        QMUITab tabSuccess = tabBuilder.setText("已核销")
                .build(context);

        // Tabs are added in the same order as mPages, so tab i selects page i.
        mTabSegment.addTab(tabAll);
        mTabSegment.addTab(tabNone);
        mTabSegment.addTab(tabSuccess);

        // false keeps these tabs instead of taking titles from the adapter, which defines none.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
    }

    private void initPickerView() {
        // These local Date variables shadow the fields, which is why the fields are reached
        // through this below.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.DAY_OF_MONTH, -7);
        Date startDate = startCalendar.getTime();
        Date endDate = new Date();

        this.startDate = StringUtil.getDateString(startDate);
        this.endDate =  StringUtil.getDateString(endDate);

        startDateTxt.setText(StringUtil.formatDayTime(this.startDate));
        endDateTxt.setText(StringUtil.formatDayTime(this.endDate));

        // One picker, attached to the activity's content view, serves both date cells.
        mPickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // v is the cell passed to show(), so its id tells which bound was picked. A refused
                // pick keeps the range that the labels show.
                String lastStartDate = OrderManagerFragment.this.startDate, lastEndDate = OrderManagerFragment.this.endDate;
                if (v.getId() == R.id.cell_start_date) {
                    OrderManagerFragment.this.startDate = StringUtil.getDateString(date);
                } else {
                    OrderManagerFragment.this.endDate = StringUtil.getDateString(date);
                }

                if (StringUtil.calDateDifferent(OrderManagerFragment.this.startDate, OrderManagerFragment.this.endDate) < 0) {
                    VToast.showFailTip(getActivity(), "结束时间必须\r\n大于开始时间");
                    OrderManagerFragment.this.startDate = lastStartDate;
                    OrderManagerFragment.this.endDate = lastEndDate;
                    return;
                }

                // The difference is divided by 86,400, the seconds in a day, and truncated to
                // whole days. For example, 15,552,000 gives 180 and passes, while 15,638,400 gives
                // 181 and is refused.
                long day = StringUtil.calDateDifferent(OrderManagerFragment.this.startDate, OrderManagerFragment.this.endDate)/(60*60*24);
                if (day > 180) {
                    VToast.showFailTip(getActivity(), "时间跨度不能超过180天");
                    OrderManagerFragment.this.startDate = lastStartDate;
                    OrderManagerFragment.this.endDate = lastEndDate;
                    return;
                }

                // The lists get the same formatDayTime strings as the labels, not the
                // getDateString values kept in the fields.
                String startDateStr = StringUtil.formatDayTime(OrderManagerFragment.this.startDate);
                String endDateStr = StringUtil.formatDayTime(OrderManagerFragment.this.endDate);

                startDateTxt.setText(startDateStr);
                endDateTxt.setText(endDateStr);

                OrderManagerFragment.this.setDate(startDateStr, endDateStr);
            }
        }).setDecorView(getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).build();
    }

    /**
     * Every page gets the same range. The cast holds because each entry of mPages is an
     * OrderListFragment, whether created in initTabAndPager or returned by instantiateItem.
     */
    private void setDate(String startDate, String endDate) {
        for (Fragment page : mPages) {
            ((OrderListFragment) page).setDate(startDate, endDate);
        }
    }

    @Override
    @OnClick({R.id.cell_start_date, R.id.cell_end_date})
    public void onClick(View v) {
        // Only the two date cells are bound to this handler, and both open the same picker.
        switch(v.getId()) {
            case R.id.cell_start_date:
            case R.id.cell_end_date:
                showTimePicker(v);
                break;
        }
    }

    private void showTimePicker(View v) {
        if (v.getId() == R.id.cell_start_date) {
            // The picker opens on the bound being edited, parsed back from its stored string.
            mPickerView.setDate(StringUtil.parseCalendar(startDate));
        } else {
            mPickerView.setDate(StringUtil.parseCalendar(endDate));
        }
        mPickerView.show(v);
    }
}
