/*
 * Opens ScanActivity for a result from a plain activity, then feeds camera frames straight into
 * its ZXingView. First a 64×64 all-black frame must add the dark-scene warning to the scan box
 * tip. Then a frame drawn from a generated QR code must restore the tip and finish the activity,
 * returning the decoded text.
 */
package com.melvaza.stalls.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvaza.stalls.AppTestBase;
import com.melvaza.stalls.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

public class ScanActivityTest extends AppTestBase {

    @Test
    public void scanReturnsTheCodeAndWarnsWhileTheSceneIsDark() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ScanActivity.show(caller);
        // show must start the scan with the class's own request code.
        assertEquals(ScanActivity.REQUEST_ScanActivity, shadowOf(caller).peekNextStartedActivityForResult().requestCode);
        ScanActivity scan = startNext(caller, ScanActivity.class);
        ZXingView camera = scan.findViewById(R.id.zxingView);
        String tip = camera.getScanBoxView().getTipText();

        // A new byte array is all zeros, so every luminance value is black.
        camera.onPreviewFrame(new byte[64 * 64], 64, 64);
        assertEquals(tip + "\n环境过暗，请打开闪光灯", camera.getScanBoxView().getTipText());

        // Encodes a fixed text into a 240×240 module matrix, one module per pixel.
        BitMatrix code = new QRCodeWriter().encode("CZ20240305001", BarcodeFormat.QR_CODE, 240, 240);
        byte[] frame = new byte[240 * 240];
        for (int i = 0; i < frame.length; i++) {
            // Pixel i maps to column i % 240 and row i / 240. For example, i = 241 is column 1,
            // row 1. Dark modules become 0 and light ones 255.
            frame[i] = (byte) (code.get(i % 240, i / 240) ? 0 : 255);
        }
        camera.onPreviewFrame(frame, 240, 240);
        // A decoded frame clears the warning, so the tip matches what it was before the dark
        // frame.
        assertEquals(tip, camera.getScanBoxView().getTipText());
        assertTrue(scan.isFinishing());
        assertEquals(ScanActivity.RESULT_ScanActivity, shadowOf(scan).getResultCode());
        assertEquals("CZ20240305001", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }
}
