/*
 * Turns each position snapshot into a fused position and posts it, map-matched, to a worker
 * thread. Snapshots arrive through onSensorData or, during replay, onSimulationData;
 * handleSensorData decides indoor or outdoor and runs processSample on the single CpsPosition held
 * in currentPosition. In state 1 a first-fix strategy chosen by HPSConfig.FFMode seeds the
 * position. In state 2 the source coordinates are weighted, averaged and optionally refined by the
 * native particle filter, then dispatchPdr and sendResult match it through OMMEngine. start must
 * run before any snapshot arrives, since the worker, sensor hub, GPS filter and GPS history it
 * creates are used on that path.
 */
package com.zendafen.OHPSControl.CPS;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Message;
import android.widget.Toast;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.ihps.Utility.GeoTracker;
import com.zendafen.OHPSControl.Native.Native;
import com.zendafen.OHPSControl.PSControls.SimulationController;
import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
import com.zendafen.OHPSControl.PSModel.LocationSample;
import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.Service.HPSServiceReceiver;
import com.zendafen.OHPSControl.Service.Version;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.OHPSControl.omm.util.MMResult;

import java.util.ArrayList;

/**
 * Serves both the live listener (onSensorData) and the replay listener (onSimulationData); the
 * simulating and running flags keep the two from processing at the same time, and each switch
 * between them re-runs initialize so no state leaks from one session into the other.
 */
public class CpsEngine implements CpsListeners.PositionListener, CpsListeners.SimulationListener {
    // positioning source types
    public static final int SOURCE_PDR = 0;
    public static final int SOURCE_GPS = 1;
    public static final int SOURCE_WPS = 2;
    public static final int SOURCE_FORCE_PDR = 3;
    /**
     * Besides tagging indoor fixes, this value is the fusion mode dispatchPdr gives results when
     * CpsStatus.status is 1 and usePDR is 1, and the literal 4 that warmUp passes as source type
     * equals it.
     */
    public static final int SOURCE_INDOOR_HPS = 4;
    public static final int SOURCE_USER = 5;
    public static final int SOURCE_NETWORK = 6;
    public static final int SOURCE_LGU = 7;
    /**
     * dispatchPdr uses this value as the fusion mode when usePDR is 0 and the PDR status is 0;
     * doMapMatch has no case for it, so such a record that reaches doMapMatch gets result -1 with
     * its fused coordinate.
     */
    public static final int SOURCE_KT = 8;
    public static final int SOURCE_VPS = 9;

    // first fix strategies selected by HPSConfig.FFMode
    public static final int FF_MODE_SIMPLE = 0;
    public static final int FF_MODE_GPS_NETWORK = 1;
    public static final int FF_MODE_BY_APP_MODE = 2;
    public static final int FF_MODE_WITH_LGU = 3;

    public static final int STATUS_FLAG_1 = 1;
    public static final int STATUS_FLAG_2 = 2;
    public static final int STATUS_FLAG_4 = 4;
    public static final int STATUS_FLAG_8 = 8;
    public static final int STATUS_FLAG_16 = 16;
    public static final int STATUS_FLAG_32 = 32;
    public static final int STATUS_FLAG_64 = 64;
    public static final int STATUS_FLAG_128 = 128;
    public static final int STATUS_FLAG_256 = 256;
    public static final int STATUS_FLAG_288 = 288;
    /**
     * doMapMatch compares CpsStatus.status with STATUS_FLAG_320 for PDR records and, on a match,
     * uses MMSelectLink2 regardless of the in/out state.
     */
    public static final int STATUS_FLAG_320 = 320;

    public static final int MSG_NONE = 0;
    /**
     * Message.what used for every PositionRecord posted to the worker handler, by sendResult,
     * sendFusionResult and requestPosition alike.
     */
    public static final int MSG_RESULT = 1;

    public static int lastSource;
    public static int lastSourceMode;
    /**
     * When true, sendResult skips point and curve matching and asks OMMEngine.MMDR for the match,
     * clearing the GPS history first; the constructor and initialize set it to false.
     */
    public static boolean drMode;

    public Coord lastCoord;
    /**
     * Set to "GPS", "Network" or "LGU" by the first-fix methods that complete with those sources.
     */
    public String lastSourceName;

    /**
     * Wall-clock times around matchWithCurve in sendResult; their difference is logged as the
     * curve-matching delay.
     */
    private long matchStartTime;
    private long matchEndTime;
    /**
     * First-fix timer for applyFfMode: the first ready-state call stores its time and sets the
     * flag; onStateOut and initialize clear the flag so the next ready period starts a fresh
     * timer.
     */
    private boolean ffStarted;
    private long ffStartTime;

    /**
     * Daemon PositionProcessor thread created in start; sendResult, sendFusionResult and
     * requestPosition post records to its handler, so it must exist before the first record is
     * sent.
     */
    private PositionProcessor worker;
    /**
     * Decides through checkStartGps whether a GPS fix is good enough for a first fix or only for a
     * warm-up.
     */
    private GpsFilter coordFilter;
    /**
     * Created and initialized in start, set to null by release; supplies the PDR control restarted
     * at first fix, the handler that receives the ECID request, and the PDR position that
     * selectLinkWithState and selectAndSend update.
     */
    private LocationManager sensorHub;
    private SimulationController psControl;
    /**
     * Sliding window of GPS samples that matchWithCurve fills outdoors; sendResult clears it in
     * dead-reckoning mode and indoors so a curve match restarts from an empty track.
     */
    private GpsHistory gpsSamples;
    private LocationSample model;

    /**
     * initialize sets it to -1 and sendFusionResult copies it into the record's in/out field.
     */
    private int inOutState;
    /**
     * Six slots, each reset to -1 by initialize.
     */
    private int[] lastStates;

    /**
     * The one position mutated by every handled snapshot; initialize replaces it with a new
     * CpsPosition, dropping fused state, weights and user coordinate.
     */
    private CpsPosition currentPosition;
    /**
     * Position built from the last dispatched sample; processSample compares the new coordinate
     * with it only to log moves over 50 m.
     */
    private CpsPosition previousPosition;

    /**
     * True while a replay session is active: onSimulationData sets it on its first sample, and
     * onSensorData seeing it true re-initializes before handling live data.
     */
    private boolean running;

    public ArrayList<Coord> coordHistory;
    /**
     * Last GPS point accepted as continuous (under 100 m from the one before); processSample sets
     * it to null once more than five jumps in a row have been seen, so the next GPS point becomes
     * a fresh reference.
     */
    public Coord prevGpsCoord;
    /**
     * Consecutive GPS jumps of more than 100 m; counts 1 to 4 hold back fusion for the sample in
     * processSample.
     */
    public int abnormalGpsCount;
    /**
     * Reference GPS location for bearing derivation in updateBearing; it moves forward each time
     * the GPS has travelled more than HPSConfig.GPSDistanceForAngle from it.
     */
    public Location refLocation;
    /**
     * Consecutive samples whose fused coordinate is more than 50 m from GPS;
     * isDistanceJumpExceeded resets it at five and when a sample is within 50 m.
     */
    public int jumpCount;
    /**
     * GPS and network coordinates recorded when a first fix completes; with no network location
     * the network one is (0, 0).
     */
    public Coord networkCoord;
    public Coord gpsCoord;

    private String TAG = "CPS";
    /**
     * Set by startSimulation; while true onSensorData drops live snapshots. onSimulationData
     * clears it when the controller delivers null.
     */
    private boolean simulating = false;

    /**
     * Set by warmUp from the GPS location; resetCps clears warmUpCoord.
     */
    private Coord warmUpTarget = null;
    private Coord warmUpCoord = null;

    /**
     * setPendingState sets it to 1, and warmUp sends it as the positioning mode of its fusion
     * record.
     */
    private int pendingState = 0;

    /**
     * App mode: bit 0 enables indoor HPS in applyInOutState, 1 forces IN in handleSensorData, 2
     * and 3 enable fusion in processSample, and dispatchFfByMode branches on 1, 2 and 3.
     */
    private int mode = -1;

    private Context context;
    private String dataPath;
    private int appKey;

    /**
     * Receives short status texts as Message.obj when the log level is 0 or 1.
     */
    public ToastHandler uiHandler;

    /**
     * Most recent record posted to the worker; requestPosition resends it.
     */
    private PositionRecord lastRecord;

    /**
     * Stores context, data path, key and mode and resets all processing state through initialize;
     * nothing is started here, so start must be called before snapshots can be processed.
     */
    public CpsEngine(Context context, int externalCall, String path, int key, int mode) {
        this.context = context;
        this.dataPath = path;
        this.appKey = key;
        this.mode = mode;

        uiHandler = new ToastHandler(context);
        new GeoTracker(1.0E6D);
        drMode = false;
        initialize();
    }

    /**
     * Prepares a running position before fusion: IN gives env 1 and OUT env 2 on the current
     * coordinate, any other in/out value leaves env alone. With mode bit 0 set and an IHPS fix
     * while IN, the position is tagged indoor HPS; otherwise it is moved by PDR and tagged PDR.
     */
    private void applyInOutState(PositionSnapshot sensor, long time, CpsPosition position) {
        if (position.getInOut() == 4) {
            position.getCoord().env = 2;
        } else if (position.getInOut() == 2) {
            position.getCoord().env = 1;
        }

        if ((mode & 1) != 0 && isIhpsEntry(position, sensor)) {
            position.setPositioningMode(SOURCE_INDOOR_HPS);
        } else {
            applyPdrMove(sensor, position);
            position.setPositioningMode(SOURCE_PDR);
        }
    }

    /**
     * A zero latitude or longitude counts as no location, so (37.5, 0.0) is rejected as well as a
     * null location.
     */
    private boolean hasNetworkLocation(PositionSnapshot sensor) {
        if (sensor.getNetworkLocation() == null) return false;
        if (sensor.getNetworkLocation().getLatitude() == 0.0D) return false;
        return sensor.getNetworkLocation().getLongitude() != 0.0D;
    }

    /**
     * True when the snapshot's getReal location has both coordinates non-zero; processSample uses
     * it to decide whether a sample is worth publishing.
     */
    private boolean hasRealLocation(PositionSnapshot sensor) {
        if (sensor.getReal().getLatitude() == 0.0D) return false;
        return sensor.getReal().getLongitude() != 0.0D;
    }

    /**
     * Valid means non-zero y and x and status 2, 1 or 8; status 8 is further limited to IN in
     * applyUserPosition.
     */
    private boolean isUserValid(PositionSnapshot sensor) {
        if (sensor.getUser().getCoord().y == 0.0D) return false;
        if ((sensor.getUser().getCoord()).x != 0.0D) {
            return (sensor.getUser().getStatus() == 2 ||
                    sensor.getUser().getStatus() == 1 ||
                    sensor.getUser().getStatus() == 8);
        }
        return false;
    }

    /**
     * Same zero test as hasNetworkLocation, applied to the VPS location.
     */
    private boolean hasVpsLocation(PositionSnapshot sensor) {
        if (sensor.getVps() == null) return false;
        if (sensor.getVps().getLatitude() == 0.0D) return false;
        return sensor.getVps().getLongitude() != 0.0D;
    }

    /**
     * Maps 2, 1 and -1 to their labels; every other value, including 4, reads as "OUT".
     */
    String getInOutName(int state) {
        if (state == 2) return "IN";
        if (state == 1) return "UNKOWN";
        if (state == -1) return "INIT";
        return "OUT";
    }

    /**
     * Resets processing state for a new session: new sample model, state slots, position and
     * history, in/out -1, counters zero, first-fix timer cleared, shared CpsStatus and
     * InOutDecision reset, native engine re-initialized. The sensor hub, worker, previousPosition,
     * prevGpsCoord and refLocation are left as they are.
     */
    public void initialize() {
        this.model = new LocationSample();
        this.lastStates = new int[6];

        this.currentPosition = new CpsPosition(this.context);
        this.model.setTimestamp(-1L);

        this.coordHistory = new ArrayList<>();

        this.inOutState = -1;
        this.running = false;

        this.abnormalGpsCount = 0;
        this.jumpCount = 0;

        drMode = false;
        this.ffStarted = false;
        this.ffStartTime = 0L;

        CpsStatus.getInstance().reset();
        InOutDecision.reset();

        for (int i = 0; i < this.lastStates.length; i++) {
            this.lastStates[i] = -1;
        }
        // Native counterpart torn down by JCPSDeInit in release.
        Native.getInstance().JCPSInit();
    }

    /**
     * True when IHPS reports a fix inside Korea with result code 0 and the position is IN (2).
     */
    public boolean isIhpsEntry(CpsPosition position, PositionSnapshot sensor) {
        return isIhpsFixed(sensor) && position.getInOut() == 2;
    }

