/*
 * Runs a camera QR scanner underneath the app's WebView as a Cordova plugin. execute dispatches
 * the JavaScript actions. startCamera runs once the camera permission is granted, either directly
 * or when onRequestPermissionResult replays the saved arguments. It builds the settings, a
 * CameraFragment and a beep player, then on the UI thread places the fragment in a full-screen
 * container and makes the WebView see-through. The fragment reports back through the
 * ScannerPluginListener methods, which answer on the callback saved by startCamera and tear the
 * preview down with removeCamera. Switch, zoom, torch and stop act on the current fragment and
 * send an error when there is none.
 */
package com.garvevio.munzeescanner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BlendMode;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.talreren.license.LicenseManager;
import com.garvevio.munzee.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MunzeeScanner extends CordovaPlugin implements ScannerPluginListener {
    private static final String TAG = "MunzeeScanner";
    /**
     * Static, so it outlives plugin instances; startCamera calls the license manager only while no
     * successful check has been recorded here.
     */
    private static boolean authorized = false;

    private static final String START_CAMERA_ACTION = "startCamera";
    private static final String SWITCH_CAMERA_ACTION = "switchCamera";
    private static final String TOGGLE_TORCH = "toggleTorch";
    private static final String STOP_CAMERA_ACTION = "stopCamera";
    private static final String ZOOM_CAMERA = "zoomCamera";
    private static final String NO_PREVIEW_STARTED_ERROR = "No Preview Started";
    /**
     * Request code of the camera permission request; onRequestPermissionResult resumes the
     * deferred startCamera on it.
     */
    private static final int CAM_REQ_CODE = 0;


    private static final String[] permissions = {Manifest.permission.CAMERA};

    /**
     * Callback and arguments of a startCamera that waits on the permission dialog;
     * onRequestPermissionResult replays them.
     */
    private CallbackContext execCallback;
    private JSONArray execArgs;
    private final int containerViewId;

    private CameraFragment fragment;
    private ViewParent webViewParent;

    private BeepManager beepManager;
    /**
     * Torch state as last requested; each startCamera resets it to false and toggleTorch flips it.
     */
    private Boolean torchOn = false;
    /**
     * Receives the init message with keepCallback, then one final scan, error or license result.
     */
    private CallbackContext startCameraCallbackContext;

    public MunzeeScanner() {
        Log.d(TAG, "Constructing");
        // Fixed id of the full-screen FrameLayout that hosts the camera fragment; startCamera
        // looks it up so later starts reuse the container.
        containerViewId = 789123;
    }

    /**
     * Returns false only for unknown actions, so Cordova reports them as invalid; every known
     * action returns true and answers through the callback, possibly later.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // startCamera expects nine arguments: audio flag, license key, settings JSON, screen width
        // and height, then scan-area left, top, width and height, e.g. [true, key, json, 1080,
        // 1920, 100, 400, 880, 880].
        if (START_CAMERA_ACTION.equals(action)) {
            if (cordova.hasPermission(permissions[0])) {
                return startCamera(args.getBoolean(0), args.getString(1), args.getString(2),
                        args.getLong(3), args.getLong(4), args.getLong(5), args.getLong(6),
                        args.getLong(7), args.getLong(8), callbackContext);
            }
            else {
                // Without the permission the call is parked; only one pending start is held, so a
                // second start before the answer replaces the first.
                this.execCallback = callbackContext;
                this.execArgs = args;
                cordova.requestPermissions(this, CAM_REQ_CODE, permissions);
            }
            return true;
        } else if(SWITCH_CAMERA_ACTION.equals(action)){
            return switchCamera(callbackContext);
        } else if(TOGGLE_TORCH.equals(action)){
            return toggleTorch(callbackContext);
        } else if (STOP_CAMERA_ACTION.equals(action)){
            return stopCamera(callbackContext);
        } else if (ZOOM_CAMERA.equals(action)){
            return zoomCamera(args.getDouble(0), callbackContext);
        }
        return false;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException
    {
        // Any single denied result fails the whole request, and so does an empty result array, as
        // on a cancelled dialog.
        if (grantResults.length == 0) {
            execCallback.sendPluginResult(new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION));
            return;
        }
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                execCallback.sendPluginResult(new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION));
                return;
            }
        }
        // Only the camera request code resumes the parked start, with the original arguments and
        // callback.
        switch (requestCode) {
            case CAM_REQ_CODE:
                startCamera(this.execArgs.getBoolean(0), this.execArgs.getString(1), this.execArgs.getString(2),
                        this.execArgs.getLong(3), this.execArgs.getLong(4), this.execArgs.getLong(5),
                        this.execArgs.getLong(6), this.execArgs.getLong(7), this.execArgs.getLong(8), this.execCallback);
                break;
        }
    }

    /**
     * Plays only while a BeepManager exists; otherwise the listener is never called.
     */
    private void playSoundAndVibrate(MediaPlayer.OnCompletionListener onCompletionListener){
        if(this.beepManager != null){
            this.beepManager.playBeepSoundAndVibrate(onCompletionListener);
        }
    }

    private boolean startCamera(boolean audioFeedback, String scannerLicenseKey, String dbrSettingsJson,
                                long screenWidth, long screenHeight,
                                long scanAreaLeft, long scanAreaTop, long scanAreaWidth, long scanAreaHeight,
                                CallbackContext callbackContext) {
        Log.d(TAG, "GGG-SCANNER start camera action");

        // Each start begins with the torch off, so the first toggleTorch afterwards reports true.
        this.torchOn = false;

        // License initialization is asynchronous; the callback sets the flag later, and this start
        // goes on without waiting for it.
        if (!MunzeeScanner.authorized) {
            LicenseManager.initLicense(scannerLicenseKey, this.cordova.getActivity().getApplicationContext(),
                    (isSuccessful, error) -> {
            if (!isSuccessful) {
                Log.d(TAG, "GGG-SCANNER - license check error");
                MunzeeScanner.authorized = false;
                return;
            }
            Log.d(TAG, "GGG-SCANNER - license check okay");
            MunzeeScanner.authorized = true;
        });
        }

        // An existing fragment is reused and only receives new settings and a new listener.
        if(fragment == null){
            fragment = new CameraFragment();
        }
        // ScanArea takes the screen size first, then the area, matching argument positions 3 to 8.
        ScannerSettings scannerSettings = new ScannerSettings(scannerLicenseKey, dbrSettingsJson,
                                            new ScanArea(screenWidth, screenHeight,
                                            scanAreaLeft, scanAreaTop, scanAreaWidth, scanAreaHeight));
        fragment.setScannerSettings(scannerSettings);
        fragment.setScannerPluginListener(this);

        this.beepManager = BeepManager.create(cordova.getActivity(), R.raw.beep, audioFeedback);

        this.startCameraCallbackContext = callbackContext;

        this.cordova.getActivity().runOnUiThread(() -> {
            FrameLayout containerView = cordova.getActivity().findViewById(containerViewId);
            // if we haven't created the frame layout then do so now.
            if (containerView == null) {
                containerView = new FrameLayout(cordova.getActivity().getApplicationContext());
                containerView.setId(containerViewId);
                FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                cordova.getActivity().addContentView(containerView, containerLayoutParams);
            }
            final View webViewView = webView.getView();
            final ViewParent containerParent = containerView.getParent();
            final ViewParent webViewParent = webViewView.getParent();

            // let the camera preview show through the WebView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Paint paint = new Paint();
                paint.setBlendMode(BlendMode.SCREEN);
                webViewView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            } else {
                // Older versions have no blend modes, so the WebView is drawn at half opacity
                // instead.
                webViewView.setAlpha(0.5f);
            }
            // A stored parent marks that the WebView was altered; removeCamera undoes the changes
            // only while it is set.
            this.webViewParent = webViewParent;

            // if our webview's parent is not a sibling of the container, find the ancestor that is
            Log.d(TAG, "GGG-SCANNER UI 1");
            if (webViewParent.getParent() != containerParent) {
                Log.d(TAG, "GGG-SCANNER UI 2");

                // Climbs to the ancestor whose parent is the container's parent, i.e. a sibling of
                // the container; raising it with a clear background keeps the page drawn above the
                // preview.
                ViewParent viewParent = webViewParent;
                while (viewParent != null && viewParent.getParent() != containerParent) {
                    viewParent = viewParent.getParent();
                }
                if (viewParent != null) {
                    Log.d(TAG, "GGG-SCANNER UI 3");
                    final ViewGroup view = (ViewGroup) viewParent;
                    view.setBackgroundColor(Color.TRANSPARENT);
                    view.bringToFront();
                }
                else {
                    Log.d(TAG, "GGG-SCANNER UI 4");
                    // If no such ancestor exists, the WebView itself is raised within its own
                    // parent.
                    webViewView.bringToFront();
                }
            }
            // The fragment is added only on the UI thread, so checkFragmentExists can be true
            // before the fragment is attached. Replacing leaves a fragment that is already added
            // in place.
            FragmentTransaction fragmentTransaction = cordova.getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(containerView.getId(), fragment);
            fragmentTransaction.commit();
        });
        return true;
    }

    /**
     * Builds the payload shape shared by every listener message, {"type": type, "result": data}; a
     * put failure is only logged.
     */
    private String getJSONResultString(String type, String data){
        JSONObject result = new JSONObject();
        try {
            result.put("type", type);
            result.put("result", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public void onCameraStarted() {
        Log.d(TAG, "Camera started");
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, getJSONResultString("init" ,"camera initialized"));
        // keepCallback leaves the JavaScript callback open so the scan result can follow on it;
        // success in the other listener methods closes it.
        pluginResult.setKeepCallback(true);
        this.startCameraCallbackContext.sendPluginResult(pluginResult);
    }

    @Override
    public void onQRCodeScanTaken(String qrCodeResult) {
        Log.d(TAG, "returning qr code");
        // Teardown and the final result wait until the beep finishes. Clearing beepManager first
        // means a further scan event before the next start plays nothing and sends nothing.
        playSoundAndVibrate((MediaPlayer mp) -> {
            beepManager = null;
            removeCamera();
            this.startCameraCallbackContext.success(getJSONResultString("qr-code" ,qrCodeResult));
        });
    }

    private boolean checkFragmentExists(){
        return fragment != null;
    }

    @Override
    public void onQRCodeScanError(String error) {
        Log.d(TAG, "MunzeeScanner onQrScanError");
        // Errors tear the preview down at once, with no beep.
        removeCamera();
        this.startCameraCallbackContext.success(getJSONResultString("qr-code-error" ,error));
    }

    @Override
    public void onQRScannerLicenseError(String error) {
        Log.d(TAG, "MunzeeScanner onQrLicenseError");
        removeCamera();
        this.startCameraCallbackContext.success(getJSONResultString("qr-license-error" ,error));
    }

    private void removeCamera(){
        this.cordova.getActivity().runOnUiThread(() -> {
            // Teardown happens only when a start made the WebView translucent.
            if(this.webViewParent != null){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Replacing the layer paint with null drops the SCREEN blend mode that
                    // startCamera set.
                    webView.getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    webView.getView().setAlpha(1.0f);
                }
                // Raising the WebView again puts it above the camera container.
                webView.getView().bringToFront();
                this.webViewParent = null;

                if(checkFragmentExists()) {
                    FragmentTransaction fragmentTransaction = cordova.getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commit();
                    // Clearing the field makes stop, switch, zoom and torch report no preview
                    // until the next start.
                    fragment = null;
                }
            }
        });
    }

    private boolean stopCamera(CallbackContext callbackContext){
        if(checkFragmentExists()) {
            // removeCamera only posts to the UI thread, so success is sent before the fragment is
            // actually removed.
            removeCamera();
            callbackContext.success();
        }
        else{
            callbackContext.error(NO_PREVIEW_STARTED_ERROR);
        }
        return true;
    }

    private boolean switchCamera(CallbackContext callbackContext){
        CameraFragment fragment = this.fragment;
        if(fragment != null){
            fragment.switchCamera();
            callbackContext.success();
        }
        else{
            callbackContext.error(NO_PREVIEW_STARTED_ERROR);
        }
        return true;
    }

    private boolean zoomCamera(double currentSpacing, CallbackContext callbackContext){
        CameraFragment fragment = this.fragment;
        if(fragment != null){
            // The raw spacing value is passed to the fragment unchanged.
            fragment.setZoomFromSpacing(currentSpacing);
            callbackContext.success();
        }
        else{
            callbackContext.error(NO_PREVIEW_STARTED_ERROR);
        }
        return true;
    }

    private boolean toggleTorch(CallbackContext callbackContext){
        CameraFragment fragment = this.fragment;
        if(fragment != null){
            // Flips before applying, e.g. false becomes true, the fragment gets true and
            // JavaScript receives true.
            torchOn = !torchOn;
            fragment.toggleFlashMode(torchOn);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, torchOn));
        }
        else{
            callbackContext.error(NO_PREVIEW_STARTED_ERROR);
        }
        return true;
    }
}
