/*
 * Checks that the push SDK's DeviceInfo.putDeviceInfo returns the caller's own map, keeps the keys
 * already in it, and adds a single JSON string under deviceInfo. Its os, sdkType, screen size,
 * time zone, country and language fields are each checked against values fixed by the test setup.
 */
package com.melvaza.stalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.alibaba.sdk.android.push.common.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * zh-rCN gives country CN and language zh, and 360x640 dp at xhdpi (2x) gives 720*1280 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class DeviceInfoTest {

    @Test
    public void deviceInfoIsAddedToTheCallersMapAsOneJson() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30, so the expected timezone of 5 shows the half hour being
        // dropped; finally restores the old default for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Map<String, String> params = new HashMap<>();
        params.put("appKey", "1");
        try {
            assertSame(params, DeviceInfo.putDeviceInfo(context, params));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("1", params.get("appKey"));
        JSONObject info = new JSONObject(params.get("deviceInfo"));
        assertEquals("Android", info.getString("os"));
        assertEquals("Android", info.getString("sdkType"));
        assertEquals("720*1280", info.getString("resolution"));
        assertEquals(5, info.getInt("timezone"));
        assertEquals("CN", info.getString("country"));
        assertEquals("zh", info.getString("language"));
    }
}
