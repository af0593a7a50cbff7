/*
 * Tests the MunzeeScanner plugin through the page's exec bridge. The startCamera helper sends the
 * start action, checks that nothing answers before permission is granted, grants it through
 * Device, and returns the callback id once the kept init result arrives. The tests cover a denied
 * permission, a refused licence, switching camera, the torch, zoom, stopping, a second start
 * without a stop, and the No Preview Started error for camera actions sent before any start. The
 * camera state is also read straight from CameraX where an answer alone would not show it.
 */
package com.garvevio.munzeescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.TorchState;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.garvevio.munzee.RunningApp;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.Page;

@RunWith(RobolectricTestRunner.class)
public class MunzeeScannerTest {
    /**
     * Id under which these tests and CameraFragmentTest look up the preview fragment and its
     * container view.
     */
    static final int CONTAINER_ID = 789123;

    /** Starts the camera as the page does: nothing answers until the user grants the permission. */
    static String startCamera(RunningApp app, boolean audio, String licenseKey) throws Exception {
        // The argument array is built as JSON text: audio as a bare boolean, then the licence key
        // in quotes, a string holding an empty JSON object, and six numbers passed through
        // unchanged.
        String callback = app.page.exec("MunzeeScanner", "startCamera",
                "[" + audio + ",\"" + licenseKey + "\",\"{}\",1080,2400,100,600,880,880]");
        // Half a second without an answer shows the call is waiting on the permission request.
        Device.settle(500);
        assertTrue(app.take(callback).isEmpty());
        // Answering the pending request on the activity is what lets the plugin continue to the
        // preview.
        Device.answerPermissionRequest(app.activity(), true);
        Page.Result init = app.await(callback);
        assertEquals("init", new JSONObject(init.message).getString("type"));
        // init keeps the callback open, so later codes, errors and repeated inits arrive on it.
        assertTrue(init.keepCallback);
        return callback;
    }

    @Test
    public void startCameraWithThePermissionDeniedAnswersIllegalAccess() throws Exception {
        RunningApp app = RunningApp.start(null);

        String callback = app.page.exec("MunzeeScanner", "startCamera", "[false,\"key\",\"{}\",1080,2400,100,600,880,880]");
        // The denied answer must end the call with ILLEGAL_ACCESS_EXCEPTION.
        Device.answerPermissionRequest(app.activity(), false);

        assertEquals(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION, app.await(callback).status);
        // No container view may have been added when the permission was refused.
        assertNull(app.activity().findViewById(CONTAINER_ID));

        // Asked again, the user is asked again, and the camera starts once granted.
        startCamera(app, false, "");
    }

    @Test
    public void startCameraStartsThePreviewThenReportsTheRefusedLicence() throws Exception {
        RunningApp app = RunningApp.start(null);

        // With a non-empty key the preview still starts, and the licence answer arrives later on
        // the same callback.
        String callback = startCamera(app, false, "licence-key");
        assertNotNull(app.activity().getSupportFragmentManager().findFragmentById(CONTAINER_ID));

        Page.Result refused = app.await(callback);
        JSONObject error = new JSONObject(refused.message);
        assertEquals("qr-license-error", error.getString("type"));
        // Only a mention of refusal is required, not the exact error text.
        assertTrue(error.getString("result").contains("refused"));
        // The refusal closes the start callback.
        assertFalse(refused.keepCallback);
        // Once the refusal has had time to take effect, the fragment must be gone, and stopCamera
        // has nothing to stop.
        Device.settle(100);
        assertNull(app.activity().getSupportFragmentManager().findFragmentById(CONTAINER_ID));
        assertEquals("No Preview Started", app.await(app.page.exec("MunzeeScanner", "stopCamera", "[]")).message);
    }

    /**
     * Sends one action and waits for its first answer.
     */
    private static Page.Result exec(RunningApp app, String action, String args) throws InterruptedException {
        return app.await(app.page.exec("MunzeeScanner", action, args));
    }

    private static CameraInfo backCamera(RunningApp app) throws Exception {
        // Reads the state of the default back camera through CameraX itself, independent of what
        // the plugin reports.
        return ProcessCameraProvider.getInstance(app.activity()).get().getCameraInfo(CameraSelector.DEFAULT_BACK_CAMERA);
    }

