/*
 * Runs an Android service that decides when indoor positioning engines run and for which building.
 * A client binds and calls initService, which sets up logging, the native WPS engine, a
 * HybridPositioning instance and the building database manager. After that, location broadcasts,
 * Wi-Fi scan results and building resource callbacks pick a building, then start, switch or stop
 * the engines for it. Watchdog timers check client keep-alives, client binding and engine
 * activity, and their expiry stops the engines or shuts the service down. The callbacks share the
 * running flag, the current and pending building ids, and locationState; shutdown tears everything
 * down once per start.
 */
package com.zendafen.ihps;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.ihps.Beans.Building;
import com.zendafen.ihps.ExternalIF.BuildingDbManager;
import com.zendafen.ihps.ExternalIF.RequestManager;
import com.zendafen.ihps.Utility.CrashReporter;
import com.zendafen.ihps.Utility.HpsLogger;
import com.zendafen.ihps.service.IDevIHPSService;
import com.zendafen.ihps.service.IDevIHPSServiceCallback;
import com.zendafen.ihps.service.IHPSEngineConfig;
import com.zendafen.ihps.service.IHPSEngineStatus;
import com.zendafen.ihps.service.IIHPSService;
import com.zendafen.ihps.service.IIHPSServiceCallback;
import com.zendafen.lbsplatform.base.util.SystemUtil;
import com.zendafen.lbsplatform.network.NetworkManager;
import com.zendafen.wps.Beans.ApScanResult;
import com.zendafen.wps.DeviceControl.ScanListener;
import com.zendafen.wps.DeviceControl.WifiControl;
import com.zendafen.wps.Positioning.WpsEngine;

import java.io.File;
import java.util.ArrayList;

import app.errors.SecondStageException;
import bramevik.IntervalStat;
import talbenia.StatusListener;

/**
 * Implements the scan, status, timer and network-link callbacks itself, so it passes itself as the
 * listener to Watchdog, BuildingDbManager, WifiControl and NetworkManager.
 */
public class MainService extends Service implements ScanListener, StatusListener, PositioningCallbacks.TimerListener, NetworkManager.ILinkNetworkCallBack  {

    /**
     * Holds a default built in onCreate until initService replaces it with the client's config,
     * which then drives every distance, delay and engine flag below.
     */
    private IHPSEngineConfig config = null;
    
    /**
     * Built in onCreate, initialized in initService and set to null by shutdown; building lookups
     * go through it.
     */
    private BuildingDbManager buildingManager = null;
    /**
     * Stays null until initService runs, so paths that can run before that (handleCalcResult)
     * check it first.
     */
    private com.zendafen.ihps.Positioning.HybridPositioning positioning = null;

    /**
     * Shared by handleCalcResult and onScanResult: the last received coordinates and in/out code,
     * the throttle timestamp, and the nearest building's id, distance and lookup time.
     */
    private IntervalStat locationState = new IntervalStat();
    /**
     * Set by handleStart and cleared only by shutdown; scan and status callbacks ignore input
     * while it is false, and shutdown uses it so its body runs once.
     */
    private boolean running = false;
    /**
     * The building the engines were last started for; null means no building is bound to a running
     * engine.
     */
    private String currentBuildingId = null;
    /**
     * Together with newBuildingCount, debounces building changes: a different building must be
     * reported repeatedly before the engines switch to it.
     */
    private String pendingBuildingId = null;
    /**
     * Static, so the count is shared by every instance of this service in the process.
     */
    private static int newBuildingCount;
    /**
     * Kept for stopSelf(startId) in shutdown and set to -1 afterwards.
     */
    private int startId;
    private Context context = this;

    /**
     * Static and only ever set to true in this class. Once a DEV start has happened, later
     * initService calls keep handing dev callbacks to the notifier.
     */
    private static boolean devMode;
    /**
     * An intent with this action gets devBinder from onBind and turns on devMode in handleStart.
     */
    private static final String DEV_ACTION = "DEV";
    /**
     * Counts binds and rebinds minus unbinds. When it reaches zero, the bound watchdog rule is
     * armed.
     */
    private int boundCount = 0;

    /** @brief Binders for IPC */
    class LocalBinder extends Binder {
        /**
         * Gives in-process callers direct access to the outer service instance.
         */
        MainService getService() {
            return MainService.this;
        }
    }

    /**
     * Each bind raises boundCount, and the binder returned depends only on the intent action. For
     * example, a plain intent returns ihpsBinder, and an intent with action "DEV" returns
     * devBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        HpsLogger.logcatDebug(null, "IHPSMainService onBind");

        boundCount++;
        HpsLogger.logcatDebug(null, "onBind.. Bound Count="+boundCount);

        // The short bound-timeout rule is removed only when the count lands exactly on 2. A single
        // first bind (count 1) leaves any armed rule in place.
        if(boundCount == 2){
            Watchdog.getInstance().removeWatching(Watchdog.SHORT_TIMEOUT_RULE[0]);
        }

        // A null intent or a null action falls through to the regular binder.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(DEV_ACTION)) {
            return devBinder;
        } else {
            return ihpsBinder;
        }
    }

    /**
     * A RemoteCallbackList drops a callback when its client process dies. initService hands this
     * list to CallbackNotifier, which broadcasts through it.
     */
    final RemoteCallbackList<IIHPSServiceCallback> ihpsCallbacks
            = new RemoteCallbackList<IIHPSServiceCallback>();

