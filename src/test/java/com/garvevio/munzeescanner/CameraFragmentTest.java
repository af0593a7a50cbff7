/*
 * Tests CameraFragment after the startCamera helper from MunzeeScannerTest has started the preview
 * and received init. One test passes a QR code straight to onQrCode and expects a single final
 * qr-code result, sent only after the beep and with a 200 ms vibration, and nothing for a second
 * code. The other walks setZoomFromSpacing through finger spacings and checks that the zoom stays
 * between 1 and the camera maximum.
 */
package com.garvevio.munzeescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Vibrator;

import com.garvevio.munzee.RunningApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.Device;
import standin.Page;

@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {
    private static CameraFragment fragment(RunningApp app) {
        // The fragment is looked up by the container id that the scanner tests also use.
        return (CameraFragment) app.activity().getSupportFragmentManager().findFragmentById(MunzeeScannerTest.CONTAINER_ID);
    }

    @Test
    public void aDecodedCodeBeepsVibratesAndResolvesOnce() throws Exception {
        RunningApp app = RunningApp.start(null);
        String start = MunzeeScannerTest.startCamera(app, true, "");
        CameraFragment fragment = fragment(app);

        fragment.onQrCode("https://www.example.com/m/user/42");
        // At half the beep length nothing may have been sent yet, so the result must wait for the
        // beep to end.
        Device.settle(Device.BEEP_MILLIS / 2);
        assertTrue(app.take(start).isEmpty());
        Page.Result code = app.await(start);
        JSONObject payload = new JSONObject(code.message);
        assertEquals("qr-code", payload.getString("type"));
        assertEquals("https://www.example.com/m/user/42", payload.getString("result"));
        // keepCallback false closes the start callback, so the first code ends the scan.
        assertFalse(code.keepCallback);
        // The vibrator's recorded duration shows a 200 ms vibration accompanied the code.
        assertEquals(200L, Shadows.shadowOf(app.activity().getSystemService(Vibrator.class)).getMilliseconds());

        // A second code must produce no further result, even after twice the beep length.
        fragment.onQrCode("again");
        Device.settle(Device.BEEP_MILLIS * 2);
        assertTrue(app.take(start).isEmpty());
    }

    @Test
    public void zoomStepsFollowTheSpacingWithinOneAndTheCameraMaximum() throws Exception {
        RunningApp app = RunningApp.start(null);
        MunzeeScannerTest.startCamera(app, true, "");
        CameraFragment fragment = fragment(app);
        // The maximum comes from the camera set up by Device, not from a constant in the fragment.
        assertEquals(Device.MAX_ZOOM, fragment.maximumZoomLevel, 0.001);

        // Spacing 100 leaves the zoom at 1 and widening to 120 raises it by one 0.05 step to 1.05.
        // Narrowing to 90 and then 80 brings it back to 1, and it may not drop below that.
        fragment.setZoomFromSpacing(100);
        assertEquals(1, fragment.zoomLevel, 0.001);
        fragment.setZoomFromSpacing(120);
        assertEquals(1.05, fragment.zoomLevel, 0.001);
        fragment.setZoomFromSpacing(90);
        fragment.setZoomFromSpacing(80);
        assertEquals(1, fragment.zoomLevel, 0.001);

        // Spacing 80 to 100 is a widening step. Starting 0.02 below the maximum, a full 0.05 step
        // would overshoot, so the zoom must stop at Device.MAX_ZOOM.
        fragment.zoomLevel = Device.MAX_ZOOM - 0.02;
        fragment.setZoomFromSpacing(100);
        assertEquals(Device.MAX_ZOOM, fragment.zoomLevel, 0.001);
    }
}
