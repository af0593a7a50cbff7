/*
 * Adapts SensorEventListener to SensorEventHandler: each reading is passed unchanged to
 * target.onSensorEvent, and accuracy changes are ignored.
 */
package com.talreren.dce;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class SensorForwarder implements SensorEventListener {
    public final SensorEventHandler target;

    public SensorForwarder(SensorEventHandler handler) {
        target = handler;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public final void onSensorChanged(SensorEvent event) {
        target.onSensorEvent(event);
    }
}
