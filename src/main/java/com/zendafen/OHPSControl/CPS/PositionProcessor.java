/*
 * Runs a Looper thread that takes position records sent as message 1 to its handler. For each
 * record it stamps the queueing latency, looks up the matched link in OMMEngine, and through
 * postRecord forwards the record as message 2 to the service receiver's handler when
 * GeoUtil.isInKorea accepts the fused coordinate. Around that path it keeps route-guidance state:
 * a PositionTracker whose cursor the resolve methods advance along a loaded route list before
 * returning the tracker's point, and helpers that project positions onto the route or fill
 * BufferSlot fields. A state dispatch switches on the static CpsStatus.modeCode, and its handlers
 * read and write CpsStatus fields such as mode, linkInfo, realCoord and latencyStart that other
 * classes share. Angle helpers work in degrees around 0..360, and the angle checks treat -1 as no
 * heading. The handler exists only after run() has started, and the route methods return null or
 * do nothing until setRouteList supplies a list.
 */
package com.zendafen.OHPSControl.CPS;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.ihps.Utility.GeoTracker;
import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
import com.zendafen.OHPSControl.PSModel.GgaSentence;
import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.Service.HPSServiceReceiver;
import com.zendafen.OHPSControl.Service.TaskHeartbeat;
import com.zendafen.OHPSControl.Service.Version;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.OHPSControl.omm.util.LinkInfo;
import com.zendafen.OHPSControl.omm.util.MMResult;
import com.zendafen.RG.OffRouteDetector;
import com.zendafen.RG.PositionTracker;
import com.zendafen.RG.RgHelper;
import com.zendafen.RG.RoutePoint;
import com.zendafen.RG.RouteNavigator;
import com.zendafen.RG.RGInfo;
import com.zendafen.VNMM.VnmmLink;
import com.zendafen.VNMM.VnmmPoint;

import java.util.ArrayList;

/**
 * Map-matching processor thread.
 *
 * <p>Receives position records on its own looper, checks them and forwards them
 * to the service receiver; also holds the route-matching helpers.
 */
public class PositionProcessor extends Thread {

    /**
     * Tag passed to Logger.logInfo by handleRun; most other log lines here carry a literal
     * "MMProc]" prefix instead.
     */
    public static final String TAG = "MMProc";
    public static final int MODE_A = 1;
    public static final int MODE_B = 2;
    public static final int STATE_READY = 1;
    public static final int STATE_RUN = 2;
    public static final int STATE_FORCE = 3;
    public static final int STATE_OUT = 4;
    public static final int DIR_FORWARD = 0;
    public static final int DIR_BACK = 1;
    public static final int DIR_SIDE = 2;
    /**
     * Step value that computeAngles returns for fusion mode 1, both on the same link and across
     * links; it is static, so every instance shares it.
     */
    private static int lastLinkCount = 0;
    /**
     * Step value that computeAngles returns for fusion mode 0 and when the record carries no PDR
     * state.
     */
    private static int defaultStep = 1;
    public static int stepCount = 1;
    public static int lastValue = 0;
    /**
     * Static flag exposed through isStaticFlag and setStaticFlag, so one value is shared by all
     * instances.
     */
    private static boolean staticFlag = false;
    /**
     * Last constructed processor, set at the end of the constructor and returned by getInstance;
     * null until one is built.
     */
    public static PositionProcessor instance;
    public static double[] lastCoords;
    /**
     * Handler bound to this thread's looper. run() creates it, so it is null until the thread has
     * started and reached that point, and getHandler or cancelPendingMessages must not be relied
     * on earlier.
     */
    private Handler messageHandler;
    private Coord pendingCoord;
    private long lastUpdateTime;
    private OffRouteDetector offRouteDetector;
    /**
     * Slot buffer created with 10 slots by the constructor through initBuffer; a later initBuffer
     * call replaces it with one of another size.
     */
    private SlotBuffer buffer;
    private BufferSlot routeInfo;
    /**
     * fixReceiveTime and latencyEnd bracket the handling of one message in run(), and their
     * difference is logged as the processing latency.
     */
    private long fixReceiveTime;
    private long latencyEnd;
    private MMResult lastMmResult;
    private int stateCount;
    /**
     * Counts handleForceWps calls and wraps back to 0 on the 60th.
     */
    private int forceWpsCount;
    /**
     * Node coordinate chosen by checkCrossLink and measured against by checkCrossReady.
     * checkCrossLink sets it to null when the near node has no coordinate, and checkCrossReady
     * requires it to be non-null.
     */
    private Coord readyCoord = null;
    /**
     * Node id that checkCrossLink last accepted, copied from CpsStatus.mode.
     */
    private int lastLinkIndex = -1;
    /**
     * Running vote in checkLinkChanged; it is reset to 0 after every evaluation of a history
     * longer than two entries.
     */
    private int jumpCounter = 0;
    private int exitCount = 0;
    /**
     * While true, recordLink appends every link id it sees, repeated or not; checkLinkChanged
     * clears the flag together with the history.
     */
    private boolean hasLinkChange = false;
    private boolean crossReady = false;
    private boolean routeStarted = false;
    private int spareCount = 0;
    private int stepGuard = 1;
    /**
     * tempCoord and testCoord receive copies of the coordinate values given to setTestPosition,
     * never the caller's object.
     */
    private Coord tempCoord = new Coord();
    private Coord testCoord = new Coord();
    /**
     * Mode of the record seen by the previous updateLatency call; -1 before the first call.
     */
    public int lastState = -1;
    /**
     * Step length used by resolveBufferPosition. It starts at 78 and then holds the last PDR step
     * length seen, so a record without a PDR state reuses the previous one.
     */
    int lastPdrStep = 78;
    /**
     * Link id remembered by checkLinkMove; -1 means no successful match is being tracked.
     */
    private int lastLink = -1;
    private Context context;
    private LocationManager cpsController;
    private CpsHistoryList history;
    private GeoTracker posFilter;
    /**
     * Link ids gathered by recordLink and voted on by checkLinkChanged.
     */
    private ArrayList<Integer> linkHistory;
    private int sampleIndex;
    private boolean routeStartPending;
    /**
     * Sum of GPS-mode values accumulated by checkForceCount; force mode ends when the sum reaches
     * 100, and resetForceDistance clears it.
     */
    private int forceDistance;
    private int turnCount;
    private int historyCount;
    private Coord lastCoord;
    private boolean needRefresh;
    private boolean routeEnded;
    /**
     * When true, the next dispatch with mode code 257 starts a route and clears the flag, so the
     * route is started only once per setting.
     */
    private boolean forceStarted;
    /**
     * Route tracker shared by the cursor-based resolve methods: each one advances its cursor,
     * writes the outcome into its point object and returns that object.
     */
    private PositionTracker rgFacade;
    /**
     * Receives the heading that initPdrFromBuffer passes on through updateElapsed.
     */
    private MatchTracker linkTracker;
    /**
     * Filter used by filterCoord; it is separate from posFilter and is built with a different
     * parameter.
     */
    private GeoTracker kalmanFilter;
    /**
     * Time in ms of the last filterCoord call; 0 means the filter has not been fed yet, so its
     * first update gets an elapsed time of 0.
     */
    private long lastKalmanTime;
    private boolean routeFlag;
    /**
     * Route loaded by setRouteList. While it is null, each cursor-based resolve method returns
     * null and the two route-MM methods write nothing.
     */
    private ArrayList<RGInfo> routeList;
    private CpsEngine cpsEngine;
    private HPSServiceReceiver serviceReceiver;
    /**
     * Keeps initPdrFromBuffer active until it first finds a matching heading.
     */
    private boolean initPending;
    /**
     * Lets adjustToNode skip the node snap once, on the first qualifying turn while slot 5 has no
     * heading yet.
     */
    private boolean secondFlag;
    private RgHelper rgHelper;

    /**
     * @param context       Application context
     * @param cpsController CPS controller
     * @param cpsEngine     CPS engine
     * @param mainService   Service receiver that gets the processed records
     */
    public PositionProcessor(Context context,
                             LocationManager cpsController,
                             CpsEngine cpsEngine,
                             HPSServiceReceiver mainService) {
        // Builds every helper up front on the caller's thread; the looper and handler come later,
        // in run(). The last step publishes this object as the static instance, so a second
        // construction replaces the first for getInstance callers.
        this.context = context;
        this.cpsController = cpsController;
        this.history = new CpsHistoryList();
        this.posFilter = new GeoTracker(1000.0D);
        this.linkHistory = new ArrayList<Integer>();
        this.hasLinkChange = false;
        this.crossReady = false;
        this.sampleIndex = 0;
        this.routeStartPending = false;
        this.forceDistance = 0;
        this.turnCount = 0;
        this.historyCount = 0;
        this.lastCoord = null;
        this.routeStarted = false;
        this.needRefresh = true;
        this.routeEnded = false;
        this.forceStarted = false;
        this.rgFacade = new PositionTracker(context);
        this.linkTracker = new MatchTracker(context);
        this.kalmanFilter = new GeoTracker(1000000.0D);
        this.lastKalmanTime = 0L;
        this.routeFlag = false;
        this.routeList = null;
        this.cpsEngine = cpsEngine;
        this.serviceReceiver = mainService;
        this.initPending = true;
        this.secondFlag = true;
        this.lastState = -1;
        this.initBuffer(10);
        this.rgHelper = new RgHelper();
        instance = this;
    }

    public static PositionProcessor getInstance() {
        return instance;
    }

    /**
     * Acts only in cross mode. When the matched position is near a node that the link shares with
     * a connected link, the controller's link width goes to 10 and CpsStatus is asked for mode 8.
     * dispatchByState routes mode code 8 to checkCrossReady, which sets width 5 and mode 2 again
     * once the position leaves the range. Otherwise only the current width is logged.
     */
    private void handleRun(PositionRecord record, MMResult mmResult, LinkInfo link) {
        if (HPSConfig.IsCrossMode) {
            if (checkCrossLink(record, mmResult, link)) {
                cpsController.setLinkWidth(10);
                CpsStatus.getInstance().setMode(8);
            } else {
                Logger.logInfo(TAG, "] RUN,link width : " + cpsController.getLinkWidth());
            }
        }
    }

    /**
     * Both the manager and its link list must exist, because startForceRmm indexes that list right
     * after this check.
     */
    private boolean isRgReady() {
        return rgFacade.getVnmmManager() != null
            && rgFacade.getVnmmManager().getLinks() != null;
    }

    public void initBuffer(int size) {
        buffer = new SlotBuffer(size);
    }

    public RoutePoint resolveCrossMode(PositionRecord record, MMResult mmResult,
                                     BufferSlot slot, SlotBuffer buffer) {
        RoutePoint rgResult = null;

        // Advances the route cursor with the fused step, which, unlike the other resolve methods,
        // also takes the whole record; a missing PDR state is treated as GPS mode 0.
        // goForwardFused must return a non-null point, since its link id is read at once. The
        // link, vertex, position, heading and offset are then copied into the tracker's point,
        // which is returned. The result is null while no route list is set.
        if (routeList != null) {
            VnmmPoint vnmmPoint = null;
            Coord coord = record.getFusedCoord();

            if (record.getPdrState() != null) {
                vnmmPoint = rgFacade.getCursor().goForwardFused(record, record.getPdrState().getGpsMode(), buffer);
            } else {
                Logger.logDebugDefault("MMProc]PS is null");
                vnmmPoint = rgFacade.getCursor().goForwardFused(record, 0, buffer);
            }

            OMMEngine.getInstance().MMGetLinkInfoAll(vnmmPoint.getLinkId());
            OMMEngine.getInstance().MMHasLinkID(vnmmPoint.getLinkId());
            // Each setter writes through getPoint(), so the values set here appear in the
            // returned object only if the tracker returns the same instance on every call.
            rgFacade.getPoint().setLinkIndex(vnmmPoint.getLinkId());
            rgFacade.getPoint().setVertexIndex(vnmmPoint.getVertexIndex());

            rgFacade.getPoint().setPosition(vnmmPoint.getPosition());
            rgFacade.getPoint().setHeading(vnmmPoint.getDegree());
            rgFacade.getPoint().setOffset(vnmmPoint.getDistance());

            rgResult = rgFacade.getPoint();
        }

        return rgResult;
    }