    /**
     * Reaches CallbackNotifier only if devMode was already true when initService ran; otherwise
     * the notifier gets null.
     */
    final RemoteCallbackList<IDevIHPSServiceCallback> devCallbacks
            = new RemoteCallbackList<IDevIHPSServiceCallback>();

    private CrashReporter crashReporter = null;

    /**
     * The main client interface. initService must run before any engine work, because it creates
     * positioning and initializes buildingManager.
     */
    private final IIHPSService.Stub ihpsBinder = new IIHPSService.Stub() {
        @Override
        public void initService(IHPSEngineConfig cfg) throws RemoteException {
            // The notifier is re-pointed at the lists on every initService call.
            CallbackNotifier.getInstance().setCallbacks(ihpsCallbacks);
            if (devMode) {
                CallbackNotifier.getInstance().setDevCallbacks(devCallbacks);
            } else {
                CallbackNotifier.getInstance().setDevCallbacks(null);
            }
            config = cfg;
            // Normalizes the data path so that concatenation works. For example, "/sdcard/ihps"
            // becomes "/sdcard/ihps/", and the JSON path then becomes
            // "/sdcard/ihps/wdb/ihps.json".
            if (!config.szData_path.endsWith("/")) {
                config.szData_path = config.szData_path + "/";
            }
            config.szJsonFilePath = config.szData_path + "wdb/" + "ihps.json";

            HpsLogger.setLogcatLevel(cfg.nLogcat_level);
            HpsLogger.setFileLevel(cfg.nLogfile_level);

            // File logging is turned on if either the Java file level or the native file level is
            // above zero.
            if (cfg.nLogfile_level > 0 || cfg.nJni_logfile_level > 0) {
                HpsLogger.setLogDirectory(cfg.szData_path, true);
            } else {
                HpsLogger.setLogDirectory(cfg.szData_path, false);
            }

            // Runs after setLogDirectory, so getLogDirectoryPath gives the native engine the
            // directory just configured. It also loads from the app's native library directory.
            WpsEngine.getInstance().init(MainService.this.getApplicationInfo().nativeLibraryDir, HpsLogger.getLogDirectoryPath(), cfg.nJni_logcat_level, cfg.nJni_logfile_level, cfg.nCalc_mode);

            // Each initService call replaces the previous HybridPositioning instance.
            positioning = new com.zendafen.ihps.Positioning.HybridPositioning(context, cfg.szData_path, 1, cfg.nEngines);
            // Uses the manager created in onCreate; the engine mask, DB paths, encryption/check
            // flags and server URLs all come from the client config.
            buildingManager.initialize(cfg.nEngines, cfg.szJsonFilePath, cfg.szData_path, cfg.bDb_encrypt, cfg.bDb_check, cfg.szServerBaseURL, cfg.szServerSubURL);
            HpsLogger.logcatInfo(null, "MainService Get Param : nEngines=" + cfg.nEngines + ", bDb_encrypt=" + cfg.bDb_encrypt + ", bWifi_disconnect=" + cfg.bWifi_disconnect + ", szBase_url=" + cfg.szServerBaseURL + ", szSub_url=" + cfg.szServerSubURL
                    + ", bUse_pressure=" + cfg.bUse_pressure + ", bDb_check=" + cfg.bDb_check + ", szData_path=" + cfg.szData_path + ", bWifi_control=" + cfg.bWifi_control + ", bWifi_mock_data=" + cfg.bWifi_mock_data  + ", nWifi_delay=" + cfg.nWifi_delay);

            HpsLogger.fileInfo("MainService Get Param : nCalc_mode=" + cfg.nCalc_mode + ", bDb_encrypt=" + cfg.bDb_encrypt + ", bWifi_disconnect=" + cfg.bWifi_disconnect + ", szBase_url=" + cfg.szServerBaseURL + ", szSub_url=" + cfg.szServerSubURL
                    + ", bUse_pressure=" + cfg.bUse_pressure + ", bDb_check=" + cfg.bDb_check + ", szData_path=" + cfg.szData_path + ", bWifi_control=" + cfg.bWifi_control + ", bWifi_mock_data=" + cfg.bWifi_mock_data  + ", nWifi_delay=" + cfg.nWifi_delay);
            HpsLogger.logcatDebug(null, "nativeCall init. jni_logcat_level=" + cfg.nJni_logcat_level + ",jni_logfile_level=" + cfg.nJni_logfile_level + ",calc_mode=" + cfg.nCalc_mode);
        }

        @Override
        public void keepAlive() throws RemoteException {
            // Feeds the keep-alive (retry) watchdog rule armed in handleStart. If clients stop
            // calling this, onTimerExpired gets that rule's id and shuts the service down.
            Watchdog.getInstance().feed(Watchdog.RETRY_TIMEOUT_RULE[0]);
        }

        @Override
        public boolean registerCallback(IIHPSServiceCallback cb) throws RemoteException {
            // Returns the RemoteCallbackList result, so false means the callback was not added.
            return ihpsCallbacks.register(cb);
        }

        @Override
        public boolean unregisterCallback(IIHPSServiceCallback cb) throws RemoteException {
            return ihpsCallbacks.unregister(cb);
        }
    };

