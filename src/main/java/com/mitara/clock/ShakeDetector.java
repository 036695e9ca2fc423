/*
 * Process-wide singleton that listens to the accelerometer only while at least one shake callback
 * is registered. addCallback and removeCallback keep the listener registered exactly when the set
 * is non-empty. ShakeListener reads and updates the last-reading fields here, and after a shake it
 * posts every callback, clears the set and unregisters, so callbacks fire once and must be added
 * again. stop unregisters without dropping callbacks, and start re-registers if any remain.
 */
package com.mitara.clock;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.HashSet;
import java.util.Set;

public class ShakeDetector {
    private static ShakeDetector instance;
    private Sensor sensor = null;
    private SensorManager sensorManager;
    private SensorEventListener listener;
    private boolean registered = false;
    /**
     * Time and axis values of the last sampled reading, written by ShakeListener and used to
     * compute the change between samples.
     */
    long lastTime;
    float lastX;
    float lastY;
    float lastZ;

    /**
     * A set, so adding the same Runnable twice keeps one entry and fires it once.
     */
    Set callbacks = new HashSet();

    private ShakeDetector() {
        sensorManager = (SensorManager) ClockApp.getInstance().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new ShakeListener(this);
    }

    public synchronized static ShakeDetector getInstance() {
        if (instance == null) {
            instance = new ShakeDetector();
        }
        return instance;
    }
    
    private void updateListening() {
        if (callbacks.size() > 0) {
            register();
        } else {
            unregister();
        }
    }

    private void register() {
        // The registered flag stops a second registration of the same listener.
        if (!registered) {
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME, Handlers.handler);
            registered = true;
        }
    }

    final void unregister() {
        if (registered) {
            sensorManager.unregisterListener(listener);
            registered = false;
        }
    }

    public void start() {
        if (callbacks.size() > 0) {
            register();
        }
    }

    public void stop() {
        unregister();
    }

    public void addCallback(Runnable callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
            updateListening();
        }
    }

    public void removeCallback(Runnable callback) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
            updateListening();
        }
    }
}
