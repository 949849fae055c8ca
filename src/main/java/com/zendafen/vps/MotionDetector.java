package com.zendafen.vps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Tells from the accelerometer whether the device is moving: it is moving while an acceleration
 * that differs from gravity by more than MOVE_THRESHOLD was seen within the last MOVE_HOLD_MS.
 */
public class MotionDetector implements SensorEventListener {
	private static final float MOVE_THRESHOLD = 0.5f;	// m/s^2
	private static final long MOVE_HOLD_MS = 3000;

	private final SensorManager sensorManager;
	private volatile long lastMoveTime = -1;

	public MotionDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public boolean isMoving() {
		return lastMoveTime >= 0 && SystemClock.elapsedRealtime() - lastMoveTime <= MOVE_HOLD_MS;
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double magnitude = Math.sqrt(x * x + y * y + z * z);
		if (Math.abs(magnitude - SensorManager.GRAVITY_EARTH) > MOVE_THRESHOLD) {
			lastMoveTime = SystemClock.elapsedRealtime();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
