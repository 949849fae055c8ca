/*
 * Collects step-event and WPS log records into an in-memory queue while saving is on, and hands
 * finished batches to a consumer through a single pending slot. Input arrives through the save
 * methods. Each one checks the stored building, floor and outside state before building a
 * CSRawData and passing it to addData. A building or floor change, stopSaveLog, an over-full queue
 * or a move outside calls changeQueue, which moves the live queue into the pending slot; in most
 * of these cases a listener callback then fires, and the consumer is expected to call
 * takePendingQueue. GPS and WPS samples feed a GpsCondition whose verdict sets the outside flag.
 */
package com.zendafen.cs.log;

import android.location.GpsSatellite;
import android.location.Location;
import android.telephony.CellInfoLte;

import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.cs.log.datatype.CSRawData;
import com.zendafen.cs.log.datatype.CSRawDatas;
import com.zendafen.cs.log.datatype.RawAPScanEventData;
import com.zendafen.cs.log.datatype.RawPeriodData;
import com.zendafen.cs.log.datatype.RawStepEventData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class CsLogManager {
    private static CsLogManager instance;
    /**
     * Last coordinates seen by isLocationChanged. Both stay 0 until the first non-null location is
     * compared.
     */
    double lastLatitude = 0;
    double lastLongitude = 0;
    private static final String logTag = "CS_LOG__CT";
    public static final boolean verboseLogging = false;
    public static final boolean traceEnabled = false;
    public static final boolean batchMode = true;
    public static final boolean dumpEnabled = false;
    public static final boolean testMode = false;
    private static final boolean profileEnabled = false;
    private static final boolean retainRawData = true;
    public static final boolean compactMode = false;
    private static final boolean strictMode = true;
    private CsLogListener mListener;

    /**
     * Registered through setListener. Each callback receives the building and floor stored at the
     * moment of the event, which are still null before the first location is set.
     */
    public interface CsLogListener {
        void onBuildingFloorChanged(String buildingId, String floor);

        void onSaveStopped(String buildingId, String floor);

        void onQueueFull(String buildingId, String floor);

        void onInside(String buildingId, String floor);

        void onOutside(String buildingId, String floor);
    }

    /**
     * Number of evenly spaced entries savePeriodData keeps from each sensor list.
     */
    private static final int sampleCount = 10;
    private static final int minCount = 1;
    /**
     * addData swaps the queue once its size exceeds this limit, so a batch handed over for this
     * reason holds 1001 records.
     */
    private static final int queueLimit = 1000;
    private String floor;
    private String building;

    /**
     * Guards only pendingQueue. rawDataQueue is replaced outside this lock.
     */
    private Object lock = new Object();
    private Queue<CSRawData> rawDataQueue;
    private List<String> magValues;
    private List<String> accelerations;
    private List<String> rotations;
    private long lastPeriodTime;
    /**
     * Stays off until startSaveLog is called. While it is off, addData drops every record.
     */
    private boolean saving;
    private boolean outside;
    private boolean unknownBuilding;
    /**
     * Holds the batch waiting for takePendingQueue. It is null until the first changeQueue and
     * again after each take.
     */
    private Queue<CSRawData> pendingQueue;
    private GpsCondition gpsCondition;

    /**
     * Creates the instance lazily on the first call, without any locking, and returns that same
     * object on every later call.
     */
    public static CsLogManager getInstance() {
        if (instance == null) {
            instance = new CsLogManager();
        }
        return instance;
    }

    private CsLogManager() {
        rawDataQueue = new LinkedBlockingQueue<>();
        magValues = new ArrayList<>();
        accelerations = new ArrayList<>();
        rotations = new ArrayList<>();
        lastPeriodTime = 0;
        saving = false;
        unknownBuilding = false;
        gpsCondition = new GpsCondition();
        outside = false;
    }

    /**
     * Builds one period record from at most sampleCount accelerations and rotations. sampleList
     * copies the chosen entries into new lists, so clearing the source lists afterwards does not
     * empty the record. The record goes through addData, so it is dropped while saving is off.
     */
    private void savePeriodData() {
        CSRawData raw = new CSRawData();
        RawPeriodData pd = new RawPeriodData();
        List<String> accelerationsTemp = sampleList(accelerations, CsLogManager.sampleCount);
        List<String> rotationsTemp = sampleList(rotations, CsLogManager.sampleCount);
        Logger.logDebug(logTag, "SavePeriodData size :: " + accelerationsTemp.size() + ", " + rotationsTemp.size());
        try {
            accelerations.clear();
            rotations.clear();
        } catch (Exception ignored) {
        }
        pd.setAccelerations(accelerationsTemp);
        pd.setRotations(rotationsTemp);
        Logger.logDebug(logTag, "SavePeriodData " + pd.getAccelerations().size() + ", " + pd.getRotations().size());
        raw.setPeriod(pd);
        addData(raw);
    }

    /**
     * Copies and then empties the magnetometer values, so each step record carries only the values
     * gathered since the previous step.
     */
    private List<String> drainMagValues() {
        List<String> ret = new ArrayList<>();
        ret.addAll(magValues);
        try {
            magValues.clear();
        } catch (Exception ignored) {
        }
        return ret;
    }

    public void setListener(CsLogListener listener) {
        Logger.logDebug(logTag, "setOnLisener call");
        mListener = listener;
    }

    /**
     * Polls every record left in the live queue into a fresh list, leaving the queue empty. When
     * nothing is queued it returns an empty batch, not null.
     */
    public CSRawDatas drainRawData() {
        CSRawDatas ret = null;
        ret = new CSRawDatas();
        List<CSRawData> list = new ArrayList<>();
        while (!rawDataQueue.isEmpty()) {
            CSRawData data = rawDataQueue.poll();
            list.add(data);
        }
        ret.setCs_raws(list);

        return ret;
    }

    /**
     * Hands over the pending batch and clears the slot under the lock, so each batch is returned
     * only once. Returns null when no swap has happened since the last take.
     */
    public Queue<CSRawData> takePendingQueue() {
        synchronized (lock) {
            Queue<CSRawData> ret = pendingQueue;
            pendingQueue = null;
            return ret;
        }
    }

    public void startSaveLog() {
        Logger.logDebug(logTag, "startSaveLog call");
        saving = true;
    }

    /**
     * Turns saving off before moving the queue to pending, so addData stops adding records once
     * the stop has begun. Then fires onSaveStopped.
     */
    public void stopSaveLog() {
        Logger.logDebug(logTag, "stopSaveLog call");
        saving = false;
        changeQueue();

        if (mListener != null) {
            mListener.onSaveStopped(building, floor);
        } else {
            Logger.logWarning(logTag, "Listener is null");
        }
    }

    /**
     * Drops the record while saving is off. Otherwise it queues the record, and once the size
     * passes queueLimit it moves the whole queue to pending and reports onQueueFull.
     */
    private void addData(CSRawData rawData) {
        if (!saving) {
            Logger.logDebug(logTag, "addData ::: ignore");
            return;
        }
        rawDataQueue.add(rawData);
        Logger.logDebug(logTag, "addData ::: csQueue.size() = " + rawDataQueue.size());
        if (rawDataQueue.size() > queueLimit) {
            changeQueue();
            if (mListener != null) {
                mListener.onQueueFull(building, floor);
            } else {
                Logger.logWarning(logTag, "Listener is null");
            }
        }
    }

    /**
     * Only delegates to processChangeBuildingFloor, so it has the same null handling, queue swap
     * and callback.
     */
    @Deprecated
    public void setLocation(String building, String floor) {
        Logger.logDebug(logTag, "setLocation call " + building + ", " + floor);
        processChangeBuildingFloor(building, floor);
    }

    /**
     * Any pending batch not yet taken is cleared before it is replaced, so its records are
     * discarded. The live queue then becomes pending and a new empty queue takes its place. For
     * example, two swaps with no takePendingQueue in between leave only the second batch.
     */
    private void changeQueue() {
        Logger.logDebug(logTag, "> changeQueue call.");
        synchronized (lock) {
            if (pendingQueue != null) {
                pendingQueue.clear();
            }
            pendingQueue = rawDataQueue;
        }
        rawDataQueue = new LinkedBlockingQueue<>();
        Logger.logDebug(logTag, "> changeQueue end.");
    }

    /**
     * Synchronized on this object, not on the lock used for pendingQueue. The first timestamp only
     * sets the baseline. After that, a period record is saved when more than 1000 units have
     * passed. For example, with a baseline of 5000, a call at 6000 does nothing, while a call at
     * 6001 saves and makes 6001 the new baseline.
     */
    private synchronized void checkPeriod(long timestamp) {
        if (lastPeriodTime == 0) {
            lastPeriodTime = timestamp;
        } else if (timestamp - lastPeriodTime > 1000) {
            savePeriodData();
            lastPeriodTime = timestamp;
        }
    }

    /**
     * Returns the whole list when it has fewer than sample entries. Otherwise it picks sample
     * entries at steps of count/sample, truncated to an index. For count 25 and sample 10 the step
     * is 2.5 and the picked indices are 0, 2, 5, 7, 10, 12, 15, 17, 20, 22. The last index is
     * always below count.
     */
    private List<String> sampleList(List<String> list, int sample) {
        List<String> ret = new ArrayList<>();
        int count = list.size();
        if (count < sample) {
            ret.addAll(list);
        } else {
            float multiply = (float) count / (float) sample;
            for (int i = 0; i < sample; ++i) {
                ret.add(list.get((int) (i * multiply)));
            }
        }
        return ret;
    }

    /**
     * Updates building and floor first, so a change swaps the queue before this step is added and
     * the ignore check sees the new building.
     */
    public void saveStepEvent(String buildingId, String floor, String ihps, long time, int heading, int distance, int turn, int phoneState, int linkId, String ihpsMmResult) {
        processChangeBuildingFloor(buildingId, floor);
        if (shouldIgnore(building)) {
            return;
        }

        CSRawData d = new CSRawData();
        d.setTime(time);
        RawStepEventData se = new RawStepEventData();
        se.setHeading(heading);
        se.setDistance(distance);
        se.setIhps(ihps);
        se.setTurn(turn);
        se.setPhonestate(phoneState);
        se.setLinkID(linkId);
        se.setIhpsMM(ihpsMmResult);
        List<String> mg = drainMagValues();
        se.setMags(mg);
        d.setStep(se);
        addData(d);
    }

    /**
     * A null building or floor leaves the state untouched. If nothing is stored yet, or either
     * value differs from the stored pair, it updates both and swaps the queue so records from the
     * old place are not mixed with the new one; then it fires onBuildingFloorChanged. Passing the
     * same pair again does nothing.
     */
    private void processChangeBuildingFloor(String buildingId, String floor) {
        Logger.logDebug(logTag, "processChangeBuildingFloorInfo call " + buildingId + ", " + floor + ", ( " + building + ", " + this.floor + " )");
        if (buildingId == null || floor == null) {
            return;
        }
        if (this.building == null || this.floor == null || !this.building.equals(buildingId) || !this.floor.equals(floor)) {
            // "-1" marks an unknown building
            if (buildingId.equals("-1")) {
                // While this flag is set, shouldIgnore drops every step and WPS record until a
                // different building id arrives.
                unknownBuilding = true;
            } else {
                unknownBuilding = false;
            }
            this.building = buildingId;
            this.floor = floor;

            changeQueue();
            if (mListener != null) {
                mListener.onBuildingFloorChanged(this.building, this.floor);
            } else {
                Logger.logWarning(logTag, "Listener is null");
            }
        }
    }



    /**
     * These handlers accept their arguments and do nothing, so they feed no data into the
     * acceleration, rotation or period lists.
     */
    public void onServiceStateChanged(String __unused) { }

    public void onAccelerometerChanged(long __unused, float[] __unused2) { }

    public void onRotationSensorChanged(long __unused, float[] __unused2) { }

    public void onCellInfoChanged(List<CellInfoLte> cellInfo) { }

    /**
     * Feeds the WPS matching result into the condition and updates the outside flag before the
     * ignore check, so the flag keeps changing even while records are ignored. The ignore check
     * uses the stored building, not the buildingId argument, which this method does not store.
     */
    public void saveWpsResult(String buildingId, long collectTime, String floor, String ap, String fAp, long apTime, List<String> lteInfo, int mmResult, String parsedApTime, double apRssiAvg, int apScanCount, int apMatchingResult) {
        CSRawData d = new CSRawData();
        RawAPScanEventData se = new RawAPScanEventData();
        gpsCondition.addWpsResult(apMatchingResult);

        setOutside(gpsCondition.isAcceptable());
        if (shouldIgnore(building)) {
            return;
        }

        if (lteInfo != null) {
            Logger.logDebug(logTag, ">> [CS][WPS] saveResultForCS call size = " + lteInfo.size());
        } else {
            Logger.logDebug(logTag, ">> [CS][WPS] saveResultForCS call null??? ");
        }

        se.setWps(ap);
        se.setFwps(fAp);
        se.setLinkID(mmResult);
        se.setWpsMM(parsedApTime);
        se.setApScanTime(apTime);
        se.setApRssiAvg(apRssiAvg);
        se.setApScanCount(apScanCount);
        d.setWps(se);

        addData(d);
    }

    /**
     * Returns before sampling when the building is null or unknown, or the flag is already
     * outside, so in those states only saveWpsResult can change the outside flag. It consumes the
     * iterator and turns each satellite into a "prn,elevation,azimuth" string, but only the count
     * of these strings reaches the condition.
     */
    public void saveGpsResult(Location location, Iterator<GpsSatellite> iterator) throws Exception {
        if (shouldIgnore(building)) {
            return;
        }

        List<String> satellites = new ArrayList<>();
        while (iterator.hasNext()) {
            GpsSatellite s = iterator.next();
            String satellite = new String(s.getPrn() + "," + s.getElevation() + "," + s.getAzimuth());
            satellites.add(satellite);

        }
        if (location != null) {
            Logger.logDebug(logTag, " stallites size = " + satellites.size() + ", " + location.getLatitude() + "," + location.getLongitude() + ", " + location.getAccuracy());
            gpsCondition.addGpsSample(satellites.size(), location.getAccuracy(), location.getLongitude(), location.getLatitude());
        } else {
            // With no fix, -1 is passed for accuracy and for both coordinates.
            // GpsCondition.isStable treats a non-positive entry as stable once it is no longer the
            // newest sample.
            gpsCondition.addGpsSample(satellites.size(), -1, -1, -1);
        }

        setOutside(gpsCondition.isAcceptable());
    }

    /**
     * When the coordinates differ from the last ones seen, it stores them and returns true. With
     * the same coordinates, or no location, the result depends only on maxMajor being at least 1.
     */
    private boolean isLocationChanged(Location location, int maxMajor) {
        if (location != null) {
            if (lastLatitude != location.getLatitude() || lastLongitude != location.getLongitude()) {
                lastLatitude = location.getLatitude();
                lastLongitude = location.getLongitude();

                return true;
            }
            return maxMajor >= 1; /* minCount */
        }
        return maxMajor >= 1; /* minCount */
    }

    /**
     * A record is dropped when no building is known, the outside flag is set, or the building id
     * was "-1".
     */
    private boolean shouldIgnore(String buildingId) {
        if (buildingId == null) {
            return true;
        }

        if (outside) {
            Logger.logDebug(logTag, " OUT of Building = " + buildingId);
            return true;
        }

        if (unknownBuilding) {
            return true;
        }

        return false;
    }

    /**
     * Acts only on a real change of state. Going outside swaps the queue whether or not a listener
     * is set, so records gathered inside are handed over. Coming back inside only fires onInside
     * and leaves the queue as it is.
     */
    private void setOutside(boolean outside) {

        if (this.outside == outside) {
            return;
        }
        this.outside = outside;

        if (mListener == null) {
            if (outside) {
                changeQueue();
            }
            Logger.logWarning(logTag, "Listener is null");
            return;
        }

        if (outside) {
            changeQueue();
            mListener.onOutside(building, floor);
        } else {
            mListener.onInside(building, floor);
        }
    }
}
