package com.letv.pano.vrlib.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

/**
 * Maps a drag on the screen to the user's horizontal and vertical, by the way the device is held: the
 * accelerometer tells which edge is down, and the display rotation how the screen is already turned.
 * When they differ (e.g. a locked orientation), the drag is turned by the quarter turns between them.
 */
public class SensorDirection implements SensorEventListener {

    private final SensorManager sensorManager;
    private final WindowManager windowManager;
    /** Quarter turns of the held device from its natural orientation (as Surface.ROTATION_*); -1 = unknown. */
    private volatile int pose = -1;

    public SensorDirection(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void onResume() {
        // Without an accelerometer, pose stays -1 and drags pass through unturned.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void destory() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Reset so a stale pose is not applied after the next onResume, until a fresh reading
        // arrives.
        pose = -1;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The axis pointing up reads about +g: y upright, x when turned counter-clockwise.
        float x = event.values[0];
        float y = event.values[1];
        // Only an axis carrying more than half of g (about 4.9 m/s²) decides the pose. A device
        // lying flat keeps the last pose. A tie between the axes goes to y.
        if (Math.max(Math.abs(x), Math.abs(y)) > SensorManager.STANDARD_GRAVITY / 2) {
            pose = Math.abs(y) >= Math.abs(x) ? (y > 0 ? 0 : 2) : (x > 0 ? 1 : 3);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public float getDistanceXByDirection(float dx, float dy) {
        // The (dx, dy) vector is turned by the quarter turns between pose and screen. For 1 turn,
        // (dx, dy) becomes (dy, -dx).
        switch (turns()) {
            case 1:
                return dy;
            case 2:
                return -dx;
            case 3:
                return -dy;
            default:
                return dx;
        }
    }

    public float getDistanceYByDirection(float dx, float dy) {
        switch (turns()) {
            case 1:
                return -dx;
            case 2:
                return -dy;
            case 3:
                return dx;
            default:
                return dy;
        }
    }

    private int turns() {
        int p = pose;
        // Adding 4 keeps the result non-negative, since Java's % keeps the sign. Example: pose 3
        // with display rotation 1 gives 2 turns; pose 1 with rotation 2 gives 3.
        return p < 0 ? 0 : (p - windowManager.getDefaultDisplay().getRotation() + 4) % 4;
    }
}
