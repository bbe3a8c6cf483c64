/*
 * Singleton SensorEventListener that registers itself for proximity, step-detector and light
 * events. It forwards every event unchanged to KSBLEServiceEngine.handleSensorEvent, where all
 * interpretation happens. Registering and unregistering both look up the SensorManager through the
 * SDK's app context, and both do nothing when there is no context.
 */
package com.dallanex.kastlesdk.ble;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dallanex.kastlesdk.DallanexManager;

/**
 * Listens to the proximity, step and light sensors for the BLE service: movement restarts
 * scanning, light tells whether the phone is in a pocket.
 */
public class KSBLESensorManager implements SensorEventListener {

    private static KSBLESensorManager instance;

    private KSBLESensorManager() {
    }

    public static synchronized KSBLESensorManager getInstance() {
        if (instance == null) instance = new KSBLESensorManager();
        return instance;
    }

    public void registerSensors() {
        SensorManager sensorManager = sensorManager();
        if (sensorManager == null) return;
        // Sensors the phone lacks are skipped, so a phone without a step detector still gets the
        // other two.
        for (int type : new int[] {Sensor.TYPE_PROXIMITY, Sensor.TYPE_STEP_DETECTOR, Sensor.TYPE_LIGHT}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterSensors() {
        SensorManager sensorManager = sensorManager();
        // A single call removes this listener from every sensor it was registered for.
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    private SensorManager sensorManager() {
        Context context = DallanexManager.getInstance().getAppContext();
        return context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        KSBLEServiceEngine.getInstance().handleSensorEvent(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
