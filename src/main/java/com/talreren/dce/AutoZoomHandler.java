/*
 * Handles zoom messages on the given looper's thread for the camera enhancer, doing nothing unless
 * its license flag is set. With auto zoom off, it only ends any running zoom animation. With it
 * on, a rect in msg.obj picks the action: a large enough rect zooms to that area, and a 0 by 0
 * rect marks a pending reset and ends the running animation.
 */
package com.talreren.dce;

import android.animation.Animator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class AutoZoomHandler extends Handler {
    public AutoZoomHandler(CameraEnhancer dce, Looper looper) {
        super(looper);
        enhancer = dce;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!enhancer.mIsDceLicenseOk) {
            return;
        }
        if (!enhancer.mIfAutoZoom) {
            com.talreren.internal.AutoZoomUtil autoZoomUtil = enhancer.mAutoZoomUtil;
            Animator animator = autoZoomUtil.animator;
            if (animator == null || !animator.isRunning()) {
                return;
            } else {
                animator.end();
                return;
            }
        }
        Rect rect = (Rect) msg.obj;
        if (rect == null) {
            return;
        }
        int width = rect.width();
        int height = rect.height();
        // Only a 0 by 0 rect reaches the reset path; a rect such as 0 by 50 counts as non-empty
        // here and is then dropped by the size check.
        if (height != 0 || width != 0) {
            if (width < 10 || height < 10) {
                return;
            }
            enhancer.mAutoZoomUtil.zoomTo(new RectF(rect));
            return;
        }
        // an empty rect requests a reset of the zoom
        com.talreren.internal.AutoZoomUtil autoZoomUtil = enhancer.mAutoZoomUtil;
        // The flag and the time are stored on the shared AutoZoomUtil for its own zoom logic to
        // read.
        autoZoomUtil.pendingReset = true;
        autoZoomUtil.lastResetTime = System.currentTimeMillis();
        Animator animator = enhancer.mAutoZoomUtil.animator;
        if (animator == null || !animator.isRunning()) {
            return;
        }
        animator.end();
    }

    public final CameraEnhancer enhancer;
}