    /**
     * Builds the candidate list that fuseSources averages, in the order CPS, GPS, network, LGU,
     * KT, VPS; a coordinate joins only if it passes GeoUtil.isInKorea, and each added coordinate
     * is logged with its weight.
     */
    public void collectSources(CpsPosition position) {
        if (GeoUtil.isInKorea(position.getCoord())) {
            position.getCoordList().add(position.getCoord());
            Logger.logDebugDefault("Resource]CPS," + position.getCoord().y + "," + position.getCoord().x + "," + position.getCoord().weight);
        }

        if (GeoUtil.isInKorea(position.getGpsCoord())) {
            position.getCoordList().add(position.getGpsCoord());
            Logger.logDebugDefault("Resource]GPS," + position.getGpsCoord().y + "," + position.getGpsCoord().x + "," + position.getGpsCoord().weight);
        }

        if (GeoUtil.isInKorea(position.getNetworkCoord())) {
            position.getCoordList().add(position.getNetworkCoord());
            Logger.logDebugDefault("Resource]Network," + position.getNetworkCoord().y + "," + position.getNetworkCoord().x + "," + position.getNetworkCoord().weight);
        }

        if (GeoUtil.isInKorea(position.getLguCoord())) {
            position.getCoordList().add(position.getLguCoord());
            Logger.logDebugDefault("Resource]LGU," + position.getLguCoord().y + "," + position.getLguCoord().x + "," + position.getLguCoord().weight);
        }

        if (GeoUtil.isInKorea(position.getKtCoord())) {
            position.getCoordList().add(position.getKtCoord());
            Logger.logDebugDefault("Resource]KT," + position.getKtCoord().y + "," + position.getKtCoord().x + "," + position.getKtCoord().weight);
        }

        // The used flag is set by fillCoordinates, so a VPS fix is fused on the sample that first
        // reports it and skipped on later samples that still carry the same VPS object.
        if (GeoUtil.isInKorea(position.getVpsCoord()) && !position.getVpsCoord().isUsedFlag()) {
            position.getCoordList().add(position.getVpsCoord());
            Logger.logDebugDefault("Resource]VPS," + position.getVpsCoord().y + "," + position.getVpsCoord().x + "," + position.getVpsCoord().weight);
        }
    }

    /**
     * One full pass per snapshot: bootstrap or first fix, in/out handling, user override, fusion
     * or direct IHPS, GPS sanity checks, accuracy, then dispatch to the matcher when the
     * coordinate lies in Korea. The result is written into position and sent on through
     * dispatchPdr.
     */
    public void processSample(PositionSnapshot sensor, long time, CpsPosition position) {
        // Runs first so the GPS location already carries its derived bearing when applyWeights
        // scores bearings later in this pass.
        updateBearing(sensor.getGpsLocation());
        // When getGpsMode() is 4 or more the PDR is given status 2 and step length 80;
        // computeStepStats also replaces the stats with (2, 80) when the mode exceeds 5.
        if (sensor.getGpsMode() >= 4) {
            Logger.broadcastDebug(this.context, "PDR Step 보정 - " + sensor.getGpsMode() + ", " + sensor.getPdr().getDistance());
            sensor.getPdr().setStatus(2);
            sensor.getPdr().setStepLength(80);
        }

        // Without TTFF there is no first-fix phase: a position outside Korea or in state 1 is
        // seeded from the first available source in the order GPS or NMEA, IHPS, network, cell,
        // VPS, and put straight into state 2.
        if (!HPSConfig.EnableTTFF) {
            if (!GeoUtil.isInKorea(position.getCoord()) || position.getState() == 1) {
                if (hasGpsOrNmeaFix(sensor)) {

                    position.getCoord().x = sensor.getGpsLocation().getLongitude();
                    position.getCoord().y = sensor.getGpsLocation().getLatitude();
                    position.getCoord().floor = BuildingManager.toFloorIndex("1F");
                    position.getCoord().env = 2;
                    position.setPositioningMode(SOURCE_GPS);
                    position.setBuildingId(BuildingManager.getBuildingID());
                    position.setFloorName("1F");

                    // Restarting PDR and clearing the user coordinate make dead reckoning and the
                    // particle filter start from this fix; selectLinkWithState then snaps it to a
                    // link and seeds the PDR position with the matched point.
                    sensorHub.getPdrControl().restart();
                    position.setUserCoord(new Coord());

                    CpsStatus.getInstance().reset();
                    selectLinkWithState(position.getCoord(), 0);
                    position.setState(2);
                } else if (isIhpsFixed(sensor)) {
                    // The floor index is looked up from the IHPS building id and floor string; env
                    // 1 marks the coordinate as indoor.
                    position.setCoord(new Coord(sensor.getIhps().getLongitude(), sensor.getIhps().getLatitude(), OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(sensor.getIhps().getBuildingId(), BuildingManager.toFloorString(sensor.getIhps().getFloor())), 1));

                    position.setPositioningMode(SOURCE_INDOOR_HPS);
                    position.setUserCoord(new Coord());
                    position.setBuildingId(sensor.getIhps().getBuildingId());
                    position.setFloorName(BuildingManager.toFloorString(sensor.getIhps().getFloor()));
                    position.setState(2);
                } else if (hasNetworkLocation(sensor)) {
                    position.setCoord(new Coord(sensor.getNetworkLocation().getLongitude(), sensor.getNetworkLocation().getLatitude(), BuildingManager.toFloorIndex("1F"), 2));

                    position.setPositioningMode(SOURCE_NETWORK);
                    position.setUserCoord(new Coord());
                    position.setBuildingId(BuildingManager.getBuildingID());
                    position.setFloorName("1F");
                    position.setState(2);
                } else if (hasKtLocation(sensor)) {
                    // Cell coordinates get env 2 when OUT and 1 otherwise; unlike the other
                    // branches, the user coordinate is left unchanged.
                    if (position.getInOut() == 4) {
                        position.setCoord(new Coord(sensor.getCellInfo().getLongitude(), sensor.getCellInfo().getLatitude(), OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(BuildingManager.getBuildingID(), "1F"), 2));
                    } else {
                        position.setCoord(new Coord(sensor.getCellInfo().getLongitude(), sensor.getCellInfo().getLatitude(), OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(BuildingManager.getBuildingID(), "1F"), 1));
                    }
                    position.setPositioningMode(SOURCE_NETWORK);

                    position.setBuildingId(BuildingManager.getBuildingID());
                    position.setFloorName("1F");
                    position.setState(2);
                } else if (hasVpsLocation(sensor)) {
                    position.setCoord(new Coord(sensor.getVps().getLongitude(), sensor.getVps().getLatitude(), BuildingManager.toFloorIndex("1F"), 2));

                    position.setPositioningMode(SOURCE_VPS);
                    position.setUserCoord(new Coord());
                    position.setBuildingId(BuildingManager.getBuildingID());
                    position.setFloorName("1F");
                    position.setState(2);
                }
            }
        }

        // State 2 gets the in/out preparation, state 1 with TTFF enabled runs the first-fix
        // strategy, and any other state, such as 5, skips both.
        int status = position.getState();
        if (status != 1) {

            if (status == 2) {

                applyInOutState(sensor, time, position);
            }
        } else if (HPSConfig.EnableTTFF) {
            applyFfMode(sensor, time, position, HPSConfig.FFMode);
        }

        // Runs after the first-fix and in/out steps so a valid user position overrides whatever
        // they produced and forces state 2.
        applyUserPosition(position, sensor);

        // Shared real coordinate is written under this object's lock, the same monitor
        // setAccuracyScale uses.
        Coord coord = new Coord(sensor.getReal().getLongitude(), sensor.getReal().getLatitude());
        if (GeoUtil.isInKorea(coord)) {
            synchronized (this) {
                CpsStatus.realCoord = coord;
            }
        }

        // Returns without publishing or dispatching only when all six hold: GPS mode 0, position
        // not enabled, no valid user fix, no real location, not in state 1, and no IHPS entry.
        if (sensor.getGpsMode() == 0 && !position.isEnabled() && !isUserValid(sensor) && !hasRealLocation(sensor) && position.getState() != 1 && !isIhpsEntry(position, sensor)) {
            return;
        }

        // Published for other components; dispatchPdr reads CpsStatus.status back to choose the
        // fusion mode.
        CpsStatus.status = position.getState();
        CpsStatus.sampleFlag = position.getPositioningMode();

        if (position.getState() != 1) {
            int appMode = this.mode;
            // Modes 1 and 3 with an IHPS entry take the IHPS fix directly in the else branch;
            // modes other than 2 and 3 without an entry leave the coordinate as prepared earlier
            // in the pass.
            if ((appMode != 1 && appMode != 3) || !isIhpsEntry(position, sensor)) {
                int appMode1 = this.mode;

                if (appMode1 == 2 || appMode1 == 3) {

                    // Outdoor path with a usable GPS: each point is checked against the last
                    // accepted one before fusion.
                    if (GeoUtil.isInKorea(sensor.getGpsLocation().getLatitude(), sensor.getGpsLocation().getLongitude())) {

                        float[] distance = new float[2];
                        distance[0] = 0.0F;
                        Coord prevGps = this.prevGpsCoord;
                        if (prevGps != null) {
                            Location.distanceBetween(prevGps.y, prevGps.x, sensor.getGpsLocation().getLatitude(), sensor.getGpsLocation().getLongitude(), distance);
                            // A point more than 100 m from prevGpsCoord counts as a jump and does
                            // not replace it; exactly 100 m resets the counter yet leaves the
                            // reference unchanged, because neither strict comparison holds.
                            if (distance[0] > 100.0F) {
                                this.abnormalGpsCount++;
                                Logger.broadcastDebug(this.context, "abnormal gps - over 100m, count " + this.abnormalGpsCount);
                            } else {
                                this.abnormalGpsCount = 0;
                            }
                            if (distance[0] < 100.0F) {
                                this.prevGpsCoord = new Coord(sensor.getGpsLocation().getLongitude(), sensor.getGpsLocation().getLatitude());
                            }
                        } else {

                            // With no reference yet, this point becomes the reference and the jump
                            // count starts at zero.
                            this.prevGpsCoord = new Coord(sensor.getGpsLocation().getLongitude(), sensor.getGpsLocation().getLatitude());
                            this.abnormalGpsCount = 0;
                        }
                        // Counts 1 to 4 skip fusion, so the position keeps its previous
                        // coordinate. Example: the first four jumps in a row are held back, the
                        // fifth fuses again, and the sixth also fuses and then drops prevGpsCoord
                        // so the next sample re-seeds it.
                        int abnormalCount = this.abnormalGpsCount;
                        if (abnormalCount != 0 && abnormalCount < 5) {
                            Logger.logDebugDefault("GPS is not stable(CPS," + position.getCoord().y + "," + position.getCoord().x + ")");
                            Logger.broadcastDebug(this.context, "GPS is not stable(CPS," + position.getCoord().y + "," + position.getCoord().x + ")");
                        } else {

                            fuseSources(sensor, position, time);

                            // Copy of the coordinate before filtering, restored if the filter or
                            // centroid yields NaN.
                            Coord oldXY = new Coord(position.getCoord());

                            // With the particle filter enabled the native filter refines the fused
                            // estimate; otherwise the weighted centroid is used as is.
                            if (HPSConfig.EnableCPSParticleFilter) {

                                findPath(position);
                            } else {
                                // Only x and y are taken from the weighted centroid; env, floor
                                // and weight of the current coordinate are kept.
                                Coord newXY = position.getCoord();
                                Coord weightedCoord = position.getWeightedCoord();
                                newXY.x = weightedCoord.x;
                                newXY.y = weightedCoord.y;
                                position.setCoord(newXY);
                            }

                            if (Double.isNaN(position.getCoord().y) || Double.isNaN(position.getCoord().x)) {
                                Logger.logDebugDefault("NaN calc path CPS(" + position.getCoord().y + "," + position.getCoord().x + ")");
                                Logger.broadcastDebug(this.context, "NaN calc path CPS(" + position.getCoord().y + "," + position.getCoord().x + ")");
                                position.setCoord(oldXY);
                            }
                            // Accuracy is computed against the user coordinate before any GPS
                            // replacement below.
                            updateAccuracy(position);
                            // isDistanceJumpExceeded runs first in the condition, so its jump
                            // counter advances even for state 5, where the GPS replacement is
                            // skipped.
                            if (isDistanceJumpExceeded(sensor, position) && position.getState() != 5) {
                                Logger.broadcastDebug(this.context, "GPS & CPS distance is over 50m - replace to GPS");
                                position.getCoord().y = sensor.getGpsLocation().getLatitude();
                                position.getCoord().x = sensor.getGpsLocation().getLongitude();
                            }
                        }
                        // Runs after the check above, so fusion already happened on this sample
                        // even when the reference is dropped.
                        if (this.abnormalGpsCount > 5) {
                            this.prevGpsCoord = null;
                        }
                        // Fused outdoor results are labelled with the building id from
                        // BuildingManager and floor "1F".
                        position.setBuildingId(BuildingManager.getBuildingID());
                        position.setFloorName("1F");
                    } else {

                        // GPS outside Korea or missing: fusion runs without the continuity checks
                        // and the failure is logged with the in/out state.
                        fuseSources(sensor, position, time);

                        if (HPSConfig.EnableCPSParticleFilter) {

                            findPath(position);
                        } else {
                            Coord newXY = position.getCoord();
                            Coord weightedCoord = position.getWeightedCoord();
                            newXY.x = weightedCoord.x;
                            newXY.y = weightedCoord.y;
                            position.setCoord(newXY);
                        }
                        updateAccuracy(position);

                        position.setBuildingId(BuildingManager.getBuildingID());
                        position.setFloorName("1F");

                        float x = (float) sensor.getGpsLocation().getLongitude();
                        float y = (float) sensor.getGpsLocation().getLatitude();
                        if (position.getInOut() == 2) {
                            Logger.broadcastDebug(this.context, "Fail to Get GPS - (" + x + "," + y + "), IN");
                        } else if (position.getInOut() == 4) {
                            Logger.broadcastDebug(this.context, "Fail to Get GPS - (" + x + "," + y + "), OUT");
                        }
                    }
                }
            } else {
                // IHPS entry in mode 1 or 3: the IHPS fix replaces the position, applyWeights sets
                // the weights for its mode, and the accuracy comes from IHPS instead of
                // updateAccuracy.
                position.setBuildingId(sensor.getIhps().getBuildingId());
                position.setFloorName(BuildingManager.toFloorString(sensor.getIhps().getFloor()));

                position.getCoord().setWeight(100.0D);

                position.setCoord(new Coord(sensor.getIhps().getLongitude(), sensor.getIhps().getLatitude(), OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(sensor.getIhps().getBuildingId(), BuildingManager.toFloorString(sensor.getIhps().getFloor())), 1));

                applyWeights(sensor, position);

                position.setAccuracy((float) sensor.getIhps().getAccuracy());
            }
        } else {

            // In the ready state the position is only advanced by dead reckoning; no fusion or
            // matching correction is applied.
            applyPdrMove(sensor, position);

            Logger.broadcastDebug(this.context, "On ready state, CPS execute only PDR - " + position.getCoord().x + "," + position.getCoord().y);
        }

        // Positions outside Korea are never dispatched to the matcher; they are only broadcast
        // with their in/out state.
        if (GeoUtil.isInKorea(position.getCoord())) {
            if (this.previousPosition != null) {

                float[] distance = new float[2];
                Location.distanceBetween(position.getCoord().y, position.getCoord().x, this.previousPosition.getCoord().y, this.previousPosition.getCoord().x, distance);

                // A move of more than 50 m from the last dispatched position is logged with both
                // positions but not corrected.
                if (distance[0] > 50.0F) {
                    Logger.logBoot("abnormal]LP," + this.previousPosition.getCoord().y + "," + this.previousPosition.getCoord().x + "," + this.previousPosition.getFloorName() + "," + this.previousPosition.getState() + ",CP," + position.getCoord().y + "," + position.getCoord().x + "," + position.getFloorName() + "," + position.getState() + "," + isUserValid(sensor));

                    Logger.broadcastDebug(this.context, "abnormal - over 50m");
                }
            }
            dispatchPdr(sensor, time, position);
            // Stored after dispatch, so it includes the matched user coordinate that sendResult
            // wrote back.
            this.previousPosition = new CpsPosition(position);
        } else {

            Logger.logDebugDefault(this.TAG + "]not send to app - out of korea(" + position.getCoord().y + "," + position.getCoord().x);
            Logger.broadcastDebug(this.context, "not send to app - out of korea(" + position.getCoord().y + "," + position.getCoord().x + "," + position.getInOut() + ")");

            broadcastInOut(position, this.context);
        }

    }

