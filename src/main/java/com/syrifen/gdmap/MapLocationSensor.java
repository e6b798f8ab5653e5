/*
 * Listens to the orientation sensor from construction until onDestroy. It turns each reading into
 * a heading corrected for screen rotation and normalised to the range -180 to 180, then passes 360
 * minus that heading to the callback. At most one update is sent per 100 ms, and none is sent
 * while the heading moves less than 3 degrees.
 */
package com.syrifen.gdmap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

class MapLocationSensor implements SensorEventListener {
    private Context mContext;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    
    private SensorCallback sensorCallback;
    
    private long lastTime = 0;
    private final int TIME_SENSOR = 100;
    private float mAngle;
    
    MapLocationSensor(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    
    public void setSensorCallback(SensorCallback sensorCallback) {
        this.sensorCallback = sensorCallback;
    }
    
    public void onDestroy() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }
    
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // lastTime advances only when a value is sent, so ignored small changes do not extend the
        // wait.
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR) {
            return;
        }
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Azimuth plus screen offset: e.g. 300 at ROTATION_90 gives 390, which reduces to 30.
            // 350 at ROTATION_0 becomes -10 and is sent as 370.
            float x = sensorEvent.values[0] + getScreenRotationOnPhone(mContext);
            x %= 360;
            if (x > 180) {
                x -= 360;
            } else if (x < -180) {
                x += 360;
            }
            // 角度变化小于3度时忽略
            if (!(Math.abs(mAngle - x) < 3.0f)) {
                // A NaN reading fails the 3-degree test and is stored as 0.
                mAngle = Float.isNaN(x) ? 0 : x;
                if (sensorCallback != null) {
                    sensorCallback.sensorCallback(360f - mAngle);
                }
                lastTime = System.currentTimeMillis();
            }
        }
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        
    }
    
    /**
     * Degree offset for each display rotation; ROTATION_270 maps to -90 rather than 270, and
     * unknown values map to 0.
     */
    private int getScreenRotationOnPhone(Context context) {
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return -90;
        }
        return 0;
    }
    
    public interface SensorCallback {
        void sensorCallback(float sensor);
    }
}