    /**
     * The dev interface only registers listeners for dev-only notifications; it has no
     * initService.
     */
    private final IDevIHPSService.Stub devBinder = new IDevIHPSService.Stub() {
        @Override
        public boolean registerCallback(IDevIHPSServiceCallback cb) throws RemoteException {
            return devCallbacks.register(cb);
        }

        @Override
        public boolean unregisterCallback(IDevIHPSServiceCallback cb) throws RemoteException {
            return devCallbacks.unregister(cb);
        }
    };

    /**
     * Creates the default config, the request manager, the watchdog listener, the building manager
     * and the crash hook. The engines themselves wait for initService.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        config = new IHPSEngineConfig(context);

        HpsLogger.logcatInfo(null, "======= mainService \uad6c\ub3d9=======");
        HpsLogger.fileInfo("MainService Create!!!");

        RequestManager.getInstance(this);
        // Makes this service receive onTimerExpired and onKeepAliveTick for every watchdog rule.
        Watchdog.getInstance().setListener(this);

        // Passes this service in both arguments; the service is both a Context and a
        // StatusListener.
        buildingManager = new BuildingDbManager(this, this);


        // crash detecting
        crashReporter = new CrashReporter();
        // On a detected crash, the log is written and shutdown releases the receivers, the engines
        // and the native engine.
        crashReporter.setCallback(new CrashReporter.ReportCallback() {
            @Override
            public void onReport(String crashLog) {
                HpsLogger.logcatError(null, "IHPSMainService - Crash Detecting!!");
                HpsLogger.fileError("IHPSMainService - Crash Detecting!!");
                HpsLogger.logCrash(crashLog);
                shutdown();
            }
        });
        crashReporter.install();

    }

    @Override
    public void onDestroy() {
        // Safe to call after an earlier shutdown, because shutdown does nothing once running is
        // false.
        shutdown();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        boundCount++;
        HpsLogger.logcatDebug(null, "onRebind.. Bound Count="+boundCount);
        Watchdog.getInstance().removeWatching(Watchdog.SHORT_TIMEOUT_RULE[0]);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it, so a
        // client has to start it again.
        super.onStartCommand(intent, flags, startId);
        handleStart(intent, startId);
        HpsLogger.logcatError("null","IHPSMainService onStartCommand - start id: " + startId);

        return START_NOT_STICKY;
    }

    /**
     * Returning true asks Android to call onRebind, not onBind, for clients that come back later.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        HpsLogger.logcatDebug(null, "IHPSMainService onUnbind");

        boundCount--;
        HpsLogger.logcatDebug(null, "onUnbind.. Bound Count="+boundCount);

        // When the last client leaves, the short rule is armed; if nobody rebinds before it
        // expires, onTimerExpired shuts the service down.
        if(boundCount == 0){
            Watchdog.getInstance().addWatching(Watchdog.SHORT_TIMEOUT_RULE[0], Watchdog.SHORT_TIMEOUT_RULE[1]);
        }
        return true;
    }

    /**
     * Stops everything in order: the motion/WPS engine, then PDR, then the WPS device (pressure),
     * then resets positioning, and finally reports state 0 with the reason. Callers use reason 1
     * (out of range or fresh start), 2 (building change), 3 (watchdog) and 4 (shutdown); the last
     * argument sent is always 0.
     */
    private void stopEngines2(int reason) {
        HpsLogger.logcatInfo(null, "stopEngines()");
        HpsLogger.fileInfo("stopEngines()");

        int vba_stop = 0;

        // The WPS stop runs only while the motion engine runs; the PDR, device and reset steps run
        // in either case.
        if (!positioning.getMotionEngine().isRunning()) {
            HpsLogger.logcatError(null, "wps already stop!");
            HpsLogger.fileError("wps already stop!");
        } else {
            stopWpsEngine();
        }

        positioning.getPdrEngine().stopPdr();

        positioning.getWpsDevice().stop();

        positioning.reset();

        IHPSEngineStatus status = new IHPSEngineStatus(0, reason, currentBuildingId, vba_stop);
        CallbackNotifier.getInstance().notifyEngineStatus(status);
    }

    /**
     * Stops the motion engine and native calculation, then removes the default watchdog rule so an
     * intended stop does not later fire as an engine timeout.
     */
    private void stopWpsEngine() {
        // wps stop
        HpsLogger.fileInfo("stopWpsEngine.");
        HpsLogger.logcatInfo(null, "stopWpsEngine.");
        positioning.getMotionEngine().stop();

        WpsEngine.getInstance().finishCalc();

        Watchdog.getInstance().removeWatching(Watchdog.DEFAULT_TIMEOUT_RULE[0]);
    }

