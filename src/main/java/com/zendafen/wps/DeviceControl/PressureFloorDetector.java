/*
 * Detects floor changes from the barometer: after a 3 s warm-up, each pressure reading is smoothed
 * by a filter, turned into an altitude and gathered into batches. Each batch median is compared
 * with an earlier one to get a vertical speed. While that speed stays at or above 0.12 m/s, the
 * height change since movement began is measured, and a change of 1.5 m or more is reported to the
 * listener together with the speed. start registers for readings and sets the warm-up origin, stop
 * unregisters, and a pause of over 15 s forgets the starting height.
 */
package com.zendafen.wps.DeviceControl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.zendafen.ihps.Utility.HpsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import talbenia.FloorChangeListener;

public class PressureFloorDetector implements SensorEventListener {

  /**
   * Passed as the sampling rate; 3 is the value of SensorManager.SENSOR_DELAY_NORMAL.
   */
  private static final int SENSOR_DELAY = 3;


  /**
   * A batch is closed once more than this many altitudes are held, so each median covers 11
   * readings.
   */
  private static final int MIN_ALTITUDE_COUNT = 10;
  /**
   * Up to 3 batch medians are kept, and speed is measured against the oldest of them.
   */
  private static final int MAX_SAMPLES = 3;
  private static final double FLOOR_HEIGHT_THRESHOLD = 1.5;
  private static final int STATIONARY_TIMEOUT_SEC = 15;
  private static final double VELOCITY_THRESHOLD = 0.12;

 /**
  * Seconds since boot when start ran, or -1 when stopped; lastSampleTime stays -1 until the first
  * reading after warm-up, so that reading resets the filter instead of updating it.
  */
 private double startTime = -1.0;
 private double lastSampleTime = -1.0;
 /**
  * Altitude where the current movement began; 0.0 means not yet set.
  */
 private double startHeight = 0.0;

 /**
  * Wall-clock ms when the speed first fell below the threshold; 0 while moving.
  */
 private long stationarySince = 0;

  private Context context;
 private SensorManager sensorManager;
 private Sensor pressureSensor;
  private com.zendafen.ihps.Utility.PosVelFilter filter;

 private boolean available;
 private ArrayList<Float> altitudes;
 private  Deque<PressureSample> samples;
 private  FloorChangeListener listener = null;
 private SensorEventListener eventListener;

   protected PressureFloorDetector(Context context, FloorChangeListener listener){
        this.context = context;
        this.listener   = listener;
        // Kept so that register and unregister use the same listener object.
        eventListener = this;
        samples = new LinkedList<>();
        altitudes = new ArrayList<>();

        available = false;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        filter = new com.zendafen.ihps.Utility.PosVelFilter();
        List<Sensor> pressureSensorList = sensorManager.getSensorList(Sensor.TYPE_PRESSURE);
        // available is set only here; without a pressure sensor, start registers nothing and
        // returns false.
        if(pressureSensorList.size() > 0 ){
           pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
           available = true;
        }else{
            HpsLogger.logcatWarn(null,"No pressure sensor!");
            HpsLogger.fileWarn("No pressure sensor!");
            available = false;
        }

    }
    /**
     * Sorts the batch in place, retrying once if the sort throws; if both attempts fail, the value
     * is read from the unsorted list. Returns the middle entry, e.g. index 5 of 11; fewer than 3
     * entries give 0.
     */
    private float medianAltitude() {
        try{
            Collections.sort(altitudes, new AltitudeComparator());
        }catch (Exception e){
            HpsLogger.logcatError(null,"Pressure sort fail.try again :" + e.getMessage()+"\n" );
            try {
                Collections.sort(altitudes, new AltitudeComparator());
            }catch (Exception e2){
                HpsLogger.logcatError(null, "Pressure sort fail. :" + e2.getMessage() + "\n");
            }
        }

        float median = 0f;

        if (altitudes.size() > 2) {
            int medianIndex = altitudes.size() / 2;
            median = altitudes.get(medianIndex);
        }

        return median;
    }

    /**
    start floor detect sensor
     */
    protected boolean start(){
        if(available){
            if(pressureSensor != null){
                sensorManager.registerListener(eventListener, pressureSensor, SENSOR_DELAY);
           }
        }

        // Set even without a sensor; onSensorChanged ignores readings until 3 s past this time.
        startTime = (double)(SystemClock.elapsedRealtime())/1000.0;
        return available;
    }

    protected void stop(){

        if(available){
            if(pressureSensor != null) {

                HpsLogger.logcatInfo(null,"STOP PRESSURE");
            // Removes this listener from every sensor it was registered for.
            sensorManager.unregisterListener(eventListener);
            startTime = -1.0;
            }
        }

    }