    /**
     * Refreshes the per-source coordinates before weighting. GPS is replaced by an empty Coord
     * when absent, while the network coordinate is only replaced when present, so an earlier one
     * stays in place. VPS coordinates carry the used flag that collectSources checks.
     */
    public void fillCoordinates(PositionSnapshot sensor, CpsPosition position, long time) {
        if (sensor.getGpsLocation() != null) {
            position.setGpsCoord(new Coord(sensor
                    .getGpsLocation().getLongitude(),
                    sensor.getGpsLocation().getLatitude(),

                    BuildingManager.toFloorIndex("1F"), 2));
        } else {

            position.setGpsCoord(new Coord());
            Logger.broadcastDebug(this.context, "GPS Location : Reset(0,0)");
        }

        if (sensor.getNetworkLocation() != null) {
            position.setNetworkCoord(new Coord(sensor
                    .getNetworkLocation().getLongitude(), sensor
                    .getNetworkLocation().getLatitude(),

                    BuildingManager.toFloorIndex("1F"), 2));
        }

        if (sensor.getVps() != null) {
            Coord coord = new Coord(sensor.getVps().getLongitude(), sensor.getVps().getLatitude(),
                    BuildingManager.toFloorIndex("1F"), 2);

            // The first sample to see a VPS fix marks it used on the snapshot, so later samples
            // still holding that object produce a coordinate flagged as used.
            if (!sensor.getVps().isUsed()) {
                coord.setUsedFlag(false);
                sensor.getVps().setUsed(true);
            } else {
                coord.setUsedFlag(true);
            }
            position.setVpsCoord(coord);
        }
    }

    /**
     * A fix needs coordinates inside Korea and result code 0; isIhpsEntry adds the IN condition.
     */
    public boolean isIhpsFixed(PositionSnapshot sensor) {
        if (!GeoUtil.isInKorea(sensor.getIhps().getLatitude(), sensor.getIhps().getLongitude())) return false;
        return sensor.getIhps().getResultCode() == 0;
    }

    /**
     * Accuracy above 10.0 counts as inaccurate.
     */
    public boolean isIhpsInaccurate(PositionSnapshot sensor) {
        return sensor.getIhps().getAccuracy() > 10.0D;
    }

    /**
     * The warm-up methods set coordinate, mode, building and floor but never the state, so the
     * position stays in state 1 and first-fix processing continues on the next sample. This one
     * takes the snapshot's user coordinate.
     */
    public void warmUpWithLgu(PositionSnapshot sensor, long time, CpsPosition position) {
        Logger.broadcastDebug(this.context, "warmingUp with LGU");

        position.setCoord(sensor.getUser().getCoord());

        Logger.broadcastDebug(this.context, "WarmingUp with LGU");
        Logger.logBoot("warmingUp with LGU(" + position.getCoord().getY() + "," + position.getCoord().getX() + ")");

        position.setPositioningMode(SOURCE_NETWORK);
        position.setBuildingId(BuildingManager.getBuildingID());
        position.setFloorName("1F");
    }

    /**
     * Callers check hasNetworkLocation first, since the network location is read without a null
     * test. Env is 2 when OUT and 1 otherwise, with the floor index looked up for floor "1F" of
     * the current building.
     */
    public void warmUpWithNetwork(PositionSnapshot sensor, long time, CpsPosition position) {

        if (position.getInOut() == 4) {
            position.setCoord(new Coord(sensor.getNetworkLocation().getLongitude(), sensor.getNetworkLocation().getLatitude(), OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(BuildingManager.getBuildingID(), "1F"), 2));
        } else {
            position.setCoord(new Coord(sensor.getNetworkLocation().getLongitude(), sensor.getNetworkLocation().getLatitude(), OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(BuildingManager.getBuildingID(), "1F"), 1));
        }

        Logger.broadcastDebug(this.context, "WarmingUp with Network");
        Logger.logBoot("warmingUp with Network");

        position.setPositioningMode(SOURCE_NETWORK);
        position.setBuildingId(BuildingManager.getBuildingID());
        position.setFloorName("1F");
    }

    /**
     * Like warmUpWithNetwork, but from the cell location; callers check hasKtLocation first.
     */
    public void warmUpWithKt(PositionSnapshot sensor, long time, CpsPosition position) {

        if (position.getInOut() == 4) {
            position.setCoord(new Coord(sensor.getCellInfo().getLongitude(), sensor.getCellInfo().getLatitude(), OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(BuildingManager.getBuildingID(), "1F"), 2));
        } else {
            position.setCoord(new Coord(sensor.getCellInfo().getLongitude(), sensor.getCellInfo().getLatitude(), OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(BuildingManager.getBuildingID(), "1F"), 1));
        }

        Logger.broadcastDebug(this.context, "WarmingUp with KT Cell - " + position.getInOut() + ", " + position.getCoord().getX() + ", " + position.getCoord().getY());
        Logger.logBoot("WarmingUp with KT Cell - " + position.getInOut() + ", " + position.getCoord().getX() + ", " + position.getCoord().getY());

        position.setPositioningMode(SOURCE_NETWORK);
        position.setBuildingId(BuildingManager.getBuildingID());
        position.setFloorName("1F");
    }

    /**
     * An OUT position or a non-zero IHPS result code sends the position back to state 1; otherwise
     * it is tagged as indoor HPS without changing state.
     */
    public void applyIhpsState(PositionSnapshot sensor, CpsPosition position) {
        if (position.getInOut() == 4 || sensor.getIhps().getResultCode() != 0) {
            position.setState(1);
            return;
        }
        position.setPositioningMode(SOURCE_INDOOR_HPS);
    }

    /**
     * The coordinate comes from the user position, which hasUserEcidLocation has checked for
     * status 50 inside Korea; the ECID data only feeds the log, and its absence cancels the
     * warm-up.
     */
    public void warmUpWithEcid(PositionSnapshot sensor, long time, CpsPosition position) {
        if (sensor.getEcid() == null) {
            return;
        }
        Logger.broadcastDebug(this.context, "warmingUp with ECID");
        position.setCoord(new Coord(sensor.getUser().getCoord()));

        Logger.logBoot("warmingUp with ECID(" + position.getCoord().getY() + "," + position.getCoord().getX() + "," + sensor.getEcid().getCellCount() + "," + sensor.getEcid().getTime());

        position.setPositioningMode(SOURCE_NETWORK);
        position.setBuildingId(BuildingManager.getBuildingID());
        position.setFloorName("1F");
    }

    /**
     * Outdoor warm-up from the raw GPS point, used when the GPS filter rejects a first fix.
     */
    public void warmUpWithGps(PositionSnapshot sensor, long time, CpsPosition position) {

        position.setCoord(new Coord(sensor.getGpsLocation().getLongitude(), sensor.getGpsLocation().getLatitude(), BuildingManager.toFloorIndex("1F"), 2));

        position.setPositioningMode(SOURCE_GPS);

        Logger.broadcastDebug(this.context, "WarmingUp with GPS");
    }

    /**
     * Refines the fused coordinate with the native particle filter centred on the last matched
     * user coordinate. The particle range doubles when more than two links lie within 30.0 of the
     * coordinate. A position tagged USER keeps its coordinate, and a user coordinate outside
     * Korea, as after a first fix resets it, falls back to the weighted centroid.
     */
    public void findPath(CpsPosition position) {

        ArrayList<Integer> linkIDs = OMMEngine.getInstance().MMGetAllLinkIDsWithinRange(position.getCoord().x, position.getCoord().y, position.getCoord().env, position.getCoord().floor, 30.0D);

        if (GeoUtil.isInKorea(position.getUserCoord())) {
            Logger.logDebugDefault("CPS.USER in in in in in 783 783 783 783 783 783 783 783 783 >> " + position.getPositioningMode());

            if (position.getPositioningMode() != SOURCE_USER) {

                Logger.logDebugDefault("CPS.USER in in in in in 783 783 783 783 783 783 783 783 783");

                // a wider particle range where several links are close by
                if (linkIDs != null && linkIDs.size() > 2) {
                    Native.getInstance().PFRunParticleFilter(HPSConfig.Resampling, position.getUserCoord().x, position.getUserCoord().y, HPSConfig.ParticleRange * 2, HPSConfig.ParticleNum, HPSConfig.ImportanceSampleNum, position.getWeightedCoord().x, position.getWeightedCoord().y, position.getCoordList());

                    // The native result array holds latitude at index 0 and longitude at index 1.
                    double[] result = Native.getInstance().GetPFResultCoord();
                    Coord coord = position.getCoord();
                    coord.x = result[1];
                    coord.y = result[0];
                    position.setCoord(coord);
                } else {

                    Native.getInstance().PFRunParticleFilter(HPSConfig.Resampling, position.getUserCoord().x, position.getUserCoord().y, HPSConfig.ParticleRange, HPSConfig.ParticleNum, HPSConfig.ImportanceSampleNum, position.getWeightedCoord().x, position.getWeightedCoord().y, position.getCoordList());

                    double[] result = Native.getInstance().GetPFResultCoord();
                    Coord coord = position.getCoord();
                    coord.x = result[1];
                    coord.y = result[0];
                    position.setCoord(coord);
                }
            }

            Logger.logDebugDefault("FindPath]LMM," + position.getUserCoord().y + "," + position.getUserCoord().x + ",WC," + position.getWeightedCoord().y + "," + position.getWeightedCoord().x + ",FP," + position.getCoord().y + "," + position.getCoord().x);
        } else {

            position.setCoord(position.getWeightedCoord());

            Logger.logDebugDefault("FindPath]NotInKorea," + position.getUserCoord().y + "," + position.getUserCoord().x);
        }
    }

    /**
     * A valid user fix overrides the position and forces state 2: any accepted status but 8 always
     * does, and status 8 does only while IN. A missing env (-1) is filled from in/out first. The
     * log and UI message follow every valid fix, even a status-8 one that was not applied.
     */
    public void applyUserPosition(CpsPosition position, PositionSnapshot sensor) {
        if (isUserValid(sensor)) {
            if ((sensor.getUser().getCoord()).env == -1) {
                if (position.getInOut() == 2) {
                    (sensor.getUser().getCoord()).env = 1;
                } else if (position.getInOut() == 4) {
                    (sensor.getUser().getCoord()).env = 2;
                }
            }
            if (sensor.getUser().getStatus() != 8) {
                position.setCoord(sensor.getUser().getCoord());
                position.setPositioningMode(SOURCE_USER);
                position.setState(2);
            } else if (sensor.getUser().getStatus() == 8 && position.getInOut() == 2) {
                position.setCoord(sensor.getUser().getCoord());

                position.setPositioningMode(SOURCE_USER);
                position.setState(2);
            }

            if (Version.GetCurrentLogLevel() == 0 || Version.GetCurrentLogLevel() == 1) {
                Message msg = new Message();
                msg.obj = "Do It User (state RUN)";
                this.uiHandler.sendMessage(msg);
            }
            Logger.broadcastDebug(this.context, "CPS - UserPosition");
        }
    }

    public LocationManager getSensorHub() {
        return this.sensorHub;
    }