    /**
     * Marks the service running, records dev mode, subscribes to calculation-result broadcasts and
     * starts the watchdog with the keep-alive rule.
     */
    void handleStart(Intent intent, int startId) {
        HpsLogger.logcatInfo(null, "Main Service StartId=" + startId);

        this.startId = startId;
        running = true;
        if (intent != null && intent.getAction() != null && intent.getAction().equals(DEV_ACTION)) {
            devMode = true;
            HpsLogger.fileInfo("Dev mode MainService Start.");
        } else {
            HpsLogger.fileInfo("MainService Start.");
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zendafen.ihps.OHPS_CALC_RESULT");
        // On API 33 and above, the receiver is registered as not exported, so other apps cannot
        // deliver this action to it.
        if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(calcResultReceiver, filter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(calcResultReceiver, filter);

        Watchdog.getInstance().start();
        // The keep-alive rule takes four parameters; keepAlive feeds it and onKeepAliveTick
        // reports its ticks.
        Watchdog.getInstance().addWatching(Watchdog.RETRY_TIMEOUT_RULE[0], Watchdog.RETRY_TIMEOUT_RULE[1], Watchdog.RETRY_TIMEOUT_RULE[2], Watchdog.RETRY_TIMEOUT_RULE[3]);
    }

    /**
     * Synchronized and guarded by running, so crash, timer, status-failure and onDestroy calls
     * tear down only once. Receivers go first so that no new events arrive; the building list and
     * manager come next, then the engines, the native engine, the watchdog, and finally stopSelf.
     */
    private synchronized void shutdown() {
        if (running) {
            running = false;

            HpsLogger.logcatInfo(null, "======= mainService \uc885\ub8cc =======");
            HpsLogger.fileInfo("MainService Exit!!!");

            if (calcResultReceiver != null) {
                // Setting the receiver to null afterwards keeps the next shutdown from
                // unregistering it twice.
                unregisterReceiver(calcResultReceiver);
                calcResultReceiver = null;
            }
            if (wifiControl != null) {
                wifiControl.stopReceiver();
                wifiControl = null;
            }

            if (WpsEngine.getInstance().isBuildingListSet()) {
                WpsEngine.getInstance().finishBuildingList();
            }

            if (buildingManager != null) {
                buildingManager.release();
                buildingManager = null;
            }

            if (positioning != null) {
                // stopEngines2 dereferences positioning, so it must run before PDR release and
                // before positioning is set to null.
                stopEngines2(4);
                positioning.getPdrEngine().releasePdr();
                positioning = null;
                // The native engine is deinitialized only after the Java-side engines have stopped
                // using it.
                if (WpsEngine.getInstance().isInitialized()) {
                    WpsEngine.getInstance().deinit();
                }
            }

            Watchdog.getInstance().stop();

            // stopSelf with an id stops the service only if that id is the most recent start
            // request.
            stopSelf(startId);
            startId = -1;
        }
    }

    /**
     * While running, starts the engines selected by the config for the given building. It always
     * reports state 1 with the building's DB version (0 if unknown), even when nothing started.
     */
    private void startEngines(int reason, String buildingID) {
        HpsLogger.logcatInfo(null, "startEngines()");
        HpsLogger.fileInfo("startEngines()");

        if (running) {
            // Bit 0x02 of nEngines enables WPS. For example, 0x03 and 0x02 enable it; 0x01 does
            // not.
            if ((config.nEngines & 0x02) > 0) {
                HpsLogger.logcatInfo(null, "START WPS MODULE");

                // A motion engine that is still running is stopped first. The second check below
                // catches an engine that failed to stop, and that case is reported with result
                // code 7.
                if (positioning.getMotionEngine().isRunning()) {
                    HpsLogger.logcatError(null, "wpsEngine already running! stopWpsEngine()");
                    HpsLogger.fileError("wpsEngine already running! stopWpsEngine()");
                    stopWpsEngine();
                }

                if (positioning.getMotionEngine().isRunning() == false) {
                    startWpsEngine(buildingID);

                } else {
                    HpsLogger.logcatError(null, "wpsEngine already running!!!!!!!");
                    HpsLogger.fileError("wpsEngine already running!!!!!!!");
                    CallbackNotifier.getInstance().notifyCalcResult(currentBuildingId, 7);
                }
            }

            // PDR starts with all-zero arguments only when nEngines equals exactly 0x02, so the
            // WPS bit must be the only bit set.
            if (config.nEngines == 0x02) {//only pdr counting
                HpsLogger.logcatInfo(null, "START PDR MODULE FOR STEPCOUNTER");
                positioning.getPdrEngine().startPdr(0.0, 0.0, 0, 0, 0.0, 0);
            }

            // When network link download is enabled, fixed device and app fields are written into
            // SystemUtil's static fields. A link network request for the building's coordinates
            // with radius 100 then returns through onResult.
            if (config.bNetworkLink_down) {
                SystemUtil.SERVICE_APP_VERSION = "1.0.0";
                SystemUtil.OS_PLATFORM = "android";
                SystemUtil.OS_PLATFORM_VERSION = Build.VERSION.RELEASE;
                SystemUtil.DEVICE_MODEL_NAME = Build.MODEL;
                SystemUtil.DEVICE_ID = "d074d50446edaa40";
                SystemUtil.DEVICE_CTN = "jiuHWE+lytZ2rCPHC/yEAQ==";
                SystemUtil.DEVICE_CTN2 = "Yom2bHLH3ibp8IY9p7eYdg==";
                SystemUtil.MBER_ID = "EbXmWO6fABTLf+G+AgZ4vw==";
                SystemUtil.CARR_GBN = 1;
                Building b = buildingManager.findBuilding(buildingID);

                // If the building id is unknown, no link request is sent.
                if (b != null) {
                NetworkManager.SetAppContext(this);
                NetworkManager.getInstance();

                NetworkManager.getInstance().requestLinkNetwork(b.ltLon, b.ltLat, 100, null, false, this);
                HpsLogger.logcatInfo(null, "Request NetworkLink Down : " + b.ltLat + "," + b.ltLon);
                }
            }

            //start Pressure
            if (config.bUse_pressure) {
                HpsLogger.logcatInfo(null, "START PRESSURE MODULE");
                positioning.getWpsDevice().start();
            }
        }

        // This lookup runs even when running is false, so the status notification is sent in every
        // case.
        Building found = buildingManager.findBuilding(buildingID);
        int vba_ver = found != null ? found.ver : 0;

        IHPSEngineStatus status = new IHPSEngineStatus(1, reason, buildingID,vba_ver);
        CallbackNotifier.getInstance().notifyEngineStatus(status);
    }

    /**
     * Points the native engine at the building's calculation DB under the wdb directory, if that
     * file exists. It then configures the motion engine and arms the engine watchdog, even when
     * the DB step was skipped or failed.
     */
    private void startWpsEngine(String id) {
        //set calc db
        Building b = buildingManager.findBuilding(id);
        if (b != null) {
            if (id != null) {
                String calcDbFile = config.szData_path + "wdb/" + b.wpsDBFileName;

                if ( new File(calcDbFile).exists() ) {
                    HpsLogger.logcatInfo(null, "getDbStatus params : " + calcDbFile + ", " + b.ver + ", " + config.bDb_encrypt);
                    HpsLogger.fileInfo("getDbStatus params : " + calcDbFile + ", " + b.ver + ", " + config.bDb_encrypt);
                    // The encryption flag is passed to native code as 1 or 0; any non-zero return
                    // is only logged.
                    int db_code = WpsEngine.getInstance().setCalcDb(calcDbFile, b.ver, config.bDb_encrypt ? 1 : 0);
                    if (db_code != 0) {
                        HpsLogger.logcatError(null, "(" + id + ") startLocMgr fail! : DB status = " + db_code);
                        HpsLogger.fileError("(" + id + ") startLocMgr fail! : DB status = " + db_code);
                    }
                }
            }
        }

        //start WPS Engine
        HpsLogger.fileInfo("startWpsEngine. building_id:" + id + ", db version: " + (b != null ? "" + b.ver : "unknown"));
        HpsLogger.logcatInfo(null, "startWpsEngine. building_id:" + id + ", db version: " + (b != null ? "" + b.ver : "unknown"));

        positioning.getMotionEngine().configure(config, id);

        // If this default rule expires, onTimerExpired reports code 12, stops the engines with
        // reason 3 and asks for a new scan.
        Watchdog.getInstance().addWatching(Watchdog.DEFAULT_TIMEOUT_RULE[0], Watchdog.DEFAULT_TIMEOUT_RULE[1]);
    }

    /**
     * Created only on a successful resource-manager init and set to null in shutdown; every scan
     * request checks it for null first.
     */
    private WifiControl wifiControl;

    @Override
    public void onResult(int rc, byte[] data, String buildingID) {
        // Result codes 70000 and 70002 count as success, and the payload goes to OMMEngine, where
        // a return value of 0 means it loaded. A load failure and any other code are both reported
        // as calc result 14 with an empty building id.
        if (rc == 70002 || rc == 70000) {
            if (OMMEngine.getInstance().MMLoadData(data) == 0) {
                HpsLogger.logcatInfo(null, "MMLoadData Success");
            } else {
                HpsLogger.fileError("MMLoadData Fail!!");
                HpsLogger.logcatError(null, "MMLoadData Fail!!");
                CallbackNotifier.getInstance().notifyCalcResult("", 14);
            }
        } else {
            HpsLogger.fileError("Request NetworkLink Down Fail!!");
            HpsLogger.logcatError(null, "Request NetworkLink Down Fail!!");
            CallbackNotifier.getInstance().notifyCalcResult("", 14);
        }
    }

    /**
     * Forwards only OHPS_CALC_RESULT broadcasts to handleCalcResult and ignores a null context or
     * intent.
     */
    BroadcastReceiver calcResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(context==null || intent==null){
                HpsLogger.logcatError(null, "context or intent is null!!!");
                return;
            }


            String action = intent.getAction();
            HpsLogger.logcatInfo(null, action + " received\n");

            if (action != null && action.equals("com.zendafen.ihps.OHPS_CALC_RESULT")) {
                HpsLogger.fileInfo("receive OHPS_CALC_RESULT");
                handleCalcResult(intent);
            }
        }
    };

