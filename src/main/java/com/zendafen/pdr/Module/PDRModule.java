/*
 * Drives a native tracking engine from the phone's accelerometer, magnetometer and gyroscope. The
 * constructor validates its arguments and creates a native-call wrapper for the id. It initialises
 * that wrapper with the data folder, building, floor and device details, reads the configuration
 * back, and adds the object to a static list that getById and getIds search. startPdr seeds the
 * engine with a position and heading, registers the sensor listener, whose readings reach the
 * native side through synchronized update methods, and starts a 100 ms heading poll. stopPdr
 * undoes the sensor and poll steps, and releasePdr also frees the native engine and leaves the
 * list. Most other public methods either forward to the wrapper or edit the shared Config object,
 * and most callbacks are empty hooks for a subclass.
 */
package com.zendafen.pdr.Module;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zendafen.HPSControl.Model.APInfo;
import com.zendafen.OHPSControl.Service.HPSServiceConstants;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.pdr.Module.Interface.PDRResultCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the native wrapper through setPDRResultCallBack, so step, accuracy and map
 * events from the engine arrive on these override methods.
 */
public class PDRModule implements PDRResultCallBack {
    private static final String logTag = "ZendafenPDRModule";
    private static final int STATE_IDLE = 0, STATE_ACTIVE = 1;

    /**
     * Shared by every module; checkArgs rejects a new id already present here, so ids stay unique
     * while their modules are listed.
     */
    private static List<PDRModule> instances = new ArrayList<>();

    public static final int MODE_PRIMARY = 0, MODE_SECONDARY = 1, MODE_TERTIARY = 2;
    /**
     * Message codes for eventHandler; an accuracy message carries the new magnetometer accuracy in
     * arg1.
     */
    private static final int MSG_STATUS = 100, MSG_ACCURACY = 101, MSG_RELEASE = 102;
    /**
     * Static, so it is shared by all instances; it is true only between the first and last steps
     * of startPdr.
     */
    static public boolean starting = false;
    private PDRNativeCall nativeCall;
    private Config config;
    private SensorManager sensorManager;
    private Thread workerThread;
    private Looper workerLooper;
    private Handler eventHandler, pollHandler;

    static private Object lock = new Object();

    private SensorEventListener sensorListener;
    /**
     * Rate used for the magnetometer and gyroscope only; the accelerometer is always registered
     * with 0, which is SENSOR_DELAY_FASTEST. The constructor replaces this default with the rate
     * stored in the native configuration.
     */
    private int sensorRate = SensorManager.SENSOR_DELAY_GAME;
    /**
     * Guard that makes registerSensors and unregisterSensors no-ops when called twice in a row.
     */
    private boolean registered = false;
    private int accuracy = 0;
    private boolean needsCalibration = false;
    private String pdrId = null;
    private Context context;
    protected int stepLength;
    protected float headingOffset;
    protected long lastTimestamp;