    /**
     * Turns the spread of three PDR values into a 0-to-100 score: any value that GeoUtil.minAngle
     * maps to 1000 returns 1000 at once, a spread above MinSTD or negative scores 0, and otherwise
     * the score falls linearly. Example: MinSTD 20 and spread 5 give (20 - 5) * 5 = 75.
     */
    public double computeStdConfidence(PositionSnapshot sensor) {
        int[] stats = new int[3];

        for (int i = 0; i < 3; i++) {
            stats[i] = GeoUtil.minAngle((int) sensor.getPdr().getDistances()[i]);
            if (stats[i] == 1000) {
                return 1000.0D;
            }
        }
        double std = GeoUtil.standardDeviation(stats);
        return (std > HPSConfig.MinSTD || std < 0.0D) ? 0.0D : ((HPSConfig.MinSTD - std) * (100 / HPSConfig.MinSTD));
    }

    private boolean hasKtLocation(PositionSnapshot sensor) {
        if (sensor.getCellInfo() == null) return false;
        if (sensor.getCellInfo().getLatitude() == 0.0D) return false;
        return sensor.getCellInfo().getLongitude() != 0.0D;
    }

    /**
     * User status 22 is the state dispatchFfWithLgu uses to leave the GPS decision to the GPS
     * filter, and to warm up from the user position when indoors.
     */
    private boolean isUserState(PositionSnapshot sensor) {
        return (sensor.getUser().getStatus() == 22);
    }

    /**
     * Processing runs only when HPSConfig.cpsVersion equals "2.0.0"; app mode 1 forces IN instead
     * of asking InOutDecision, and the wall clock, not the snapshot time, stamps the sample.
     */
    public void handleSensorData(PositionSnapshot sensor) {
        if (HPSConfig.cpsVersion.equals("2.0.0")) {
            long timestamp = System.currentTimeMillis();
            if (this.mode == 1) {

                this.currentPosition.setInOut(2);
            } else {

                decideInOut(sensor, this.currentPosition);
            }
            processSample(sensor, timestamp, this.currentPosition);
        }
    }

    /**
     * An NMEA GGA fix with non-zero coordinates counts before the platform GPS location is tested.
     */
    private boolean hasGpsOrNmeaFix(PositionSnapshot sensor) {
        if (sensor.getGga() != null && sensor.getGga().getLatitude() != 0.0D &&
                sensor.getGga().getLongitude() != 0.0D) {
            Logger.broadcastDebug(this.context, "\nHAS GPS Location - NMEA\n");
            return true;
        }
        if (sensor
                .getGpsLocation() == null || sensor
                .getGpsLocation().getLatitude() == 0.0D) return false;
        return sensor.getGpsLocation().getLongitude() != 0.0D;
    }

    /**
     * First-fix strategy FF_MODE_WITH_LGU. OUT prefers GPS: with user status 22 the GPS filter
     * decides, otherwise GPS and network within FFDistance give a GPS first fix. Other fallbacks
     * are IHPS first fix, then network or ECID warm-up. IN or UNKNOWN uses GPS, network, ECID and
     * user warm-ups, plus an IHPS first fix while IN.
     */
    public void dispatchFfWithLgu(PositionSnapshot sensor, CpsPosition position, long time) {
        sensor.getEcid();

        if (position.getInOut() == 4) {
            Logger.broadcastDebug(this.context, "CPS FF - OUT");

            if (hasGpsOrNmeaFix(sensor)) {

                if (hasNetworkLocation(sensor)) {
                    if (isUserState(sensor)) {
                        if (this.coordFilter.checkStartGps(sensor, position.getCoord())) {
                            applyGpsFirstFix(position, sensor);
                        } else {
                            warmUpWithGps(sensor, time, position);
                        }

                    } else {
                        float[] distance = new float[2];
                        Location.distanceBetween(sensor
                                .getGpsLocation().getLatitude(), sensor
                                .getGpsLocation().getLongitude(), sensor
                                .getNetworkLocation().getLatitude(), sensor
                                .getNetworkLocation().getLongitude(), distance);

                        // Example: with FFDistance 100, GPS and network 60 m apart complete the
                        // first fix at once; 150 m apart leaves it to the GPS filter.
                        if (distance[0] < HPSConfig.FFDistance) {
                            Logger.broadcastDebug(this.context, "CPS FF - OUT, GPS And Network - Distance :" + distance[0]);

                            applyGpsFirstFix(position, sensor);
                        } else if (this.coordFilter.checkStartGps(sensor, position.getCoord())) {
                            applyGpsFirstFix(position, sensor);
                        } else {
                            Logger.broadcastDebug(this.context, "CPS FF - OUT, GPS And Network - Distance :" + distance[0]);

                            warmUpWithGps(sensor, time, position);
                        }

                    }

                } else {

                    Logger.broadcastDebug(this.context, "CPS FF - OUT, not has Network and LGU");
                    if (this.coordFilter.checkStartGps(sensor, position.getCoord())) {
                        applyGpsFirstFix(position, sensor);
                    } else {
                        warmUpWithGps(sensor, time, position);
                    }

                }
            } else if (isIhpsFixed(sensor)) {
                Logger.logDebugDefault("first fix with IHPS");
                applyIhpsFirstFix(sensor, time, position);
            } else if (hasNetworkLocation(sensor)) {
                warmUpWithNetwork(sensor, time, position);
            } else if (hasUserEcidLocation(sensor, time)) {
                warmUpWithEcid(sensor, time, position);
            }
        } else {

            if (position.getInOut() == 2) {
                Logger.broadcastDebug(this.context, "CPS FF - IN");
            } else if (position.getInOut() == 1) {
                Logger.broadcastDebug(this.context, "CPS FF - UNKNOWN");
            }

            if (hasGpsOrNmeaFix(sensor)) {

                warmUpWithGps(sensor, time, position);
            } else if (isIhpsFixed(sensor) && position.getInOut() == 2) {
                Logger.logDebugDefault("first fix with IHPS");
                applyIhpsFirstFix(sensor, time, position);
            } else if (hasNetworkLocation(sensor)) {
                warmUpWithNetwork(sensor, time, position);
            } else if (hasUserEcidLocation(sensor, time)) {
                warmUpWithEcid(sensor, time, position);
            } else if (isUserState(sensor)) {

                warmUpWithLgu(sensor, time, position);
            }

        }

    }

    /**
     * With usePDR 0 the fusion mode follows the PDR status: status 0 sends SOURCE_LGU and any
     * other status sends SOURCE_PDR.
     */
    public void dispatchPdr(PositionSnapshot sensor, long time, CpsPosition position) {
        int usePDR = HPSConfig.usePDR;
        if (usePDR == 0) {
            if (sensor.getPdr().getStatus() == 0) {

                sendResult(time, sensor, SOURCE_LGU, MSG_RESULT, sensor.getPdr().getStatus(), position);
            } else {

                sendResult(time, sensor, SOURCE_PDR, MSG_RESULT, sensor.getPdr().getStatus(), position);
            }

        } else if (usePDR == 1) {

            // CpsStatus.status holds the position status set in processSample, and 1 is the ready
            // state, whose results are tagged as indoor HPS. A usePDR other than 0 or 1 sends
            // nothing at all.
            if (CpsStatus.status == 1) {

                sendResult(time, sensor, SOURCE_INDOOR_HPS, MSG_RESULT, sensor.getPdr().getStatus(), position);
            } else {

                sendResult(time, sensor, SOURCE_PDR, MSG_RESULT, sensor.getPdr().getStatus(), position);
            }
        }
    }

    /**
     * Variant of findPath that seeds the filter with the current coordinate instead of the
     * weighted centroid, writes the result straight into the coordinate, and changes nothing when
     * the user coordinate lies outside Korea or the mode is USER.
     */
    public void runMapParticleFilter(CpsPosition position) {
        ArrayList<Integer> linkIDs = OMMEngine.getInstance().MMGetAllLinkIDsWithinRange(position.getCoord().x, position.getCoord().y, position.getCoord().env, position.getCoord().floor, 30.0D);
        if (GeoUtil.isInKorea(position.getUserCoord()) &&
                position.getPositioningMode() != SOURCE_USER)
            if (linkIDs != null && linkIDs.size() > 2) {
                Native.getInstance().PFRunParticleFilter(HPSConfig.Resampling, position.getUserCoord().x, position.getUserCoord().y, HPSConfig.ParticleRange * 2, HPSConfig.ParticleNum, HPSConfig.ImportanceSampleNum, position.getCoord().x, position.getCoord().y, position.getCoordList());

                double[] result = Native.getInstance().GetPFResultCoord();

                position.getCoord().y = result[0];
                position.getCoord().x = result[1];
            } else {
                Native.getInstance().PFRunParticleFilter(HPSConfig.Resampling, position.getUserCoord().x, position.getUserCoord().y, HPSConfig.ParticleRange, HPSConfig.ParticleNum, HPSConfig.ImportanceSampleNum, position.getCoord().x, position.getCoord().y, position.getCoordList());

                double[] result = Native.getInstance().GetPFResultCoord();

                position.getCoord().y = result[0];
                position.getCoord().x = result[1];
            }
    }

    /**
     * Picks an OMMEngine link selection by the record's fusion mode and in/out state, and never
     * returns null: a missing result, a failed match, or an indoor match farther than
     * OutOfServiceDistance from the fused coordinate comes back as result -1 carrying the fused
     * coordinate.
     */
    public MMResult doMapMatch(PositionRecord record) {
        MMResult result;
        switch (record.getFusionMode()) {
            case SOURCE_PDR:

                if (CpsStatus.status == STATUS_FLAG_320) {
                    result = OMMEngine.getInstance().MMSelectLink2(record.getFusedCoord().x, record.getFusedCoord().y, record.getFusedCoord().env, record.getFusedCoord().floor);
                    break;
                }

                // PDR records use state 2 when IN, MMSelectLinkWithState2 with state 1 when OUT,
                // and MMSelectLink2 when the in/out state is unknown.
                if (record.getInOut() == 2) {
                    result = OMMEngine.getInstance().MMSelectLinkWithState(record.getFusedCoord().x, record.getFusedCoord().y, record.getFusedCoord().env, record.getFusedCoord().floor, 2);
                    break;
                }

                if (record.getInOut() == 4) {

                    result = OMMEngine.getInstance().MMSelectLinkWithState2(record.getFusedCoord().x, record.getFusedCoord().y, record.getFusedCoord().env, record.getFusedCoord().floor, 1);

                    Logger.logDebugDefault("DoItMapMatch - PDR Out");
                    break;
                }
                Logger.logDebugDefault("DoItMapMatch - PDR UnKnown");

                result = OMMEngine.getInstance().MMSelectLink2(record.getFusedCoord().x, record.getFusedCoord().y, record.getFusedCoord().env, record.getFusedCoord().floor);
                break;

            case SOURCE_GPS:

                result = OMMEngine.getInstance().MMSelectLinkWithState2(record.getFusedCoord().x, record.getFusedCoord().y, record.getFusedCoord().env, record.getFusedCoord().floor, 0);

                Logger.logDebugDefault("DoItMapMatch - GPS");
                break;
            // WPS, USER and NETWORK matches are also pushed to the PDR through selectAndSend,
            // which matches the point once more with MMSelectLink; indoor HPS matches are not.
            case SOURCE_WPS:

                result = OMMEngine.getInstance().MMSelectLink2(record.getFusedCoord().x, record.getFusedCoord().y, record.getFusedCoord().env, record.getFusedCoord().floor);

                selectAndSend(result.GetMMCoord());
                Logger.logDebugDefault("DoItMapMatch - WPS");
                break;
            case SOURCE_INDOOR_HPS:
                result = OMMEngine.getInstance().MMSelectLink2(record.getFusedCoord().x, record.getFusedCoord().y, record.getFusedCoord().env, record.getFusedCoord().floor);

                Logger.logDebugDefault("DoItMapMatch - Indoor," + result.GetMMResult() + ",0," + record.getFusedCoord().y + "," + record.getFusedCoord().x + "," + result.GetMMCoord().y + "," + result.GetMMCoord().x + "," + record.getFusedCoord().env + "," + record.getFusedCoord().floor);
                break;
            case SOURCE_USER:
                result = OMMEngine.getInstance().MMSelectLink2(record.getFusedCoord().x, record.getFusedCoord().y, record.getFusedCoord().env, record.getFusedCoord().floor);

                Logger.logDebugDefault("DoItMapMatch - User Coord = " + record.getFusedCoord().y + "," + record.getFusedCoord().x + "  env = " + record.getFusedCoord().env + "   floor = " + record.getFusedCoord().floor + "    MMSelectLink result = " + result.GetMMResult());

                selectAndSend(result.GetMMCoord());
                break;
            case SOURCE_NETWORK:
                result = OMMEngine.getInstance().MMSelectLink2(record.getFusedCoord().x, record.getFusedCoord().y, record.getFusedCoord().env, record.getFusedCoord().floor);

                Logger.logDebugDefault("DoItMapMatch - Network," + result.GetMMCoord().y + "," + result.GetMMCoord().x);
                selectAndSend(result.GetMMCoord());
                break;
            default:
                result = null;
                break;
        }

        // A null result can only come from the default case, such as a SOURCE_LGU record.
        if (result == null) {
            result = new MMResult();
            result.SetMMResult(-1);
            result.SetMMCoord(record.getFusedCoord());

            Logger.broadcastDebug(this.context, "CPSMM - DoItMapMatch FAIL - cpsMM is null, replace to CPS");
        } else if (result.GetMMResult() == -1) {
            result.SetMMCoord(record.getFusedCoord());

            Logger.broadcastDebug(this.context, "CPSMM - DoItMapMatch FAIL - cpsMM is fail, replace to CPS");
        } else if (record.getInOut() == 2 &&
                isOutOfServiceArea(result.GetMMCoord(), record.getFusedCoord())) {
            result.SetMMResult(-1);
            result.SetMMCoord(new Coord(record.getFusedCoord()));

            Logger.broadcastDebug(this.context, "CPSMM - DoItMapMatch FAIL - out of service, replace to CPS");
        }

        return result;
    }