    /**
     * Turns a received position into engine decisions. It may ask for a Wi-Fi scan, switch to a
     * nearer building, or stop when the current building is too far away.
     */
    private void handleCalcResult(Intent intent) {
    	if (positioning == null) {
    		return;
    	}

        if (positioning.getMotionEngine() == null) {
            return;
        }
        
        // The extras are stored before the throttle check, so locationState keeps the newest
        // coordinates even when the rest is skipped.
        locationState.latitude = intent.getDoubleExtra("latitude", 0.0);
        locationState.longitude = intent.getDoubleExtra("longitude", 0.0);
        locationState.inOut = intent.getIntExtra("inout", 0);

        long current = System.currentTimeMillis();
        // Throttles handling to once per nWifi_scan_delay ms. For example, with a delay of 3000, a
        // last handling at 10000 and now at 12000, the difference is 2000 and the method returns.
        if ( current - locationState.lastHandledTime < config.nWifi_scan_delay ) {
        	return;
        }

        locationState.lastHandledTime = System.currentTimeMillis();

        // When the engine is idle and the position is not usable (inOut not 4, or a coordinate not
        // positive), a scan is requested and the method returns. Without wifiControl it falls
        // through to the lookup.
        if ((locationState.inOut != 4 || locationState.latitude <= 0 || locationState.longitude <= 0) && !positioning.getMotionEngine().isRunning()) {
        	if ( wifiControl != null ) {
        		wifiControl.requestScan();

                HpsLogger.logcatInfo(null, "reqWiFiScan() at rcvFromOHPS");
                HpsLogger.fileInfo("reqWiFiScan() at rcvFromOHPS");
                return;
        	}
        }
        
        // Only positive coordinates are looked up; a position of 0.0/0.0 from missing extras never
        // reaches the building search.
        if ( locationState.latitude > 0 && locationState.longitude > 0 ) {
            if(buildingManager.isReady()){
                locationState.buildingLookupTime = System.currentTimeMillis();
                // The lookup time and distance stored here let onScanResult skip scans while the
                // nearest building is out of range.
                Building building = buildingManager.findNearestBuilding(locationState.latitude, locationState.longitude, config.nWps_db_down_radius);

                if (building != null) {
                    locationState.buildingId = building.id;
                    locationState.buildingDistance = building.distance;
                }

                // A switch is considered only for a building within nWps_start_dis whose
                // downloadStatus is not 1.
                if (building != null && building.downloadStatus != 1 && building.distance < config.nWps_start_dis) {
                    HpsLogger.logcatInfo(null, "nearist : " + building.id + ", recv loc : " + locationState.latitude + ", " + locationState.longitude);
                    HpsLogger.fileInfo("nearist : " + building.id + ", recv loc : " + locationState.latitude + ", " + locationState.longitude);
                    HpsLogger.logcatInfo(null, "distance between current building and HPS POS=" + building.distance);
                    HpsLogger.fileInfo("distance between current building and HPS POS=" + building.distance);

                    if (positioning.getMotionEngine().isRunning() == true) {//checkRunningBuildingID
                        // If the engine is running for another building, it is stopped with reason
                        // 2 and the current id is cleared. The new building's DB is then checked
                        // through the manager.
                        if (currentBuildingId != null && !currentBuildingId.equals(building.id)) {
                            HpsLogger.logcatInfo(null, "Change building!! (" + currentBuildingId + " -> " + building.id + ")");
                            HpsLogger.fileInfo("Change building!! (" + currentBuildingId + " -> " + building.id + ")");

                            stopEngines2(2);
                            currentBuildingId = null;
                            buildingManager.checkBuildingDb(building.id);
                        }
                    }
                }

                //RunningBuilding의 Distance가 WPS_END_Distance보다 크면 종료하자.
                if (positioning.getMotionEngine().isRunning() == true) {
                    // Stops the engine with reason 1 when the current building's stored distance
                    // exceeds nWps_end_dis. For example, with an end distance of 200, a distance
                    // of 250 stops it and 150 keeps it running.
                    if (currentBuildingId != null && buildingManager.findBuilding(currentBuildingId) != null) {
                        building = buildingManager.findBuilding(currentBuildingId);
                        HpsLogger.logcatInfo(null, "current : " + building.id + ", recv loc : " + locationState.latitude + ", " + locationState.longitude);
                        HpsLogger.fileInfo("current : " + building.id + ", recv loc : " + locationState.latitude + ", " + locationState.longitude);
                        HpsLogger.logcatInfo(null, "distance between current building and HPS POS=" + building.distance);
                        HpsLogger.fileInfo("distance between current building and HPS POS=" + building.distance);

                        if (building.distance > config.nWps_end_dis) {
                            HpsLogger.logcatInfo(null, "distance is over " + config.nWps_end_dis + ". so stopServices()");
                            HpsLogger.fileInfo("distance is over " + config.nWps_end_dis + ". so stopServices()");

                            stopEngines2(1);
                            currentBuildingId = null;
                        }
                    }
                }
            }
        }
    }