    public PDRModule(Context appsContext, String dataFolder, String buildingId, String floorId, int debugLevel, String id) {
        // A Handler created without a looper binds to the constructing thread's looper, so the
        // constructor must run on a looper thread, and accuracy changes posted from sensor
        // callbacks are handled there.
        eventHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_ACCURACY:
                        updateAccuracy(message.arg1);
                        break;
                    case MSG_RELEASE:
                        nativeCall.releasePDR();
                        break;
                }
            }
        };
        // polls the heading every 100 ms while tracking
        pollHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // The cast truncates toward zero, so a heading of 123.9 reaches onStepIndex as
                // 123.
                onStepIndex((int) getHeading());
                // Re-posting keeps the loop going; stopPdr removes the queued what-0 message to
                // end it, and startPdr posts only when none is queued, so at most one loop runs.
                sendEmptyMessageDelayed(0, 100L);
            }
        };
        instances.clear();

        // Runs before any field is set, so bad input throws IllegalArgumentException before
        // sensors or native state are touched.
        checkArgs(appsContext, dataFolder, buildingId, floorId, debugLevel, id);

        this.context = appsContext;
        // Ensures a trailing separator, e.g. "data" becomes "data/", before the folder is passed
        // to the native side.
        if (dataFolder.endsWith("/") == false) {
            dataFolder += "/";
        }
        if (debugLevel == 1) {
            setDataMode(dataFolder, 1);
        } else {
            setDataMode(dataFolder, 0);
        }
        // Keeps the latest accelerometer and magnetometer vectors because the azimuth needs both;
        // gyroscope values are only forwarded.
        sensorListener = new SensorEventListener() {
            float[] mAccelValues = new float[3];
            float[] mMagValues = new float[3];
            float[] mGyroValues = new float[3];
            float[] rotation = new float[9];
            float[] orientation = new float[3];

            public void onSensorChanged(SensorEvent event) {
                // Locks the listener object, not the module, so sensor callbacks are serialised
                // among themselves; the update methods then take the module lock around each
                // native call.
                synchronized (this) {
                    long now = System.currentTimeMillis();
                    switch (event.sensor.getType()) {
                        case Sensor.TYPE_GYROSCOPE:
                            mGyroValues = event.values.clone();
                            updateGyro(mGyroValues, event.timestamp);
                            break;
                        case Sensor.TYPE_MAGNETIC_FIELD:
                            mMagValues = event.values.clone();
                            // Combines the new magnetometer vector with the most recent
                            // accelerometer vector. When getRotationMatrix fails it returns false
                            // and leaves rotation unchanged, so the previous matrix is reused.
                            SensorManager.getRotationMatrix(rotation, null, mAccelValues, mMagValues);
                            SensorManager.getOrientation(rotation, orientation);
                            // getOrientation gives azimuth in radians from -π to π; converting and
                            // adding 360 to negatives maps it to 0..360, e.g. -1.5708 rad gives
                            // -90 and then 270.
                            float az = orientation[0] * 180f / (float) Math.PI;
                            if (az < 0) {
                                az += 360f;
                            }
                            // The magnetometer gets wall-clock milliseconds, the gyroscope gets
                            // only the event's nanosecond timestamp, and the accelerometer gets
                            // both.
                            updateMag(az, mMagValues, now);
                            break;
                        case Sensor.TYPE_ACCELEROMETER:
                            mAccelValues = event.values.clone();
                            updateAcc(mAccelValues, now, event.timestamp);
                            break;
                    }
                }
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // Only magnetometer accuracy is passed on; it is posted to eventHandler rather
                // than handled on the sensor thread.
                if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    Message message = Message.obtain();
                    message.what = MSG_ACCURACY;
                    message.arg1 = accuracy;
                    eventHandler.sendMessage(message);
                }
            }
        }; // end of SensorEventListener
        // Starts as a blank Config that getConfig below fills from the native engine once initPDR
        // has run.
        config = new Config();
        initSensors(appsContext);
        this.pdrId = id;
        nativeCall = new PDRNativeCall(this.pdrId);
        setLogLevel(debugLevel);
        nativeCall.setPDRResultCallBack(this);
        String build_rel = android.os.Build.VERSION.RELEASE;
        String build_model = android.os.Build.MODEL;
        nativeCall.initPDR(dataFolder, buildingId, floorId, build_rel, build_model, "",
                android.os.Build.MANUFACTURER, appsContext.getApplicationInfo().nativeLibraryDir);
        nativeCall.setMagInterfereCollect(buildingId, build_model, build_rel,
                new MagInterfereCollect(appsContext));
        getConfig();
        // The module is listed only after native initialisation succeeds, and sensorRate is read
        // afterwards so the stored rate replaces the SENSOR_DELAY_GAME default.
        PDRModule.addInstance(this);
        sensorRate = config.getSensorRate();

        Logger.logInfo(logTag, "pdrId:" + this.pdrId + ", mSensorRate:" + sensorRate);

    }

    /**
     * Returns a new list in registration order, so callers may modify it without affecting the
     * registry.
     */
    public static List<String> getIds() {
        List<String> list = new ArrayList<>();
        for (PDRModule module : instances) {
            list.add(module.pdrId);
        }
        return list;
    }

    private void registerSensors() {
        if (registered) {
            return;
        }
        sensorManager.registerListener(sensorListener
                , sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 0);
        sensorManager.registerListener(sensorListener
                , sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), sensorRate);
        sensorManager.registerListener(sensorListener
                , sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), sensorRate);
        registered = true;
    }

    /**
     * Returns early when nothing is registered, so stopPdr is harmless on a module that is not
     * tracking.
     */
    private void unregisterSensors() {
        if (!registered){
            return;
        }
        if (workerLooper != null) {
            workerLooper.quit();
        }
        if (workerThread != null) {
            workerThread.interrupt();
        }
        sensorManager.unregisterListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        sensorManager.unregisterListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
        sensorManager.unregisterListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
        registered = false;
    }

    private void setDataMode(String path, int mode) {

    }

    public String getFusionInfo() {
        return nativeCall.getFusionInfo();
    }

    public int getFusionMode() {
        return (config == null) ? -1 : config.getFusionMode();
    }

    public void setFusionMode(int mode) {
        nativeCall.setFusionMode(mode);
    }

    public void setHeadingDiffCorrection(int value) {
        nativeCall.setHeadingDiffCorrection(value);
    }

    public void setLogLevel(int level) {
        nativeCall.setLogLevel(level);
    }

    /**
     * Applies the rate at once but stores it only in the local config; the native side sees it on
     * the next setConfig or setStepLength.
     */
    public void setSensorRate(int rate) {
        applySensorRate(rate);
        config.setSensorRate(rate);
    }

    public int getLogLevel() {
        return nativeCall.getLogLevel();
    }

    /**
     * Stored in both the local config and the native engine, so a later setConfig keeps the same
     * offset.
     */
    public void setStepLengthOffset(int percent) {
        config.setstepLengthOffset(percent);
        nativeCall.setStepLengthOffset(percent);
    }

    public double getMagHeading() {
        return nativeCall.getMagHeading();
    }

    public int getAccuracy() {
        return accuracy;
    }

    public double getMagVector() {
        return nativeCall.getMagVector();
    }

    public String getMonitoring() {
        return nativeCall.getMonitoring();
    }

    public double getRawFused() {
        return nativeCall.getRawFused();
    }

    public double getRawGyro() {
        return nativeCall.getRawGyro();
    }

    public double getRawMag() {
        return nativeCall.getRawMag();
    }

    public int getStepCount() {
        return nativeCall.getStepCount();
    }

    public void increaseDegree() {
        nativeCall.increaseDegree();
    }

    /**
     * Sensors stop first so no reading reaches a released engine. The release runs under the
     * module lock so it cannot overlap an update call, and leaving the list lets the id be reused.
     */
    public void releasePdr() {
        stopPdr();
        Logger.logInfo(logTag, "pdrId:" + pdrId + ", Release PDR id:" + pdrId);
        Logger.writeLog("pdrId:" + pdrId + ", Release PDR", HPSServiceConstants.GetLogTag());
        synchronized (this) {
            nativeCall.releasePDR();
        }
        PDRModule.removeInstance(this);
    }

    public void stopPdr() {
        unregisterSensors();
        synchronized (this) {
            nativeCall.stopPDR();
        }
        Logger.logInfo(logTag, "pdrId:" + pdrId + ", STOP PDR");
        Logger.writeLog("pdrId:" + pdrId + ", STOP PDR", HPSServiceConstants.GetLogTag());
        // Clears the queued poll message so the heading loop stops with tracking.
        if( pollHandler.hasMessages(0) ) {
            pollHandler.removeMessages(0);
        }
    }

    public void stopTrackerLog() {
        nativeCall.stopTrackerLog();
    }

    @Override
    public void onLoadNetworkResult(int i) {
        Logger.logInfoTagged(logTag, "pdrId:" + pdrId + ", load map network :" + i);
    }

    @Override
    public void onNeedSensorCalibration(boolean needed) {

    }

    public void updateAccuracy(int value) {
        // The native side receives every value, including repeats; the checks below only decide
        // which hooks run.
        nativeCall.setAccuracy(value);
        // 1. needsCalibration : accuracy < 2 되면 true, 2 이상이면 false, 둘 다 아니면 이전값 유지
        if (needsCalibration != (value < 2)) {
            needsCalibration = (value < 2);
            onNeedSensorCalibration(needsCalibration);
            Logger.logInfo(logTag, "pdrId:" + pdrId + ", call onNeedSensorCalibration");
        }

        // 2. accuracy : accuracy가 이전값과 다르면 accuracy value
        if (accuracy != value) {
            // Runs before the field is updated, so an override sees the old value through
            // getAccuracy and the new one as its argument.
            onAccuracyChanged(value);
            accuracy = value;
        }
    }

    @Override
    public void onAccuracyChanged(int accuracy) {
    }

    @Override
    public void onUpDownChanged(double ffp, int pfp) {
    }

    @Override
    public void onTurn(int direction) {
    }

    @Override
    public void onMoving(int state) {
    }

    @Override
    public void onPaceChanged(int pace) {
    }

    @Override
    public void onNewLinkDetect(int linkId) {
    }

    @Override

    public void onPendingDetect(int linkId, int pending) {
    }

    @Override
    public void onMoveParticle(double[] mp1, double[] mp2) {
    }

    public void markLocation(int locationIndex) {
        nativeCall.markLocation(locationIndex);
    }

    public double getGyroHeading() {
        return nativeCall.getGyroHeading();
    }

    public double getHeading() {
        return nativeCall.getHeading();
    }

    /**
     * Pushes the whole config through the saving setConfig call, so any pending local config edits
     * are sent with the step length.
     */
    public void setStepLength(int sl) {
        stepLength = sl;
        config.setStepLenghth(sl);
        nativeCall.setConfig(config);
    }

    @Override
    public void onPhoneStatusChanged(int currentStatus) {
    }

    public void startTrackerLog(String path) {
        nativeCall.startTrackerLog(path);
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public double getMagFused() {
        return nativeCall.getMagFused();
    }

    /**
     * Static synchronized methods lock on the class, so concurrent adds and removes do not
     * interleave.
     */
    private static synchronized void addInstance(PDRModule instance) {
        instances.add(instance);
    }

    private static synchronized void removeInstance(PDRModule instance) {
        instances.remove(instance);
    }

    public static PDRModule getInstance() {
        return null;
    }

    public void setMagCollector(boolean enable) {
        nativeCall.setEnableMagCollector(enable);
    }

    /**
     * Unregistering first restarts a running module cleanly and makes the re-registration use the
     * current sensorRate.
     */
    public void startPdr(double x, double y, int building, int floor, double heading, int developMode) {
        starting = true;
        unregisterSensors();

        synchronized (this) {
            // The native start runs under the module lock, so it cannot interleave with sensor
            // updates.
            nativeCall.startPDR(x, y, building, floor, heading, developMode);
        }

        Logger.logInfo(logTag, "pdrId:" + pdrId + ", mSensorRate:" + sensorRate);
        registerSensors();
        Logger.logInfo(logTag, "pdrId:" + pdrId + ", registerListener mSensorRate:" + sensorRate);
        Logger.logInfo(logTag, "pdrId:" + pdrId + ", START PDR x:" + x + ", y:" + y + ", floor:" + floor+ ", id:" + pdrId);
        Logger.writeLog("pdrId:" + pdrId + ", START PDR x:" + x + ", y:" + y + ", floor:" + floor + ", id:" + pdrId, HPSServiceConstants.GetLogTag());

        starting = false;

        if(!pollHandler.hasMessages(0) ){
            pollHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Replaces the config reference, so later setters such as setFusionParams edit the caller's
     * object.
     */
    public void setConfigNoSave(com.zendafen.pdr.Module.Config workingConfig) {
        synchronized (this) {
            config = workingConfig;
            nativeCall.setConfigNoSave(workingConfig);
        }
    }

    /**
     * The native side fills the existing object in place and the same reference is returned, so
     * every holder of it sees the refreshed values.
     */
    public com.zendafen.pdr.Module.Config getConfig() {
        synchronized (this) {
            nativeCall.getConfig(config);
        }
        return config;
    }

    public void setGyroHeading(double gyroHeading) {
        nativeCall.setGyroHeading(gyroHeading);
    }

    @Override
    public void onStep(double x, double y, int floor, int linkId, int status, double[] pos, double heading, int stepCount, int count) {
    }

    /**
     * A null id never matches, because equals returns false for null.
     */
    private static boolean containsId(String id) {
        for (PDRModule p : instances) {
            if (p.pdrId.equals(id)) return true;
        }
        return false;
    }

    private void updateAcc(float[] values, long now, long timeNs) {
        synchronized (this) {
            nativeCall.doAccUpdate(values, now, timeNs);
        }
    }

    private void updateMag(float heading, float[] values, long now) {
        synchronized (this) {
            nativeCall.doMagUpdate(heading, values, now);
        }
    }

    private void updateGyro(float[] values, long timeNs) {
        synchronized (this) {
            nativeCall.doGyroUpdate(values, timeNs);
        }
    }


    private void initSensors(Context context) {
        // INITIALISATION SENSOR
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start(double x, double y, int building, int floor, int developMode, int state) {
        // Always starts or stops with a heading of 0.
        startOrStop(x, y, 0, building, floor, developMode, state);
    }

    public void startOrStop(double x, double y, double heading, int building,
                            int floor, int developMode, int state) {

        // a state of 1 stops tracking, any other value starts it
        if ( state == 1 ) {
            stopPdr();
        } else {
            startPdr( x, y, building, floor, heading, developMode);
        }
    }

    /**
     * Only a changed rate re-registers the listeners. Because registerSensors runs whether or not
     * the module was tracking, a change on a stopped module also starts sensor delivery.
     */
    public void applySensorRate(int sensorRate) {
        final int before = this.sensorRate;
        this.sensorRate = sensorRate;
        if (before != this.sensorRate) {
            unregisterSensors();
            registerSensors();
            Logger.logInfo(logTag, "pdrId:" + pdrId + ", registerListener mSensorRate:" + sensorRate);
        }

    }

    /**
     * gyroCoefficient must hold at least two values: index 0 is the gyro coefficient and index 1
     * the map coefficient. These edits stay local until setConfig or setStepLength sends the
     * config.
     */
    public void setFusionParams(int mode, double[] gyroCoefficient, int maxParticleCount, double maxParticleRange) {

        config.setFusionMode(mode);
        config.setGyroCoeff(gyroCoefficient[0]);
        config.setMapCoeff(gyroCoefficient[1]);
        config.setParticleRange(maxParticleRange);
        config.setParticleMaxCount(maxParticleCount);

    }

    public void setHeadingParams(int magBias, int magGyroCorParam) {

        config.setHeadingMode(magBias);
        // The heading calibration mode is set to 2 whatever the arguments hold.
        config.setHeadingCalMode(2);
    }

    public void setMapMatchParams(double diffLimitAngle, int turnPassDist, int mappingMode, int pendingCorrectionMode) {
        // diffLimitAngle is stored as the link width and pendingCorrectionMode as the map heading
        // correction, and the matching mode is always set to 2.
        config.setLinkWidth(diffLimitAngle);
        config.setMapHeadingDiffCoreection(pendingCorrectionMode);
        config.setMapMatchingMode(2);

    }

    public void setConfig(Config config) {
        synchronized (this) {
            this.config = config;
            nativeCall.setConfig(config);
        }
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    /**
     * The native side adds points into the caller's list rather than returning a new one.
     */
    public void fillParticles(List<ParticlePoint> particles) {
        nativeCall.getParticleList(particles);

    }

    @Override
    public void onStep(double X, double Y, int buildid, int X_mapid, int Y_mapid, int floor, double heading, int stepdt) {

    }

    public void decreaseDegree() {
        nativeCall.decreaseDegree();
    }

    /**
     * Depth-first search that returns the absolute path of the first file named exactly search, in
     * listFiles order, or an empty string when the path is empty, unreadable or has no match.
     */
    private String findFile(String basePath, String search) {

        if (basePath == null || basePath.length() == 0) {
            return "";
        }

        Logger.logInfo(logTag, "pdrId:" + pdrId + ", searching path:" + basePath);
        File[] files = new File(basePath).listFiles();
        if (files == null || files.length == 0) {
            return "";
        }
        for (File f : files) {
            if (f.isFile()) {
                if (f.getName().equals(search)) {
                    Logger.logInfo(logTag, "pdrId:" + pdrId + ", Searched MMNetworkData: " + f.getAbsolutePath());
                    return f.getAbsolutePath();
                }
            } else if (f.isDirectory()) {
                // A subdirectory's result is returned only when non-empty, so the search continues
                // past branches without a match.
                String found = findFile(f.getAbsolutePath(), search);
                if (!TextUtils.isEmpty(found)) {
                    return found;
                }
            }
        }
        return "";
    }

    public int wpsUpdate(int nBuildindID, ArrayList<APInfo> ar, ParticlePoint point) {
        synchronized (this) {
            // Runs under the module lock, so the update cannot overlap sensor updates or start and
            // stop calls.
            return nativeCall.wpsUpdate(nBuildindID, ar, point);
        }
    }
    @Override
    public void wpsPdrPos(double x, double y, int f, double h, double limitDis, int st) {

    }

    //instances 안의 PDR 객체에 매칭되는 아이디가 있는지!
    public static PDRModule getById(String id) {
        // Returns the first module whose id matches, or null when none does.
        for (PDRModule b : instances) {
            if (b.pdrId.equals(id)) return b;
        }
        return null;
    }

    private void checkArgs(Context context, String path,
                           String buildingId, String floorId, int developMode, String pdrId) {

        // Gathers every problem into one message, so a caller sees all bad arguments from a single
        // exception.
        StringBuilder errors = new StringBuilder("");

        if (context == null) {
            errors.append("context is null. ");
        }
        if (TextUtils.isEmpty(path)) {
            errors.append("dataPah is empty. ");
        }
        if (TextUtils.isEmpty(buildingId)) {
            errors.append("buildingId is empty. ");
        }
        if (TextUtils.isEmpty(floorId)) {
            errors.append("floor is empty. ");
        }
        if (TextUtils.isEmpty(pdrId)) {
            errors.append("id is empty.");
        }
        // Rejects an id that is already in the shared list.
        if (PDRModule.containsId(pdrId)) {
            errors.append("already same id is exist.");
        }
        if (!errors.toString().equals("")) {
            throw new IllegalArgumentException(errors.toString());
        }

    }

    public void resetRaw(double heading) {
        nativeCall.resetRaw(heading);
    }

    /**
     * Called every 100 ms by the poll loop with the truncated engine heading; empty here for
     * subclasses to override.
     */
    protected void onStepIndex(int heading) {
    }

}