    public PositionProcessor getWorker() {
        return this.worker;
    }

    /**
     * Blends the spread score with a heading score: coeffecient * spread + (1 - coeffecient) *
     * heading. The heading score needs a non-zero GPS bearing and a PDR heading other than 1000.
     * Example: AngleDiff 20 and a difference of 5 give angleScore 75; with spread 75 and
     * coeffecient 0.5 the result is 75.
     */
    public double computeBearingConfidence(PositionSnapshot sensor) {
        int[] stats = new int[2];
        double angCoef = 0.0D;

        if (sensor.getGpsLocation() != null && sensor.getGpsLocation().getBearing() != 0.0D) {

            stats[0] = (int) sensor.getPdr().getDistances()[2];
            stats[1] = (int) sensor.getGpsLocation().getBearing();

            if (stats[0] != 1000) {

                double diff = GeoUtil.minAngle(Math.abs(stats[0] - stats[1]));
                if (diff > HPSConfig.AngleDiff || diff < 0.0D) {
                    angCoef = 0.0D;
                } else {
                    angCoef = angleScore(HPSConfig.AngleDiff, diff);
                }
            }
        }

        double stdConf = computeStdConfidence(sensor);
        return HPSConfig.coeffecient * stdConf + (1.0F - HPSConfig.coeffecient) * angCoef;
    }

    /**
     * Returns {step count, step length}, taking getGpsMode() as the count and the average of the
     * PDR distance over it as the length. Example: mode 3 and distance 210 give {3, 70}. Mode
     * above 5 or distance above 1000 gives {2, 80}; mode 0 gives {0, 0}.
     */
    public static int[] computeStepStats(PositionSnapshot sensor) {
        int[] stats = new int[2];

        if (sensor.getGpsMode() > 5) {

            stats[0] = 2;
            stats[1] = 80;
        } else if (sensor.getPdr().getDistance() > 1000) {

            stats[0] = 2;
            stats[1] = 80;
        } else {
            int avgStep = 0;
            if (sensor.getGpsMode() != 0) {
                avgStep = (int) (sensor.getPdr().getDistance() / sensor.getGpsMode());
            }
            stats[0] = sensor.getGpsMode();
            stats[1] = avgStep;
        }
        return stats;
    }

    /**
     * First-fix strategy FF_MODE_SIMPLE, ignoring in/out: GPS gives a first fix if the GPS filter
     * accepts it and a warm-up otherwise, then IHPS first fix, then network warm-up.
     */
    public void dispatchFfByState(PositionSnapshot sensor, CpsPosition position, long now) {
        if (hasGpsOrNmeaFix(sensor)) {

            if (this.coordFilter.checkStartGps(sensor, position.getCoord())) {

                applyGpsFf(position, now, sensor);
            } else {
                warmUpWithGps(sensor, now, position);
            }
        } else if (isIhpsFixed(sensor)) {
            applyIhpsFirstFix(sensor, now, position);
        } else if (hasNetworkLocation(sensor)) {
            warmUpWithNetwork(sensor, now, position);
        }
    }

    /**
     * Completes the first fix from GPS (READY to RUN): outdoor coordinate on floor "1F", PDR
     * restarted, user coordinate cleared, shared status reset, then the point is snapped to a
     * link, which seeds the PDR position.
     */
    public void applyGpsFirstFix(CpsPosition position, PositionSnapshot sensor) {
        position.getCoord().x = sensor.getGpsLocation().getLongitude();
        position.getCoord().y = sensor.getGpsLocation().getLatitude();
        position.getCoord().floor = BuildingManager.toFloorIndex("1F");
        position.getCoord().env = 2;
        position.setPositioningMode(SOURCE_GPS);

        this.sensorHub.getPdrControl().restart();
        position.setUserCoord(new Coord());

        position.setState(2);
        position.setBuildingId(BuildingManager.getBuildingID());
        position.setFloorName("1F");

        CpsStatus.getInstance().reset();

        selectLinkWithState(position.getCoord(), 0);

        this.gpsCoord = new Coord(sensor.getGpsLocation().getLongitude(), sensor.getGpsLocation().getLatitude());
        // With no network location an empty Location stands in, so networkCoord becomes (0, 0).
        Location network = sensor.getNetworkLocation() != null ? sensor.getNetworkLocation() : new Location("");
        this.networkCoord = new Coord(network.getLongitude(), network.getLatitude());
        this.lastSourceName = new String("GPS");

        Logger.logBoot("Do It FF with GPS(" + sensor.getGpsLocation().getLatitude() + "," + sensor.getGpsLocation().getLongitude() + "," + network.getLatitude() + "," + network.getLongitude() + ") (READY --> RUN)");

        Logger.broadcastDebug(this.context, "Do It FF with GPS(" + sensor.getGpsLocation().getLatitude() + "," + sensor.getGpsLocation().getLongitude() + "," + network.getLatitude() + "," + network.getLongitude() + ")");

        if (Version.GetCurrentLogLevel() == 0 ||
                Version.GetCurrentLogLevel() == 1) {
            Message msg = new Message();
            msg.obj = "Do It FF with GPS(" + position.getCoord().y + "," + position.getCoord().x + ") (READY --> RUN)";
            this.uiHandler.sendMessage(msg);
        }
    }

    /**
     * First-fix strategy FF_MODE_BY_APP_MODE. OUT prefers GPS and adds cell and ECID warm-ups as
     * fallbacks. IN or UNKNOWN follows the app mode: 3 tries every source, 1 only IHPS and cell, 2
     * everything but IHPS, and any other mode does nothing.
     */
    public void dispatchFfByMode(PositionSnapshot sensor, CpsPosition position, long time) {
        if (position.getInOut() == 4) {
            Logger.broadcastDebug(this.context, "CPS FF - OUT");

            if (hasGpsOrNmeaFix(sensor)) {

                if (hasNetworkLocation(sensor)) {
                    float[] distance = new float[2];
                    Location.distanceBetween(sensor
                            .getGpsLocation().getLatitude(), sensor
                            .getGpsLocation().getLongitude(), sensor
                            .getNetworkLocation().getLatitude(), sensor
                            .getNetworkLocation().getLongitude(), distance);

                    // Same distance rule as dispatchFfWithLgu: within FFDistance the GPS first fix
                    // is taken without asking the GPS filter.
                    if (distance[0] < HPSConfig.FFDistance) {
                        Logger.broadcastDebug(this.context, "CPS FF - OUT, GPS And Network - FirstFixWithGPS - Distance :" + distance[0]);

                        applyGpsFirstFix(position, sensor);
                    } else if (this.coordFilter.checkStartGps(sensor, position.getCoord())) {
                        Logger.broadcastDebug(this.context, "CPS FF - OUT, GPS And Network - FirstFixWithGPS - Distance :" + distance[0]);
                        applyGpsFirstFix(position, sensor);
                    } else {
                        Logger.broadcastDebug(this.context, "CPS FF - OUT, GPS And Network - WarmingUpGPS - Distance :" + distance[0]);
                        warmUpWithGps(sensor, time, position);
                    }
                } else {

                    Logger.broadcastDebug(this.context, "CPS FF - OUT, not has Network");

                    if (this.coordFilter.checkStartGps(sensor, position.getCoord())) {
                        applyGpsFirstFix(position, sensor);
                    } else {
                        warmUpWithGps(sensor, time, position);
                    }
                }
            } else if (isIhpsFixed(sensor)) {
                Logger.logDebugDefault("first fix with IHPS");
                applyIhpsFirstFix(sensor, time, position);
            } else if (hasNetworkLocation(sensor)) {
                warmUpWithNetwork(sensor, time, position);
            } else if (hasKtLocation(sensor)) {
                warmUpWithKt(sensor, time, position);
            } else if (hasUserEcidLocation(sensor, time)) {
                warmUpWithEcid(sensor, time, position);
            }
        } else {

            int appMode = this.mode;
            if (appMode == 3) {
                if (hasGpsOrNmeaFix(sensor)) {
                    warmUpWithGps(sensor, time, position);
                } else if (isIhpsFixed(sensor) && position.getInOut() == 2) {
                    Logger.logDebugDefault("first fix with IHPS");
                    applyIhpsFirstFix(sensor, time, position);
                } else if (hasNetworkLocation(sensor)) {
                    warmUpWithNetwork(sensor, time, position);
                } else if (hasKtLocation(sensor)) {
                    warmUpWithKt(sensor, time, position);
                } else if (hasUserEcidLocation(sensor, time)) {
                    warmUpWithEcid(sensor, time, position);
                } else {
                    Logger.logDebugDefault("GPS & Network are not prepared");
                }
            } else if (appMode == 1) {
                if (isIhpsFixed(sensor) && position.getInOut() == 2) {
                    Logger.logDebugDefault("first fix with IHPS");
                    applyIhpsFirstFix(sensor, time, position);
                } else if (hasKtLocation(sensor)) {
                    warmUpWithKt(sensor, time, position);
                } else {
                    Logger.logDebugDefault("IHPS are not prepared");
                }
            } else if (appMode == 2) {
                if (hasGpsOrNmeaFix(sensor)) {
                    warmUpWithGps(sensor, time, position);
                } else if (hasNetworkLocation(sensor)) {
                    warmUpWithNetwork(sensor, time, position);
                } else if (hasKtLocation(sensor)) {
                    warmUpWithKt(sensor, time, position);
                } else if (hasUserEcidLocation(sensor, time)) {
                    warmUpWithEcid(sensor, time, position);
                } else {
                    Logger.logDebugDefault("GPS & Network are not prepared");
                }
            }

            if (position.getInOut() == 2) {
                Logger.broadcastDebug(this.context, "CPS FF - IN");
            } else if (position.getInOut() == 1) {
                Logger.broadcastDebug(this.context, "CPS FF - UNKNOWN");
            }
        }
    }

    /**
     * IHPS first fix: indoor coordinate with the IHPS floor, state 2, user coordinate cleared.
     * Unlike the GPS first fix, the PDR is not restarted and no link is selected.
     */
    public void applyIhpsFirstFix(PositionSnapshot sensor, long time, CpsPosition position) {
        position.setCoord(new Coord(sensor.getIhps().getLongitude(), sensor.getIhps().getLatitude(), OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(sensor.getIhps().getBuildingId(), BuildingManager.toFloorString(sensor.getIhps().getFloor())), 1));

        position.setPositioningMode(SOURCE_INDOOR_HPS);
        position.setState(2);
        position.setUserCoord(new Coord());
        position.setBuildingId(sensor.getIhps().getBuildingId());
        position.setFloorName(BuildingManager.toFloorString(sensor.getIhps().getFloor()));

        Logger.broadcastDebug(this.context, "Do It FF with IHPS");
    }