    // implements ScanListener
    @Override
    public void onScanResult(int code, ArrayList<ApScanResult> scanResultList) {
    	
    	// Scan results that arrive after shutdown are dropped.
    	if ( !running ) {
    		return;
    	}
    	
    	long now_ms = System.currentTimeMillis();
        // Skips scans for 5 s after a lookup found the nearest building beyond the start distance.
        // For example, with a start distance of 50 and a building 120 away looked up 3 s ago, the
        // scan is ignored; at 6 s it is processed.
        if ( (locationState.buildingDistance > config.nWps_start_dis) && now_ms - locationState.buildingLookupTime < 5000L ) {
        	return;
        }
    	
        String buildingID = null;

        if (scanResultList == null || scanResultList.size() <= 0) {
            HpsLogger.logcatDebug(null, "No Ap Info");
            return;
        }

        // A building id can come only from the native engine, after initialization; any non-empty
        // id is passed to the manager for a DB check.
        if (WpsEngine.getInstance().isInitialized()) {
            buildingID = WpsEngine.getInstance().getBuildingID(scanResultList);
        }
        if (buildingID == null || buildingID.isEmpty()) {
            HpsLogger.logcatDebug(null, "can't find building");
        } else {
            HpsLogger.logcatDebug(null, "find building(" + buildingID + ")");
            buildingManager.checkBuildingDb(buildingID);
        }
    }
    
