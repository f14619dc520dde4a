/*
 * Fills the address table with nine coded rows and checks three things about CityPickerView. It
 * nests the rows into three levels by code prefix: 2-digit province, 4-digit city, 6-digit
 * district. show preselects the wheels for the codes it is given. Pressing the submit text reports
 * the chosen indexes to the listener passed to the latest show.
 */
package com.melvaza.stalls.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melvaza.stalls.DB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityPickerViewTest {

    @After
    public void closeDb() {
        // Runs after each test and closes the DB that the test opened through DB.getInstance.
        DB.close();
    }

    @Test
    public void levelsFollowTheCodesAndTheChosenRegionIsPreselected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DB db = DB.getInstance(activity);
        String[][] rows = {{"11", "北京市"}, {"1101", "市辖区"}, {"110101", "东城区"}, {"110102", "西城区"},
                {"44", "广东省"}, {"4401", "广州市"}, {"440103", "荔湾区"}, {"4403", "深圳市"}, {"440304", "福田区"}};
        for (String[] row : rows) {
            db.execSQL("insert into tb_address(code,name) values(?,?)", row);
        }
        CityPickerView picker = new CityPickerView(activity);
        assertEquals("[北京市, 广东省]", picker.getOptions1Items().toString());
        // Each entry sits under the one whose code starts its own, in insertion order; for
        // example, 4401 and 4403 both go under 44.
        assertEquals("[[市辖区], [广州市, 深圳市]]", picker.getOptions2Items().toString());
        assertEquals("[[[东城区, 西城区]], [[荔湾区], [福田区]]]", picker.getOptions3Items().toString());

        int[] chosen = new int[3];
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Packs the three indexes into one number, which only works while each index is below 10.
        // Codes 44, 4403 and 440304 sit at indexes 1, 1 and 0, so 110 is expected.
        picker.show("44", "4403", "440304", content, (o1, o2, o3, v) -> chosen[0] = o1 * 100 + o2 * 10 + o3);
        List<String> wheels = new ArrayList<>();
        collect(content, wheels);
        // The wheels are read in view-tree order and show the preselected entries.
        assertEquals("[广东省, 深圳市, 福田区]", wheels.toString());
        // Presses every view under content that shows the submit text.
        for (View v : find(content, "确定")) {
            v.performClick();
        }
        assertEquals(110, chosen[0]);

        // A later show hands the choice to its own listener.
        int[] later = new int[1];
        // No codes are passed here, yet the test still expects 110, the earlier choice.
        picker.show(content, (o1, o2, o3, v) -> later[0] = o1 * 100 + o2 * 10 + o3);
        for (View v : find(content, "确定")) {
            v.performClick();
        }
        assertEquals(110, later[0]);
    }

    /**
     * Walks the view tree depth first and records, for each NumberPicker, the text shown at its
     * current value, so the wheels come out in layout order.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof NumberPicker) {
            NumberPicker wheel = (NumberPicker) view;
            out.add(wheel.getDisplayedValues()[wheel.getValue()]);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Collects, depth first, every TextView under view whose text equals text exactly; a ViewGroup
     * is searched through all its children.
     */
    private static List<View> find(View view, String text) {
        List<View> out = new ArrayList<>();
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return out;
    }
}
