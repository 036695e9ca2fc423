package com.mitara.clock.view;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Turns the alert window's touches off while something covers the proximity sensor (a pocket, a
 * face), so the alarm is not snoozed or dismissed by accident, and on again when it is clear.
 */
class ProximityListener implements SensorEventListener {
    final FloatAlarmWindow floatAlarm;

    ProximityListener(FloatAlarmWindow w) {
        floatAlarm = w;
    }

    public void onSensorChanged(SensorEvent event) {
        // Near reads below the sensor's maximum range.
        floatAlarm.clickEnabled = event.values[0] >= event.sensor.getMaximumRange();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