    @Override
    public void onScanError(Exception e) {
        HpsLogger.logcatError(null, "Wifi scan failed!\n" + e.getMessage());
    }

    // implements StatusListener
	@Override
	public void onStatusChanged(StatusCode errorCode) {
		// This overload handles the resource manager's init result; results arriving after
		// shutdown are only logged.
		if (!running) {
			HpsLogger.logcatInfo(null, "onResMgrInit : Service not running. But receive result. errorCode=" + errorCode);
			HpsLogger.fileInfo("onResMgrInit : Service not running. But receive result. errorCode=" + errorCode);
			return;
		}

        if (errorCode == StatusCode.INIT_SUCCESS) {
            HpsLogger.logcatInfo(null, "onResMgrInit!!");
            HpsLogger.fileInfo("onResMgrInit!!");

            CallbackNotifier.getInstance().notifyResourceInit(null, errorCode.code());

            // The Wi-Fi controller is built from the config's disconnect, control and mock-data
            // flags, and the first scan starts the building search.
            wifiControl = new WifiControl(context, this, config.bWifi_disconnect, config.bWifi_control, config.bWifi_mock_data);
            try {
                wifiControl.startReceiver();

                wifiControl.requestScan();
                HpsLogger.logcatInfo(null, "reqWiFiScan() at onResMgrInit");
                HpsLogger.fileInfo("reqWiFiScan() at onResMgrInit");
            } catch (SecondStageException e) {
                HpsLogger.logcatError(null, "Wifi receiver start failed at onResMgrInit: " + e.getMessage());
                HpsLogger.fileError("Wifi receiver start failed at onResMgrInit: " + e.getMessage());
            }
        } else {
            // Init failure is reported as both a resource code and calc result 6, and then the
            // whole service shuts down.
            HpsLogger.logcatError(null, "onResMgrInit Fail!! - errorCode: " + errorCode.code());
            HpsLogger.fileError("onResMgrInit Fail!! - errorCode: " + errorCode.code());

            CallbackNotifier.getInstance().notifyResourceInit(null, errorCode.code());
            CallbackNotifier.getInstance().notifyCalcResult("", 6);

            shutdown();
        }
	}

