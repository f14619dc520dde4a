/*
 * Tests BaseRecyclerAdapter through StockFlowListAdapter, whose footer shows the load state.
 * showList puts a RecyclerView with two stock flows into a live activity, and a click listener
 * records each reported position. The first test moves the footer through its states below the
 * items and checks the count, out-of-range lookups and a click. The second turns on reverse mode,
 * where the footer sits above the items. It checks that adding and removing items still reports
 * clicks by data index, not by row on screen. rows measures and lays out the list before it reads
 * each row's title or footer text.
 */
package com.melvaza.stalls.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.adapter.StockFlowListAdapter;
import com.melvaza.stalls.model.StockFlowModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Through the stock log's adapter, which has the load-state footer. */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {
    private RecyclerView list;
    private StockFlowListAdapter adapter;
    /**
     * Positions passed to the click listener, in the order the clicks happened.
     */
    private final List<Integer> clicked = new ArrayList<>();

    @Before
    public void showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new StockFlowListAdapter(activity);
        adapter.setOnItemClickListener((position, itemId) -> clicked.add(position));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Two items, shown in the order given.
        adapter.resetItem(Arrays.asList(flow("苹果"), flow("香蕉")));
    }

    @Test
    public void footerShowsTheLoadStateAfterTheItems() {
        // The boolean argument is true each time, and the new footer text shows at once.
        adapter.setState(BaseRecyclerAdapter.STATE_LOAD_MORE, true);
        assertEquals("[苹果, 香蕉, 加载更多…]", rows().toString());
        adapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
        assertEquals("[苹果, 香蕉, 没有更多数据了]", rows().toString());
        // STATE_HIDE removes the footer row, and the count falls back to the 2 data items.
        adapter.setState(BaseRecyclerAdapter.STATE_HIDE, true);
        assertEquals("[苹果, 香蕉]", rows().toString());
        assertEquals(2, adapter.getItemCount());
        // Positions before the first item or past the last give null.
        assertNull(adapter.getItem(-1));
        assertNull(adapter.getItem(2));
        // Clicking the second row reports data position 1.
        list.getChildAt(1).performClick();
        assertEquals("[1]", clicked.toString());
    }

    @Test
    public void reverseListLoadsAtTheTopAndKeepsItemIndexes() {
        // In reverse mode the footer is laid out above the items.
        adapter.setIsReverse(true);
        adapter.setState(BaseRecyclerAdapter.STATE_LOADING, true);
        // The added item goes to the end of the data, below the two existing items.
        adapter.addItem(flow("橙子"));
        assertEquals("[正在加载…, 苹果, 香蕉, 橙子]", rows().toString());
        // getCount counts data items only, so it is 3 while 4 rows show.
        assertEquals(3, adapter.getCount());
        // Row 3 on screen is the orange, reported as data index 2. After removeItem(0), row 1 is
        // the banana at index 0, so the clicks record 2 then 0.
        list.getChildAt(3).performClick();
        adapter.removeItem(0);
        assertEquals("[正在加载…, 香蕉, 橙子]", rows().toString());
        list.getChildAt(1).performClick();
        assertEquals("[2, 0]", clicked.toString());
    }

    private List<String> rows() {
        // Runs pending adapter updates before laying out.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 480×2000 size is tall enough to lay out every row as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.txt_title);
            // Item rows have txt_title, and the footer row has txt_footer_state.
            out.add((text != null ? text : (TextView) row.findViewById(R.id.txt_footer_state)).getText().toString());
        }
        return out;
    }

    private static StockFlowModel flow(String title) {
        StockFlowModel model = new StockFlowModel();
        model.setTitle(title);
        // Each flow is a stock-in; only the title differs.
        model.setType("入库");
        return model;
    }
}
