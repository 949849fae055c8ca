/*
 * Collects readings from GPS, pedestrian dead reckoning, the HPS controller, cell, ECID, VPS and
 * user-location sources into one shared PositionSnapshot, and hands a copy of it out on a fixed
 * timer. Each source callback locks this object and writes only its own part of the snapshot. A
 * java.util.Timer runs this TimerTask after HPSConfig.LMDelay and then every HPSConfig.LMPeriod
 * milliseconds. On each tick the task folds in the PDR counts gathered since the last tick, copies
 * the snapshot, broadcasts the copy and passes it to the listener with the previous copy. The
 * constructor must run first, then initialize() to create the controllers and start the timer, and
 * releaseReceivers() and cancel() to stop them.
 */
package com.zendafen.OHPSControl.CPS;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.PSControls.ControlIHPS;
import com.zendafen.OHPSControl.PSControls.ControlUserLocation;
import com.zendafen.OHPSControl.PSControls.EcidRequester;
import com.zendafen.OHPSControl.PSControls.GpsController;
import com.zendafen.OHPSControl.PSControls.ControlCell;
import com.zendafen.OHPSControl.PSControls.PdrControl;
import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
import com.zendafen.OHPSControl.PSControls.VpsControl;
import com.zendafen.OHPSControl.PSModel.CellInfo2;
import com.zendafen.OHPSControl.PSModel.EcidInfo;
import com.zendafen.OHPSControl.PSModel.GeoFixState;
import com.zendafen.OHPSControl.PSModel.GgaSentence;
import com.zendafen.OHPSControl.PSModel.DopInfo;
import com.zendafen.OHPSControl.PSModel.GsaSentence;
import com.zendafen.OHPSControl.PSModel.GsvInfo;
import com.zendafen.OHPSControl.PSModel.GsvSentence;
import com.zendafen.OHPSControl.PSModel.RmcSentence;
import com.zendafen.OHPSControl.PSModel.VpsResult;
import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.Service.LocationRecord;
import com.zendafen.OHPSControl.Service.TaskHeartbeat;
import com.zendafen.OHPSControl.Service.IhpsReading;
import com.zendafen.OHPSControl.Service.PsDataListener;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.pdr.Module.Config;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 위치 정보(UserLocatioin)를 최종 결정
 */