    public boolean isAvailable() {
        return available;
    }


    //*** OVERRIDE FUNCTIONS ***//

    @Override
    public void onSensorChanged(SensorEvent event) {

        float pressure = event.values[0];
        double dSampleTime = (double)(SystemClock.elapsedRealtime())/1000.0;

        // 센서 시작 후 3초가 지난 뒤부터 샘플을 처리한다.
        if(dSampleTime - startTime > 3.0) {
           // 마지막 측정 시간이 없으면 칼만 필터를 초기화 하고, 있으면 업데이트한다.
            if(lastSampleTime < 0.0){
                filter.reset(pressure);
            }
            else{
                // The elapsed time between consecutive accepted readings is passed in seconds.
                filter.update(pressure,dSampleTime - lastSampleTime);

            }

            lastSampleTime = dSampleTime;
            // The filtered pressure, not the raw reading, drives the altitude.
            processPressure((float)filter.getPosition());
        }
    }

    private void processPressure(final float pressure){

       // Uses standard sea-level pressure of 1013.25 hPa, so altitudes are relative rather than
       // true heights; only their differences are used.
       float altitude = SensorManager.getAltitude(1013.25F,pressure);
      //altitude length는 MIN_ALTITUDE 보다 크다.
       if(altitudes != null && altitudes.size() > MIN_ALTITUDE_COUNT){
           // Runs on the 12th reading: the 11 held altitudes are reduced to a median and cleared,
           // and the current reading then starts the next batch.
           float median = medianAltitude();
           long now = System.currentTimeMillis();

            // The first batch only seeds samples, because a speed needs an earlier median.
            if(samples.size() > 0){
                double height = median;
                double prevHeight = samples.peekFirst().altitude;
                long prevTimestamp = samples.peekFirst().timestamp;

                //prev height와 median 값을 이용하여 velocity를 구한다.
                double velocity = (height - prevHeight) / ((now - prevTimestamp) / 1000.0);
            //velocity 가 0.12 이상이면,
                if (Math.abs(velocity) >= VELOCITY_THRESHOLD) {
                      // Example: an oldest median of 10.0 m stored 5 s ago and a current one of
                      // 11.0 m give 0.2 m/s, which counts as moving; startHeight becomes 10.0, and
                      // the change of 1.0 stays under 1.5, so nothing is reported until a later
                      // median reaches 11.5 or more.
                      stationarySince = 0;
                      if (startHeight == 0.0) {
                        startHeight = prevHeight;
                      }
                    double change = height - startHeight;
                    // Floor change
                    if(Math.abs(change) >= FLOOR_HEIGHT_THRESHOLD){
                       // Fires on every moving batch past the threshold, with change in meters
                       // (positive is up) and velocity in m/s.
                       listener.onFloorChanged(change,velocity);
                        }
                }else{
                        // Stationary. Check if stationary time is long enough to detect next floor change.
                        if (stationarySince == 0) {
                          // The timer starts on the first slow batch; startHeight is reset only
                          // once more than 15 whole seconds have passed, so the next movement is
                          // measured from its own start.
                          stationarySince = now;
                        } else if ((now - stationarySince) / 1000 > STATIONARY_TIMEOUT_SEC) {
                            // Stationary for long time: reset the start height.
                            startHeight = 0.0;
                        }
                 }
            }
            //height : Median 값과   timestamp 를  붙짖어  samples에 삽입하고, 색플의 길이가 MAX_SAMPLE보다 크면 가장 처음값 삭제
            PressureSample sample = new PressureSample();
            sample.altitude = median;
            sample.timestamp =  now;
            samples.addLast(sample);
            if (samples.size() > MAX_SAMPLES) {
                samples.pollFirst();
              }
            //altitudes 를 초기화.
            altitudes.clear();
      }

       //altitude를 altitudes 어레이에 삽입.
        altitudes.add(altitude);


    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    //*** INNER CLASS AND IMPLEMENT ***//

      static class AltitudeComparator implements Comparator<Float>{
        @Override
        public int compare(Float lhs, Float rhs) {
            // Sorts in descending order.
            if(rhs > lhs){
                return 1;
            }else if(rhs < lhs){
                return -1;
            }
            return 0;
        }
    }

    /**
     * A batch median in meters, with the wall-clock ms at which it was taken.
     */
    static class PressureSample {
        long timestamp;
        double altitude;
      }


    static class FloorRecord {
        String label;
        double startHeight;
        double endHeight;
      }



}
