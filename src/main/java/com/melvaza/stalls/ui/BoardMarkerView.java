package com.melvaza.stalls.ui;

import android.content.Context;
import android.widget.TextView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.model.StaOrderByDayModel;
import com.melvaza.stalls.util.StringUtil;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * 自定义Marker，点击时显示该点的金额
 */
public class BoardMarkerView extends MarkerView {
    /**
     * Marker over the chart; the highlighted X value is used as an index into list.
     */
    private TextView tv;
    private Context context;
    private List<StaOrderByDayModel> list;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public BoardMarkerView(Context context, int layoutResource, List<StaOrderByDayModel> list) {
        super(context, layoutResource);
        this.context = context;
        // Entries are looked up by index, so list must be in the same order as the chart's X
        // values.
        this.list = list;
        tv = findViewById(R.id.txt_content);
    }

    // refresh一下视图
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // X must be a whole index in [0, list.size()); anything else throws in list.get.
        position = (int)highlight.getX();
        tv.setText(StringUtil.formatMoney(list.get(position).getTotalMoney()));
    }
    /**
     * Set in refreshContent and read by the offset methods.
     */
    private int position;
    // 设置View的偏移量，可以跟随点击动态改变View出现的位置
    // Horizontal offset is based on the widget's width，Vertical offset is based on the widget's height.
    @Override
    public int getXOffset(float xpos) {
       // Point 0: marker starts at the point. Point 6: marker ends at it. Otherwise centered. With
       // width 100: 0, -100, -50.
       if (position ==0)
           return 0;
       else
           return  - (position==6 ? getWidth() : getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // At point 0 the marker sits a full height above the point, elsewhere half a height;
        // height 60 gives -60 or -30.
        return -(position==0? getHeight():getHeight() / 2);
    }
}