public class LocationManager extends TimerTask implements
        PsDataListener, LocationCallbacks.SensorStateListener,
        LocationCallbacks.ReadingListener, LocationCallbacks.ServiceListener,
        LocationCallbacks.ModelStateListener, LocationCallbacks.GnssListener,
        LocationCallbacks.ResultListener {

    private static final String TAG = "LocationManager";

    /**
     * Static, so one tag is shared by every instance; logStatus() writes the CSV header under it.
     */
    private static String eventTag;
    private static String serviceName;

    public static final int DEFAULT_MODE = 1;
    /**
     * Chooses which controllers initialize() builds: 1 builds the HPS controller, 2 builds GPS and
     * PDR, and 3 builds all three.
     */
    private int mode = -1;

    /**
     * Snapshot being filled by the callbacks; run() copies it on each tick, and every access
     * except the two reads in resetLocationState is guarded by synchronized(this).
     */
    private PositionSnapshot sensorReading;
    /**
     * Copy handed out on the last tick; the first tick passes the empty snapshot made in the
     * constructor.
     */
    private PositionSnapshot previousReading;

    /**
     * Priority last reported through onEvent for the "gps" provider; it stays -1 until such an
     * event arrives.
     */
    private int gpsPriority;

    private Context context;
    private String appKey;
    private CpsListeners.PositionListener positionCallback;
    private int sourceId;

    private GpsController gpsControl = null;
    private PdrControl pdrControl = null; // Pedestrian Dead Reckoning
    private ControlIHPS hpsControl = null; // HPS controller
    private ControlUserLocation userLocationControl = null;
    private ControlCell ktCellControl = null; // Telephony
    private EcidRequester ecidRequester = null; // LG ECID
    private VpsControl vpsControl = null; // Vision Positioning System

    private LocationHandler handler;
    private LogThread workerThread;

    /**
     * Only the constructor sets this back to false, so onAvailabilityChanged sends at most one
     * GPS-on request per instance.
     */
    private boolean gpsOnRequested = false; // Allow request for first time only

    private long startTime; // For latency logging
    private long endTime; // For latency logging

    private Timer timer; // Post a time for update position to user
    private long startDelay; // timer start delay
    private long period; // timer interval

    /**
     * Number of onPdrPosition calls since the last tick; run() sets it back to 0.
     */
    private int sampleCounter; // PDR sample count for calculating
    /**
     * Sum of the step values received since the last tick; run() sets it back to 0.
     */
    private int stepAccumulator; // PDR step count for calculating
    private GeoFixState fixState; // Latest PDR fix

    public LocationManager(Context context,
                           CpsListeners.PositionListener positionCallback, String appKey,
                           int sourceId, int mode) {
        this.context = context;
        this.appKey = appKey;
        this.positionCallback = positionCallback;
        this.sourceId = sourceId;

        this.mode = mode;
        this.gpsPriority = -1;
        this.gpsOnRequested = false;

        this.timer = new Timer();
        this.startDelay = HPSConfig.LMDelay;
        this.period = HPSConfig.LMPeriod;

        this.sampleCounter = 0;

        this.fixState = new GeoFixState();
        this.sensorReading = new PositionSnapshot();
        this.previousReading = new PositionSnapshot();

        // Handler's no-argument constructor binds to the Looper of the calling thread, so the
        // constructor must run on a thread that has one, and ECID messages are handled there.
        this.handler = new LocationHandler(context);

    }

    public static String getEventTag() {
        return LocationManager.eventTag;
    }

    public static String getServiceName() {
        return LocationManager.serviceName;
    }

    /**
     * Clears the user and real locations after a tick has delivered them, so a location given once
     * is not repeated on later ticks. Each slot is reset only if its time is nonzero, which limits
     * the debug broadcast to slots that actually held a value.
     */
    private void resetLocationState() {

        synchronized (this) {

            if (sensorReading.getUser().getTime() != 0) {
                sensorReading.getUser().setStatus(-1);
                sensorReading.getUser().setTime(0L);
                sensorReading.getUser().setCoord(new Coord(0.0, 0.0, 0, 0));
                Logger.broadcastDebug(context, "Reset UserLocation");
            }

            if (sensorReading.getReal().getTime() != 0L) {
                sensorReading.getReal().setLatitude(0.0);
                sensorReading.getReal().setLongitude(0.0);
                sensorReading.getReal().setTime(0L);
                Logger.broadcastDebug(context, "Reset RealLocation");
            }

        }

    }

    /**
     * Stops the whole Timer instead of only this task, which ends the periodic run() calls. The
     * reference is set to null, so a second call does nothing, and the method reports true every
     * time.
     */
    @Override
    public boolean cancel() {
        Logger.logInfoDefault("LM Timer release");

        if (null != this.timer) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }

        return true;
    }

    public void releaseGpsListener() {
        if (gpsControl != null) {
            gpsControl.stopListening();
        }
    }

    public void allocGpsListener() {
        if (gpsControl != null) {
            Logger.logBoot("LocationManager]Alloc gps listnener");

            gpsControl.startListeners();
        }
    }

    /**
     * 보정지점결정 link width 조정
     *
     * @param linkWidth : 보정지점 결정시 사용할 링크 너비
     */
    public void setLinkWidth(int linkWidth) {
        // Does nothing when PDR was not created, as in mode 1. Otherwise it changes only the link
        // width in the current config and applies it through setConfigNoSave, as initialize()
        // does.
        if (null != pdrControl) {
            Config cfg = pdrControl.getConfig();
            cfg.setLinkWidth(linkWidth);
            pdrControl.setConfigNoSave(cfg);
        }
    }

    public LocationHandler getHandler() {
        return this.handler;
    }

    public LogThread getWorkerThread() {
        return this.workerThread;
    }

    /**
     * 보정지점결정 link width 조회
     */
    public double getLinkWidth() {

        // Returns 0.0 when no PDR controller exists, for example in mode 1 or after
        // releaseReceivers().
        if (null == pdrControl) {
            return 0.0;
        }

        Config cfg = pdrControl.getConfig();
        return cfg.getLinkWidth();
    }

    /**
     * Location Manager initialization Control initialize and start
     */
    public void initialize() {

        Logger.logInfo(TAG, "Location Manager initializing");

        String buildingId;
        String floorInfo;
        try {
            // Falls back to a fixed building ID and floor "1F" when either value is null or the
            // lookup throws, so the PDR controller always gets non-null strings.
            buildingId = (BuildingManager.getBuildingID() == null) ? "0000000000000"
                    : BuildingManager.getBuildingID();

            floorInfo = (BuildingManager.getFloorStringArray() != null) ? BuildingManager.getFloorStringArray()
                    : "1F";

        } catch (Exception e) {

            Logger.logInfo(TAG, "Exception");

            buildingId = "0000000000000";
            floorInfo = "1F";

        }

        /* PDR 및 GPS 모듈 초기화 */
        if (2 == this.mode
                || 3 == this.mode) {

            // GPS and PDR share this instance as their listener, so their callbacks land in the
            // synchronized handlers below.
            gpsControl = new GpsController(this.context, this);
            gpsControl.startGps();

            pdrControl = new PdrControl(this.context, this,
                    this.appKey, sourceId, "OUT", buildingId, floorInfo);
        }

        if (1 == this.mode
                || 3 == this.mode) {
            hpsControl = new ControlIHPS(this.context, this, this.appKey);
            hpsControl.reset();
            hpsControl.enable();
            hpsControl.enableCsLog();
        }

        /** Check Enable VPS */
        if (HPSConfig.EnableVPS) {
            vpsControl = new VpsControl(context, this);
            vpsControl.start();
        }

        /** Cell */
        if (HPSConfig.EnableKTCELL) {
            ktCellControl = new ControlCell(context, this);
        }

        /** Start UserLocation Management */
        userLocationControl = new ControlUserLocation(context, this);
        userLocationControl.register(context);

        // PDR 보폭에 따라 처리
        if ((null != pdrControl) // 보폭값 변경
                && ((int) pdrControl.getConfig().getStepLenghth() != (int) GeoUtil.defaultFactor)) {

            pdrControl.setStepLength((int) GeoUtil.defaultFactor);
        }

        // 기본 config value
        if (null != pdrControl) {
            // Base PDR settings used on every start; the link width of 8.0 here is what
            // getLinkWidth returns until setLinkWidth changes it.
            Config cfg = pdrControl.getConfig();
            cfg
                    .setParticleRange(30.0);
            cfg.setLinkWidth(8.0);
            cfg.setStepLenMode(2);
            cfg.setUsePf(0);
            cfg.setSensorRate(1);
            pdrControl.setConfigNoSave(cfg);
            // The mode-change hook is empty in this class, so this call has no effect here.
            onModeChanged(HPSConstants.DEFAULT_PF_ORIENTATION_MODE);
        }

        /* Worker Thread initialize */
        workerThread = new LogThread();
        workerThread.setDaemon(true);
        workerThread.start();
        // releaseReceivers quits the thread's looper through its handler, which run() builds.
        while (workerThread.getHandler() == null) {
            // Busy-waits while the worker thread creates its handler; releaseReceivers would throw
            // if it reached getLooper() while the handler was still null.
            Thread.yield();
        }

        /* 위치 결정 수행 타이머 설정 */
        timer.schedule(this, this.startDelay, this.period);

        /* LG 확장용 코드 */
        if (null != this.ecidRequester) {
            // The ECID request is sent only if a requester was supplied through setEcidRequester
            // before initialize() and the device model contains "LG". The request is handled as
            // message 1 by LocationHandler.
            if (GeoUtil.getModel().contains("LG")) {
                getHandler().sendEmptyMessage(1);
            }
        }

    }

    public void logStatus() {
        Logger.writeCsv(PositionSnapshot.getCsvHeader(), LocationManager.eventTag);
    }

    public GpsController getGpsControl() {
        return gpsControl;
    }

    public EcidRequester getEcidRequester() {
        return ecidRequester;
    }

    public PdrControl getPdrControl() {
        return pdrControl;
    }

    @Override
    public void onPaceChanged(int length) {
        sensorReading.getPdr().setStepLength(length);
    }

    @Override
    public void onUpDownChanged(double diff, int delta) {
        sensorReading.getPdr().setAltitudeDiff(diff);
        sensorReading.getPdr().setFloorDelta(delta);
    }

    @Override
    public void run() {

        long currentTime = System.currentTimeMillis();
        TaskHeartbeat.getInstance().setNetworkTime(currentTime);

        // The first latency measure starts before the lock is taken, so it covers waiting for the
        // lock, the copy and the GtClient send.
        startTime = System.currentTimeMillis();

        PositionSnapshot newReading;
        synchronized (this) {
            /* Prepare sensor reading */
            sensorReading.setTimestamp(currentTime);

            // latest fix state
            fixState.setCount(stepAccumulator);
            sensorReading.setPdr(fixState);

            // For Debug
            sensorReading.setSampleCount(sampleCounter);
            sensorReading.resetStepCount(fixState.getCount());

            // Reset samples
            sampleCounter = 0;
            stepAccumulator = 0;

            // prepare new sensor reading
            newReading = new PositionSnapshot(sensorReading);

            if (HPSConfig.EnableVPS) {
                /**
                 * Set Vps is Enabled
                 */
                sensorReading.setEnabled(true);
            }
        }

        /* Broadcast user position */
        GtClient.sendLocationMessage(newReading);

        // For latency logging
        endTime = System.currentTimeMillis();
        Logger.logInfoDefault("LM latency : " + GeoUtil.difference(startTime, endTime));

        // Send position to user
        startTime = System.currentTimeMillis();
        // The listener runs on the Timer thread; a slow listener delays the next tick, because
        // java.util.Timer runs its tasks one at a time.
        positionCallback.onSensorData(newReading, previousReading);
        previousReading = newReading;
        endTime = System.currentTimeMillis();
        Logger.logInfoDefault("CPS latency : " + GeoUtil.difference(startTime, endTime));

        // Runs after the copy was made, so the user and real locations of this tick are still in
        // newReading.
        resetLocationState();

    }

    public static void setEventTag(String tag) {
        LocationManager.eventTag = tag;
    }

    public void setStepLength(int length) {
        if (null != pdrControl) {
            pdrControl.setStepLength(length);
            Logger.logInfoDefault(LocationManager.class.getName()
                    + "]Set PDR stepLength(" + length + ")");
        }
    }

    /**
     * Restarts PDR tracking at the given coordinate, floor and environment, tagged with the
     * fingerprint index. It does nothing when no PDR controller exists.
     */
    public void updatePdrPosition(Coord coord, int wifiFingerPrintIndex) {

        if (null != pdrControl) {
            pdrControl.start(
                    coord.x,
                    coord.y,
                    coord.env,
                    coord.floor,
                    wifiFingerPrintIndex, /* WiFiFP ID */
                    0
            );
        }

    }

    /**
     * 위치 결과를 broadcast 한다.
     */
    private void broadcastPosition(int action, int state) {
        // Receivers read the "Result" extra to tell broadcasts apart; onSensorStateChanged sends 5
        // with the sensor state as the level.
        Intent intent = new Intent("com.zendafen.HPSServiceConstants.RES_POS");
        intent.putExtra("Result", action);
        intent.putExtra("level", state);
        context.sendBroadcast(intent);
    }

    @Override
    public void onUsedSatellites(int n) {
        synchronized (this) {
            sensorReading.setUsedSatellites(n);
        }
    }

    /**
     * Release system receiver
     */
    public void releaseReceivers() {

        Logger.logInfoDefault("LM Receivers release");

        if (null != hpsControl) {
            hpsControl.release();
            hpsControl = null;
        }

        if (null != workerThread) {
            // Quitting the looper lets the daemon worker thread's run() return. This relies on
            // initialize() having waited for the handler to exist.
            workerThread.getHandler().getLooper().quit();
            workerThread = null;
        }

        if (null != gpsControl) {
            gpsControl.stopListening();
            gpsControl = null;
        }

        if (null != pdrControl) {
            pdrControl.stopTrackerLog();
            pdrControl = null;
        }

        if (null != ktCellControl) {
            ktCellControl.stop(context);
            ktCellControl = null;
        }

        if (null != userLocationControl) {
            userLocationControl.unregister();
            userLocationControl = null;
        }

        if (null != vpsControl) {
            vpsControl.stop();
            vpsControl = null;
        }

    }

    public String getTimestampString() {
        long timestamp = System.currentTimeMillis();
        // A new formatter is built on each call, because SimpleDateFormat is not thread-safe. The
        // result uses the default time zone in the form yyyyMMdd-HHmmss.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss");
        Timestamp ts = new Timestamp(timestamp);

        return df.format(ts);

    }

    public static void setServiceName(String serviceName) {
        LocationManager.serviceName = serviceName;
    }

    /**
     * Request GPS on the first time GPS is reported unavailable
     */
    @Override
    public void onAvailabilityChanged(boolean available) {

        // Only the first report of unavailability sends REQ_GPS_ON; later reports, and any report
        // of availability, are ignored.
        if (!available && !gpsOnRequested) {

            gpsOnRequested = true;

            Intent intent = new Intent("com.zendafen.HPSServiceConstants.REQ_GPS_ON");
            context.sendBroadcast(intent);

            Logger.logInfo("GPS", "onGPSStatus : " + available
                    + ",HPS -> HPSClient (HPSServiceConstants.REQ_GPS_ON)");
        }

    }

    @Override
    public void onNetworkLocation(Location location) {

        /** Broadcast network location result for debug */
        synchronized (this) {
            sensorReading.setNetworkLocation(location);
        }

        Logger.broadcastDebug(
                context,
                "Network Provider : " + (float) location.getLatitude()
                        + "," + (float) location.getLongitude() + ", "
                        + location.getAccuracy()
        );

    }

    @Override
    public void onSensorStateChanged(int sensorState) {
        broadcastPosition(5, sensorState);
    }

    @Override
    public void onModelDetached(CellInfo2 cellInfo) {
        synchronized (this) {
            // do nothing
        }
    }

    public void setEcidRequester(EcidRequester ecidRequester) {
        this.ecidRequester = ecidRequester;
    }

    /**
     * 실제 측정 지점 정보
     */
    @Override
    public void onGpsLocation(Location location) {

        // A null fix is dropped, so the last GPS location in the snapshot is kept.
        if ((null != location)) {

            synchronized (this) {
                sensorReading.setGpsLocation(location);
            }

            Logger.broadcastDebug(
                    context,
                    "GPS Provider : " + location.getTime() + ", "
                            + (float) location.getLatitude() + ","
                            + (float) location.getLongitude() + ","
                            + location.getAccuracy()
            );

        }

    }

    @Override
    public void onIhpsReading(PositionSnapshot reading) {
        synchronized (this) {

            // Marks the snapshot as coming from source 0 and copies in the GPS priority that
            // onEvent last recorded.
            sensorReading.setSource(0);
            sensorReading.setGpsPriority(gpsPriority);

            // Each field is copied only when present, so a partial reading keeps the earlier
            // values of the fields it lacks instead of clearing them.
            if (null != reading.getGga())
                sensorReading.setGga(reading.getGga());

            if (null != reading.getGprmc())
                sensorReading.setGprmc(reading.getGprmc());

            if (null != reading.getGpgsvList())
                sensorReading.setGpgsvList(reading.getGpgsvList());

            if (null != reading.getGpsLocation())
                sensorReading.setGpsLocation(reading.getGpsLocation());

            if (null != reading.getGsaList())
                sensorReading.setGsaList(reading.getGsaList());

            if (null != reading.getGsvList())
                sensorReading.setGsvList(reading.getGsvList());

            if (null != reading.getPrevious())
                sensorReading.setPrevious(reading.getPrevious());

        }
    }

    @Override
    public void onEvent(String provider, int priority) {
        // Events from any other provider are ignored, so gpsPriority tracks only the "gps"
        // provider.
        if (provider.equals("gps")) {
            this.gpsPriority = priority;
        }
    }

    /**
     * PDR 위치 수신
     */
    @Override
    public void onPdrPosition(final double x, final double y, final int env,
                              final int floor, final double[] orient, final int threshold,
                              final int step, int status) {

        // Called once per PDR sample. It updates the running counters and overwrites fixState with
        // the newest position, so at the next tick only the latest fix is carried, along with the
        // totals.
        synchronized (this) {

            // Wraps to 1 instead of overflowing to a negative count.
            if (sampleCounter < Integer.MAX_VALUE) {
                sampleCounter++;
            } else {
                sampleCounter = 1;
            }

            stepAccumulator += step;

            fixState.setTime(System.currentTimeMillis());
            fixState.setPosition(new Coord(x, y, floor, env));
            fixState.setDistances(orient);
            // The running total so far in this period; run() sets the final value again before it
            // copies.
            fixState.setCount(stepAccumulator);
            fixState.setSampleIndex(sampleCounter);
            fixState.setStatus(status);
            fixState.setThreshold(threshold);

        }

    }

    public void onModeChanged(int mode) {
    }

    @Override
    public void onMoveParticle(final double[] orient, final double[] adjusted) {
    }

    @Override
    public void onTurn(int angle) {
        // turn event ignored
    }

    /**
     * 현재 미사용
     */
    @Override
    public void wpsPdrPos(double x, double y, int env, double theta, double sd,
                          int mapMatching) {
        // ignored
    }

    @Override
    public void onNeedSensorCalibration(boolean needed) {
        // ignored
    }

    @Override
    public void onLocationRecord(LocationRecord record) {
        synchronized (this) {
            sensorReading.setIhps(record);
        }
    }

    @Override
    public void onServiceData(IhpsReading data) {
        synchronized (this) {
            sensorReading.setIhpsReading(data);
        }
    }

    /**
     * Cell 위치 수신
     */
    @Override
    public void onCellInfo(CellInfo2 cell) {

        synchronized (this) {
            sensorReading.setCellInfo(cell);

            Logger.broadcastDebug(
                    context,
                    "onCellLocation - " + cell.getMcc() + ", " + cell.getCellId() + ", " + cell.getLac()
            );
        }
    }

    @Override
    public void onUserLocation(long timestamp, Coord coord, int accuracy,
                               int positionType) {

        // Position type 1 fills the user slot and type 2 fills the real slot, and any other type
        // is ignored. Both slots are cleared by resetLocationState after the next tick.
        synchronized (this) {

            if (positionType == 1) {

                sensorReading.getUser().setTime(timestamp);
                sensorReading.getUser().setCoord(coord);
                sensorReading.getUser().setIndex(positionType);
                // The accuracy argument is stored as the user status, while resetLocationState
                // writes -1 there when it clears.
                sensorReading.getUser().setStatus(accuracy);

                Logger.logInfoDefault("LocationManager]UserLocation : " + coord.y + ","
                        + coord.x + "," + coord.floor + "," + positionType);

                Logger.broadcastDebug(
                        context,
                        "User Location : " + coord.y + "," + coord.x + ","
                                + coord.floor + "," + positionType
                );

            } else if (positionType == 2) {

                sensorReading.getReal().setTime(timestamp);
                // The coordinate's y is stored as latitude and x as longitude, the same order the
                // log lines print.
                sensorReading.getReal().setLatitude(coord.y);
                sensorReading.getReal().setLongitude(coord.x);

                Logger.logInfoDefault("LocationManager]UserLocation : " + coord.y + ","
                        + coord.x + "," + coord.floor + "," + positionType);

                Logger.broadcastDebug(context,
                        "Real Location : " + coord.y + "," + coord.x + ","
                                + coord.floor + "," + positionType);

            }

        }

    }

    @Override
    public void onEcid(EcidInfo ecidInfo) {

        synchronized (this) {
            sensorReading.setEcid(ecidInfo);
        }

        Logger.broadcastDebug(
                context,
                "onECID(" + ecidInfo.getEcid() + ","
                        + ecidInfo.getPlmn() + ")"
        );
    }

    /** VPS Process Result */
    @Override
    public void onVpsResult(VpsResult vpsFix) {

        synchronized (this) {

            /** VPS Fix of UserLocation */
            Logger.logInfoDefault("LocationManager] onVPS=" + vpsFix.toString());

            /** Set VPS Fix */
            sensorReading.setVps(vpsFix);

        }

    }

    /** VPS Process Orientation */
    @Override
    public void onVpsOrientation(boolean flag) {

        synchronized (this) {

            /** VPS Orientation Enter/Exit */
            Logger.logInfoDefault("LocationManager] onVPSOrientation=" + flag);

            /** Set VPS Orienataion */
            sensorReading.setVpsOrientation(flag);

        }

    }

    @Override
    public void onStatusChanged(int status) {
        // ignored
    }

    @Override
    public void onPhoneStatusChanged(int phoneStatus) {
        // ignored
    }

    @Override
    public void onNewLinkDetect(int isOpen) {
        // ignored
    }

    @Override
    public void onPendingDetect(int isDetected, int status) {
        // ignored
    }

    @Override
    public void onSatelliteStatus(int nMax, int nUsed) {
        // ignored
    }

    @Override
    public void onGsaSentence(GsaSentence sentence) {
        // ignored
    }

    @Override
    public void onSatelliteInfo(GsvSentence sentence) {
        // ignored
    }

    @Override
    public void onGgaSentence(GgaSentence sentence) {
        // ignored
    }

    @Override
    public void onDilutionInfo(DopInfo gsaInfo) {
        // ignored
    }

    @Override
    public void onGsvSatellite(GsvInfo gsvSatellite) {
        // ignored
    }

    @Override
    public void onRmcSentence(RmcSentence sentence) {
        // ignored
    }

    @Override
    public void onLocationUpdate(Location location) {
        // ignored
    }

    /**
     * Handler class
     */
    public class LocationHandler extends Handler {

        private Context context;

        public LocationHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {

            // ECID request
            if (1 == msg.what) {

                Logger.logInfo(TAG, "REQ_ECID");

                // The model is checked again here, so a message 1 posted on a non-LG device sends
                // no request.
                if (GeoUtil.getModel().contains("LG")) {
                    Logger.logInfo(TAG, "Get LG ECID");
                    ecidRequester.requestEcid("LG", -1);
                }
            }
        }

    }

}