    @Test
    public void switchCameraRebindsTheStartedPreview() throws Exception {
        RunningApp app = RunningApp.start(null);
        String start = startCamera(app, true, "");

        // OK alone is not enough: a fresh init on the original start callback shows the preview
        // was bound again.
        assertEquals(PluginResult.Status.OK, exec(app, "switchCamera", "[]").status);
        assertEquals("init", new JSONObject(app.await(start).message).getString("type"));
    }

    @Test
    public void toggleTorchAnswersAndSetsTheNewTorchState() throws Exception {
        RunningApp app = RunningApp.start(null);
        startCamera(app, true, "");

        // The answer is the new torch state as text. The camera's own torch state is checked after
        // 100 ms have passed for the change to apply.
        assertEquals("true", exec(app, "toggleTorch", "[]").message);
        Device.settle(100);
        assertEquals(Integer.valueOf(TorchState.ON), backCamera(app).getTorchState().getValue());
        assertEquals("false", exec(app, "toggleTorch", "[]").message);
        Device.settle(100);
        assertEquals(Integer.valueOf(TorchState.OFF), backCamera(app).getTorchState().getValue());
    }

    @Test
    public void zoomCameraZoomsTheStartedPreview() throws Exception {
        RunningApp app = RunningApp.start(null);
        startCamera(app, true, "");

        // The expected ratio of 1.05 is one 0.05 step above 1, the same as for spacings 100 then
        // 120 in CameraFragmentTest.
        assertEquals(PluginResult.Status.OK, exec(app, "zoomCamera", "[120]").status);
        assertEquals(PluginResult.Status.OK, exec(app, "zoomCamera", "[150]").status);
        Device.settle(100);
        assertEquals(1.05f, backCamera(app).getZoomState().getValue().getZoomRatio(), 0.001);
    }

    @Test
    public void stopCameraRemovesTheStartedPreview() throws Exception {
        RunningApp app = RunningApp.start(null);
        startCamera(app, true, "");

        // Stopping must remove the fragment, after which camera actions again answer No Preview
        // Started.
        assertEquals(PluginResult.Status.OK, exec(app, "stopCamera", "[]").status);
        Device.settle(100);
        assertNull(app.activity().getSupportFragmentManager().findFragmentById(CONTAINER_ID));
        assertEquals("No Preview Started", exec(app, "toggleTorch", "[]").message);

        // A page whose WebView sits in a layout of its own, started twice without a stop.
        View webView = app.page.webView.getView();
        // Moves the WebView into a new FrameLayout inside its old parent, so its parent is no
        // longer the view it had at launch.
        ViewGroup content = (ViewGroup) webView.getParent();
        FrameLayout layout = new FrameLayout(app.activity());
        content.removeView(webView);
        layout.addView(webView);
        content.addView(layout);
        // No permission answer is given here; the test expects init with the permission granted
        // earlier.
        String start = app.page.exec("MunzeeScanner", "startCamera", "[true,\"\",\"{}\",1080,2400,100,600,880,880]");
        assertEquals("init", new JSONObject(app.await(start).message).getString("type"));
        // A second start without a stop. The test only requires that a single stopCamera then
        // leaves no fragment behind.
        app.page.exec("MunzeeScanner", "startCamera", "[true,\"\",\"{}\",1080,2400,100,600,880,880]");
        Device.settle(500);
        assertEquals(PluginResult.Status.OK, exec(app, "stopCamera", "[]").status);
        Device.settle(100);
        assertNull(app.activity().getSupportFragmentManager().findFragmentById(CONTAINER_ID));
    }

    @Test
    public void cameraActionsWithoutAPreviewAnswerNoPreviewStarted() throws Exception {
        RunningApp app = RunningApp.start(null);

        // Each action gets the argument [120]. With no preview started, each must answer ERROR
        // with the same message, and the action name labels any failure.
        for (String action : new String[] {"switchCamera", "toggleTorch", "zoomCamera", "stopCamera"}) {
            Page.Result result = app.await(app.page.exec("MunzeeScanner", action, "[120]"));
            assertEquals(action, PluginResult.Status.ERROR, result.status);
            assertEquals(action, "No Preview Started", result.message);
        }
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        RunningApp app = RunningApp.start(null);

        // scan is not an action the plugin handles.
        assertEquals(PluginResult.Status.INVALID_ACTION, app.await(app.page.exec("MunzeeScanner", "scan", "[]")).status);
    }
}
