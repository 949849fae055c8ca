/*
 * Handles sensor events for the CS log. Accelerometer and rotation vector readings go to
 * CsLogManager with a System.currentTimeMillis timestamp. Each magnetic reading is combined with
 * the latest stored accelerometer reading to compute an azimuth in degrees. initSensorManager only
 * obtains the SensorManager. unregister detaches this listener, and does nothing if
 * initSensorManager was never called.
 */
package com.zendafen.cs.log.collector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zendafen.cs.log.CsLogManager;

/**
 * Forwards accelerometer and rotation vector readings to CsLogManager stamped with wall-clock
 * time. It also pairs magnetic readings with the latest accelerometer reading to derive an
 * azimuth.
 */
public class SensorGatherer implements SensorEventListener{
	private Context context;

	private static final String TAG_SENSOR = "CS_LOG__Sensor";


	public SensorGatherer(Context context){
		this.context = context;
	}

	/*
		Sensor 1. Accerometer Framework
	*/
	private SensorManager sensorManager;

	/**
	 * Holds the latest accelerometer values. It stays null until the first accelerometer event,
	 * and magnetic events that arrive before then are dropped.
	 */
	private float[] accelerometerValues;

	public void storeAccelerometer(SensorEvent event){
		// The array is cloned because the framework may reuse event.values for later events.
		accelerometerValues = event.values.clone();
	}

	public void initSensorManager(){
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void unregister(){
		try{
			if(sensorManager!=null){
				sensorManager.unregisterListener(this);
			}
		}catch (Exception e){
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A single wall-clock timestamp is taken per event, not the sensor's own event timestamp.
		long sysTimeMillis = System.currentTimeMillis();

		switch (event.sensor.getType()){
			case Sensor.TYPE_ACCELEROMETER:
				storeAccelerometer(event);

				CsLogManager.getInstance().onAccelerometerChanged(sysTimeMillis,event.values.clone());

				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				float[] valuesMagnet = event.values.clone();
				float[] r = new float[9];
				float[] values = new float[3];

				if(getAccelerometerValues()==null){
					return;
				}

				SensorManager.getRotationMatrix(r, null, getAccelerometerValues(), valuesMagnet);
				SensorManager.getOrientation(r,values);

				// Converts the radian azimuth to degrees, adds 360, truncates, then takes the
				// remainder mod 360 to land in 0..359. For example, -90.4 becomes 269.6, then 269,
				// then 269; 45.7 becomes 405.7, then 405, then 45.
				int mAzimuth = (int) (Math.toDegrees(SensorManager.getOrientation(r, new float[3])[0]) + 360 ) % 360;

				// Sends the text "x,y,azimuth", built from the first two magnetic components and
				// the computed azimuth.
				CsLogManager.getInstance().onServiceStateChanged(new String(valuesMagnet[0]+","+valuesMagnet[1]+","+mAzimuth));

				break;
			case Sensor.TYPE_ROTATION_VECTOR:
				CsLogManager.getInstance().onRotationSensorChanged(sysTimeMillis,event.values.clone());
				break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
		// do nothing..
	}

	public float[] getAccelerometerValues() {
		return accelerometerValues;
	}
}
