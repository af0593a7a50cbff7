/*
 * Places the torch and camera-toggle buttons on a CameraView according to the scanner config,
 * computing pixel positions from the view's current size. The placement runs at once if the view
 * already has a size, and otherwise once after its next global layout. Camera position 0 may show
 * both buttons side by side or one button centred; any other position shows at most the centred
 * toggle button.
 */
package com.talreren.dbrbundle.ui.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewTreeObserver;

import com.talreren.dbrbundle.ui.BarcodeScannerConfig;
import com.talreren.dce.CameraEnhancer;
import com.talreren.dce.CameraView;

public class ViewUtil {
    /**
     * Rounds dp times the screen density, e.g. 45 dp at density 2.0 gives 90 px.
     */
    public static int dpToPx(float dp, Context context){
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
    public static void configCameraViewButton(CameraEnhancer dce,BarcodeScannerConfig config){
        CameraView cameraView = dce.getCameraView();
        if (cameraView ==null){
            return;
        }
        // Both flags are read now, so a deferred run still uses the config values from the time of
        // this call.
        final boolean torchButtonVisible = config.isTorchButtonVisible();
        final boolean toggleButtonVisible = config.isCameraToggleButtonVisible();
        Runnable runnable = () -> {
            int cameraWidth = cameraView.getWidth();
            int cameraHeight = cameraView.getHeight();

            final int buttonSize = 45;
            final float halfButtonSize = 22.5f;
            int gap = 25;
            int bottomBias = cameraHeight / 8;
            // Positions are in px. E.g. a 1080 x 1920 view at density 2.0 gives bottomBias 240 and
            // y = 1920 - 240 - 90 = 1590; centre x = 540 - 45 = 495, torch x = 540 - 90 - 50 =
            // 400, toggle x = 540 + 50 = 590, so each side button sits 25 dp from the middle.
            Point centerPoint = new Point(cameraWidth / 2 - dpToPx(halfButtonSize, cameraView.getContext()), cameraHeight - bottomBias -dpToPx(buttonSize, cameraView.getContext()) );
            Point torchButtonPoint = new Point(cameraWidth / 2 - dpToPx(buttonSize, cameraView.getContext()) - dpToPx(gap, cameraView.getContext()), cameraHeight - bottomBias -dpToPx(buttonSize, cameraView.getContext()) );
            Point toggleButtonPoint = new Point(cameraWidth / 2 + dpToPx(gap, cameraView.getContext()), cameraHeight - bottomBias -dpToPx(buttonSize, cameraView.getContext()) );
            // Camera position 0 may show both buttons; any other position gets no torch button.
            if (dce.getCameraPosition()== 0){
                if (torchButtonVisible && toggleButtonVisible){
                    cameraView.setTorchButton(torchButtonPoint);
                    cameraView.setCameraToggleButton(toggleButtonPoint);
                } else if (torchButtonVisible) {
                    cameraView.setTorchButton(centerPoint);
                }else if (toggleButtonVisible){
                    cameraView.setCameraToggleButton(centerPoint);
                }
                cameraView.setTorchButtonVisible(torchButtonVisible);
                cameraView.setCameraToggleButtonVisible(toggleButtonVisible);
            }else {
                if (toggleButtonVisible){
                    cameraView.setCameraToggleButton(centerPoint);
                }
                cameraView.setTorchButtonVisible(false);
                cameraView.setCameraToggleButtonVisible(toggleButtonVisible);
            }
        };
        // A zero width or height means the view is not laid out yet; the listener runs the
        // placement on the first layout and then removes itself, so later layouts do not move the
        // buttons again.
        if (cameraView.getWidth() == 0 || cameraView.getHeight() == 0){
            cameraView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                    runnable.run();
                        cameraView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        else {
            runnable.run();
        }
    }
}
