/*
 * Sets up and tears down the positioning engine for a service. attach() must be called first: it
 * stores the Context, installs a crash handler that frees everything on a crash, then runs
 * setupEngine(). setupEngine() loads configuration through loadConfig(), fills the static
 * SystemUtil identity fields, registers the NetworkManager, loads fallback building data when none
 * exists, and creates the TaskMonitor and CpsEngine. shutdown() and the crash callback share
 * releaseResources(). run() has an empty body, so starting the thread does no work.
 */
package com.zendafen.OHPSControl.Service;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zendafen.OHPSControl.CPS.GtClient;
import com.zendafen.OHPSControl.CPS.CpsEngine;
import com.zendafen.OHPSControl.CPS.GpsHistory;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.Util.CrashHandler;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.lbsplatform.base.util.SystemUtil;
import com.zendafen.lbsplatform.network.NetworkManager;

import java.text.SimpleDateFormat;

public class HPSMainThread extends Thread {
    
    private static final String TAG = "HPSMainThread";
    
    static {
        // A load failure is only logged, so the class still initializes without the native
        // libraries.
        try {
            System.loadLibrary("ilsomm");
            System.loadLibrary("ohps");
        } catch (UnsatisfiedLinkError e) {
            Logger.logDebug("JNI", "WARNING: Could not load native libs");
        }
    }
   
    private Context context;
    
    private HPSServiceReceiver receiver = null;
    public String cacheDir = null;
    public String deviceName = null;
    private int cpsMode;
    
    public int gpsMode = 0;
    
    /**
     * Read by loadConfig(); if it is still null there, it is set from the app files directory, so
     * assign it before attach() to override.
     */
    public String dataPath = null;	// datapath 값 받아오기
    public int retryCount = 0;
    private int maxRetry;
    public boolean initialized = false;
    
    private CpsEngine cpsEngine = null;
    private TaskMonitor periodicTask = null;
    private HPSService hpsService = null;
    

    private boolean busy = false;

    private WifiManager wifiManager = null;

    private CrashHandler crashDetector = null;

    private int lastErrorCode = -1;
    
    private String appVersionOverride = null;
    private String  memberId = null;
    private String deviceId = null;
    
    private int cpsOption = -1;
    
    public static int hpsFlag;

    public static long lastHpsTime;
    
    /**
     * Static, so every instance shares it; setupEngine() passes hpsMode to the CpsEngine
     * constructor.
     */
    public static int hpsMode;
    
    /**
     * Release Reources
     */
    private void releaseResources() {
        // Each resource is checked for null and nulled after release. A second call, such as
        // shutdown() after a crash has already released, skips them and only logs again.
        if (receiver != null) {
            receiver.unregister(context);
            receiver = null;
        }

        if (periodicTask != null) {
            periodicTask.cancel();
            periodicTask = null;
        }
        if (cpsEngine != null) {
            cpsEngine.release();
            cpsEngine = null;
        }
        
        if (busy) {
            busy = false;
        }
        
        if (crashDetector != null) {
        	crashDetector.setLogListener(null);
        	crashDetector = null;
        }
        Logger.logBoot("HPSMainService is destroyed");
    }
    
    public void attach(Context con) {
        context = con;
        
		//Crash 발생시 처리
		crashDetector = new CrashHandler();
		crashDetector.setLogListener(new CrashHandler.LogListener() {
			@Override
			public void report(String appId) {
				Logger.logErrorDefault("HPSMainService - Crash Detecting!!");
				Logger.logError("Crash", appId);
				releaseResources();
				lastErrorCode = -1;
			}
		});
		crashDetector.install();
		
		setupEngine();
    }
      