    public boolean isRouteActive() {
        return routeStarted;
    }

    public void startRoute() {
        // Marks a route as started without loading one; setRouteList and pushRouteList supply the
        // links. routeStarted switches logRealPosition to its full statistics line.
        Logger.broadcastDebug(context, "[COM]ROUTE_START");
        routeStarted = true;
        needRefresh = true;
        routeStartPending = true;
        routeFlag = false;
        Logger.logDebugDefault("MMProc]Recv ROUTE_START");
    }

    public PositionTracker getRgFacade() {
        return rgFacade;
    }

    public ArrayList<RGInfo> getRouteList() {
        return routeList;
    }

    public void cancelPendingMessages() {
        // Drops queued record messages (code 1) that run() has not handled yet; messages with
        // other codes stay queued. The handler must already exist.
        messageHandler.removeMessages(1);
    }

    public void resetForceDistance() {
        forceDistance = 0;
    }

    public void clearHistory() {
        // The counter and the list are reset together so that they stay consistent.
        historyCount = 0;
        this.history.clear();
    }

    /**
     * Runs the looper that handles incoming position records (message 1).
     */
    @Override
    public void run() {
        // Looper.prepare attaches a looper to this thread, and the Handler built next with the
        // no-argument constructor binds to it. Every record posted through getHandler is therefore
        // handled here, one at a time, in posting order. Looper.loop then blocks until the looper
        // is quit.
        Looper.prepare();
        this.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                long nowMs = System.currentTimeMillis();
                // Every message, whatever its code, refreshes the heartbeat time before its code
                // is checked.
                TaskHeartbeat.getInstance().setNetworkTime(nowMs);
                if (msg.what == 1) {
                    fixReceiveTime = System.currentTimeMillis();
                    long startTime = System.currentTimeMillis();
                    PositionRecord record = (PositionRecord) msg.obj;
                    MMResult mmResult2 = record.getMmResult();
                    // Latency is the time from the record's timestamp to this moment, narrowed to
                    // int; a record stamped 250 ms earlier gets 250.
                    record.setMmLatency((int) (startTime - record.getTimestamp()));
                    new PositionSnapshot(record.getPdrState());
                    // The link lookup runs only when the record carries a match result, but the
                    // record is posted either way.
                    if (mmResult2 != null) {
                        OMMEngine.getInstance().MMGetLinkInfoAll(mmResult2.GetMMLinkID());
                    }
                    // Forwarding happens on this thread before latencyEnd is taken, so the logged
                    // latency includes posting.
                    postRecord(record);

                    latencyEnd = System.currentTimeMillis();
                    Logger.logDebugDefault("MMProc latency : " + GeoUtil.difference(fixReceiveTime, latencyEnd));
                }
            }
        };

        Looper.loop();
    }

    private void handleForceWps(PositionRecord record, MMResult mmResult,
                                LinkInfo link) {
        // Counts calls while in the force-with-WPS state. Calls 1 to 59 keep mode code 9; the 60th
        // sets mode code 2, which dispatchByState routes to handleRun, and restarts the count. The
        // code is written straight to CpsStatus.modeCode rather than through CpsStatus.setMode.
        forceWpsCount++;
        if (forceWpsCount == 60) {
            CpsStatus.modeCode = 2;
            forceWpsCount = 0;
        } else {
            CpsStatus.modeCode = 9;
        }
        Logger.logDebugDefault("MMProc]*****[STATE] ForceWithWPS (" + forceWpsCount + ")");
    }

    private void handleOutdoorReady(PositionRecord record, MMResult mmResult,
                                    LinkInfo link) {
        // The link must be non-null, because its type is read for the log line.
        Logger.logDebugDefault("MMProc]" + "*****[STATE] Outdoor_Ready(" + link.nLinkType + ")");
    }

    public RoutePoint resolveReadyPosition(PositionRecord record, MMResult mmResult,
                                         BufferSlot slot, SlotBuffer buffer) {
        RoutePoint rgResult = null;

        // Same flow as resolveCrossMode, but the cursor advances with goForwardRoute, which gets
        // only the GPS mode (0 without a PDR state) and the slot buffer, not the record. The
        // result is null while no route list is set.
        if (routeList != null) {
            VnmmPoint vnmmPoint = null;
            Coord coord = record.getFusedCoord();

            if (record.getPdrState() != null) {
                vnmmPoint = rgFacade.getCursor().goForwardRoute(record.getPdrState().getGpsMode(), buffer);
            } else {
                Logger.logDebugDefault("MMProc]PS is null");
                vnmmPoint = rgFacade.getCursor().goForwardRoute(0, buffer);
            }

            OMMEngine.getInstance().MMGetLinkInfoAll(vnmmPoint.getLinkId());
            OMMEngine.getInstance().MMHasLinkID(vnmmPoint.getLinkId());
            rgFacade.getPoint().setLinkIndex(vnmmPoint.getLinkId());
            rgFacade.getPoint().setVertexIndex(vnmmPoint.getVertexIndex());

            rgFacade.getPoint().setPosition(vnmmPoint.getPosition());
            rgFacade.getPoint().setHeading(vnmmPoint.getDegree());
            rgFacade.getPoint().setOffset(vnmmPoint.getDistance());

            rgResult = rgFacade.getPoint();
        }

        return rgResult;
    }

    public RoutePoint resolveAheadPosition(PositionRecord record, MMResult mmResult,
                                         BufferSlot slot, SlotBuffer buffer) {
        RoutePoint rgResult = null;

        // Same flow, with the cursor advancing through goForwardOnRoute from the GPS mode (0
        // without a PDR state) and the buffer. The result is null while no route list is set.
        if (routeList != null) {
            VnmmPoint vnmmPoint = null;
            Coord coord = record.getFusedCoord();

            if (record.getPdrState() != null) {
                vnmmPoint = rgFacade.getCursor().goForwardOnRoute(record.getPdrState().getGpsMode(), buffer);
            } else {
                Logger.logDebugDefault("MMProc]PS is null");
                vnmmPoint = rgFacade.getCursor().goForwardOnRoute(0, buffer);
            }

            OMMEngine.getInstance().MMGetLinkInfoAll(vnmmPoint.getLinkId());
            OMMEngine.getInstance().MMHasLinkID(vnmmPoint.getLinkId());
            rgFacade.getPoint().setLinkIndex(vnmmPoint.getLinkId());
            rgFacade.getPoint().setVertexIndex(vnmmPoint.getVertexIndex());

            rgFacade.getPoint().setPosition(vnmmPoint.getPosition());
            rgFacade.getPoint().setHeading(vnmmPoint.getDegree());
            rgFacade.getPoint().setOffset(vnmmPoint.getDistance());

            rgResult = rgFacade.getPoint();
        }

        return rgResult;
    }

    public RoutePoint resolveSimplePosition(PositionRecord record,
                                          MMResult mmResult,
                                          BufferSlot slot) {
        RoutePoint rgResult = null;

        // Same flow, with the cursor advancing through stepForward, which receives only the GPS
        // mode, so no buffer influences the step. The result is null while no route list is set.
        if (routeList != null) {
            VnmmPoint vnmmPoint = null;

            if (record.getPdrState() != null) {
                vnmmPoint = rgFacade.getCursor().stepForward(record.getPdrState().getGpsMode());
            } else {
                Logger.logDebugDefault("MMProc]PS is null");
                vnmmPoint = rgFacade.getCursor().stepForward(0);
            }

            OMMEngine.getInstance().MMGetLinkInfoAll(vnmmPoint.getLinkId());
            OMMEngine.getInstance().MMHasLinkID(vnmmPoint.getLinkId());
            rgFacade.getPoint().setLinkIndex(vnmmPoint.getLinkId());
            rgFacade.getPoint().setVertexIndex(vnmmPoint.getVertexIndex());

            rgFacade.getPoint().setPosition(vnmmPoint.getPosition());
            rgFacade.getPoint().setHeading(vnmmPoint.getDegree());
            rgFacade.getPoint().setOffset(vnmmPoint.getDistance());

            rgResult = rgFacade.getPoint();
        }

        return rgResult;
    }

    public void setRgFacade(PositionTracker rgFacade) {
        this.rgFacade = rgFacade;
    }

    /**
     * Measures the distance between two matched positions when the matched link changes.
     */
    public void checkLinkMove(MMResult previous, MMResult current) {
        // Acts only when current is non-null; a null previous falls back to current, so the
        // measured distance is then 0. A successful match (result 0) stores its link only when
        // none is stored, and a different link leads to the distance between the two matched
        // points. Any non-zero match result forgets the link, so the next success starts tracking
        // again.
        float[] r = new float[2];
        if (current != null) {
            if (previous == null) {
                previous = current;
            }
            if (current.GetMMResult() == 0) {
                if (lastLink == -1) {
                    lastLink = current.GetMMLinkID();
                }
                if (lastLink != current.GetMMLinkID()) {
                    Location.distanceBetween(previous.GetMMCoord().y, previous.GetMMCoord().x,
                            current.GetMMCoord().y, current.GetMMCoord().x, r);
                    float distance = r[0];
                }
            } else {
                lastLink = -1;
            }
        }
    }

    private void logIndoor(PositionRecord record, MMResult mmResult, LinkInfo link) {
        Logger.logDebugDefault("MMProc]" + "*****[RUN] Indoor(" + link.nLinkType + ")");
    }

    public Handler getHandler() {
        return messageHandler;
    }

    /**
     * Logs the reference position together with all candidate positions of the slot.
     */
    private void logRrPosition(PositionRecord record, MMResult mmResult,
                               BufferSlot slot, SlotBuffer buffer) {
        // A missing reference coordinate is replaced by a 0,0 one and stored back into CpsStatus,
        // so the log line can be built and later callers see the same object.
        Coord realCoord = CpsStatus.realCoord;
        if (realCoord == null) {
            realCoord = new Coord();
            realCoord.y = 0.0;
            realCoord.x = 0.0;
            CpsStatus.realCoord = realCoord;
        }
        // The record's PDR state is dereferenced without a check, so this method requires it.
        // Missing GPS values are logged as -1.
        float speed;
        if (record.getPdrState().getGpsLocation() != null) {
            speed = record.getPdrState().getGpsLocation().getSpeed();
        } else {
            speed = -1f;
        }

        float h_acc = -1f;
        float s_acc = -1f;
        float d_acc = -1f;
        if (record.getPdrState().getGpsLocation() != null) {
            h_acc = record.getPdrState().getGpsLocation().getAccuracy();
            s_acc = record.getPdrState().getGpsLocation().getSpeedAccuracyMetersPerSecond();
            d_acc = record.getPdrState().getGpsLocation().getBearingAccuracyDegrees();
        }
        double diff_age = -1;
        int numSats = -1;
        int numSatsUsed = -1;
        GgaSentence ggaSentence = record.getPdrState().getGga();
        if (ggaSentence != null) {
            diff_age = record.getPdrState().getGga().getDifferentialAge();
            numSats = record.getPdrState().getGga().getSatelliteCount();
        }
        // The used-satellite column is the size of the GSV list, while numSats comes from the GGA
        // sentence.
        if (record.getPdrState().getGsvList() != null) {
            numSatsUsed = record.getPdrState().getGsvList().size();
        }
        // Every slot coordinate read here must be non-null. The line holds the reference, fused,
        // matched and route-matched positions, the GPS variants, six VPOS and six LCoord
        // candidates, the NP coordinate, the headings, the accuracy, the four source weights, the
        // velocity and DOP values, and the GPS mode as step.
        Logger.logDebugDefault("RRPos," + CpsStatus.realCoord.y + "," + CpsStatus.realCoord.x + ","
                + "CPOS," + record.getFusedCoord().y + "," + record.getFusedCoord().x + ","
                + "CPOSMM," + mmResult.GetMMCoord().y + "," + mmResult.GetMMCoord().x + ","
                + "CPOSRMM," + slot.getCpsRmmCoord().y + "," + slot.getCpsRmmCoord().x
                + ",GPS," + slot.getGpsCoord().y + "," + slot.getGpsCoord().x + ","
                + "GPSMM," + slot.getGpsMmCoord().y + "," + slot.getGpsMmCoord().x + ",GPSRMM," + slot.getGpsRmmCoord().y + "," + slot.getGpsRmmCoord().x + ","
                + "VPOS," + slot.getVpos1().y + "," + slot.getVpos1().x + ","
                + slot.getVpos2().y + "," + slot.getVpos2().x
                + "," + slot.getVpos3().y + "," + slot.getVpos3().x
                + "," + slot.getVpos4().y + "," + slot.getVpos4().x
                + "," + slot.getVpos5().y + "," + slot.getVpos5().x
                + "," + slot.getVpos6().y + "," + slot.getVpos6().x
                + ",LCoord," + slot.getLcoord1().y + "," + slot.getLcoord1().x + ","
                + slot.getLcoord2().y + "," + slot.getLcoord2().x
                + "," + slot.getLcoord3().y + "," + slot.getLcoord3().x
                + "," + slot.getLcoord4().y + "," + slot.getLcoord4().x
                + "," + slot.getLcoord5().y + "," + slot.getLcoord5().x
                + "," + slot.getLcoord6().y + "," + slot.getLcoord6().x
                + ",NPCoord," + slot.getNpCoord().y + "," + slot.getNpCoord().x + ",Head,"
                + slot.getStepLen() + "," + slot.getLastHeading()
                + "," + slot.getRouteHeading() + "," + slot.getPdrHeading() + ","
                + slot.getMoverAngle() + "," + slot.getVelocityHeading() + ","
                + slot.getDirectionAngle() + "," + slot.getLinkHeading()
                + ",CA," + record.getAccuracy() + ",Weight," + record.getCpsWeight() +
                "," + record.getGpsWeight() + "," + record.getNetworkWeight() + "," + record.getLguWeight() +
                ",Velocity & DOP," + speed + "," + h_acc + "," + s_acc + "," + d_acc + "," + diff_age + "," + numSats
                + "," + numSatsUsed + ",Step," + record.getPdrState().getGpsMode());
    }

    public void applyCpsRouteMm(PositionRecord record, MMResult mmResult, BufferSlot slot) {
        // Projects the fused coordinate onto the route through the cursor's locate call, rather
        // than the goForward calls the resolve methods use. It stores the route position, vertex,
        // link, distance (narrowed to float) and heading in the slot's CPS route fields, and
        // writes nothing while no route list is set.
        if (routeList != null) {
            Coord coord = record.getFusedCoord();

            VnmmPoint vnmmPoint = rgFacade.getCursor().locate(coord);

            slot.setCpsRouteCoord(vnmmPoint.getPosition());
            slot.setCpsRouteVertex(vnmmPoint.getVertexIndex());
            slot.setCpsRouteLinkId(vnmmPoint.getLinkId());
            slot.setCpsRouteDistance((float) vnmmPoint.getDistance());
            slot.setCpsRouteHeading(vnmmPoint.getDegree());

            Logger.logDebugDefault("fucking DoCPSRouteMM Link ID " + vnmmPoint.getPosition().y + "," + vnmmPoint.getPosition().x + ", " + vnmmPoint.getLinkId() + ", " + vnmmPoint.getVertexIndex());
        }
    }

    public static boolean isStaticFlag() {
        return staticFlag;
    }

    public void copyDirection(PositionRecord record, BufferSlot slot) {
        // Stores the record in the slot, then copies the step length, GPS mode and network
        // longitude and latitude onto the slot's record. The record needs a PDR state with a PDR.
        // The network copy runs only when the record has a network location, and the slot's record
        // must then have one as well.
        slot.setRecord(record);
        slot.getRecord().getPdrState().getPdr().setStepLength(record.getPdrState().getPdr().getStepLength());
        slot.getRecord().getPdrState().setGpsMode(record.getPdrState().getGpsMode());
        if (record.getPdrState().getNetworkLocation() != null) {
            slot.getRecord().getPdrState().getNetworkLocation().setLongitude(
                    record.getPdrState().getNetworkLocation().getLongitude());
            slot.getRecord().getPdrState().getNetworkLocation().setLatitude(
                    record.getPdrState().getNetworkLocation().getLatitude());
        }
    }

    public void applyGpsRouteMm(PositionRecord record, BufferSlot slot) {
        // Same projection as applyCpsRouteMm, applied to the slot's GPS coordinate set by
        // applyGpsCoord; that coordinate must be non-null when a route is loaded.
        if (routeList != null) {
            Coord coord = slot.getGpsCoord();
            VnmmPoint vnmmPoint = rgFacade.getCursor().locate(coord);
            slot.setGpsRouteCoord(vnmmPoint.getPosition());
            slot.setGpsRouteVertex(vnmmPoint.getVertexIndex());
            slot.setGpsRouteLinkId(vnmmPoint.getLinkId());
            slot.setGpsRouteDistance((float) vnmmPoint.getDistance());
            slot.setGpsRouteHeading(vnmmPoint.getDegree());
            Logger.logDebugDefault("fucking DoGPSRouteMM Link ID " + vnmmPoint.getPosition().y + "," + vnmmPoint.getPosition().x + ", " + vnmmPoint.getLinkId() + ", " + vnmmPoint.getVertexIndex());
        }
    }

    public void endRoute() {
        // Clears the route flags and the list, then destroys the route source's data and resets
        // the tracker; the manager must be non-null. Afterwards the cursor-based resolve methods
        // return null until a new list is set.
        Logger.broadcastDebug(context, "[COM]ROUTE_END");
        routeStarted = false;
        routeEnded = false;
        routeList = null;
        routeFlag = false;
        rgFacade.getVnmmManager().onDestroy();
        rgFacade.reset();
        Logger.logDebugDefault("MMProc]Recv ROUTE_END");
        turnCount = 0;
    }

    /**
     * Places the route cursor on the first point of the route.
     *
     * @return position of that point, or null when no route is loaded
     */
    public Coord startForceRmm(PositionRecord record) {
        // Acts only when the route source has links. The tracker gets a fresh RouteNavigator, and
        // the first vertex of the first route link is matched and becomes the cursor's current
        // point.
        Coord result = null;
        if (isRgReady()) {
            PositionTracker tracker = this.rgFacade;
            tracker.setCursor(new RouteNavigator(tracker.getVnmmManager()));
            Logger.broadcastDebug(context, "StartForceForRMM");
            Logger.logDebugDefault("size : " + rgFacade.getVnmmManager().getLinks().size());
            VnmmPoint vnmmPoint = rgFacade.getVnmmManager().matchPoint(
                    (Coord) ((VnmmLink) rgFacade.getVnmmManager().getLinks().get(0)).getVertices().get(0));
            rgFacade.getCursor().setCurrent(vnmmPoint);
            // The segment index is the matched vertex index minus one, so vertex index 1 selects
            // link 0. A vertex index of 0 would give -1, and ArrayList.get would throw
            // IndexOutOfBoundsException.
            rgFacade.getCursor().setSegment((VnmmLink) rgFacade.getVnmmManager().getLinks().
                    get(vnmmPoint.getVertexIndex() - 1));
            result = vnmmPoint.getPosition();
        }
        return result;
    }

    public RoutePoint resolveLinkPosition(PositionRecord record, MMResult mmResult,
                                        BufferSlot slot, SlotBuffer buffer) {
        RoutePoint rgResult = null;

        // Same flow, with the cursor advancing through goForwardPoint from the GPS mode (0 without
        // a PDR state) and the buffer. The copy into the tracker's point matches the other resolve
        // methods, and the result is null while no route list is set.
        if (routeList != null) {
            VnmmPoint vnmmPoint = null;

            if (record.getPdrState() != null) {
                vnmmPoint = rgFacade.getCursor().goForwardPoint(record.getPdrState().getGpsMode(), buffer);
            } else {
                Logger.logDebugDefault("MMProc]PS is null");
                vnmmPoint = rgFacade.getCursor().goForwardPoint(0, buffer);
            }

            OMMEngine.getInstance().MMGetLinkInfoAll(vnmmPoint.getLinkId());
            OMMEngine.getInstance().MMHasLinkID(vnmmPoint.getLinkId());
            rgFacade.getPoint().setLinkIndex(vnmmPoint.getLinkId());
            rgFacade.getPoint().setVertexIndex(vnmmPoint.getVertexIndex());

            rgFacade.getPoint().setPosition(vnmmPoint.getPosition());
            rgFacade.getPoint().setHeading(vnmmPoint.getDegree());
            rgFacade.getPoint().setOffset(vnmmPoint.getDistance());

            rgResult = rgFacade.getPoint();
        }

        return rgResult;
    }

    /**
     * Logs the distances from the reference position to every candidate position,
     * then resets the reference position.
     */
    public void logRealPosition(PositionRecord record, MMResult mmResult, BufferSlot slot) {
        // The method holds this processor's monitor for the whole call. CpsStatus.realCoord must be
        // non-null on entry.
        synchronized (this) {
            // With a route running, the distance from the reference position to each candidate in
            // the slot is computed with Location.distanceBetween, whose first result element is
            // the distance in metres. Those distances are written to the statistics log along with
            // all positions and source values, so every slot coordinate must be non-null.
            if (routeStarted) {
                float[] cpsDist = new float[2];
                float[] cpsMmDist = new float[2];
                float[] cpsRmmDist = new float[2];
                float[] gpsDist = new float[2];
                float[] gpsMmDist = new float[2];
                float[] gpsRmmDist = new float[2];
                float[] lcoord1Dist = new float[2];
                float[] lcoord2Dist = new float[2];
                float[] lcoord3Dist = new float[2];
                float[] lcoord4Dist = new float[2];
                float[] lcoord5Dist = new float[2];
                float[] lcoord6Dist = new float[2];
                float[] vpos1Dist = new float[2];
                float[] vpos2Dist = new float[2];
                float[] vpos3Dist = new float[2];
                float[] vpos4Dist = new float[2];
                float[] vpos5Dist = new float[2];
                float[] vpos6Dist = new float[2];
                float[] npDist = new float[2];
                // spareDist receives no distance, so its column, the fourth distance, is written
                // as 0.
                float[] spareDist = new float[2];
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getCpsCoord().y, slot.getCpsCoord().x, cpsDist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getCpsMmCoord().y, slot.getCpsMmCoord().x, cpsMmDist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getCpsRmmCoord().y, slot.getCpsRmmCoord().x, cpsRmmDist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getGpsCoord().y, slot.getGpsCoord().x, gpsDist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getGpsMmCoord().y, slot.getGpsMmCoord().x, gpsMmDist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getGpsRmmCoord().y, slot.getGpsRmmCoord().x, gpsRmmDist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getLcoord1().y, slot.getLcoord1().x, lcoord1Dist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getLcoord2().y, slot.getLcoord2().x, lcoord2Dist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getLcoord3().y, slot.getLcoord3().x, lcoord3Dist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getLcoord4().y, slot.getLcoord4().x, lcoord4Dist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getLcoord5().y, slot.getLcoord5().x, lcoord5Dist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getLcoord6().y, slot.getLcoord6().x, lcoord6Dist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getVpos1().y, slot.getVpos1().x, vpos1Dist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getVpos2().y, slot.getVpos2().x, vpos2Dist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getVpos3().y, slot.getVpos3().x, vpos3Dist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getVpos4().y, slot.getVpos4().x, vpos4Dist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getVpos5().y, slot.getVpos5().x, vpos5Dist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getVpos6().y, slot.getVpos6().x, vpos6Dist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        slot.getNpCoord().y, slot.getNpCoord().x, npDist);
                // A missing GPS location gives -1 for the speed and the three accuracies. A
                // missing GGA sentence gives -1 satellites and a differential age of -1.0, and a
                // missing GSV list gives -1 used satellites.
                Location location = record.getPdrState().getGpsLocation();
                float h_acc = -1f;
                float speed = location != null ? record.getPdrState().getGpsLocation().getSpeed() : -1f;
                float s_acc;
                float d_acc;
                if (record.getPdrState().getGpsLocation() != null) {
                    h_acc = record.getPdrState().getGpsLocation().getAccuracy();
                    s_acc = record.getPdrState().getGpsLocation().getSpeedAccuracyMetersPerSecond();
                    d_acc = record.getPdrState().getGpsLocation().getBearingAccuracyDegrees();
                } else {
                    s_acc = -1f;
                    d_acc = -1f;
                }
                GgaSentence ggaSentence = record.getPdrState().getGga();
                int unknownCount = -1;
                int numSats;
                double diff_age;
                if (ggaSentence != null) {
                    diff_age = record.getPdrState().getGga().getDifferentialAge();
                    numSats = record.getPdrState().getGga().getSatelliteCount();
                } else {
                    numSats = -1;
                    diff_age = -1.0;
                }
                int numSatsUsed = record.getPdrState().getGsvList() != null
                        ? record.getPdrState().getGsvList().size() : unknownCount;
                Logger.logStatistics(new StringBuilder().append("RRPos,")
                        .append(CpsStatus.realCoord.y).append(",").append(CpsStatus.realCoord.x).append(",")
                        .append(slot.getCpsCoord().y).append(",").append(slot.getCpsCoord().x)
                        .append(",").append(slot.getCpsMmCoord().y).append(",")
                        .append(slot.getCpsMmCoord().x).append(",").append(slot.getCpsRmmCoord().y)
                        .append(",").append(slot.getCpsRmmCoord().x).append(",")
                        .append(slot.getGpsCoord().y).append(",").append(slot.getGpsCoord().x)
                        .append(",").append(slot.getGpsMmCoord().y).append(",")
                        .append(slot.getGpsMmCoord().x).append(",").append(slot.getGpsRmmCoord().y)
                        .append(",").append(slot.getGpsRmmCoord().x).append(",")
                        .append(slot.getVpos1().y).append(",").append(slot.getVpos1().x)
                        .append(",").append(slot.getVpos2().y).append(",")
                        .append(slot.getVpos2().x).append(",").append(slot.getVpos3().y)
                        .append(",").append(slot.getVpos3().x).append(",")
                        .append(slot.getVpos4().y).append(",").append(slot.getVpos4().x)
                        .append(",").append(slot.getVpos5().y).append(",")
                        .append(slot.getVpos5().x).append(",").append(slot.getVpos6().y)
                        .append(",").append(slot.getVpos6().x).append(",")
                        .append(slot.getLcoord1().y).append(",").append(slot.getLcoord1().x)
                        .append(",").append(slot.getLcoord2().y).append(",")
                        .append(slot.getLcoord2().x).append(",").append(slot.getLcoord3().y)
                        .append(",").append(slot.getLcoord3().x).append(",")
                        .append(slot.getLcoord4().y).append(",").append(slot.getLcoord4().x)
                        .append(",").append(slot.getLcoord5().y).append(",")
                        .append(slot.getLcoord5().x).append(",").append(slot.getLcoord6().y)
                        .append(",").append(slot.getLcoord6().x).append(",")
                        .append(slot.getNpCoord().y).append(",").append(slot.getNpCoord().x)
                        .append(",").append(cpsDist[0]).append(",").append(cpsMmDist[0]).append(",").append(cpsRmmDist[0]).append(",")
                        .append(spareDist[0]).append(",").append(gpsDist[0]).append(",").append(gpsMmDist[0]).append(",").append(gpsRmmDist[0])
                        .append(",").append(lcoord1Dist[0]).append(",").append(lcoord2Dist[0]).append(",").append(lcoord3Dist[0]).append(",")
                        .append(lcoord4Dist[0]).append(",").append(lcoord5Dist[0]).append(",").append(lcoord6Dist[0]).append(",")
                        .append(vpos1Dist[0]).append(",").append(vpos2Dist[0]).append(",").append(vpos3Dist[0]).append(",")
                        .append(vpos4Dist[0]).append(",").append(vpos5Dist[0]).append(",").append(vpos6Dist[0]).append(",")
                        .append(npDist[0]).append(",").append(slot.getStepLen()).append(",")
                        .append(slot.getLastHeading()).append(",").append(slot.getRouteHeading()).append(",")
                        .append(slot.getPdrHeading()).append(",").append(slot.getMoverAngle()).append(",")
                        .append(slot.getVelocityHeading()).append(",").append(slot.getDirectionAngle()).append(",")
                        .append(slot.getLinkHeading()).append(",").append(record.getAccuracy()).append(",")
                        .append(record.getCpsWeight()).append(",").append(record.getGpsWeight()).append(",")
                        .append(record.getNetworkWeight()).append(",").append(record.getLguWeight()).append(",")
                        .append(speed).append(",").append(h_acc).append(",").append(s_acc).append(",")
                        .append(d_acc).append(",").append(diff_age).append(",").append(numSats)
                        .append(",").append(numSatsUsed).append(",").append(record.getPdrState().getGpsMode()).toString());
            } else {
                // Without a route, only the distances from the reference to the fused and matched
                // positions, and to the GPS fix when present, are computed; mmResult must be
                // non-null here.
                float[] cpsDist = new float[2];
                float[] mmDist = new float[2];
                float[] gpsDist = new float[2];
                if (record.getPdrState().getGpsLocation() != null) {
                    record.getPdrState().getGpsLocation().getSpeed();
                }
                if (record.getPdrState().getGpsLocation() != null) {
                    record.getPdrState().getGpsLocation().getAccuracy();
                    record.getPdrState().getGpsLocation().getSpeedAccuracyMetersPerSecond();
                    record.getPdrState().getGpsLocation().getBearingAccuracyDegrees();
                }
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        record.getFusedCoord().y, record.getFusedCoord().x, cpsDist);
                Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                        mmResult.GetMMCoord().y, mmResult.GetMMCoord().x, mmDist);
                if (record.getPdrState().getGpsLocation() != null) {
                    Location.distanceBetween(CpsStatus.realCoord.y, CpsStatus.realCoord.x,
                            record.getPdrState().getGpsLocation().getLatitude(),
                            record.getPdrState().getGpsLocation().getLongitude(), gpsDist);
                }
            }
            // The reference position is posted for debugging only below log level 4.
            if (Version.GetCurrentLogLevel() < 4) {
                GtClient.postDebug("Real," + CpsStatus.realCoord.y + "," + CpsStatus.realCoord.x);
            }
            // Each call ends by replacing the reference coordinate with a freshly constructed
            // Coord. The next call therefore measures from that new object unless something
            // updates CpsStatus.realCoord first.
            CpsStatus.realCoord = new Coord();
        }
    }

    private void checkForceCount(PositionRecord record, MMResult mmResult, LinkInfo link) {
        // Adds the GPS mode of each record to forceDistance; for example, five records with GPS
        // mode 20 reach 100. A record in mode 2 only logs the switch to forced indoor and leaves
        // the sum as it is. Otherwise, at 100 or more the mode becomes 2, the sum returns to 0 and
        // endForceMode is called during a route; below 100 the current sum is logged.
        if (record != null) {
            if (record.getPdrState() != null) {
                forceDistance += record.getPdrState().getGpsMode();
            }
        }
        if (record.getMode() == 2) {
            Logger.logDebugDefault("MMProc]" + "*****[FORCE]-->[FORCE_INDOOR]");
        } else if (forceDistance >= 100) {
            CpsStatus.getInstance().setMode(2);
            forceDistance = 0;
            if (routeStarted) {
                endForceMode();
            }
            // The end log shows 0 because the sum has already been reset by this point.
            Logger.logDebugDefault("MMProc]" + "*****[FORCE]_END(" + forceDistance + ")");
        } else {
            Logger.logDebugDefault("MMProc]" + "*****[FORCE COUNT](" + forceDistance + ")");
        }
    }

    public void fillSlotFromRecord(PositionRecord record, BufferSlot slot) {
        // Does what copyDirection does, plus the GPS coordinate through applyGpsCoord and eight
        // PDR values. The PDR distances array must have at least seven entries, indexes 0 to 6, or
        // an ArrayIndexOutOfBoundsException is thrown. The threshold goes into the extra sensor
        // field.
        slot.setRecord(record);
        slot.getRecord().getPdrState().getPdr().setStepLength(record.getPdrState().getPdr().getStepLength());
        slot.getRecord().getPdrState().setGpsMode(record.getPdrState().getGpsMode());
        applyGpsCoord(record, slot);
        if (record.getPdrState().getNetworkLocation() != null) {
            slot.getRecord().getPdrState().getNetworkLocation().setLongitude(
                    record.getPdrState().getNetworkLocation().getLongitude());
            slot.getRecord().getPdrState().getNetworkLocation().setLatitude(
                    record.getPdrState().getNetworkLocation().getLatitude());
        }
        slot.setSensor0((float) record.getPdrState().getPdr().getDistances()[0]);
        slot.setSensor1((float) record.getPdrState().getPdr().getDistances()[1]);
        slot.setSensor2((float) record.getPdrState().getPdr().getDistances()[2]);
        slot.setSensor3((float) record.getPdrState().getPdr().getDistances()[3]);
        slot.setSensor4((float) record.getPdrState().getPdr().getDistances()[4]);
        slot.setSensor5((float) record.getPdrState().getPdr().getDistances()[5]);
        slot.setSensor6((float) record.getPdrState().getPdr().getDistances()[6]);
        slot.setSensorExtra((float) record.getPdrState().getPdr().getThreshold());
    }

    public RoutePoint resolveBufferPosition(PositionRecord record, MMResult mmResult,
                                          BufferSlot slot, SlotBuffer buffer) {
        RoutePoint rgResult = null;
        // lastPdrStep is overwritten on every call that carries a PDR state, even when no route is
        // loaded.
        if (record.getPdrState() != null) {
            lastPdrStep = record.getPdrState().getPdr().getStepLength();
        }

        // The cursor advances through goForward with the GPS mode (0 without a PDR state) and
        // lastPdrStep; the result is null while no route list is set.
        if (routeList != null) {
            VnmmPoint vnmmPoint = null;
            if (record.getPdrState() != null) {
                vnmmPoint = rgFacade.getCursor().goForward(record.getPdrState().getGpsMode(), lastPdrStep);
            } else {
                Logger.logDebugDefault("MMProc]PS is null");
                vnmmPoint = rgFacade.getCursor().goForward(0, lastPdrStep);
            }

            OMMEngine.getInstance().MMGetLinkInfoAll(vnmmPoint.getLinkId());
            OMMEngine.getInstance().MMHasLinkID(vnmmPoint.getLinkId());
            rgFacade.getPoint().setLinkIndex(vnmmPoint.getLinkId());
            rgFacade.getPoint().setVertexIndex(vnmmPoint.getVertexIndex());
            rgFacade.getPoint().setPosition(vnmmPoint.getPosition());
            rgFacade.getPoint().setHeading(vnmmPoint.getDegree());
            rgFacade.getPoint().setOffset(vnmmPoint.getDistance());

            rgResult = rgFacade.getPoint();
        }
        return rgResult;
    }

    public void endForceMode() {
        // Logs and broadcasts the end of force mode and raises needRefresh; checkForceCount calls
        // it only while a route is running.
        Logger.broadcastDebug(context, "FORCE MODE END");
        Logger.logDebugDefault("MMProc]FORCE END");
        needRefresh = true;
    }

    public boolean isNotInit(PositionRecord record) {
        // True for every record mode except 1.
        return record.getMode() != 1;
    }

    public boolean isAngleValid(int angle1, int angle2) {
        // A -1 in either argument means no heading and fails the check. For 10 and 30 the gap is
        // 20, which passes; for 10 and 45 it is 35, which fails.
        if ((angle1 == -1) || (angle2 == -1)) {
            return false;
        }

        int diff = angleGap(angle1, angle2);

        int origDiff = diff;
        // This uses the same gap as isAngleClose, but with a tighter limit of under 30
        // degrees.
        return origDiff < 30;
    }

    private void applyRawCoord(PositionRecord record, BufferSlot slot) {
        // Copies the network location into a new coordinate with the fused coordinate's floor and
        // environment, then stores it as the slot's network coordinate. Without a network location
        // the slot keeps its previous value.
        Coord coord = new Coord();
        if (record.getPdrState().getNetworkLocation() != null) {
            coord.x = record.getPdrState().getNetworkLocation().getLongitude();
            coord.y = record.getPdrState().getNetworkLocation().getLatitude();
            coord.env = record.getFusedCoord().env;
            coord.floor = record.getFusedCoord().floor;
            slot.setNetworkCoord(coord);
        }
    }

    /**
     * Sends the record to the service receiver when it lies inside the service country.
     */
    private void postRecord(PositionRecord record) {
        // The message carries code 2 and the record object itself, so the receiver sees any later
        // change to that object. Records whose fused coordinate fails GeoUtil.isInKorea are only
        // logged, not forwarded.
        Message message = new Message();
        message.what = 2;
        message.obj = record;
        if (GeoUtil.isInKorea(record.getFusedCoord())) {
            Logger.logDebugDefault("MMProc]" + record.toString() + "," + CpsStatus.getInstance().getStatusText());
            // A record without a GGA sentence logs -1 as its satellite count, as logRrPosition does.
            Logger.logInfo(record.getFusedCoord().y + "," + record.getFusedCoord().x + ","
                    + (record.getPdrState().getGga() != null
                    ? record.getPdrState().getGga().getSatelliteCount() : -1) + ","
                    + cpsEngine.getSourceName(record.getMode()), "sil");
            // The message goes to the receiver's own handler, so the record is handled on that
            // handler's looper thread, not this one.
            serviceReceiver.getHandler().sendMessage(message);
        } else {
            Logger.logDebugDefault("MMProc]CPS is out of Korea(" + record.getFusedCoord().y + "," + record.getFusedCoord().x + ")");
        }
    }

    /**
     * Signed difference from angle1 to angle2, within -180..180.
     */
    public int angleDiff(int angle1, int angle2) {
        // Gives the shortest turn from angle1 to angle2, positive towards higher angles. From 30
        // to 90 the raw difference 60 gives +60. From 10 to 350 the raw 340 exceeds 180, becomes
        // 20, and takes a negative sign because the raw difference is positive, giving -20. From
        // 350 to 10 the raw -340 gives +20. Both 0 and 180 get sign +1, so opposite headings give
        // +180. The result stays within -180..180 only for inputs within 0..360.
        int diff = angle2 - angle1;

        int origDiff = Math.abs(diff);
        int sign;

        if ((origDiff == 180) || (origDiff == 0)) {
            sign = 1;
        } else if (origDiff > 180) {
            origDiff = 360 - origDiff;
            sign = (diff <= 0) ? 1 : -1;
        } else {
            sign = (diff > 0) ? 1 : -1;
        }
        return origDiff * sign;
    }

    /**
     * @param record   current position record
     * @param mmResult current MM result
     * @param link     link information
     * @return angle and step pair
     */
    private int[] computeUserAngle(PositionRecord record, MMResult mmResult, LinkInfo link) {
        int[] angleResults = new int[2];
        // Mode code 16 yields {0, 0} without any matching. Otherwise the pair comes from
        // computeAngles, which needs the previous match kept in CpsStatus; without that match the
        // pair is {0, 0} and a log line notes it. mmResult must be non-null in the computing
        // branch.
        if (CpsStatus.modeCode == 16) {
            angleResults[0] = 0;
            angleResults[1] = 0;
        } else if (CpsStatus.getInstance().getMmResult() != null) {
            // The previous matched coordinate comes from CpsStatus, and the current one from this
            // record's result.
            angleResults = computeAngles(mmResult, record,
                    CpsStatus.getInstance().getMmResult().GetMMCoord(),
                    mmResult.GetMMCoord());
        } else {
            Logger.logDebugDefault("MMProc]LastMMInfo is NULL Cannot get User Angle");
            angleResults[0] = 0;
            angleResults[1] = 0;
        }
        return angleResults;
    }

    /**
     * Sets the mode code the record dispatch switches on.
     */
    public void setMode(int mode) {
        // Writes the static field, so dispatchByState, selectMmResult and every other reader see
        // the change at once, across instances.
        CpsStatus.modeCode = mode;
    }

    public void setRouteList(ArrayList<RGInfo> routeList) {
        this.routeList = routeList;
    }

    /**
     * Hands the route list to the route source.
     */
    public void pushRouteList() {
        // Passes the current list, which is null if setRouteList has not been called; the route
        // source's manager must exist.
        rgFacade.getVnmmManager().loadLinks(routeList);
    }

    public static void setStaticFlag(boolean staticFlag) {
        PositionProcessor.staticFlag = staticFlag;
    }

    /**
     * Adds two angles; negative sums get 360 added, sums above 360 wrap around.
     */
    public int addAngle(int baseAngle, int deltaAngle) {
        // Brings a heading plus a turn back into range: 350 + 30 = 380 becomes 20, and 10 - 30 =
        // -20 becomes 340. Exactly 360 is kept as 360, not 0. Only one 360 is added to a negative
        // sum, so -400 becomes -40.
        int normalized = baseAngle + deltaAngle;

        if (normalized < 0) {
            normalized += 360;
        } else if (normalized > 360) {
            normalized = normalized % 360;
        }
        return normalized;
    }

    private void checkCrossReady(PositionRecord record, MMResult mmResult, LinkInfo link) {
        // Measures from the node chosen by checkCrossLink to the current matched position. The
        // range is a quarter of the link length, capped by HPSConfig.ReadyRange when
        // IsStaticReadyRange is set: a 100 m link gives 25, or 10 with a cap of 10. Beyond the
        // range the link width returns to 5 and CpsStatus is asked for mode 2; within it only a
        // log line is written.
        float[] distance = new float[2];
        Location.distanceBetween(readyCoord.y, readyCoord.x, mmResult.GetMMCoord().y, mmResult.GetMMCoord().x, distance);
        float readyRange = link.nLinkLen / 4;
        if (HPSConfig.IsStaticReadyRange) {
            if (readyRange > HPSConfig.ReadyRange) {
                readyRange = HPSConfig.ReadyRange;
            }
        }
        if (distance[0] > readyRange) {
            cpsController.setLinkWidth(5);
            CpsStatus.getInstance().setMode(2);
            Logger.broadcastDebug(context, "CROSS_READY -> RUN : " + record.getFusionMode());
            Logger.logDebugDefault("MMProc] CROSS_READY -> RUN : " + record.getFusionMode());
        } else {
            Logger.logDebugDefault("MMProc] CROSS_READY : " + record.getFusionMode());
        }
    }

    /**
     * Smooths the coordinate with the Kalman filter; returns the input when the filter yields 0,0.
     */
    public Coord filterCoord(Coord coord) {
        // The first call feeds the filter with an elapsed time of 0; later calls pass the
        // milliseconds since the previous call, for example 1000 for calls one second apart. The
        // filter's location array is read latitude first and returned as a new coordinate carrying
        // the input's floor and environment.
        long now = System.currentTimeMillis();
        long lastTime = this.lastKalmanTime;
        if (lastTime == 0L) {
            kalmanFilter.update(coord.y, coord.x, 0.0);
            this.lastKalmanTime = now;
        } else {
            kalmanFilter.update(coord.y, coord.x, now - lastTime);
        }
        this.lastKalmanTime = now;
        double[] state = kalmanFilter.getLocation();
        // The filtered result is used only when both components are non-zero. If either is 0 the
        // unfiltered input is returned, although the filter has already been updated.
        if (state[0] != 0.0 && state[1] != 0.0) {
            return new Coord(state[1], state[0], coord.floor, coord.env);
        }
        Logger.logDebugDefault("CPS is abnormal in kalman coord is 0,0");
        return coord;
    }

    public String getSourceName(int source) {
        // Maps a source code to a label; any code not listed gives "ETC".
        return source == 1 ? "GPS"
                : source == 0 ? "PDR"
                : source == 2 ? "WPS" : source == 256 ? "FORCE" : source == 3 ? "FORCE_PDR" : source == 352 ? "IndoorHPS" : "ETC";
    }

    private void broadcastDebugInfo(PositionRecord record, LinkInfo link) {
        // Sends a debug broadcast only below log level 3. When a link is given, its adjacent links
        // plus the link itself go into "conlinks". In mode code 320 the PDR headings and PDR
        // position are sent and the method returns at once, without the network, fused, GPS and
        // real fields.
        if (Version.GetCurrentLogLevel() < 3) {
            Intent intent = new Intent("com.zendafen.HPSServiceConstants.HPS_DEBUG");
            Logger.logDebugDefault("FOR DEBUG");
            if (link != null) {
                int linkId = link.nLinkID;
                ArrayList<Integer> adjLinks = OMMEngine.getInstance().MMGetAdjLinkIDs(linkId);
                if (CpsStatus.modeCode == 320) {
                    if (adjLinks != null) {
                        adjLinks.add(Integer.valueOf(linkId));
                        intent.putExtra("conlinks", adjLinks);
                    }
                    // PDR distance entries 0 and 2 are sent as the heading and the PDR heading,
                    // narrowed to int.
                    intent.putExtra("heading", (int) record.getPdrState().getPdr().getDistances()[0]);
                    intent.putExtra("pdrheading", (int) record.getPdrState().getPdr().getDistances()[2]);
                    intent.putExtra("PDRlatitude", record.getPdrState().getPdr().getPosition().y);
                    intent.putExtra("PDRlongitude", record.getPdrState().getPdr().getPosition().x);
                    context.sendBroadcast(intent);
                    return;
                }
                if (adjLinks != null) {
                    adjLinks.add(Integer.valueOf(linkId));
                    intent.putExtra("conlinks", adjLinks);
                }
            }
            intent.putExtra("heading", (int) record.getPdrState().getPdr().getDistances()[0]);
            intent.putExtra("pdrheading", (int) record.getPdrState().getPdr().getDistances()[2]);
            intent.putExtra("PDRlatitude", record.getRawCoord().y);
            intent.putExtra("PDRlongitude", record.getRawCoord().x);
            if (record.getPdrState().getNetworkLocation() != null) {
                intent.putExtra("NWlatitude", record.getPdrState().getNetworkLocation().getLatitude());
                intent.putExtra("NWlongitude", record.getPdrState().getNetworkLocation().getLongitude());
                intent.putExtra("NWAccuracy", record.getPdrState().getNetworkLocation().getAccuracy());
            }
            // The fused and matched fields are added only when CpsStatus has a matched coordinate,
            // and the record's match result must then be non-null.
            if (CpsStatus.getInstance().getMmCoord() != null) {
                intent.putExtra("positioning", CpsStatus.positionMode);
                intent.putExtra("Latitude", record.getFusedCoord().y);
                intent.putExtra("Longitude", record.getFusedCoord().x);
                intent.putExtra("MMLatitude", record.getMmResult().GetMMCoord().y);
                intent.putExtra("MMLongitude", record.getMmResult().GetMMCoord().x);
            }
            if (record.getPdrState().getGpsLocation() != null) {
                intent.putExtra("gpsheading", (int) record.getPdrState().getGpsLocation().getBearing());
                intent.putExtra("GPSlatitude", record.getPdrState().getGpsLocation().getLatitude());
                intent.putExtra("GPSlongitude", record.getPdrState().getGpsLocation().getLongitude());
            }
            // The record's real location is read without a check, so it must be present.
            intent.putExtra("RealLatitude", record.getPdrState().getReal().getLatitude());
            intent.putExtra("RealLongitude", record.getPdrState().getReal().getLongitude());
            context.sendBroadcast(intent);
        }
    }

    public void updateLatency(PositionRecord record) {
        // Acts only while CpsStatus.latencyStart is set. If the previous record was in mode 2, the
        // measurement is dropped with a toast of -1. Otherwise, when this record is in mode 2, the
        // elapsed time is shown and the start is cleared; a start 1500 ms earlier shows "latency :
        // 1500". lastState is updated last, so each check sees the previous record's mode.
        if (CpsStatus.latencyStart != 0L) {
            long now = System.currentTimeMillis();
            if (lastState == 2) {
                CpsStatus.latencyStart = 0L;
                showToast("latency : -1");
            } else if (record.getMode() == 2) {
                showToast("latency : " + (now - CpsStatus.latencyStart));
                CpsStatus.latencyStart = 0L;
            }
        }
        lastState = record.getMode();
    }

    public boolean checkLinkChanged(LinkInfo link) {
        // Mode code 1 answers true at once, without recording the link. Otherwise the link is
        // recorded. A history of exactly one entry answers false while it is still building, and
        // an empty history or one of exactly two entries answers true.
        if (CpsStatus.modeCode == 1) {
            return true;
        }
        this.recordLink(link);
        if (linkHistory.size() > 2) {
            // Each stored id votes +1 when it differs from the newest id and -1 when it equals it,
            // with the newest voting for itself. For [5, 7, 7] the sum is +1 -1 -1 = -1, so the
            // change is accepted, the history is cleared and true is returned. For [5, 5, 7] the
            // sum is +1, the history is kept and false is returned.
            for (Integer linkId : linkHistory) {
                if (linkId.intValue() != linkHistory.get(linkHistory.size() - 1).intValue()) {
                    jumpCounter++;
                } else {
                    jumpCounter--;
                }
            }
            if (jumpCounter >= 0) {
                jumpCounter = 0;
                return false;
            } else {
                hasLinkChange = false;
                linkHistory.clear();
                jumpCounter = 0;
                return true;
            }
        } else {
            if (linkHistory.size() > 0 && linkHistory.size() < 2) {
                // still building the link history
                return false;
            }
            return true;
        }
    }

    /**
     * On the first call where the buffered heading matches the link heading,
     * takes the first buffered position as test position and passes the heading on.
     */
    public void initPdrFromBuffer(SlotBuffer ringBuffer) {
        // Needs at least two slots. A positive heading in slot 1 opens the check, but the check
        // itself compares slot 0's heading with slot 0's link heading. On success slot 0's first
        // VPOS candidate becomes the test position and the heading goes to linkTracker;
        // initPending then makes later calls do nothing.
        if (initPending && ringBuffer.getSlots()[1].getHeadingValue() > 0.0F) {
            int heading = (int) ringBuffer.getSlots()[0].getHeadingValue();
            // The check accepts a gap under 90 degrees and rejects -1 headings.
            if (isAngleClose(heading, (int) ringBuffer.getSlots()[0].getLinkHeading())) {
                setTestPosition(ringBuffer.getSlots()[0].getVpos1());
                updateElapsed((double) heading);
                initPending = false;
            }
        }
    }

    public void sendUserPos(Coord coord, PositionRecord record) {
        // The broadcast is limited to this app's package. envCode is 1 for record mode 2 and 2 for
        // mode 4, and is left out for any other mode. The floor is sent as the string that
        // BuildingManager makes from the coordinate's floor.
        Intent intent = new Intent("com.zendafen.HPSServiceConstants.INTERNAL_REQ_USER_POS");
        intent.setPackage(context.getPackageName());
        intent.putExtra("Latitude", coord.y);
        intent.putExtra("Longitude", coord.x);
        if (record.getMode() == 2) {
            intent.putExtra("envCode", 1);
        } else if (record.getMode() == 4) {
            intent.putExtra("envCode", 2);
        }
        intent.putExtra("Floor", BuildingManager.toFloorString(coord.floor));
        Logger.logDebugDefault("REQ_USER_POS]" + coord.y + "," + coord.x);
        context.sendBroadcast(intent);
    }

    private void dispatchByState(PositionRecord record, MMResult mmResult, LinkInfo link) {
        // Chooses the handler from the static mode code at the time of the call; codes not listed
        // do nothing. A handler that changes the code affects only later dispatches.
        switch (CpsStatus.modeCode) {
            case 2:
                handleRun(record, mmResult, link);
                break;
            case 8:
                checkCrossReady(record, mmResult, link);
                break;
            case 9:
                handleForceWps(record, mmResult, link);
                break;
            case 64:
                logIndoor(record, mmResult, link);
                break;
            case 128:
                handleOutdoorReady(record, mmResult, link);
                break;
            case 256:
                checkForceCount(record, mmResult, link);
                break;
            // Mode 257 starts a route once if forceStarted is set, and moves to force counting
            // (256) when the user status is 1. The record's PDR state and user must be non-null.
            case 257:
                if (forceStarted) {
                    startRoute();
                    forceStarted = false;
                }
                if (record.getPdrState().getUser().getStatus() == 1) {
                    CpsStatus.modeCode = 256;
                }
                break;
            case 320:
                handleIndoorHps(record, mmResult, link);
                break;
            default:
                break;
        }
    }

    public boolean isOutOfService(Coord coord, Coord rootCoord) {
        // Compares the distance in metres with HPSConfig.OutOfServiceDistance; a distance exactly
        // equal to the limit counts as inside the service area.
        float[] r = new float[2];
        Location.distanceBetween(coord.y, coord.x, rootCoord.y, rootCoord.x, r);
        if (r[0] > HPSConfig.OutOfServiceDistance) {
            Logger.logDebugDefault("Out of Service Area : " + r[0]);
            return true;
        }
        Logger.logDebugDefault("In Service Area : " + r[0]);
        return false;
    }

    public void resetPdr(Coord coord) {
        // Acts only when HPSConfig.usePDR is 0, handing the coordinate and the value 1000 to the
        // controller's updatePdrPosition.
        if (HPSConfig.usePDR == 0) {
            Logger.logDebugDefault("MMProc]" + "PDR reset with(" + coord.y + "," + coord.x + ")");
            cpsController.updatePdrPosition(coord, 1000);
        }
    }

    private void logLastCoordinates(PositionRecord record, BufferSlot slot, SlotBuffer buffer) {

        // Mode 2 writes 0.0,0.0 where the GPS coordinate would be and leaves out the corrected and
        // directed coordinates; other modes include all of them. Every slot coordinate named here,
        // and the record's route-matched coordinate, must be non-null.
        if (record.getMode() == 2) {
            Logger.logDebugDefault("Last Coordinates : "
                    + record.getRmmCoord().getY() + "," + record.getRmmCoord().getX() + ","
                    + slot.getVpos1().getY() + "," + slot.getVpos1().getX() + ","
                    + slot.getPdrCoord().getY() + "," + slot.getPdrCoord().getX() + ","
                    + slot.getPdrMmCoord().getY() + "," + slot.getPdrMmCoord().getX() + ","
                    + slot.getNetworkCoord().getY() + "," + slot.getNetworkCoord().getX() + ","
                    + slot.getNetworkMmCoord().getY() + "," + slot.getNetworkMmCoord().getX() + ","
                    + "0.0," + "0.0"
                    + "," + slot.getGpsMmCoord().getY() + "," + slot.getGpsMmCoord().getX()
                    + "," + slot.getRecord().getFusedCoord().getY() + "," + slot.getRecord().getFusedCoord().getX()
                    + "," + slot.getNpCoord().getY() + "," + slot.getNpCoord().getX()
            );
        } else {
            Logger.logDebugDefault("Last Coordinates : "
                    + record.getRmmCoord().getY() + "," + record.getRmmCoord().getX() + ","
                    + slot.getVpos1().getY() + "," + slot.getVpos1().getX() + ","
                    + slot.getPdrCoord().getY() + "," + slot.getPdrCoord().getX() + ","
                    + slot.getPdrMmCoord().getY() + "," + slot.getPdrMmCoord().getX() + ","
                    + slot.getNetworkCoord().getY() + "," + slot.getNetworkCoord().getX() + ","
                    + slot.getNetworkMmCoord().getY() + "," + slot.getNetworkMmCoord().getX() + ","
                    + slot.getGpsCoord().getY() + "," + slot.getGpsCoord().getX() + ","
                    + slot.getGpsMmCoord().getY() + "," + slot.getGpsMmCoord().getX()
                    + "," + slot.getRecord().getFusedCoord().getY() + "," + slot.getRecord().getFusedCoord().getX()
                    + "," + slot.getNpCoord().getY() + "," + slot.getNpCoord().getX()
                    + "," + slot.getCorrectedCoord().getY() + "," + slot.getCorrectedCoord().getX()
                    + "," + slot.getDirectedCoord().getY() + "," + slot.getDirectedCoord().getX()
            );
        }

    }

    private void applyAngles(PositionRecord record, BufferSlot slot, Coord coord, Coord coord2) {
        // Moves coord one step along the blended heading from correctAngle, and moves coord2 one
        // step along the slot's direction angle, storing the results as the corrected and directed
        // coordinates. The step is step length times GPS mode, for example 70 × 2 = 140, which
        // offsetCoord divides by 100000 before projecting.
        int directionAngle = (int) slot.getDirectionAngle();
        int correctedAngle = correctAngle(slot.getVelocityHeading(), slot.getHeadingValue());
        float steps = record.getPdrState().getPdr().getStepLength() * record.getPdrState().getGpsMode();
        Coord resultCoord;
        resultCoord = offsetCoord(correctedAngle, steps, coord);
        slot.setCorrectedCoord(resultCoord);
        resultCoord = offsetCoord(directionAngle, steps, coord2);
        slot.setDirectedCoord(resultCoord);
    }

    private boolean hasConnectedNode(LinkInfo link, int nodeId) {
        // Looks up each connected link in OMMEngine and counts those whose start or end node is
        // nodeId. A null list gives false, one matching link is enough for true, and each lookup
        // must return a link.
        if (link.pConLinkID == null) {
            return false;
        }
        int nodeCount = 0;
        for (Integer connectedLinkId : link.pConLinkID) {
            LinkInfo connLink = OMMEngine.getInstance().MMGetLinkInfoAll(connectedLinkId);
            if (nodeId == connLink.nSNodeID || nodeId == connLink.nENodeID) {
                nodeCount++;
            }
        }
        if (nodeCount >= 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the position one PDR step along the turned heading; near a turn
     * (40..120 degrees) the start coordinate is snapped to a link node within 15 m.
     */
    private void adjustToNode(PositionRecord record, BufferSlot slot, SlotBuffer buffer,
                              Coord coord) {
        int finalAngle = 0;
        float[] r1 = new float[2];
        float[] r2 = new float[2];
        // The turn is the signed difference from slot 0's mover angle to this slot's, taken
        // through angleDiff. It is added to slot 0's previous angle, or to this slot's heading
        // when that previous angle is negative; a previous angle of 90 and a turn of +60 give 150.
        int dirAngle = angleDiff((int) buffer.getSlots()[0].getMoverAngle(),
                (int) slot.getMoverAngle());
        LinkInfo currentLink = OMMEngine.getInstance().MMGetLinkInfoAll(buffer.getSlots()[0].getLinkId());
        float velStep = record.getPdrState().getPdr().getStepLength() * record.getPdrState().getGpsMode();
        if (buffer.getSlots()[0].getPrevAngle() < 0) {
            finalAngle = addAngle((int) (slot.getHeadingValue()), dirAngle);
        } else {
            finalAngle = addAngle((int) (buffer.getSlots()[0].getPrevAngle()), dirAngle);
        }
        // Only turns strictly between 40 and 120 degrees, either way, are candidates for a node
        // snap. The first such turn skips the snap while secondFlag is set and slot 5 has no
        // heading, so the buffer must have at least six slots.
        if (Math.abs(dirAngle) > 40 && Math.abs(dirAngle) < 120) {
            if (secondFlag && buffer.getSlots()[5].getLastHeading() < 0) {
                secondFlag = false;
            } else {
                Location.distanceBetween(buffer.getSlots()[0].getMatched().getY(),
                        buffer.getSlots()[0].getMatched().getX(),
                        currentLink.sNodeY,
                        currentLink.sNodeX,
                        r1);
                Location.distanceBetween(buffer.getSlots()[0].getMatched().getY(),
                        buffer.getSlots()[0].getMatched().getX(),
                        currentLink.eNodeY,
                        currentLink.eNodeX,
                        r2);
                // The nearer node wins, but only within 15 m: a start node 20 m away and an end
                // node 8 m away snap to the end node, and equal distances go to the start branch.
                // The caller's coordinate object is changed in place.
                if (r1[0] > r2[0]) {
                    if (r2[0] < 15) {
                        coord.set(currentLink.eNodeX, currentLink.eNodeY);
                    }
                } else {
                    if (r1[0] < 15) {
                        coord.set(currentLink.sNodeX, currentLink.sNodeY);
                    }
                }
            }
            secondFlag = false;
        }
        // The coordinate, snapped or not, is moved one step along the final heading and stored as
        // the node-adjusted coordinate.
        slot.setNodeAdjustedCoord(offsetCoord(finalAngle,
                velStep,
                coord));
    }

    private boolean isNearLink(MMResult mmResult, int linkId) {
        // The link is fetched again from OMMEngine by id and must exist.
        LinkInfo link = OMMEngine.getInstance().MMGetLinkInfoAll(linkId);
        // The start node is tested first. If both nodes are near, CpsStatus.mode ends up holding the
        // start node.
        if (isNearNode(mmResult, link, link.nSNodeID)) {
            return true;
        } else if (isNearNode(mmResult, link, link.nENodeID)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the node of the current link that the given link shares, or null.
     */
    public Coord nodeCoord(LinkInfo link) {
        // Compares the current link's start node with both nodes of the given link first, then its
        // end node. The third constructor argument is CpsStatus.readyCount, where nodeCoordOf
        // passes the floor index. CpsStatus.linkInfo must be non-null.
        LinkInfo currentLink = CpsStatus.linkInfo;
        if (currentLink.nSNodeID == link.nSNodeID || currentLink.nSNodeID == link.nENodeID) {
            return new Coord(currentLink.sNodeX, currentLink.sNodeY, CpsStatus.readyCount);
        }
        if (currentLink.nENodeID == link.nSNodeID || currentLink.nENodeID == link.nENodeID) {
            return new Coord(currentLink.eNodeX, currentLink.eNodeY, CpsStatus.readyCount);
        }
        return null;
    }

    /**
     * Offset coordinate in given direction and distance.
     */
    private Coord offsetCoord(int angle, float distance, Coord coord) {
        // Divides the distance by 100000 before passing it with the bearing to
        // GeoUtil.inverseVincenty. The returned pair is read latitude first, as in filterCoord,
        // and the floor and environment are copied from the input.
        Coord newCoord = new Coord();
        double[] r = GeoUtil.inverseVincenty(coord.y, coord.x, angle, distance / 100000.0);
        newCoord = new Coord(r[1], r[0], coord.floor, coord.env);
        return newCoord;
    }

    /**
     * Blends two headings with the weights from {@link HPSConfig#CorrectionRate}.
     *
     * @param velocityHead first heading
     * @param headingValue second heading
     * @return blended angle in [0, 360]
     */
    public int correctAngle(float velocityHead, float headingValue) {
        // The tens digit of CorrectionRate weights headingValue, and the units digit weights
        // velocityHead. With 73, a heading of 100 and a velocity of 200 are 100 apart, giving
        // 0.7·100 + 0.3·200 = 130. A heading of 350 and a velocity of 10 are 340 apart, so 180 is
        // added: 245 + 3 + 180 = 428, reduced to 68. A zero weight on either side skips the 180
        // addition.
        int angleChange = 0;
        float[] rate;
        float sum;
        int correctAngle = 0;
        int distance = (int) Math.abs(headingValue - velocityHead);
        rate = splitRate(HPSConfig.CorrectionRate);
        sum = rate[0] + rate[1];
        boolean rateZeroCheck = (rate[0] == 0) ? true : false;
        if (distance <= 180 | rateZeroCheck) {
            angleChange = (int) ((headingValue) * (rate[0] / sum) + velocityHead * (rate[1] / sum));
        } else {
            if (rate[1] == 0) {
                angleChange = (int) ((headingValue) * (rate[0] / sum) + velocityHead * (rate[1] / sum));
            } else {
                angleChange = (int) ((headingValue) * (rate[0] / sum) + velocityHead * (rate[1] / sum)) + 180;
            }
        }
        // Results above 360 are reduced modulo 360, and exactly 360 is kept. A rate of 0 makes
        // both weights 0/0, which is NaN and casts to an int of 0.
        if (angleChange <= 360) {
            correctAngle = angleChange;
        } else {
            correctAngle = angleChange % 360;
        }
        return correctAngle;
    }

    /**
     * @param percentage rate value
     * @return tens part and units part
     */
    public float[] splitRate(int percentage) {
        float[] results = new float[2];
        // percentage / 10 is integer division done before the value is stored as float: 73 gives 7
        // and 3, 105 gives 10 and 5, and -73 gives -7 and -3.
        results[0] = percentage / 10;
        results[1] = percentage - (results[0] * 10);
        return results;
    }

    private void selectLinks(PositionRecord record, BufferSlot slot, SlotBuffer buffer) {
        // In record mode 2 this matches the slot's PDR and network coordinates to links; in mode 4
        // it matches the GPS coordinate as well. Each mode passes its own pair of state arguments,
        // and other modes leave the slot unchanged. The coordinates read must already be set on
        // the slot.
        if (record.getMode() == 2) {
            MMResult mmResult = OMMEngine.getInstance().MMSelectLinkWithState2(slot.getPdrCoord().x,
                    slot.getPdrCoord().y,
                    1,
                    record.getFusedCoord().floor,
                    2);
            slot.setPdrMmCoord(mmResult.GetMMCoord());
            slot.setPdrMmLinkId(mmResult.GetMMLinkID());
            MMResult networkResult = OMMEngine.getInstance().MMSelectLinkWithState2(slot.getNetworkCoord().x,
                    slot.getNetworkCoord().y,
                    1,
                    record.getFusedCoord().floor,
                    2);
            slot.setNetworkMmCoord(networkResult.GetMMCoord());
            slot.setNetworkMmLinkId(networkResult.GetMMLinkID());
        } else if (record.getMode() == 4) {
            MMResult mmResult = OMMEngine.getInstance().MMSelectLinkWithState2(slot.getPdrCoord().x,
                    slot.getPdrCoord().y,
                    2,
                    record.getFusedCoord().floor,
                    1);
            slot.setPdrMmCoord(mmResult.GetMMCoord());
            slot.setPdrMmLinkId(mmResult.GetMMLinkID());
            MMResult networkResult = OMMEngine.getInstance().MMSelectLinkWithState2(slot.getNetworkCoord().x,
                    slot.getNetworkCoord().y,
                    2,
                    record.getFusedCoord().floor,
                    1);
            slot.setNetworkMmCoord(networkResult.GetMMCoord());
            slot.setNetworkMmLinkId(networkResult.GetMMLinkID());
            MMResult gpsResult = OMMEngine.getInstance().MMSelectLinkWithState2(slot.getGpsCoord().getX(),
                    slot.getGpsCoord().getY(),
                    2,
                    record.getFusedCoord().floor,
                    1);
            slot.setGpsMmCoord(gpsResult.GetMMCoord());
            slot.setGpsMmLinkId(gpsResult.GetMMLinkID());
        }
    }

    public void setTestPosition(Coord coord) {
        // Copies only the latitude and longitude values into both fields, so later changes to the
        // argument do not reach them. Floor and environment are not copied, and null is logged and
        // ignored.
        if (coord == null) {
            Logger.logDebugDefault("fucking test set position is NULL");
            return;
        }
        Logger.logDebugDefault("fucking test set position is not NULL    = " + coord.y);
        tempCoord.y = coord.y;
        tempCoord.x = coord.x;
        testCoord.y = coord.y;
        testCoord.x = coord.x;
    }

    private RoutePoint resolveRgResult(PositionRecord record, BufferSlot slot, SlotBuffer buffer) {
        // Record mode 2 resolves through the indoor helper; mode 4 and every other mode resolve
        // through the outdoor one.
        return record.getMode() == 2
                ? rgHelper.resolveIndoor(context, record, slot, buffer)
                : record.getMode() == 4
                ? rgHelper.resolveOutdoor(context, record, slot, buffer)
                : rgHelper.resolveOutdoor(context, record, slot, buffer);
    }

    private void applyGpsCoord(PositionRecord record, BufferSlot slot) {
        // Builds the slot's GPS coordinate from the record's GPS location, with the fused
        // coordinate's floor and environment. Without a location the slot keeps its previous GPS
        // coordinate.
        Coord coord = new Coord();
        if (record.getPdrState().getGpsLocation() != null) {
            coord.x = record.getPdrState().getGpsLocation().getLongitude();
            coord.y = record.getPdrState().getGpsLocation().getLatitude();
            coord.env = record.getFusedCoord().env;
            coord.floor = record.getFusedCoord().floor;
            slot.setGpsCoord(coord);
        }
    }

    /**
     * Select MM result based on position source; unknown sources keep the given result.
     */
    public MMResult selectMmResult(PositionRecord record, MMResult result) {
        // Fusion mode 0 picks the matcher from the state: mode code 320 uses plain MMSelectLink2,
        // record modes 2 and 4 use the state-aware matcher with different last arguments, and
        // other record modes use plain matching. Fusion mode 1 uses the state-aware matcher with
        // 0, and modes 2, 4, 5 and 6 use plain matching. Each call matches the raw coordinate
        // along with its environment and floor.
        switch (record.getFusionMode()) {
            case 0:
                if (CpsStatus.modeCode == 320) {
                    result = OMMEngine.getInstance().MMSelectLink2(record.getRawCoord().x,
                            record.getRawCoord().y,
                            record.getRawCoord().env,
                            record.getRawCoord().floor);
                } else if (record.getMode() == 2) {
                    result = OMMEngine.getInstance().MMSelectLinkWithState2(record.getRawCoord().x,
                            record.getRawCoord().y,
                            record.getRawCoord().env,
                            record.getRawCoord().floor,
                            2);
                } else if (record.getMode() == 4) {
                    result = OMMEngine.getInstance().MMSelectLinkWithState2(record.getRawCoord().x,
                            record.getRawCoord().y,
                            record.getRawCoord().env,
                            record.getRawCoord().floor,
                            1);
                } else {
                    result = OMMEngine.getInstance().MMSelectLink2(record.getRawCoord().x,
                            record.getRawCoord().y,
                            record.getRawCoord().env,
                            record.getRawCoord().floor);
                }
                break;

            case 1:
                result = OMMEngine.getInstance().MMSelectLinkWithState2(record.getRawCoord().x,
                        record.getRawCoord().y,
                        record.getRawCoord().env,
                        record.getRawCoord().floor,
                        0);
                break;

            case 2:
                result = OMMEngine.getInstance().MMSelectLink2(record.getRawCoord().x,
                        record.getRawCoord().y,
                        record.getRawCoord().env,
                        record.getRawCoord().floor);
                break;

            case 4:
                result = OMMEngine.getInstance().MMSelectLink2(record.getRawCoord().x,
                        record.getRawCoord().y,
                        record.getRawCoord().env,
                        record.getRawCoord().floor);
                break;

            case 5:
                result = OMMEngine.getInstance().MMSelectLink2(record.getRawCoord().x,
                        record.getRawCoord().y,
                        record.getRawCoord().env,
                        record.getRawCoord().floor);
                Logger.logDebugDefault("MM User");
                break;

            case 6:
                result = OMMEngine.getInstance().MMSelectLink2(record.getRawCoord().x,
                        record.getRawCoord().y,
                        record.getRawCoord().env,
                        record.getRawCoord().floor);
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * Extract accuracy from PositionRecord.
     *
     * @param record position record
     * @return accuracy in meters (1000.0f if unknown)
     */
    public float getAccuracyOf(PositionRecord record) {
        if (record.getPdrState() != null) {
            if (record.getPdrState().getGpsLocation() != null) {
                return record.getPdrState().getGpsLocation().getAccuracy();
            }
        }
        return 1000.0f;
    }

    private boolean checkCrossLink(PositionRecord record, MMResult mmResult, LinkInfo link) {
        // isNearLink leaves the near node's id in CpsStatus.mode, and that id is turned into a
        // coordinate here. On success the node becomes readyCoord, its id becomes lastLinkIndex,
        // and the adjacent links of the current CpsStatus link, not of the given link, become the
        // candidate ids. When the node has no coordinate, readyCoord and CpsStatus.mode are
        // cleared to null and -1.
        if (isNearLink(mmResult, link.nLinkID)) {
            Coord coord = nodeCoordOf(link, CpsStatus.mode);
            if (coord != null) {
                readyCoord = coord;
                lastLinkIndex = CpsStatus.mode;
                ArrayList<Integer> conLinks = OMMEngine.getInstance().MMGetAdjLinkIDs(CpsStatus.linkInfo.nLinkID);
                if (conLinks != null) {
                    // The adjacent-link list is extended with the current link id before it is
                    // stored in CpsStatus.
                    conLinks.add(CpsStatus.linkInfo.nLinkID);
                    CpsStatus.getInstance().setCandidateIds(conLinks);
                }
                return true;
            }
            readyCoord = null;
            CpsStatus.mode = -1;
        }
        return false;
    }

    public boolean isAngleClose(int angle1, int angle2) {
        // Accepts a gap under 90: 10 and 95 give 85 and pass, while 0 and 270 give 90 and fail. A
        // -1 in either argument fails.
        if ((angle1 == -1) || (angle2 == -1)) {
            return false;
        }

        int diff = angleGap(angle1, angle2);

        int origDiff = diff;
        return origDiff < 90;

    }

    public boolean isLinkChanged(LinkInfo link) {
        // Without a current link in CpsStatus nothing counts as a change, so recordLink starts a
        // history only once a link is set.
        LinkInfo curLink = CpsStatus.linkInfo;
        if (curLink == null) {
            return false;
        }
        return curLink.nLinkID != link.nLinkID;
    }

    private void logAllData(BufferSlot slot) {
        Logger.broadcastDebug(context, "ALL_LOG_DATA");

    }

    private void updateElapsed(double elapsedTime) {
        // The value passed in is the heading from initPdrFromBuffer, handed on to
        // linkTracker.setElapsed.
        linkTracker.setElapsed(elapsedTime);
    }

    /**
     * @param field      mm result
     * @param field2     position record
     * @param currentLoc previous matched coordinates
     * @param rmmLoc     current matched coordinates
     */
    private int[] computeAngles(MMResult field, PositionRecord field2,
                                Coord currentLoc, Coord rmmLoc) {
        // Both coordinates are matched to links with MMGetLinkInfoByPos. On the same link, fusion
        // mode 1 gives angle 0 with lastLinkCount, and fusion mode 0 gives the bearing from the
        // previous point to the current one with defaultStep. Any other fusion mode leaves {0, 0}.
        int[] results = {0, 0};
        float[] r = new float[2];
        MMResult currentMmResult = OMMEngine.getInstance().MMGetLinkInfoByPos(
                currentLoc.x, currentLoc.y, currentLoc.env, currentLoc.floor);
        MMResult rmmMmResult = OMMEngine.getInstance().MMGetLinkInfoByPos(
                rmmLoc.x, rmmLoc.y, rmmLoc.env, rmmLoc.floor);
        if (currentMmResult.GetMMLinkID() == rmmMmResult.GetMMLinkID()) {      // same link
            if (field2.getFusionMode() == 1) {
                results[0] = 0;
                results[1] = lastLinkCount;
            } else if (field2.getFusionMode() == 0) {
                Location.distanceBetween(currentLoc.y, currentLoc.x,
                        rmmLoc.y, rmmLoc.x, r);
                // distanceBetween puts the initial bearing, in -180..180, in element 1; a negative
                // bearing is shifted, so -90 becomes 270.
                results[0] = (int) r[1];
                if (results[0] < 0) {
                    results[0] = results[0] + 360;
                }
                results[1] = defaultStep;
            }
        } else {
            // On different links, the node bearing of the current match that lies closest to a PDR
            // heading is chosen: PDR distance entry 0 in fusion mode 1, entry 2 in fusion mode 0.
            // Without a PDR state the angle is 1000, with defaultStep.
            if (field2.getPdrState() != null) {
                if (field2.getFusionMode() == 1) {
                    results[0] = closerAngle(field,
                            (int) (field2.getPdrState().getPdr().getDistances()[0]));
                    results[1] = lastLinkCount;
                } else if (field2.getFusionMode() == 0) {
                    results[0] = closerAngle(field,
                            (int) (field2.getPdrState().getPdr().getDistances()[2]));
                    results[1] = defaultStep;
                }
            } else {
                results[0] = 1000;
                results[1] = defaultStep;
            }
        }
        return results;
    }

    private boolean isNearNode(MMResult mmResult, LinkInfo link, int nodeId) {
        // Uses the same quarter-link range as checkCrossReady, capped when IsStaticReadyRange is
        // set. The distance must be strictly below that range, and the node must also be shared
        // with a connected link.
        float[] distance = new float[2];
        Coord nodeCoord = nodeCoordOf(link, nodeId);
        if (nodeCoord != null) {
            Location.distanceBetween(nodeCoord.y, nodeCoord.x, mmResult.GetMMCoord().y, mmResult.GetMMCoord().x, distance);
            float readyRange = link.nLinkLen / 4;
            if (HPSConfig.IsStaticReadyRange) {
                if (readyRange > HPSConfig.ReadyRange) {
                    readyRange = HPSConfig.ReadyRange;
                }
            }
            if (distance[0] < readyRange) {
                if (hasConnectedNode(link, nodeId)) {
                    // As a side effect, CpsStatus.mode is set to the matched node id, which
                    // checkCrossLink then reads.
                    CpsStatus.mode = nodeId;
                    return true;
                }
            }
        }
        return false;
    }

    private int angleGap(int angle1, int angle2) {

        // The gap is the smaller arc between the two angles, in 0..180. 10 and 350 give 20, and
        // 90 and 270 give 180.
        int gap = Math.abs(angle1 - angle2) % 360;
        return Math.min(gap, 360 - gap);
    }

    public int closerAngle(MMResult mmResult, int angle) {
        // Compares the angle with both node bearings using the smaller-arc gap, and returns the
        // end-node bearing on a tie. For bearings 80 and 260 and an angle of 100, the gaps are 20
        // and 160, so 80 is returned.
        int[] r = nodeAngles(mmResult);
        int diffA = angleGap(r[0], angle);
        int diffB = angleGap(r[1], angle);
        if (diffA < diffB) {
            return r[0];
        } else {
            return r[1];
        }
    }

    public int[] nodeAngles(MMResult mmResult) {
        // Returns the bearing from the start node and from the end node of the matched link to the
        // matched point, each shifted into 0..360. The array r is reused, and the second call
        // overwrites it only after the first bearing has been taken.
        float[] r = new float[2];
        int[] results = new int[2];

        LinkInfo link = OMMEngine.getInstance().MMGetLinkInfoAll(mmResult.GetMMLinkID());
        Location.distanceBetween(link.sNodeY, link.sNodeX, mmResult.GetMMCoord().y, mmResult.GetMMCoord().x, r);
        results[0] = (int) r[1]; // bearing
        if (results[0] < 0) {
            results[0] = results[0] + 360;
        }
        Location.distanceBetween(link.eNodeY, link.eNodeX, mmResult.GetMMCoord().y, mmResult.GetMMCoord().x, r);
        results[1] = (int) r[1]; // bearing
        if (results[1] < 0) {
            results[1] = results[1] + 360;
        }
        return results;
    }

    public int distanceDeg(Coord c1, Coord c2) {
        // Returns the initial bearing from c1 to c2, not a distance, shifted from -180..180 into
        // 0..360 and truncated to int.
        float[] r = new float[2];
        Location.distanceBetween(c1.y, c1.x, c2.y, c2.x, r);
        if (r[1] < 0) {
            r[1] += 360;
        }
        return (int) r[1];
    }

    public void recordLink(LinkInfo link) {
        // A link that differs from CpsStatus.linkInfo is appended and starts recording. From then
        // on every link is appended, repeats included, until checkLinkChanged clears the flag;
        // with current link 5, seeing 7, 7, 5 stores [7, 7, 5].
        if (isLinkChanged(link)) {
            this.linkHistory.add(link.nLinkID);
            this.hasLinkChange = true;
        } else if (this.hasLinkChange) {
            this.linkHistory.add(link.nLinkID);
        }
    }

    public boolean updateLinkRoute(PositionRecord record, LinkInfo link) {
        LinkInfo curLink = CpsStatus.linkInfo;
        // The shared node id is stored in both the record and CpsStatus.mode. CpsStatus.linkInfo
        // must be non-null.
        if (curLink.nSNodeID == link.nSNodeID || curLink.nSNodeID == link.nENodeID) {
            record.setNodeId(curLink.nSNodeID);
            CpsStatus.mode = record.getNodeId();
            return true;
        }
        if (curLink.nENodeID == link.nSNodeID || curLink.nENodeID == link.nENodeID) {
            record.setNodeId(curLink.nENodeID);
            CpsStatus.mode = record.getNodeId();
            return true;
        }
        // When no node is shared, only the record is marked -1, and CpsStatus.mode keeps its
        // previous value.
        record.setNodeId(-1);
        return false;
    }

    /**
     * Returns the coordinate of the link's start or end node with the given id, or null.
     */
    public Coord nodeCoordOf(LinkInfo link, int nodeId) {
        // Tests the start node first, so a link whose start and end share the id yields the start
        // node. The coordinate carries the link's floor index as its third argument.
        if (link.nSNodeID == nodeId) {
            return new Coord(link.sNodeX, link.sNodeY, link.floorIndex);
        }
        if (link.nENodeID == nodeId) {
            return new Coord(link.eNodeX, link.eNodeY, link.floorIndex);
        }
        return null;
    }

    public void setHandler(Handler handler) {
        // Replaces the handler that getHandler and cancelPendingMessages use. run() assigns its
        // own handler when it starts, so a handler set before that point is overwritten.
        this.messageHandler = handler;
    }

    private void showToast(String message) {
        // Shows toasts only at log level 0. Toast.makeText needs a thread with a Looper, which
        // this thread has once run() has prepared it.
        if (Version.GetCurrentLogLevel() == 0) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private boolean isBypass(PositionRecord record, MMResult mmResult, LinkInfo link,
                             BufferSlot slot, SlotBuffer buffer) {
        return false;
    }

    private void handleIndoorHps(PositionRecord record, MMResult mmResult, LinkInfo link) {
    }

    public Coord resolveHistoryCoord(CpsHistoryList history) {
        return null;
    }
}
