/*
 * An Android service that, on each start command, takes paths, server URLs and identity values
 * from the start intent and loads the configuration. It lets those values override the configured
 * URLs, binds the helper HPSService and builds a fresh CpsEngine with its receiver and
 * TaskMonitor, then broadcasts SERVICE_READY. Most state reaches the rest of the program through
 * static fields of HPSConfig and SystemUtil. releaseEngine tears down receiver, task and engine
 * before each rebuild; releaseResources also unbinds and drops the crash handler, on destroy or on
 * a reported crash.
 */
package com.zendafen.OHPSControl.Service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.zendafen.OHPSControl.CPS.CpsEngine;
import com.zendafen.OHPSControl.CPS.GtClient;
import com.zendafen.OHPSControl.CPS.GpsHistory;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Util.CrashHandler;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.lbsplatform.base.util.SystemUtil;
import com.zendafen.lbsplatform.network.NetworkManager;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class HPSMainService extends Service {
	private static final String LOG_TAG = "HPSMainService";

	public static int mapMode = 0;

	private HPSServiceReceiver receiver = null;
	private int serviceState;
	public String indoorDbServerUrl = null;
	public String networkServerUrl = null;
	public int inOutMode = 0;

	public String dataPath = null;
	/**
	 * Static, so it is shared by every instance; its value is passed to the CpsEngine constructor
	 * on each start.
	 */
	public static int cpsServiceType;
	private int connectionState;

	public static long lastStartTime = 0;
	public int pendingCount = 0;
	public boolean initialized = false;

	private CpsEngine cpsEngine = null;
	private TaskMonitor task = null;
	private HPSService networkService = null;
	private boolean bound = false;
	private WifiManager wifiManager = null;
	private CrashHandler crashHandler = null;
	/**
	 * Start id of the latest onStartCommand, or -1 when there is none; the crash listener passes
	 * it to stopSelf.
	 */
	private int lastStartId = -1;

	private String appVersion = null;
	private String memberId = null;
	private String ctn = null;
	/**
	 * Stays -1 until a start arrives with an intent; when the intent lacks HPS_RUN_MODE it becomes
	 * 3.
	 */
	private int runMode = -1;
	static {
		// A link failure is only logged and swallowed, so the class still loads without the native
		// libraries.
		try {
			System.loadLibrary("ilsomm");
			System.loadLibrary("ohps");
		} catch (UnsatisfiedLinkError e) {
			Logger.logDebug("JNI", "WARNING: Could not load native libs");
		}
	}

	/**
	 * Full teardown: the engine parts first, then the HPSService binding, then the crash listener,
	 * so a later crash report cannot call back into this instance.
	 */
	private void releaseResources() {
		releaseEngine();
		// Only unbinds when bindNetworkService marked a binding, because unbindService on a
		// connection that was never bound throws.
		if (bound) {
			unbindService(serviceConnection);
			serviceConnection = null;
			bound = false;
		}
		if (crashHandler != null) {
			crashHandler.setLogListener(null);
			crashHandler = null;
		}
		Logger.logDebugDefault("HPSMainService is destroyed");
	}

	/** Unregisters the receiver, cancels the task monitor and releases the engine, for a new start or for good. */
	private void releaseEngine() {
		if (receiver != null) {
			receiver.unregister(this);
			receiver = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (cpsEngine != null) {
			cpsEngine.release();
			cpsEngine = null;
		}
	}

	public class MainServiceBinder extends Binder {
		public HPSMainService getService() {
			return HPSMainService.this;
		}
	}

	/**
	 * Keeps a reference to the HPSService instance while the local binding is live.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// HPSService.class.toString() yields "class " plus the full class name, so a
			// containment test against the connected component's class name picks out HPSService.
			if (HPSService.class.toString().contains(className.getClassName())) {
				Logger.logDebugDefault("HPSService connected");
				HPSService.LocalBinder binder = (HPSService.LocalBinder) service;
				networkService = binder.getService();
				bound = true;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			if (HPSService.class.toString().contains(className.getClassName())) {
				Logger.logDebugDefault("HPSService disconnected");
				networkService = null;
			}
		}
	};
	
	/**
	 * Returns the line number, normalised and Base64-encoded, or a fixed value in log levels 0 and
	 * 1 when no number is available, or null otherwise.
	 */
	private String getEncodedPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String ctn = tm.getLine1Number();
		byte[] ctnb = null;
		if(ctn != null){
			// Keeps the last ten digits behind a leading zero, e.g. "+15550001234" becomes
			// "05550001234".
			ctn = "0" + ctn.substring(ctn.length()-10, ctn.length());
			try {
				ctnb = ctn.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				ctnb = null;
			}
		}
		
		String ssn = null;
		
		if( ctnb != null ) {
			ssn = Base64.encodeToString(ctnb, Base64.DEFAULT);			
		}else if(Version.GetCurrentLogLevel() == 0 ||Version.GetCurrentLogLevel() == 1){
			ssn = "pR6NWLXCblvdJym1g3zNvw==";
		}
		
		return ssn;
	}
	
	/**
	 * Uses the telephony device id, or Build.SERIAL when no TelephonyManager is available.
	 */
	private String getPhoneDeviceId() {
		String id = null;
		
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if( tm == null ) {
			id = Build.SERIAL;
		} else {
			id = tm.getDeviceId();			
		}
		
		return id;
	}
	
	private int getOperatorType() {
		// KT 사업자는 1, LG 및 SKT 사업자 2
		int operatorType = 2;
		
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if( tm != null ) {
			String operatorName = tm.getNetworkOperatorName();

			// The comparison is exact and case-sensitive; any other name, a null name or no
			// TelephonyManager leaves the default of 2.
			if( operatorName != null && operatorName.equals("KT") )
				operatorType = 1;
		}
		
		return operatorType;
	}

	/**
	 * cpsEngine must already be built; the receiver is registered before the engine is started
	 * with it.
	 */
	public void initReceiver() {
		Logger.logDebugDefault("HPSMainService]initailizing & registering  CPS receiver");
		receiver = new HPSServiceReceiver(this, cpsEngine);
		receiver.register(this);
		cpsEngine.start(receiver);
	}

	public void turnOffWifi() {
		if (HPSServiceConstants.IsUserWiFiOn == false) {
			// Loops until Wi-Fi reports disabled, sending the disable request only while the state
			// is not already DISABLING. It does nothing when the user had Wi-Fi on.
			while (wifiManager.isWifiEnabled()) {
				if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLING) {
					wifiManager.setWifiEnabled(false);
				}
			}
			Logger.logInfoDefault("HPSMainService] Wi-Fi set Off");
		}
	}

	/**
	 * Records the start time, fixes the data path and log root, then loads the configuration from
	 * that path. onStartCommand calls it before applying the intent's URL overrides, so the
	 * overrides win over the loaded values.
	 */
	public void initSettings() {
		Version.StartTimeStamp = System.currentTimeMillis();
		logVersion(this);

		// Reached when no start intent supplied data_path: the default is the app's files
		// directory plus Logger.rootDir.
		if (dataPath == null)
			dataPath = getApplicationContext().getFilesDir().getAbsolutePath() + Logger.rootDir;

		
		GtClient.init(this);
		Logger.setLogRoot(dataPath);
		HPSServiceConstants.SetLogTag(getTimestampString() + "_" + GeoUtil.getModel());
		
		// Fills HPSConfig's static fields, including GPSHistoryCount used just below and
		// NetworkLoadRange used later by bindNetworkService.
		HPSConfig.GetConf(dataPath);
		Logger.logDebugDefault(HPSConfig.ConfToString());
		Logger.logDebugDefault("Device Model : " + GeoUtil.getModel());
		Logger.logDebugDefault("Device operate : " + GeoUtil.getOperatorName(HPSMainService.this));
		Logger.broadcastDebug(this, GeoUtil.getModel() + "," + HPSConfig.InOut_LimitLine);

		GpsHistory.setMaxSize(HPSConfig.GPSHistoryCount);

		Logger.logDebugDefault("HPSMainService] data_path : " + dataPath);
		Logger.logDebugDefault("HPSMainService] start main service");
		Logger.logDebugDefault("HPSMainService] Configure file ? " + HPSConfig.CheckConfFile(dataPath));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MainServiceBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The listener tears the service down and stops it for the last start id, so a crash does
		// not leave the engine running.
		crashHandler = new CrashHandler();
		crashHandler.setLogListener(new CrashHandler.LogListener() {
			@Override
			public void report(String msg) {

				Logger.logErrorDefault("HPSMainService - Crash Detecting!!");
				Logger.logError("Crash", msg);
				releaseResources();
				stopSelf(lastStartId);
				lastStartId = -1;
			}
		});
		crashHandler.install();
	}

	@Override
	public void onDestroy() {
		releaseResources();
		Logger.logDebugDefault("HPSMainService is stopped");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		lastStartId = startId;
		Logger.logDebugDefault("HPSMainService onStartCommand - start id: " + startId);
		
		String indoorDbServerUrl = null;
		String networkDataServerUrl = null;
		String ktcellServerUrl = null;
		boolean enableCSLOG = false;
		boolean saveIndoorNetworkData = false;
		// With a null intent the fields from the previous start stay in place, and the URLs and
		// flags fall back to null and false.
		if (intent != null) {
			dataPath = intent.getStringExtra("data_path");
			// Normalises the path so file names can be appended directly, e.g. "/sdcard/hps"
			// becomes "/sdcard/hps/".
			if( dataPath != null && !dataPath.endsWith("/") )
				dataPath += "/";
			appVersion = intent.getStringExtra("APP_VERSION");
			memberId = intent.getStringExtra("MEMBER_ID");
			ctn = intent.getStringExtra("CTN");
			indoorDbServerUrl = intent.getStringExtra("INDOORDB_SERVER_URL");
			networkDataServerUrl = intent.getStringExtra("NETWORK_SERVER_URL");
			ktcellServerUrl = intent.getStringExtra("KTCELL_SERVER_URL");
			enableCSLOG = intent.getBooleanExtra("ENABLE_CSLOG", false);
			runMode = intent.getIntExtra("HPS_RUN_MODE", 3);
			saveIndoorNetworkData = intent.getBooleanExtra("saveIndoorNetworkData", false);
		} 

		Logger.logDebugDefault("data_path : " + dataPath);
		Logger.logDebug("HPSMainService", "data_path : " + dataPath);

		Logger.broadcastDebug(this, "HPS Engine Setting");
		
		// Must run before the overrides below, since loading the configuration would otherwise
		// replace the URLs supplied in the intent.
		initSettings();

		if (indoorDbServerUrl != null) {
			HPSConfig.FILE_DOWNLOAD_URL = indoorDbServerUrl;
		}

		if (networkDataServerUrl != null) {
			HPSConfig.NETWORK_URL = networkDataServerUrl;
		}

		if (ktcellServerUrl != null) {
			HPSConfig.KT_CELL_URL = ktcellServerUrl;
		}
		
		HPSConfig.EnableSaveIndoorNetworkData = saveIndoorNetworkData;
		HPSConfig.EnableCSLOG = enableCSLOG;
		
		Logger.logDebugDefault("HPSMainService] NETWORK_DATA_URL : " + HPSConfig.NETWORK_URL);
		Logger.logDebugDefault("HPSMainService] KT_CELL_URL : " + HPSConfig.KT_CELL_URL);
		Logger.logDebugDefault("HPSMainService] FILE_DOWNLOAD_URL : " + HPSConfig.FILE_DOWNLOAD_URL);
		Logger.logDebugDefault("HPSMainService] EnableCSLOG : "+ HPSConfig.EnableCSLOG);
		
		// Version and member id get fallback values, so SystemUtil never holds null for them when
		// NetworkManager is set up below.
		if(appVersion == null) {
			SystemUtil.SERVICE_APP_VERSION = Version.GetVersion();			
		} else {
			SystemUtil.SERVICE_APP_VERSION = appVersion;			
		}
		
		if(memberId != null) {
			SystemUtil.MBER_ID = memberId;
		} else {
			SystemUtil.MBER_ID = "1N3mIiY3dqgvqI4zwu340Q==";
		}
		
		SystemUtil.OS_PLATFORM = "android";

		Logger.logDebugDefault("HPSMainService] Network Manager 인증 정보");
		Logger.logDebugDefault("HPSMainService] SystemUtil.SERVICE_APP_VERSION : "+SystemUtil.SERVICE_APP_VERSION );
		Logger.logDebugDefault("HPSMainService] SystemUtil.MBER_ID : "+SystemUtil.MBER_ID );
		Logger.logDebugDefault("HPSMainService] SystemUtil.OS_PLATFORM : "+SystemUtil.OS_PLATFORM );
		
		// Network Manager Init
		Logger.logDebugDefault("HPSMainService] Network Manager registration");
		NetworkManager.SetAppContext(this);
		NetworkManager.getInstance();
		
		// A repeated start drops any earlier binding first, so only one binding to HPSService is
		// held at a time.
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
			networkService = null;
		}
		bindNetworkService(this);
		
		// When OMMEngine has no building info (null or empty), it loads its fallback building data
		// before the CPS engine is created.
		if( OMMEngine.getInstance().MMGetBInfo() == null || OMMEngine.getInstance().MMGetBInfo().size() == 0 ) {
			Logger.logDebugDefault("HPS does not have Building infos");
			Logger.logDebugDefault("load default building info");
			OMMEngine.getInstance().LoadBuildingOnFail();
		}
		
		// Releases the receiver, task and engine left by an earlier start before new ones replace
		// them, so repeated starts do not stack registrations.
		releaseEngine();
		TaskHeartbeat.reset();
		task = new TaskMonitor(HPSMainService.this);
		Logger.logDebug("HPSMainService", "CPS Init");
		cpsEngine = new CpsEngine(this, cpsServiceType, dataPath, inOutMode, runMode);

		initReceiver();

		Logger.logDebugDefault("HPSMainService]send to APP(SERVICE_READY)");
		sendBroadcast(new Intent("com.zendafen.HPSServiceConstants.SERVICE_READY"));
		
		// START_NOT_STICKY: if the system kills the process, it does not recreate the service
		// unless new start intents are pending.
		return START_NOT_STICKY;
	}

	public void logVersion(Context context) {
		Logger.broadcastDebug(context, "Version : " + Version.GetCurrentLogLevel());
		Logger.logDebugDefault("Version : " + Version.GetCurrentLogLevel());
	}

	

	/**
	 * Formats the current time as year, month and day, a hyphen, then hour, minute and second, all
	 * zero-padded in the default time zone; initSettings uses it as part of the log tag.
	 */
	public static String getTimestampString() {
		long timestamp = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
		Timestamp ts = new Timestamp(timestamp);
		return format.format(ts);
	}

	public void bindNetworkService(Context context) {
		// Binding needs a positive NetworkLoadRange from the loaded configuration, which is why
		// this runs only after initSettings.
		if (HPSConfig.NetworkLoadRange <= 0) {
			Logger.logDebugDefault("cannot bind network service - NetworkLoadRange " + HPSConfig.NetworkLoadRange);
			return;
		}

		Logger.logDebugDefault("Try to bind service");
		Intent intent = new Intent(context, HPSService.class);
		intent.putExtra("data_path", dataPath);
		// BIND_AUTO_CREATE creates HPSService if needed; the data path travels as an extra. bound
		// is set even when bindService returns false.
		boolean success = context.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		bound = true;
		if (success == false) {
			Logger.logDebugDefault("HPSMainService] fail to Bind NetworkService");
		}
	}

	@SuppressWarnings("unused")
	private boolean initWifi() {
		wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			return true;
		} else {
			return false;
		}
	}
}