	// implements StatusListener
	@Override
	public void onStatusChanged(String buildingID, StatusCode errorCode) {
        // This overload handles per-building readiness. It starts, switches or debounces engines
        // depending on whether they run and which building they serve.
        HpsLogger.logcatInfo(null, "onResReady : building_id=" + buildingID + ", errorCode=" + errorCode);
		if (!running) {
			HpsLogger.fileInfo("onResReady : Service not running. But receive result. building_id=" + buildingID + ", errorCode=" + errorCode);
			return;
		}

		// Failures are reported here once. Success is reported only in the branches below that
		// actually start engines.
		if (errorCode != StatusCode.READY_SUCCESS) {
            CallbackNotifier.getInstance().notifyResourceInit(buildingID, errorCode.code());
		}
		
        // Idle engine: on success, the engines start with reason 0 for this building; on failure,
        // another scan is requested to try a different building.
        if (positioning.getMotionEngine().isRunning() == false) {
			if (errorCode == StatusCode.READY_SUCCESS) {
                CallbackNotifier.getInstance().notifyResourceInit(buildingID, errorCode.code());
				startEngines(0, buildingID);
				
				currentBuildingId = buildingID;
				
			} else {
				if ( wifiControl != null ) {
					wifiControl.requestScan();

                    HpsLogger.logcatInfo(null, "reqWiFiScan() at onResReady");
                    HpsLogger.fileInfo("reqWiFiScan() at onResReady");
				}
			}
        } else {
            // Engine running without a recorded building: on success it is restarted for this
            // building, and the debounce state is reset.
            if (currentBuildingId == null || currentBuildingId.isEmpty()) {
            	if (errorCode == StatusCode.READY_SUCCESS) {
                    HpsLogger.logcatInfo(null, "no runningBuildingID. start buildingID(" + buildingID + ")");
                    stopEngines2(1);
                    CallbackNotifier.getInstance().notifyResourceInit(buildingID, errorCode.code());
                    startEngines(0, buildingID);
                    currentBuildingId = buildingID;

                    pendingBuildingId = null;
                    newBuildingCount = 0;
                }
            } else if (!currentBuildingId.equals(buildingID)) {
                // A different building must be reported nBuilding_change_check times before
                // switching; reports of the current building leave the count untouched. For
                // example, with a threshold of 3, B, B, B switches on the third report, while B,
                // C, B restarts the count at 1 for B.
                HpsLogger.logcatInfo(null, "New buildingID : " + buildingID);

                if (pendingBuildingId != null && pendingBuildingId.equals(buildingID)) {
                    newBuildingCount++;

                    if (newBuildingCount >= config.nBuilding_change_check) {
                        // The current id is cleared before the success check. A non-success report
                        // at the threshold leaves it null, so the next report takes the
                        // no-current-building branch.
                        currentBuildingId = null;
                        if (errorCode == StatusCode.READY_SUCCESS) {
                            HpsLogger.logcatInfo(null, "Get new buildingID recieved " + newBuildingCount
                                    + " times. So change buildingID(" + currentBuildingId + " -> " + buildingID + ")");
                            stopEngines2(2);
                            CallbackNotifier.getInstance().notifyResourceInit(buildingID, errorCode.code());
                            startEngines(2, buildingID);
                            currentBuildingId = buildingID;

                            pendingBuildingId = null;
                            newBuildingCount = 0;
                        }
                    }
                } else {
                    pendingBuildingId = buildingID;
                    newBuildingCount = 1;
                }
            }
        }
	}

    /**
     * Handler for timer expired events
     *
     * @param timeId id of the expired timer
     */
    @Override
    public void onTimerExpired(int timeId) {

        HpsLogger.logcatError(null, "onTimerExpired!! ID(" + timeId+")");
        HpsLogger.fileError("onTimerExpired!! ID(" + timeId+")");


        // The expired rule is removed first so that it does not fire again. The default rule stops
        // and rescans, while keep-alive or bound expiry shuts the service down.
        Watchdog.getInstance().removeWatching(timeId);

        if (timeId == Watchdog.DEFAULT_TIMEOUT_RULE[0]) {
            HpsLogger.logcatError(null, "Trace does not work!! Restart Trace Service!!");
            HpsLogger.fileError("Trace does not work!! Restart Trace Service!!");
            CallbackNotifier.getInstance().notifyCalcResult(currentBuildingId, 12);
            stopEngines2(3);


            if (wifiControl != null) {
                wifiControl.requestScan();

                HpsLogger.logcatInfo(null, "reqWiFiScan() at onTimerExpired");
                HpsLogger.fileInfo("reqWiFiScan() at onTimerExpired");
            }
        } else if (timeId == Watchdog.RETRY_TIMEOUT_RULE[0]) {
            HpsLogger.logcatError(null, "KeepAlive timer expired!!");
            HpsLogger.fileError("KeepAlive timer expired!!");

            shutdown();
        } else if (timeId == Watchdog.SHORT_TIMEOUT_RULE[0]) {
            HpsLogger.logcatError(null, "Service Bound timer expired!!");
            HpsLogger.fileError("Service Bound timer expired!!");

            shutdown();
        }
    }

    /**
     * Hander for keep alive timer output
     *
     * @param timerId id of the timer
     * @param elapsed elapsed count reported by the timer
     */
    @Override
    public void onKeepAliveTick(int timerId, int elapsed) {
        // Only the keep-alive rule's ticks are turned into keep-alive notifications for clients.
        if (timerId == Watchdog.RETRY_TIMEOUT_RULE[0]) {//keep alive time
            HpsLogger.logcatDebug(null, "KeepAlive timer expire.(" + elapsed + ") send keepAlive");
            CallbackNotifier.getInstance().notifyKeepAlive();
        }
    }

    /**
     * Handler for error exception
     *
     * @param exception the reported exception
     */
    @Override
    public void onError(Exception exception) {
    }

}
