package com.melvaza.stalls.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each chart fills its ring clockwise from 12 o'clock: App's share first (amber), then 当面付's (blue).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieChartViewTest {
    private static final int APP = 0xFFF9AF3A;
    private static final int FACE = 0xFF3A93F9;

    @Test
    public void ringsShowEachSideItsShare() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OrderPieChartView money = new OrderPieChartView(context);
        money.setData(30.0, 70.0);
        CustomerPieChartView customers = new CustomerPieChartView(context);
        customers.setData(3, 1);
        Thread.sleep(2000);

        // 30 of 100 is 108 degrees of App, on a ring of radius 60 px.
        Bitmap m = draw(money);
        assertEquals(APP, at(m, 100, 60));
        assertEquals(FACE, at(m, 116, 60));
        assertEquals(FACE, at(m, 350, 60));
        // 3 of 4 is 270 degrees of App, on a ring of radius 70 px.
        Bitmap c = draw(customers);
        assertEquals(APP, at(c, 255, 70));
        assertEquals(FACE, at(c, 285, 70));
    }

    @Test
    public void aNewFillStopsTheOneBeforeIt() throws Exception {
        int[] redraws = new int[1];
        CustomerPieChartView customers = new CustomerPieChartView(RuntimeEnvironment.getApplication()) {
            @Override
            public void postInvalidate() {
                redraws[0]++;
            }
        };
        customers.setData(3, 1);
        customers.setData(1, 3);
        Thread.sleep(2000);
        int done = redraws[0];
        Thread.sleep(300);
        assertEquals(done, redraws[0]);
    }

    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour at the given angle (clockwise from 12 o'clock) and radius around the centre. */
    private static int at(Bitmap bitmap, double degrees, int radius) {
        double a = Math.toRadians(degrees);
        return bitmap.getPixel((int) Math.round(200 + radius * Math.sin(a)), (int) Math.round(200 - radius * Math.cos(a)));
    }
}
