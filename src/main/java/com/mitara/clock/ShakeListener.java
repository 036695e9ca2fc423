/*
 * Accelerometer listener that turns the change in acceleration between samples into a shake
 * measure and, past a threshold, fires the owning detector's callbacks once.
 */
package com.mitara.clock;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.Iterator;

class ShakeListener implements SensorEventListener {

    final ShakeDetector owner;

    ShakeListener(ShakeDetector shakeDetector) {
        this.owner = shakeDetector;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not used
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - owner.lastTime;
        // Events closer than 70 ms to the last sample are dropped, and the stored values stay
        // unchanged.
        if (diffTime >= 70) {
            owner.lastTime = currentTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float dx = x - owner.lastX;
            float dy = y - owner.lastY;
            float dz = z - owner.lastZ;
            owner.lastX = x;
            owner.lastY = y;
            owner.lastZ = z;
            // Example: a change of 14 on one axis over 70 ms gives 14 / 70 * 10000 = 2000, just
            // enough to count as a shake. A long gap since the previous sample, as on the first
            // event, makes the speed near zero.
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz)
                    / diffTime * 10000;
            if (speed >= 2000) {
                if (owner.callbacks != null
                        && owner.callbacks.size() > 0) {
                    for (Iterator iterator = owner.callbacks
                            .iterator(); iterator.hasNext();) {
                        ClockApp.getMainHandler().post(
                                (Runnable) iterator.next());
                    }
                    // Callbacks are one-shot: they are posted to the main handler and removed, and
                    // the sensor stays unregistered until a callback is added again.
                    owner.callbacks.clear();
                }
                owner.unregister();
            }
        }
    }
}