    /**
     * A change to OUT drops the position back to state 1 and clears the first-fix timer, so the
     * next sample starts a new first-fix period. If an ECID and its URL are configured and the
     * operator name passes the check, message 1 asks the sensor hub for an ECID fix.
     */
    private void onStateOut(PositionSnapshot sensor, CpsPosition position, boolean changed) {
        if (changed) {
            if (Version.GetCurrentLogLevel() == 0 ||
                    Version.GetCurrentLogLevel() == 1) {
                Message msg = new Message();
                msg.obj = "state changed OUT(RUN --> READY)";
                this.uiHandler.sendMessage(msg);
            }

            Logger.logDebugDefault("CheckSeamless] state changed OUT");
            Logger.broadcastDebug(this.context, "CheckSeamless] state changed OUT - 위성갯수 : " + (sensor.getGga() != null ? String.valueOf(sensor.getGga().getSatelliteCount()) : "-"));
            Logger.broadcastDebug(this.context, "FirstFix 처리 필요");

            this.ffStarted = false;

            position.setState(1);
            CpsStatus.getInstance().setStatus(1);

            if (sensor.getEcid() != null && HPSConfig.LGU_ECID_URL != null) {
                Logger.logDebugDefault("READY FOR REQ_ECID");
                if (GeoUtil.getOperatorName(this.context).contains("LG")) {
                    Logger.logDebugDefault("LGU REQ_ECID");
                    this.sensorHub.getHandler().sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * Network first fix, chosen by dispatchFfGpsNetwork when GPS and network agree; the GPS
     * location is read to record gpsCoord, and the PDR is not restarted.
     */
    public void applyNetworkFirstFix(PositionSnapshot sensor, long time, CpsPosition position) {
        position.setCoord(new Coord(sensor.getNetworkLocation().getLongitude(), sensor.getNetworkLocation().getLatitude(), BuildingManager.toFloorIndex("1F"), 2));

        position.setPositioningMode(SOURCE_NETWORK);
        position.setState(2);
        position.setUserCoord(new Coord());
        position.setBuildingId(BuildingManager.getBuildingID());
        position.setFloorName("1F");

        this.gpsCoord = new Coord(sensor.getGpsLocation().getLongitude(), sensor.getGpsLocation().getLatitude());
        this.networkCoord = new Coord(sensor.getNetworkLocation().getLongitude(), sensor.getNetworkLocation().getLatitude());
        this.lastSourceName = new String("Network");

        Logger.logBoot("Do It FF with Network(" + sensor.getGpsLocation().getLatitude() + "," + sensor.getGpsLocation().getLongitude() + "," + sensor.getNetworkLocation().getLatitude() + "," + sensor.getNetworkLocation().getLongitude() + ")");

        Logger.broadcastDebug(this.context, "Do It FF with Network(" + sensor.getGpsLocation().getLatitude() + "," + sensor.getGpsLocation().getLongitude() + "," + sensor.getNetworkLocation().getLatitude() + "," + sensor.getNetworkLocation().getLongitude() + ")");

        if (Version.GetCurrentLogLevel() == 0 || Version.GetCurrentLogLevel() == 1) {
            Message msg = new Message();
            msg.obj = "Do It FF with Network(" + position.getCoord().y + "," + position.getCoord().x + ") (READY --> RUN)";
            this.uiHandler.sendMessage(msg);
        }
    }

    /**
     * Sends an unmatched fusion record built from the GPS point with fusion mode 4 and positioning
     * mode 1 from setPendingState; a missing snapshot or GPS location sends nothing.
     */
    public void warmUp(PositionSnapshot sensor, long time) {
        if (sensor != null && sensor.getGpsLocation() != null) {
            this.warmUpCoord = new Coord(sensor.getGpsLocation().getLongitude(), sensor.getGpsLocation().getLatitude(), BuildingManager.toFloorIndex("1F"), 2);

            setPendingState(sensor, time);
            this.warmUpTarget = new Coord(sensor.getGpsLocation().getLongitude(), sensor.getGpsLocation().getLatitude());

            sendFusionResult(time, this.warmUpTarget, this.warmUpCoord, sensor, this.pendingState, 4, MSG_RESULT, sensor.getPdr().getStatus());

            Logger.logDebugDefault(this.TAG + "]warminingUp(" + this.warmUpCoord.y + "," + this.warmUpCoord.x + ")");
        }
    }

    /**
     * Indoors it returns false without touching the counter. Outdoors each sample more than 50 m
     * from GPS increments jumpCount and a closer one resets it; the fifth jump in a row returns
     * true and resets the counter, so the next replacement needs five more.
     */
    private boolean isDistanceJumpExceeded(PositionSnapshot sensor, CpsPosition position) {
        float[] distance = new float[2];
        if (position.getInOut() == 2) {
            return false;
        }
        Location.distanceBetween(sensor.getGpsLocation().getLatitude(), sensor.getGpsLocation().getLongitude(), position.getCoord().y, position.getCoord().x, distance);

        if (distance[0] > 50.0F) {
            this.jumpCount++;
        } else {
            this.jumpCount = 0;
        }

        if (this.jumpCount >= 5) {
            this.jumpCount = 0;

            return true;
        }
        return false;
    }

    /**
     * usePDR 1 moves both the coordinate and the user coordinate by step count times step length
     * along the PDR heading; usePDR 0 takes the PDR's own position; any other value leaves the
     * position unchanged.
     */
    public void applyPdrMove(PositionSnapshot sensor, CpsPosition position) {
        int angle = (int) sensor.getPdr().getDistances()[2];
        int usePDR = HPSConfig.usePDR;
        if (usePDR == 1) {
            int[] stats = computeStepStats(sensor);
            position.setCoord(GeoUtil.destinationPoint(position.getCoord(), stats[0], stats[1], angle));
            position.setUserCoord(GeoUtil.destinationPoint(position.getUserCoord(), stats[0], stats[1], angle));
            if (stats[0] > 0) {
                Logger.broadcastDebug(this.context, "PDR Info - StepCount : " + stats[0] + ", StepLength : " + stats[1] + ", Angle : " + angle);
            }
        } else if (usePDR == 0) {
            position.setCoord(sensor.getPdr().getPosition());
        }
    }

    /**
     * Unknown source values return null, so callers that concatenate the name get "null".
     */
    public static String getSourceName(int source) {
        switch (source) {
            case SOURCE_PDR:
                return "PDR";
            case SOURCE_GPS:
                return "GPS";
            case SOURCE_WPS:
                return "WPS";
            case SOURCE_FORCE_PDR:
                return "FORCE_PDR";
            case SOURCE_INDOOR_HPS:
                return "IndoorHPS";
            case SOURCE_USER:
                return "USER";
            case SOURCE_NETWORK:
                return "NETWORK";
            case SOURCE_LGU:
                return "LGU";
            case SOURCE_KT:
                return "KT";
            case SOURCE_VPS:
                return "VPS";
            default:
                return null;
        }
    }

    /**
     * Takes its coordinates from the snapshot's GPS location, tags the position NETWORK and
     * records "LGU" as the source name; otherwise it follows the GPS first fix minus PDR restart
     * and link selection.
     */
    public void applyLguFirstFix(PositionSnapshot sensor, long time, CpsPosition position) {
        position.setCoord(new Coord(sensor.getGpsLocation().getLongitude(), sensor.getGpsLocation().getLatitude(), BuildingManager.toFloorIndex("1F"), 2));

        position.setPositioningMode(SOURCE_NETWORK);
        position.setState(2);
        position.setUserCoord(new Coord());
        position.setBuildingId(BuildingManager.getBuildingID());
        position.setFloorName("1F");

        this.gpsCoord = new Coord(sensor.getGpsLocation().getLongitude(), sensor.getGpsLocation().getLatitude());
        Location network = sensor.getNetworkLocation() != null ? sensor.getNetworkLocation() : new Location("");
        this.networkCoord = new Coord(network.getLongitude(), network.getLatitude());
        this.lastSourceName = new String("LGU");

        Logger.logBoot("Do It FF with LGU(" + sensor.getGpsLocation().getLatitude() + "," + sensor.getGpsLocation().getLongitude() + "," + network.getLatitude() + "," + network.getLongitude() + ") (READY --> RUN)");

        Logger.broadcastDebug(this.context, "Do It FF with LGU(" + sensor.getGpsLocation().getLatitude() + "," + sensor.getGpsLocation().getLongitude() + "," + network.getLatitude() + "," + network.getLongitude() + ")");

        if (Version.GetCurrentLogLevel() == 0 || Version.GetCurrentLogLevel() == 1) {
            Message msg = new Message();
            msg.obj = "Do It FF with LGU(" + position.getCoord().y + "," + position.getCoord().x + ") (READY --> RUN)";
            this.uiHandler.sendMessage(msg);
        }
    }

    // gathers all source coordinates with their weights and computes the weighted coordinate
    public void fuseSources(PositionSnapshot sensor, CpsPosition position, long time) {
        // The list is cleared so candidates from the previous sample cannot enter the centroid.
        // Weights are set after fillCoordinates because it replaces the GPS and VPS coordinate
        // objects, and weights written before would be lost with them.
        position.clearCoordList();
        fillCoordinates(sensor, position, time);
        applyWeights(sensor, position);
        collectSources(position);
        // With no candidate in Korea the weighted coordinate keeps its previous value.
        if (position.getCoordList().size() > 0) {
            position.setWeightedCoord(GeoUtil.weightedCentroid(position.getCoordList(), this.context));
        }
    }

    public void stopSimulation() {
        SimulationController control = this.psControl;
        if (control != null) {
            control.stop();
            this.psControl = null;
        }
    }

    /**
     * The heading term of computeBearingConfidence on its own, without the 1000 check on the PDR
     * heading; computeGpsWeight uses it.
     */
    public double computeBearingScore(PositionSnapshot sensor) {
        int[] stats = new int[2];
        Location location = sensor.getGpsLocation();
        double angCoef = 0.0D;
        if (location != null && sensor.getGpsLocation().getBearing() != 0.0D) {
            stats[0] = (int) sensor.getPdr().getDistances()[2];
            stats[1] = (int) sensor.getGpsLocation().getBearing();
            double diff = GeoUtil.minAngle(Math.abs(stats[0] - stats[1]));
            int angleDiff = HPSConfig.AngleDiff;
            if (!(diff > angleDiff) && !(diff < 0.0D)) {
                angCoef = angleScore(angleDiff, diff);
            }
        }
        return angCoef;
    }

    /**
     * Estimates accuracy as the mean of distance * 50 / weight from the user coordinate to each
     * weighted candidate. Example: GPS weight 100 at 20 m and CPS weight 50 at 10 m give (10 + 10)
     * / 2 = 10. No usable candidate or a user coordinate outside Korea gives -1; results over 200
     * are capped.
     */
    public void updateAccuracy(CpsPosition position) {
        float[] distance = new float[2];
        float accuracy;
        if (GeoUtil.isInKorea(position.getUserCoord())) {
            float sum = 0.0F;
            int count = 0;
            for (int i = 0; i < position.getCoordList().size(); i++) {
                Coord candidate = (Coord) position.getCoordList().get(i);
                Location.distanceBetween(position.getUserCoord().y, position.getUserCoord().x, candidate.y, candidate.x, distance);
                if (candidate.weight != 0.0D && !Float.isNaN(distance[0])) {
                    sum += (float) (distance[0] * 50.0F / candidate.weight);
                    count++;
                }
            }
            if (count != 0) {
                accuracy = sum / count;
            } else {
                accuracy = -1.0F;
            }
        } else {
            accuracy = -1.0F;
        }
        if (accuracy > 200.0F) {
            accuracy = 200.0F;
        }
        Logger.logDebugDefault("Accuray]" + accuracy);
        position.setAccuracy(accuracy);
    }

    /**
     * Sets shared status to 1, resets it and drops the warm-up coordinate; per-position state is
     * kept.
     */
    private void resetCps() {
        Logger.logBoot(this.TAG + "]init CPS");
        CpsStatus.getInstance().setStatus(1);
        CpsStatus.getInstance().reset();
        this.warmUpCoord = null;
    }

    /**
     * Builds the record for the worker from the current position and snapshot, map-matches it, and
     * writes the matched point back into the user coordinate, which is the particle filter centre
     * and accuracy reference for the next sample. Dead reckoning and indoor matching clear the GPS
     * history; outdoors it goes through curve matching.
     */
    private void sendResult(long time, PositionSnapshot sensor, int sourceType, int what, int sensorState, CpsPosition position) {
        Message message = new Message();
        PositionRecord record = new PositionRecord();
        PositionSnapshot sensorCopy = new PositionSnapshot(sensor);
        MMResult result = new MMResult();
        Coord cpsCoord = new Coord(position.getCoord());
        Coord gpsCopy = new Coord(position.getGpsCoord());
        Coord networkCopy = new Coord(position.getNetworkCoord());
        Coord weightedCopy = new Coord(position.getWeightedCoord());
        record.setFusionMode(sourceType);
        record.setTimestamp(time);
        record.setPdrState(sensorCopy);
        record.setBuildingId(position.getBuildingId());
        record.setFloorName(position.getFloorName());
        record.setMode(position.getPositioningMode());
        record.setFusedCoord(cpsCoord);
        record.setGpsCoord(gpsCopy);
        record.setEnvCoord(networkCopy);
        record.setWeightedCoord(weightedCopy);
        record.setCpsWeight(cpsCoord.weight);
        record.setGpsWeight(gpsCopy.weight);
        record.setNetworkWeight(position.getNetworkCoord().weight);
        record.setLguWeight(position.getLguCoord().weight);
        record.setKtWeight(position.getKtCoord().weight);
        record.setSensorState(sensorState);
        record.setInOut(position.getInOut());
        record.setAccuracy(position.getAccuracy());
        if (sensor.getGpsLocation() != null && sensor.getGpsLocation().hasAccuracy()) {
            record.setGpsAccuracy(sensor.getGpsLocation().getAccuracy());
        } else {
            record.setGpsAccuracy(-1.0F);
        }
        int[] stats = computeStepStats(sensor);
        // Step length is in centimetres, so 3 steps of 70 give 2.1.
        record.setStepDistance(stats[0] * stats[1] / 100.0F);
        MMResult matched;
        if (drMode) {
            this.gpsSamples.clear();
            matched = OMMEngine.getInstance().MMDR(record.getFusedCoord().x, record.getFusedCoord().y, record.getFusedCoord().env, record.getFusedCoord().floor);
            Logger.logDebugDefault("DO IT DR : " + matched.GetMMResult() + "," + matched.GetMMCoord().getY() + "," + matched.GetMMCoord().getX());
        } else if (position.getInOut() == 2) {
            this.gpsSamples.clear();
            matched = doMapMatch(record);
        } else {
            this.matchStartTime = System.currentTimeMillis();
            matched = matchWithCurve(result, record, position);
            this.matchEndTime = System.currentTimeMillis();
            Logger.logDebugDefault("Curv2Curv delay time : " + (this.matchEndTime - this.matchStartTime));
        }
        record.setMmCoord(matched.GetMMCoord());
        record.setMmResult(matched);
        position.getUserCoord().x = matched.GetMMCoord().x;
        position.getUserCoord().y = matched.GetMMCoord().y;
        position.getUserCoord().env = position.getCoord().env;
        position.getUserCoord().floor = position.getCoord().floor;
        message.what = what;
        message.obj = record;
        this.lastRecord = record;
        this.worker.getHandler().sendMessage(message);
    }

    /**
     * User status 50 with coordinates inside Korea marks the user position as an ECID-derived fix.
     */
    private boolean hasUserEcidLocation(PositionSnapshot sensor, long time) {
        return sensor.getUser().getStatus() == 50
                && GeoUtil.isInKorea(sensor.getUser().getCoord().y, sensor.getUser().getCoord().x);
    }

    /**
     * Logs a change to UNKNOWN; unlike onStateOut it leaves the state alone.
     */
    private void onStateUnknown(PositionSnapshot sensor, CpsPosition position, boolean changed) {
        if (changed) {
            Logger.logDebugDefault("CheckSeamless] state changed UNKNOWN");
            Logger.broadcastDebug(this.context, "CheckSeamless] state changed UNKNOWN - 위성갯수 : " + (sensor.getGga() != null ? String.valueOf(sensor.getGga().getSatelliteCount()) : "-"));
        }
    }

    /**
     * Plausible motion needs more than GPSDistanceForAngle travelled, a speed below GPSSpeed and a
     * span below GPSLatency. Example: 40 m in 8000 ms is 5 per second. A zero span divides by
     * 0.0F, giving infinity, which fails the speed test.
     */
    public boolean isMotionPlausible(float distance, long elapsed) {
        return distance > HPSConfig.GPSDistanceForAngle && distance / (elapsed / 1000.0F) < HPSConfig.GPSSpeed && elapsed < HPSConfig.GPSLatency;
    }

    // map matching along the GPS track once enough samples are collected
    public MMResult matchWithCurve(MMResult result, PositionRecord record, CpsPosition position) {
        // Every outdoor record adds its GPS sample before the window is checked.
        GpsSample sample = new GpsSample(record.getPdrState().getGpsLocation());
        this.gpsSamples.add(sample);
        // Until the window holds GpsHistory.getMaxSize() samples, the record gets a plain point match and
        // bearing -1, meaning no track bearing was derived.
        if (this.gpsSamples.size() < GpsHistory.getMaxSize()) {
            MMResult matched = doMapMatch(record);
            record.setBearing(-1);
            return matched;
        }
        // The first-to-last distance and bearing span the whole window; Location.distanceBetween
        // returns the initial bearing in -180 to 180, so -30 becomes 330.
        float[] distance = new float[2];
        GpsSample first = (GpsSample) this.gpsSamples.get(0);
        GpsSample last = (GpsSample) this.gpsSamples.get(this.gpsSamples.size() - 1);
        Location.distanceBetween(first.location.getLatitude(), first.location.getLongitude(), last.location.getLatitude(), last.location.getLongitude(), distance);
        if (distance[1] < 0.0F) {
            distance[1] += 360.0F;
        }
        long elapsed = last.location.getTime() - first.location.getTime();
        MMResult matched;
        if (isMotionPlausible(distance[0], elapsed)) {
            // Curve matching uses the track bearing and 15 as a further argument; a failed curve
            // match falls back to point matching.
            matched = OMMEngine.getInstance().MMCurv2Curv(record.getFusedCoord().x, record.getFusedCoord().y, record.getFusedCoord().env, record.getFusedCoord().floor, (int) distance[1], 15, Version.GetCurrentLogLevel());
            if (matched.GetMMResult() == -1) {
                Logger.logDebugDefault("Curv2Curv FAIL, DoItMapMatch");
                matched = doMapMatch(record);
            }
        } else {
            matched = doMapMatch(record);
        }
        record.getGpsTrack().clear();
        record.getGpsTrack().add(new Location(first.location));
        record.getGpsTrack().add(new Location(last.location));
        record.setBearing((int) distance[1]);
        record.getPrimaryIndices().clear();
        // Route and selected link ids are read from the engine after whichever match ran last,
        // including the fallback. They go into the record's primary and secondary indices, which
        // RES_POS sends as rlinks and slinks.
        if (OMMEngine.getInstance().getmRLinkIDs() != null) {
            for (Integer linkId : OMMEngine.getInstance().getmRLinkIDs()) {
                record.getPrimaryIndices().add(linkId);
            }
        }
        record.getSecondaryIndices().clear();
        if (OMMEngine.getInstance().getmSLinkID() != null) {
            for (Integer linkId : OMMEngine.getInstance().getmSLinkID()) {
                record.getSecondaryIndices().add(linkId);
            }
        }
        return matched;
    }

    /**
     * Sets source weights for the current mode. With fixed weights, IN or no GPS puts 100 on CPS
     * and GPS gives 100 to GPS. Otherwise CPS weight follows heading confidence bands, GPS weight
     * comes from bearing and accuracy, network from agreement with GPS, and LGU and KT get 0.
     */
    public void applyWeights(PositionSnapshot sensor, CpsPosition position) {
        switch (position.getPositioningMode()) {
            case SOURCE_PDR:
            case SOURCE_GPS:
            case SOURCE_NETWORK:
            case SOURCE_LGU:
            case SOURCE_KT:
            case SOURCE_VPS: {
                if (HPSConfig.EnableFixedWeight) {
                    if (position.getInOut() == 2) {
                        position.getCoord().setWeight(100.0D);
                        position.getGpsCoord().setWeight(0.0D);
                        position.getNetworkCoord().setWeight(0.0D);
                        position.getLguCoord().setWeight(0.0D);
                        position.getKtCoord().setWeight(0.0D);
                        position.getVpsCoord().setWeight(0.0D);
                        break;
                    }
                    if (sensor.getGpsLocation() != null) {
                        position.getCoord().setWeight(0.0D);
                        position.getGpsCoord().setWeight(100.0D);
                        position.getNetworkCoord().setWeight(0.0D);
                        position.getLguCoord().setWeight(0.0D);
                        position.getKtCoord().setWeight(0.0D);
                        position.getVpsCoord().setWeight(0.0D);
                        break;
                    }
                    position.getCoord().setWeight(100.0D);
                    position.getGpsCoord().setWeight(0.0D);
                    position.getNetworkCoord().setWeight(0.0D);
                    position.getLguCoord().setWeight(0.0D);
                    position.getKtCoord().setWeight(0.0D);
                    position.getVpsCoord().setWeight(0.0D);
                    break;
                }
                // Example with CPSWeight 80: confidence 60 gives 80, 30 gives 55, 15 gives 30, and
                // 10 or less gives 10. The 1000 returned by computeStdConfidence lands in the top
                // band.
                double confidence = computeBearingConfidence(sensor);
                if (confidence > 50.0D) {
                    position.getCoord().setWeight(HPSConfig.CPSWeight);
                } else if (confidence <= 50.0D && confidence > 25.0D) {
                    position.getCoord().setWeight(HPSConfig.CPSWeight - 25);
                } else if (confidence <= 25.0D && confidence > 10.0D) {
                    position.getCoord().setWeight(HPSConfig.CPSWeight - 50);
                } else {
                    position.getCoord().setWeight(10.0D);
                }
                double gpsWeight = computeGpsWeight(sensor, computeBearingScore(sensor));
                position.getGpsCoord().setWeight(gpsWeight);
                // Outdoors with a GPS fix the network gets weight 0 unless the outdoor network
                // provider is enabled.
                if (!HPSConfig.Enable_UseOutdoor_NetworkProvider && sensor.getGpsLocation() != null
                        && position.getInOut() != 2) {
                    position.getNetworkCoord().setWeight(0.0D);
                } else {
                    position.getNetworkCoord().setWeight(computeNetworkWeight(sensor));
                }
                position.getLguCoord().setWeight(0.0D);
                position.getKtCoord().setWeight(0.0D);
                break;
            }
            // Indoor HPS and user positions trust the position itself: CPS 100, GPS and network 0;
            // LGU, KT and VPS weights are left unchanged.
            case SOURCE_INDOOR_HPS:
                position.getCoord().setWeight(100.0D);
                position.getGpsCoord().setWeight(0.0D);
                position.getNetworkCoord().setWeight(0.0D);
                break;
            case SOURCE_USER:
                position.getCoord().setWeight(100.0D);
                position.getGpsCoord().setWeight(0.0D);
                position.getNetworkCoord().setWeight(0.0D);
                break;
            default:
                break;
        }
    }

    /**
     * Times the first-fix period and runs the chosen strategy. The first call starts the clock;
     * after FFMaxTime the position is forced to state 2, and the strategy still runs on that same
     * sample. Example: FFMaxTime 10000 and 12000 ms elapsed forces state 2.
     */
    public void applyFfMode(PositionSnapshot sensor, long now, CpsPosition position, int ffMode) {
        if (!this.ffStarted) {
            this.ffStartTime = now;
            this.ffStarted = true;
        } else if (now - this.ffStartTime > HPSConfig.FFMaxTime) {
            Logger.broadcastDebug(this.context, "CPS FF timeout : " + (now - this.ffStartTime));
            Logger.logBoot("CPS FF timeout : " + (now - this.ffStartTime));
            position.setState(2);
        } else {
            Logger.broadcastDebug(this.context, "CPS FF 처리 중 : " + (now - this.ffStartTime));
        }
        switch (ffMode) {
            case FF_MODE_SIMPLE:
                dispatchFfByState(sensor, position, now);
                break;
            case FF_MODE_GPS_NETWORK:
                dispatchFfGpsNetwork(sensor, position, now);
                break;
            case FF_MODE_BY_APP_MODE:
                dispatchFfByMode(sensor, position, now);
                break;
            case FF_MODE_WITH_LGU:
                dispatchFfWithLgu(sensor, position, now);
                break;
            default:
                break;
        }
    }

    /**
     * ECID first fix: env 2 when OUT and 1 otherwise, tagged NETWORK, PDR restarted and state 2;
     * without ECID data nothing changes.
     */
    public void applyEcidFirstFix(PositionSnapshot sensor, long time, CpsPosition position) {
        if (sensor.getEcid() == null) {
            return;
        }

        if (position.getInOut() == 4) {
            position.setCoord(new Coord(sensor.getEcid().getLongitude(), sensor.getEcid().getLatitude(), BuildingManager.toFloorIndex("1F"), 2));

            position.setPositioningMode(SOURCE_NETWORK);
        } else {
            position.setCoord(new Coord(sensor.getEcid().getLongitude(), sensor.getEcid().getLatitude(), BuildingManager.toFloorIndex("1F"), 1));

            position.setPositioningMode(SOURCE_NETWORK);
        }

        Logger.logBoot("FirstFix with ECID(" + position.getCoord().getY() + "," + position.getCoord().getX() + "," + sensor.getEcid().getCellCount() + "," + sensor.getEcid().getTime());

        Logger.broadcastDebug(this.context, "FirstFix with ECID(" + position.getCoord().getY() + "," + position.getCoord().getX() + "," + sensor.getEcid().getCellCount() + "," + sensor.getEcid().getTime());

        this.sensorHub.getPdrControl().restart();
        position.setUserCoord(new Coord());
        position.setState(2);
        position.setBuildingId(BuildingManager.getBuildingID());
        position.setFloorName("1F");

        if (Version.GetCurrentLogLevel() == 0 || Version.GetCurrentLogLevel() == 1) {
            Message msg = new Message();
            msg.obj = "Do It FF with ECID(" + sensor.getEcid().getLatitude() + "," + sensor.getEcid().getLongitude() + "," + sensor
                    .getEcid().getCellCount() + "," + (time - sensor
                    .getEcid().getTime()) + ") (READY --> RUN)";

            this.uiHandler.sendMessage(msg);
        }
    }

    /**
     * GPS first fix as in applyGpsFirstFix, used by the simple and GPS-network strategies;
     * building and floor are set before the PDR restart.
     */
    public void applyGpsFf(CpsPosition position, long time, PositionSnapshot sensor) {
        position.getCoord().x = sensor.getGpsLocation().getLongitude();
        position.getCoord().y = sensor.getGpsLocation().getLatitude();
        position.getCoord().floor = BuildingManager.toFloorIndex("1F");
        position.getCoord().env = 2;
        position.setPositioningMode(SOURCE_GPS);
        position.setBuildingId(BuildingManager.getBuildingID());
        position.setFloorName("1F");

        this.sensorHub.getPdrControl().restart();
        position.setUserCoord(new Coord());
        position.setState(2);

        CpsStatus.getInstance().reset();
        selectLinkWithState(position.getCoord(), 0);

        this.gpsCoord = new Coord(sensor.getGpsLocation().getLongitude(), sensor.getGpsLocation().getLatitude());
        Location network = sensor.getNetworkLocation() != null ? sensor.getNetworkLocation() : new Location("");
        this.networkCoord = new Coord(network.getLongitude(), network.getLatitude());
        this.lastSourceName = new String("GPS");

        Logger.logBoot("Do It FF with GPS(" + sensor.getGpsLocation().getLatitude() + "," + sensor.getGpsLocation().getLongitude() + "," + network.getLatitude() + "," + network.getLongitude() + ")");

        Logger.broadcastDebug(this.context, "Do It FF with GPS(" + sensor.getGpsLocation().getLatitude() + "," + sensor.getGpsLocation().getLongitude() + "," + network.getLatitude() + "," + network.getLongitude() + ")");

        if (Version.GetCurrentLogLevel() == 0 || Version.GetCurrentLogLevel() == 1) {
            Message msg = new Message();
            msg.obj = "Do It FF with GPS(" + position.getCoord().y + "," + position.getCoord().x + ") (READY --> RUN)";
            this.uiHandler.sendMessage(msg);
        }
    }

    /**
     * First-fix strategy FF_MODE_GPS_NETWORK. GPS and network within FFDistance complete the fix
     * from the network location, a GPS fix accepted by the filter completes it from GPS, and
     * otherwise it falls back to GPS warm-up, IHPS first fix or network warm-up.
     */
    public void dispatchFfGpsNetwork(PositionSnapshot sensor, CpsPosition position, long time) {
        if (hasGpsOrNmeaFix(sensor)) {
            if (hasNetworkLocation(sensor)) {
                float[] distance = new float[2];
                Location.distanceBetween(sensor
                        .getGpsLocation().getLatitude(), sensor
                        .getGpsLocation().getLongitude(), sensor
                        .getNetworkLocation().getLatitude(), sensor
                        .getNetworkLocation().getLongitude(), distance);

                if (distance[0] < HPSConfig.FFDistance) {
                    applyNetworkFirstFix(sensor, time, position);
                } else if (this.coordFilter.checkStartGps(sensor, position.getCoord())) {
                    applyGpsFf(position, time, sensor);
                } else {
                    warmUpWithGps(sensor, time, position);
                }
            } else if (this.coordFilter.checkStartGps(sensor, position.getCoord())) {
                applyGpsFf(position, time, sensor);
            } else {
                warmUpWithGps(sensor, time, position);
            }
        } else if (isIhpsFixed(sensor)) {
            applyIhpsFirstFix(sensor, time, position);
        } else if (hasNetworkLocation(sensor)) {
            warmUpWithNetwork(sensor, time, position);
        } else {
            Logger.logDebug(this.TAG, "GPS & Network are not prepared");
        }
    }

    public void reset() {
        resetCps();
    }

    /**
     * REQ_POS: hands the last result again to the worker, which reports it as RES_POS.
     */
    public void requestPosition() {
        // Nothing is sent before the first result or before start has created the worker.
        if (this.lastRecord != null && this.worker != null) {
            Message message = new Message();
            message.what = MSG_RESULT;
            message.obj = this.lastRecord;
            this.worker.getHandler().sendMessage(message);
        }
    }

    /**
     * SET_STEP_LRNGTH: the step length (cm) PDR starts with.
     */
    public void setStepLength(int stepLength) {
        // Writes a static GeoUtil value, so the new step length applies to every user of GeoUtil.
        GeoUtil.defaultFactor = stepLength;
    }

    /**
     * Order matters: the sensor hub is created, initialized and seeded with a PDR position at (0,
     * 0) before the worker that reads from it starts, and the GPS filter and native engine are
     * ready before snapshots arrive.
     */
    public void start(HPSServiceReceiver receiver) {
        Logger.logDebug(this.TAG, "data path : " + this.dataPath);
        Logger.logBoot("CPS init(data path : " + this.dataPath);
        Logger.broadcastDebug(this.context, "CPS init(data path : " + this.dataPath);
        (this.sensorHub = new LocationManager(this.context, this, this.dataPath, this.appKey, this.mode)).initialize();
        this.sensorHub.updatePdrPosition(new Coord(0.0D, 0.0D), 1000);
        this.gpsSamples = new GpsHistory();
        (this.worker = new PositionProcessor(this.context, this.sensorHub, this, receiver)).setDaemon(true);
        this.worker.start();
        this.coordFilter = new GpsFilter();
        Native.getInstance().CPSInit(5.0D, 50);
    }

    /**
     * Stops any replay, cancels the sensor hub and its receivers, and deinitializes the native
     * engine; a later start builds a new sensor hub.
     */
    public void release() {
        stopSimulation();
        if (this.sensorHub != null) {
            Logger.logDebugDefault("LM release");
            this.sensorHub.cancel();
            this.sensorHub.releaseReceivers();
            this.sensorHub = null;
        }
        Native.getInstance().JCPSDeInit();
    }

    /**
     * Scores GPS and network agreement from 0 to 100: a gap over GNlimitDistance gives 0,
     * otherwise (limit - gap) * (100 / limit), with 100 / limit in integer division. Example:
     * limit 50 and a gap of 20 m give 30 * 2 = 60. Missing GPS or network gives 0.
     */
    public double computeNetworkWeight(PositionSnapshot sensor) {
        if (sensor.getGpsLocation() != null && sensor.getNetworkLocation() != null) {
            float[] distance = new float[2];
            Location.distanceBetween(sensor.getGpsLocation().getLatitude(),
                    sensor.getGpsLocation().getLongitude(), sensor.getNetworkLocation().getLatitude(),
                    sensor.getNetworkLocation().getLongitude(), distance);
            float gap = distance[0];
            int limit = HPSConfig.GNlimitDistance;
            float limitDistance = limit;
            if (gap > limitDistance) {
                return 0.0D;
            }
            return (limitDistance - distance[0]) * (100 / limit);
        }
        return 0.0D;
    }

    /**
     * True when the matched point lies more than OutOfServiceDistance from the fused point;
     * doMapMatch applies it only indoors.
     */
    public boolean isOutOfServiceArea(Coord matched, Coord cps) {
        float[] distance = new float[2];
        Location.distanceBetween(matched.y, matched.x, cps.y, cps.x, distance);
        boolean outOfService = false;
        if (distance[0] > HPSConfig.OutOfServiceDistance) {
            Logger.broadcastDebug(this.context, "CPSMM - Out Of ServiceArea - distance : " + distance[0]);
            outOfService = true;
        }
        return outOfService;
    }

    /**
     * The value is a percentage: 80 becomes 0.8. The lock is the same monitor processSample holds
     * when writing the real coordinate.
     */
    public void setAccuracyScale(float value) {
        synchronized (this) {
            GeoUtil.accuracyScale = value / 100.0F;
        }
    }

    /**
     * Replaces any running replay with a new controller on its own thread named "simul" with a
     * 262144-byte stack; setting simulating makes onSensorData drop live snapshots until the
     * replay ends.
     */
    public void startSimulation(String path, int speed) {
        stopSimulation();
        ThreadGroup group = new ThreadGroup("ThreadGrp00001");
        this.psControl = new SimulationController(this.context, path, speed, this);
        new Thread(group, this.psControl, "simul", 262144L).start();
        this.simulating = true;
    }

    /**
     * Sends a record without map matching, stamped with the caller's positioning and source values
     * and with inOutState instead of the position's in/out.
     */
    private void sendFusionResult(long time, Coord gps, Coord cps, PositionSnapshot sensor, int positioningMode, int sourceType, int what, int sensorState) {
        Message message = new Message();
        PositionRecord record = new PositionRecord();
        PositionSnapshot sensorCopy = new PositionSnapshot(sensor);
        Coord gpsCopy = new Coord(gps);
        Coord cpsCopy = new Coord(cps);
        record.setPdrState(sensorCopy);
        record.setGpsCoord(gpsCopy);
        record.setFusedCoord(cpsCopy);
        record.setFusionMode(sourceType);
        record.setTimestamp(time);
        record.setMode(positioningMode);
        record.setSensorState(sensorState);
        record.setInOut(this.inOutState);
        message.what = what;
        message.obj = record;
        this.lastRecord = record;
        this.worker.getHandler().sendMessage(message);
        Logger.logDebugDefault(this.TAG + "]" + record.toString());
    }

    /**
     * Sets the pending state to 1 whatever the arguments.
     */
    public void setPendingState(PositionSnapshot sensor, long time) {
        this.pendingState = 1;
    }

    /**
     * On the first decision (-1) the new value is adopted and reported as unchanged; afterwards it
     * reports whether the value differs. Example: previous 4 and new 2 returns true, and
     * decideInOut then stores 2.
     */
    private boolean updateInOut(int inOut, CpsPosition position) {
        if (position.getInOut() == -1) {
            position.setInOut(inOut);
        }
        return position.getInOut() != inOut;
    }

    /**
     * Asks InOutDecision, records whether the state changed, then stores the new state and runs
     * its handler. A value other than 1, 2 or 4 leaves the stored state as it was.
     */
    private void decideInOut(PositionSnapshot sensor, CpsPosition position) {
        int inOut = InOutDecision.decideInOut(sensor);
        boolean changed = updateInOut(inOut, position);
        Logger.logDebugDefault("InOut: " + getInOutName(inOut));
        position.setInOutChanged(changed);
        if (inOut != 1) {
            if (inOut != 2) {
                if (inOut == 4) {
                    position.setInOut(4);
                    onStateOut(sensor, position, changed);
                }
            } else {
                position.setInOut(2);
                onStateIn(sensor, position, changed);
            }
        } else {
            position.setInOut(1);
            onStateUnknown(sensor, position, changed);
        }
    }

    // keeps the last bearing unless the GPS moved far enough to derive a new one
    private void updateBearing(Location location) {
        // Mutates the snapshot's GPS location: the first point inside Korea becomes the reference;
        // once a point lies more than GPSDistanceForAngle away it gets the bearing from the
        // reference and replaces it, otherwise it inherits the reference's bearing.
        float[] distance = new float[2];
        if (GeoUtil.isInKorea(location.getLatitude(), location.getLongitude())
                && this.refLocation == null) {
            this.refLocation = new Location(location);
        }
        Location reference = this.refLocation;
        if (reference != null) {
            Location.distanceBetween(reference.getLatitude(), this.refLocation.getLongitude(), location.getLatitude(),
                    location.getLongitude(), distance);
            if (distance[0] > HPSConfig.GPSDistanceForAngle) {
                location.setBearing(distance[1]);
                this.refLocation = new Location(location);
            } else {
                location.setBearing(this.refLocation.getBearing());
            }
        }
    }

    /**
     * Logs a change to IN with the satellite count; state and first-fix timer stay as they are.
     */
    private void onStateIn(PositionSnapshot sensor, CpsPosition position, boolean changed) {
        if (changed) {
            Logger.broadcastDebug(this.context, "CheckSeamless] state changed IN - 위성갯수 : " + (sensor.getGga() != null ? String.valueOf(sensor.getGga().getSatelliteCount()) : "-"));
        }
    }

    /**
     * Snaps a coordinate to a link with the given state and pushes the match, with the input's env
     * and floor, to the sensor hub as the new PDR position.
     */
    public void selectLinkWithState(Coord coord, int state) {
        MMResult result = OMMEngine.getInstance().MMSelectLinkWithState(coord.x, coord.y, coord.env, coord.floor, state);
        result.GetMMCoord().env = coord.env;
        result.GetMMCoord().floor = coord.floor;
        this.sensorHub.updatePdrPosition(result.GetMMCoord(), 1000);
    }

    /**
     * Like selectLinkWithState but without a state, using MMSelectLink; doMapMatch calls it for
     * WPS, user and network matches.
     */
    public void selectAndSend(Coord coord) {
        MMResult result = OMMEngine.getInstance().MMSelectLink(coord.x, coord.y, coord.env, coord.floor);
        result.GetMMCoord().env = coord.env;
        result.GetMMCoord().floor = coord.floor;
        this.sensorHub.updatePdrPosition(result.GetMMCoord(), 1000);
    }

    @Override
    public void onSensorData(PositionSnapshot current, PositionSnapshot previous) {
        if (this.simulating) {
            return;
        }
        if (this.running) {
            this.running = false;
            initialize();
            Logger.broadcastDebug(this.context, "ReStart CPS");
        }
        handleSensorData(current);
    }

    @Override
    public void onSimulationData(PositionSnapshot sensor) {
        if (!this.running) {
            Toast.makeText(this.context,
                    "StartSimulation" + HPSConfig.GPSlimitAccuracy + "," + HPSConfig.AngleDiff + ","
                    + HPSConfig.SimulInterval + "," + HPSConfig.MinSTD + "," + HPSConfig.coeffecient, Toast.LENGTH_SHORT).show();
            initialize();
            Logger.broadcastDebug(this.context, "Init CPS");
            this.worker.setMode(10);
            this.running = true;
        }
        if (sensor == null) {
            this.simulating = false;
            showDebugToast("End Simulation");
        } else {
            sensor.setTimestamp(System.currentTimeMillis());
            sensor.getReal().setTime(sensor.getTimestamp());
            sensor.getGpsLocation().setTime(sensor.getTimestamp());
            Logger.logDebugDefault("[simulLM] " + sensor.toShortRecord());
            handleSensorData(sensor);
        }
    }

    /**
     * Linear score that reaches 0 at the limit, with 100 / limit in integer division. Example:
     * limit 20 and value 5 give (20 - 5) * 5 = 75.
     */
    public double angleScore(int limit, double value) {
        return (limit - value) * (100 / limit);
    }

    /**
     * GPS weight is 30% bearing score plus 70% accuracy score; missing, zero or above-limit
     * accuracy scores 0. Example: GPSlimitAccuracy 20, accuracy 5 (score 75) and bearing score 60
     * give 18 + 52.5 = 70.5.
     */
    public double computeGpsWeight(PositionSnapshot sensor, double bearingScore) {
        Location location = sensor.getGpsLocation();
        double accuracyScore = 0.0D;
        if (location == null) {
            return 0.0D;
        }
        if (sensor.getGpsLocation().hasAccuracy() && sensor.getGpsLocation().getAccuracy() != 0.0D) {
            int limit = HPSConfig.GPSlimitAccuracy;
            if (!(sensor.getGpsLocation().getAccuracy() > limit)) {
                accuracyScore = angleScore(limit, sensor.getGpsLocation().getAccuracy());
            }
        }
        return bearingScore * 0.3D + accuracyScore * 0.7D;
    }

    /**
     * Broadcasts the coordinate and in/out state for positions outside Korea, which are not sent
     * to the worker.
     */
    private void broadcastInOut(CpsPosition position, Context context) {
        Intent intent = new Intent("com.zendafen.ihps.OHPS_CALC_RESULT");
        intent.putExtra("latitude", position.getCoord().y);
        intent.putExtra("longitude", position.getCoord().x);
        intent.putExtra("inout", position.getInOut());
        context.sendBroadcast(intent);
    }

    /**
     * Only at log level 0; the other UI messages in this class also show at level 1.
     */
    private void showDebugToast(String text) {
        if (Version.GetCurrentLogLevel() == 0) {
            Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
