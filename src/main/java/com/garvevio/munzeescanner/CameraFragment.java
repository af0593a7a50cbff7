/*
 * Shows a CameraX preview and passes camera frames to a QR decoder, reporting results, errors and
 * license failures to a ScannerPluginListener. The host sets the settings and listener before the
 * view is created, since onViewCreated reads the settings, builds the decoder and starts the
 * camera. startCamera gets the camera provider asynchronously, picks a lens and calls
 * bindUseCases, which binds a preview and an image-analysis use case sized to the window's aspect
 * ratio. Frames are analysed on a single-thread executor, and a decoded text shuts that executor
 * down before it is handed on. Torch, pinch zoom and lens switching act on the bound camera.
 */
package com.garvevio.munzeescanner;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garvevio.munzee.R;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, QrCodeListener {

    private static final String TAG = "ContentValues";

    private View view;
    /**
     * Set in onAttach; the decoder and startCamera both use it, so they need the fragment
     * attached.
     */
    private Context safeContext;
    private PreviewView previewView;

    /**
     * Created in onViewCreated and shut down in onDestroyView, or earlier when a result, scan
     * error or license error is reported.
     */
    private ExecutorService cameraExecutor;

    private ScannerPluginListener scannerPluginListener;
    private ScannerSettings scannerSettings;
    private QrDecoder qrDecoder;
    private String appResourcesPackage;

    private Camera camera = null;
    private ProcessCameraProvider cameraProvider = null;
    /**
     * Lens for the next bind; it starts as back and changes only when startCamera finds the
     * requested lens present.
     */
    private int lensFacing = CameraSelector.LENS_FACING_BACK;

    /**
     * Reference ratios that aspectRatio compares the window against to choose a 4:3 or 16:9
     * target.
     */
    private final double RATIO_4_3_VALUE = 4.0 / 3.0;
    private final double RATIO_16_9_VALUE = 16.0 / 9.0;

    public void setScannerPluginListener(ScannerPluginListener cameraEventListener) {
        scannerPluginListener = cameraEventListener;
    }

    public void setScannerSettings(ScannerSettings settings) {
        scannerSettings = settings;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            appResourcesPackage = getActivity().getPackageName();
            // The layout is looked up by name in the app's package; if that throws, the error is
            // logged and the view returned stays null.
            view = inflater.inflate(getResources().getIdentifier("camera_activity", "layout",
                    appResourcesPackage), container, false);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previewView = view.findViewById(R.id.camera_view);
        previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        cameraExecutor = Executors.newSingleThreadExecutor();
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The decoder is only built when the settings carry a non-empty license key; otherwise
        // qrDecoder stays null.
        if (!Objects.equals(scannerSettings.scannerLicenseKey, "")) {
            qrDecoder = initQrDecoder(scannerSettings.scannerLicenseKey, scannerSettings.dbrSettingsJson);
        }
        startCamera(lensFacing);
    }

    private QrDecoder initQrDecoder(String scannerLicenseKey, String dbrSettingsJson) {
        QrDecoder dbr;
        try {
            dbr = new QrDecoder(safeContext);
            dbr.setScanSettings();
            // The license result arrives through the callback, and only failures are acted on, via
            // onQrLicenseError.
            dbr.initWithLicense(scannerLicenseKey, (isSuccessful, error) -> {
                if (!isSuccessful) {
                    onQrLicenseError(error.getMessage());
                }
            });
            return dbr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while building or setting up the decoder is printed and gives a null
        // decoder.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns false both before the provider is available and when camera info cannot be read.
     */
    private boolean hasBackCamera() {
        try {
            return cameraProvider != null && cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
        } catch (CameraInfoUnavailableException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasFrontCamera() {
        try {
            return cameraProvider != null && cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA);
        } catch (CameraInfoUnavailableException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.safeContext = context;
    }


    private void startCamera(final int selectedLensFacing) {
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(safeContext);
        // The listener runs on the main executor once the provider future completes, so
        // bindUseCases runs on the main thread.
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    cameraProvider = cameraProviderFuture.get();
                    // If the requested lens is absent, lensFacing keeps its old value, so
                    // switchCamera on a one-camera device rebinds the same lens.
                    switch (selectedLensFacing) {
                        case CameraSelector.LENS_FACING_FRONT:
                            if (hasFrontCamera()) lensFacing = CameraSelector.LENS_FACING_FRONT;
                            break;
                        case CameraSelector.LENS_FACING_BACK:
                            if (hasBackCamera()) lensFacing = CameraSelector.LENS_FACING_BACK;
                            break;
                    }
                    bindUseCases(cameraProvider);
                } catch (ExecutionException | InterruptedException e) {
                    Log.d("camera start error",e.getMessage());
                }
            }
        }, ContextCompat.getMainExecutor(safeContext));
    }

    private int aspectRatio(double width, double height) {
        // E.g. a 1080x2400 window gives 2400/1080 ≈ 2.22, which is 0.89 from 4:3 but 0.44 from
        // 16:9, so 16:9 is chosen; ties go to 4:3.
        double previewRatio = Math.max(width, height) / Math.min(width, height);
        if (Math.abs(previewRatio - RATIO_4_3_VALUE) <= Math.abs(previewRatio - RATIO_16_9_VALUE)){
            return AspectRatio.RATIO_4_3;
        }
        return AspectRatio.RATIO_16_9;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cameraExecutor.shutdown();
    }

    void bindUseCases(@NonNull ProcessCameraProvider cameraProvider) {

        int width;
        int height;

        // API 30 and later read the window bounds, and older releases fall back to display
        // metrics; taking max over min in aspectRatio makes orientation irrelevant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = getActivity().getWindowManager().getCurrentWindowMetrics().getBounds();
            width = bounds.width();
            height = bounds.height();
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            height = dm.heightPixels;
            width = dm.widthPixels;
        }

        int aspectRatio = aspectRatio(width, height);
        // Needs previewView attached to a display, which holds once onViewCreated has run.
        int rotation = previewView.getDisplay().getRotation();
        // One selector serves both preview and analysis so analysed frames share the preview's
        // ratio; the AUTO fallback lets CameraX take another ratio if the preferred one is
        // unsupported.
        ResolutionSelector rs =
                new ResolutionSelector.Builder()
                        .setAspectRatioStrategy(new AspectRatioStrategy(aspectRatio, AspectRatioStrategy.FALLBACK_RULE_AUTO))
                        .build();
        Preview preview = new Preview.Builder()
            .setResolutionSelector(rs)
            .setTargetRotation(rotation)
            .build();

        CameraSelector cameraSelector = new CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build();

        ImageAnalysis imageAnalysis =
                new ImageAnalysis.Builder()
                        .setResolutionSelector(rs)
                        .setTargetRotation(rotation)
                        .build();
        imageAnalysis.setAnalyzer(cameraExecutor,new QrCodeAnalyzer(this));

        // Unbinding first makes a rebind, such as from switchCamera, replace the earlier lens
        // rather than add a second set of use cases.
        cameraProvider.unbindAll();

        try {
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview,imageAnalysis);
            preview.setSurfaceProvider(previewView.getSurfaceProvider());
            // This maximum bounds the zoom steps in setZoomFromSpacing.
            maximumZoomLevel = camera.getCameraInfo().getZoomState().getValue().getMaxZoomRatio();
            // A failure at any step here, including no camera for lensFacing, is logged, and
            // onCameraStarted is then not called.
            scannerPluginListener.onCameraStarted();
        } catch (Exception exc) {
            Log.e(TAG, "Use case binding failed", exc);
        }

    }

    private class QrCodeAnalyzer implements ImageAnalysis.Analyzer {

        private QrCodeListener listener;

        QrCodeAnalyzer(QrCodeListener listener) {
            this.listener = listener;
        }

        @Override
        public void analyze(@NonNull ImageProxy image) {
            try {
                String result = qrDecoder.decodeFromImage(image);
                image.close();
                if (!Objects.equals(result, "")) {
                    listener.onQrCode(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("barcode detect qr err",e.getMessage());
                image.close();
            }
        }
    }

    /**
     * Does nothing before a camera is bound, and camera-control errors are printed rather than
     * thrown.
     */
    public void toggleFlashMode(Boolean toggle) {
        try {
            if (camera != null) {
                camera.getCameraControl().enableTorch(toggle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQrCode(String msg) {
        Log.d(TAG, "camera scan result: ");
        Log.d(TAG, msg);
        if (msg.equals("") == false){
            if (scannerPluginListener != null) {
                // Shutting the executor down first means it accepts no further analysis tasks once
                // a result is being reported.
                cameraExecutor.shutdown();
                scannerPluginListener.onQRCodeScanTaken(msg);
            }
        }
    }

    @Override
    public void onQrCodeError(String msg) {
        Log.d(TAG, "camera scan result error: ");
        Log.d(TAG, msg);
        if (scannerPluginListener != null) {
            // Errors end analysis in the same way results do, before the listener is told.
            cameraExecutor.shutdown();
            scannerPluginListener.onQRCodeScanError(msg);
        }
    }

    @Override
    public void onQrLicenseError(String msg) {
        Log.d(TAG, "qr license error: ");
        Log.d(TAG, msg);
        if (scannerPluginListener != null) {
            cameraExecutor.shutdown();
            scannerPluginListener.onQRScannerLicenseError(msg);
        }
    }


    //Zoom pinch to zoom action
    protected double fingerSpacing = 0;
    protected double zoomLevel = 1;
    /**
     * Highest zoom ratio of the bound camera, filled in by bindUseCases.
     */
    protected double maximumZoomLevel;
    /**
     * Only the direction of the spacing change matters: each call steps zoom by 0.05 in or out,
     * clamped to the range 1 to maximumZoomLevel. The first call, with fingerSpacing still 0, just
     * records the spacing. E.g. at zoom 1.02 a pinch sets 1.0, and with a maximum of 4.0 a spread
     * at 3.98 sets 4.0.
     */
    public void setZoomFromSpacing(double newfingerspacing){
        try{
            double newzoomLevel = zoomLevel;
            // distance apart from your two fingers.
            if (fingerSpacing != 0) {
                if (newfingerspacing > fingerSpacing) { //Don't over zoom-in
                    if ((maximumZoomLevel - zoomLevel) <= 0.05f) {
                        newzoomLevel = zoomLevel + (maximumZoomLevel - zoomLevel);
                    } else {
                        newzoomLevel = zoomLevel + 0.05f;
                    }
                } else if (newfingerspacing < fingerSpacing) { //Don't over zoom-out
                    if ((zoomLevel - 0.05f) < 1f) {
                        newzoomLevel = zoomLevel - (zoomLevel - 1f);
                    } else {
                        newzoomLevel = zoomLevel - 0.05f;
                    }
                }
            }

            fingerSpacing = newfingerspacing;
            zoomLevel = newzoomLevel;

            // Any failure here, including no bound camera yet, is dropped silently.
            camera.getCameraControl().setZoomRatio((float)zoomLevel);
        }catch (Exception e){ }
    }

    public void switchCamera() {
        // The torch is turned off first; startCamera then asks for the other lens, and
        // bindUseCases unbinds the old one.
        toggleFlashMode(false);
        startCamera((lensFacing == CameraSelector.LENS_FACING_FRONT ? CameraSelector.LENS_FACING_BACK : CameraSelector.LENS_FACING_FRONT));
    }

}