    public void setupEngine() {

    	Logger.logBoot("data_path : " + dataPath);
		Logger.logDebug("HPSMainThread", "data_path : " + dataPath);
		Logger.broadcastDebug(context, "HPS Engine Setting");
		// Must run first, because it fills dataPath and loads HPSConfig, whose values are logged
		// and used below.
		loadConfig();
		
		// Assigned after loadConfig(), so these two flags end up false whatever the configuration
		// file says.
		HPSConfig.EnableSaveIndoorNetworkData = false;
		HPSConfig.EnableCSLOG = false;		
        
		Logger.logBoot("HPSMainThread] NETWORK_DATA_URL : " + HPSConfig.NETWORK_URL);
        Logger.logBoot("HPSMainThread] KT_CELL_URL : " + HPSConfig.KT_CELL_URL);
        Logger.logBoot("HPSMainThread] FILE_DOWNLOAD_URL : " + HPSConfig.FILE_DOWNLOAD_URL);
        Logger.logBoot("HPSMainThread] EnableCSLOG : " + HPSConfig.EnableCSLOG);
        
		if(appVersionOverride == null){
       	   	SystemUtil.SERVICE_APP_VERSION= Version.GetVersion(); //App 버전
        }
        else{

       	   	SystemUtil.SERVICE_APP_VERSION = appVersionOverride;
        }
		
        // With no memberId, a fixed ID is assigned only at log levels 0 and 1; at any other level
        // MBER_ID keeps whatever value it already had.
        if(memberId != null){
       	   	SystemUtil.MBER_ID = memberId;
       	   	
        }
        else{

	   	   	// default member id for log levels 0 and 1
	   	   	if(Version.GetCurrentLogLevel() == 0 ||
	   	   	   Version.GetCurrentLogLevel() == 1	
	   	   	){     
	   	  	   	SystemUtil.MBER_ID = "1N3mIiY3dqgvqI4zwu340Q=="; 
	   	   	}
       	   	
        }
        
        SystemUtil.OS_PLATFORM = "android"; //Android, iOS, etc
        
        Logger.logBoot("HPSMainThread] Network Manager 인증 정보");
        Logger.logBoot("HPSMainThread] SystemUtil.SERVICE_APP_VERSION : " + SystemUtil.SERVICE_APP_VERSION); //App 버전
        Logger.logBoot("HPSMainThread] SystemUtil.MBER_ID : " + SystemUtil.MBER_ID);
        Logger.logBoot("HPSMainThread] SystemUtil.OS_PLATFORM : " + SystemUtil.OS_PLATFORM); //Android, iOS, etc
        Logger.logBoot("HPSMainThread] Network Manager registration");
        NetworkManager.SetAppContext( context );
        NetworkManager.getInstance();
        
        checkNetworkRange( context );
        
        // Treats both a null and an empty building list as missing and loads the fallback set.
        if(OMMEngine.getInstance().MMGetBInfo() == null || OMMEngine.getInstance().MMGetBInfo().size() == 0){
        	Logger.logBoot("HPS does not have Building infos");
        	Logger.logBoot("load default building info");
        	OMMEngine.getInstance().LoadBuildingOnFail();		
        }	
        
		TaskHeartbeat.reset();
        
        periodicTask = new TaskMonitor(context);
        
        Logger.logDebug(TAG, "CPS Init");
        // Created last, using dataPath from loadConfig() and the gpsMode, cpsOption and static
        // hpsMode values current at this point.
        cpsEngine = new CpsEngine(context, hpsMode, dataPath, gpsMode, cpsOption);

    }
    
    public void loadConfig(){
    	Version.StartTimeStamp = System.currentTimeMillis();
    	logVersion(context);
    	
    	if(dataPath == null){
    		// The result is the files directory path followed directly by Logger.rootDir, with no
    		// separator added here.
    		dataPath = context.getApplicationContext().getFilesDir().getAbsolutePath()+ Logger.rootDir;
    	}
    	GtClient.init(context);
    	Logger.setLogRoot(dataPath);
    	HPSServiceConstants.SetLogTag(HPSMainThread.getTimestampString() + "_" + GeoUtil.getModel());
       
    	HPSConfig.GetConf(dataPath);
    	
    	Logger.logBoot(HPSConfig.ConfToString());
    	Logger.logBoot("Device Model : " + GeoUtil.getModel());
    	Logger.logBoot("Device operate : " + GeoUtil.getOperatorName(context));
    	Logger.broadcastDebug(context, GeoUtil.getModel() + "," + HPSConfig.InOut_LimitLine);
	
    	// Caps the GPS history at the configured count, so HPSConfig must already be loaded above.
    	GpsHistory.setMaxSize(HPSConfig.GPSHistoryCount);
		        
		Logger.logBoot("HPSMainThread] data_path : " + dataPath);
		Logger.logBoot("HPSMainThread] start main service");
		
		Logger.logBoot("HPSMainThread] Configure file ? " + HPSConfig.CheckConfFile(dataPath));
    }

    /**
     * Only logs when NetworkLoadRange is zero or negative; with a positive range nothing happens.
     */
    public void checkNetworkRange(Context context) {
        if(HPSConfig.NetworkLoadRange <= 0 ) {
        	Logger.logBoot("cannot bind network service - NetworkLoadRange " + HPSConfig.NetworkLoadRange);
        	return;
        }
    }
    
    public void run() {
    }
    
    /**
     * Formats the current time as yyyyMMdd-HHmmss in the default time zone, giving 15 characters:
     * eight digits, a hyphen and six digits. A new formatter per call keeps SimpleDateFormat from
     * being shared between threads.
     */
    public static String getTimestampString() {
        java.sql.Timestamp sdf = null;
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        sdf = new java.sql.Timestamp(currentTime);

        return (dateFormat.format(sdf));
    }
    
    public void shutdown() {
    	releaseResources();
        
        Logger.logBoot("HPSMainService is stopped");
    }
    
    public void logVersion(Context context){
        Logger.broadcastDebug(context, "Version : " + Version.GetCurrentLogLevel());
        Logger.logBoot("Version : " + Version.GetCurrentLogLevel());
    }
    
}
