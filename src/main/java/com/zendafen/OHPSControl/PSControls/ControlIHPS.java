/*
 * Binds the iHPS main service twice, once under an empty action and once under "DEV". When the
 * plain binding connects it sends the engine its configuration and registers ihpsCallback; the DEV
 * binding only registers devCallback. Both callbacks update one shared LocationRecord and one
 * shared IhpsReading while holding this instance's monitor, copy them inside the lock, and pass
 * the copies to the ServiceListener after the lock is released. When CS logging is on and its
 * service is bound, results are also sent as broadcasts restricted to this package. Callers start
 * with enable(), optionally call enableCsLog(), and finish with release().
 */
package com.zendafen.OHPSControl.PSControls;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.zendafen.OHPSControl.CPS.LocationCallbacks;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.Service.HPSService;
import com.zendafen.OHPSControl.Service.LocationRecord;
import com.zendafen.OHPSControl.Service.IhpsReading;
import com.zendafen.OHPSControl.Service.Version;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.OHPSControl.omm.util.MMResult;
import com.zendafen.cs.log.CSLogSaveService;
import com.zendafen.cs.log.CsLogConstants;
import com.zendafen.ihps.EngineVersion;
import com.zendafen.ihps.MainService;
import com.zendafen.ihps.ResultCode;
import com.zendafen.ihps.service.BPSResult;
import com.zendafen.ihps.service.IDevIHPSService;
import com.zendafen.ihps.service.IDevIHPSServiceCallback;
import com.zendafen.ihps.service.IHPSCalcResult;
import com.zendafen.ihps.service.IHPSEngineConfig;
import com.zendafen.ihps.service.IHPSEngineStatus;
import com.zendafen.ihps.service.IIHPSService;
import com.zendafen.ihps.service.IIHPSServiceCallback;
import com.zendafen.ihps.service.PDRCalcResult;
import com.zendafen.ihps.service.WPSAPQueryResult;
import com.zendafen.ihps.service.WPSAPScanResult;
import com.zendafen.ihps.service.WPSCalcResult;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bridges the iHPS main service (default and "DEV" bindings) and the optional CS log service to
 * the sensor hub's ServiceListener. Engine callbacks become LocationRecord and IhpsReading copies, plus
 * in-app broadcasts when CS logging is on.
 */
public class ControlIHPS extends BroadcastReceiver {
	
	public static String TAG = "ControlIHPS";
	
	/**
	 * Receives only copies made under the lock, through onLocationRecord, onServiceData and
	 * onStatusChanged, so the listener never holds the live records.
	 */
	private LocationCallbacks.ServiceListener dataSink;
	private Context context;
	/**
	 * Passed unchanged to the engine as its data path, and with "cs" appended as the CS log root;
	 * no separator is inserted, so the value must end with one.
	 */
	private String dataPath;

	// Service intents
	private static final String 						MAIN_SERVICE_NAME = "com.zendafen.ihps.MainService";
	
	/**
	 * Live position record, written only under this instance's monitor and replaced by a new
	 * object on every engine status change.
	 */
	private LocationRecord 							locationRecord = null;
	/**
	 * Read once in the constructor; its contents choose the engine's server base and sub URL when
	 * the main binding connects.
	 */
	private String 									serverUrl = null;
	
	/**
	 * Set when the plain binding connects and cleared when it disconnects; the callbacks and
	 * KeepAliveTask call through it.
	 */
	private IIHPSService 							ihpsService = null;
	private ServiceConnection 						ihpsConnection = null;
	/**
	 * Component returned by startService; unbindIhpsService stops it only when this is non-null.
	 */
	private ComponentName 							ihpsComponent = null;
	private IDevIHPSService							devService = null;
	private ServiceConnection 						devConnection = null;
	/**
	 * Live PDR/WPS/BPS reading, guarded by the same monitor as locationRecord and replaced
	 * alongside it on status changes.
	 */
	private IhpsReading							readingRecord = null;
		
	private CSLogSaveService 						csLogService = null;
	private ServiceConnection 						csLogConnection = null;
    private ComponentName 							csLogComponent = null;
    /**
     * Initialised from HPSConfig; it gates enableCsLog, the CS unbind in release, and every
     * broadcast from the callbacks.
     */
    public boolean 									csLogEnabled = false;
    private boolean 								csLogBound = false;
	
	private Timer 									keepAliveTimer;
	private KeepAliveTask 							keepAliveTask;
	private Intent 									intentCache;
	
	/**
	 * Only stores arguments and creates empty records; nothing is bound until enable() is called.
	 */
	public ControlIHPS(Context context, LocationCallbacks.ServiceListener dataSink, String dataPath){
		this.context = context;
		this.dataSink = dataSink;
		this.dataPath = dataPath;
		
		this.serverUrl = HPSConfig.FILE_DOWNLOAD_URL;
		this.locationRecord = new LocationRecord();
		this.readingRecord = new IhpsReading();
		csLogEnabled = HPSConfig.EnableCSLOG;
	}
	
	/**
	 * The service is started with action "DEV" so that it keeps running between bindings. Because
	 * the two bind intents differ in action, Android treats them as separate bindings, and each
	 * connection receives the binder that the service returns for its own action.
	 */
	private void bindServices() {
        // unbindIhpsService nulls both connections, so createIhpsConnections below builds fresh
        // ones instead of reusing connections that have already been unbound.
        if (ihpsComponent != null) { unbindIhpsService(); }    // if paused or stopped, disconnect the service
        createIhpsConnections();
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_SERVICE_NAME);
        intent.setAction("DEV");
        // startService returns null when no matching service exists; only a non-null component is
        // kept for the later stopService.
        ComponentName name = context.startService(intent);
        if (name != null) {
            ihpsComponent = name;
        }
        context.bindService(new Intent("", null, context, MainService.class), ihpsConnection, Context.BIND_AUTO_CREATE);
        context.bindService(new Intent("DEV", null, context, MainService.class), devConnection, Context.BIND_AUTO_CREATE);
    }
	
    /**
     * Created once and reused across calls; unbindCsLog nulls it, so the next bind creates a new
     * one.
     */
    private void createCsLogConnection() {
        if (csLogConnection == null) {
        	csLogConnection = new ServiceConnection() {
	            public void onServiceConnected(ComponentName className, IBinder service) {
	            	// Class.toString() yields "class " followed by the full name, so a component
	            	// named com.zendafen.cs.log.CSLogSaveService matches and other components are
	            	// ignored.
	            	if (CSLogSaveService.class.toString().contains(className.getClassName())) {
	            		Logger.logBoot("CSLogSaveService connected");
	            		// The cast requires the service to return its LocalBinder, which only
	            		// works when it runs in this process.
	            		CSLogSaveService.LocalBinder binder = (CSLogSaveService.LocalBinder) service;
	            		csLogService = binder.getService();
	            		csLogBound = true;
	            	}
	            }
	            public void onServiceDisconnected(ComponentName className) {
	            	if (CSLogSaveService.class.toString().contains(className.getClassName())) {
		            	Logger.logBoot("CSLogSaveService disconnected");
		            	csLogService = null;
		                csLogBound = false;
	            	}
	            }
	        };
        }
    }
    
	/**
	 * Each connection is built only when its field is null, so calling this again while bound
	 * reuses the existing objects.
	 */
	private void createIhpsConnections() {
        if (ihpsConnection == null) {
            ihpsConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
					if (service != null) {
	                    ihpsService = IIHPSService.Stub.asInterface( service );
	                    
	                	Logger.logInfo("WPS", "IHPSMainService is Connected ...");
	                	
	                	// A new config is built on every connect, so a reconnect resends the full
	                	// settings through initService.
	                	IHPSEngineConfig config = new IHPSEngineConfig(context);

	                	// The branches are tested in order and the first match wins. For example,
	                	// a URL containing "download/wdb" gets the sub URL "ihps.json". A non-null
	                	// URL that matches no branch leaves the engine config's own URL defaults
	                	// untouched.
	                	if (serverUrl != null) {
							if(serverUrl.contains("download/wdb")) {
								config.szServerBaseURL = serverUrl;
								config.szServerSubURL = "ihps.json";
							}
							else if(serverUrl.contains("http://wdb.positioning.example/")){
								config.szServerBaseURL = serverUrl;
								config.szServerSubURL = "?type=ihps";
							}
							else if(serverUrl.contains("http://positioning.example")){
								config.szServerBaseURL = serverUrl;
								config.szServerSubURL = "";
							}
	                	} else {
	                		// With no configured URL, the base comes from the system property or
	                		// its fallback, with "/download/wdb/" appended, and uses the same
	                		// "ihps.json" sub URL as the first branch.
	                		config.szServerBaseURL = System.getProperty("fenvilix.server", "http://203.0.113.20") + "/download/wdb/";
	                		config.szServerSubURL = "ihps.json";
	                	}
						config.bWifi_control = false;
	                	config.bDb_check = true;
	                	config.bWifi_disconnect = false;
						config.bWifi_mock_data = true;
						config.szData_path = dataPath;
						// Chosen by Version.GetCurrentLogLevel(): 0 and 1 get their own values, 3
						// and 4 share one set, and any other level, such as 2, sets all four to 0.
						if( Version.GetCurrentLogLevel() == 0 ){
							config.nLogcat_level = 63;
							config.nLogfile_level = 63;
							config.nJni_logcat_level = 255;
							config.nJni_logfile_level = 255;
						}
						else if( Version.GetCurrentLogLevel() == 1 ){
							config.nLogcat_level = 31;
							config.nLogfile_level = 31;
							config.nJni_logcat_level = 255;
							config.nJni_logfile_level = 255;
						}
						else if( Version.GetCurrentLogLevel() == 3
								|| Version.GetCurrentLogLevel() == 4 ) {
							config.nLogcat_level = 16;
							config.nLogfile_level = 16;
							config.nJni_logcat_level = 16;
							config.nJni_logfile_level = 16;
						}
						else {
							config.nLogcat_level = 0;
							config.nLogfile_level = 0;
							config.nJni_logcat_level = 0;
							config.nJni_logfile_level = 0;
						}
						Logger.broadcastDebug(context, "iHPS config setting");
						Logger.broadcastDebug(context, "Wifi_disconnect : " + config.bWifi_disconnect);
						Logger.broadcastDebug(context, "Wifi_mock_data : " + config.bWifi_mock_data);
						Logger.broadcastDebug(context, "iHPS config szData_path : " + config.szData_path);
	                	
	                	// initService runs before callback registration, and a RemoteException
	                	// from it is ignored, so registration is still attempted after a failed
	                	// init.
	                	try {
							ihpsService.initService(config);
						} catch (RemoteException e) {}
	                	
	                	try {
							if(ihpsService.registerCallback(ihpsCallback) == true){
								Logger.logInfo(null, "Callback was registered... ");
							}
							else{
								Logger.logError(null, "Registering Callback was failed... ");
							}
						} catch (RemoteException e) {}
                    }
                }
                // ihpsService ends up null whether or not unregisterCallback throws, so later
                // callers can see that the binding is gone.
                public void onServiceDisconnected(ComponentName className) {
                	if (ihpsService != null)
						try {
							ihpsService.unregisterCallback(ihpsCallback);
							ihpsService = null;
							Logger.logInfo(null, "IHPSMainService is Disconnected ...");
						} catch (RemoteException e) { ihpsService = null; }
                	
                }
            };
        }
        // The DEV binding sends no configuration; it only registers devCallback for PDR, BPS and
        // WPS events.
        if (devConnection == null) {
            devConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
					if (service != null) {
	                    devService = IDevIHPSService.Stub.asInterface(service);

						try {
							if(devService.registerCallback(devCallback) == true){
								Logger.logInfo(null, "Dev Service Callback was registered... ");
							}
							else{
								Logger.logError(null, "Registering Dev Service Callback was failed... ");
							}
						} catch (RemoteException e) {}
                    }
                }
                public void onServiceDisconnected(ComponentName className) {
                	if (devService != null)
                		try {
                			devService.unregisterCallback(devCallback);
                			devService = null;
                			Logger.logInfo(null, "Dev Service is Disconnected ...");
                		} catch (RemoteException e) { devService = null; }
                }
            };
        }
    }
    
    /**
     * Unbinds both connections first, then stops the service started in bindServices. Each step
     * checks its field and nulls it afterwards, so a second call does nothing further.
     */
    private void unbindIhpsService() {
    	if (ihpsConnection != null) {
    		context.unbindService(ihpsConnection);
            ihpsConnection = null;
	    }
    	if (devConnection != null) {
    		context.unbindService(devConnection);
    		devConnection = null;
	    }
        if (ihpsComponent != null) {
            Intent intent = new Intent();
            intent.setComponent(ihpsComponent);
            context.stopService(intent);
            ihpsComponent = null;
        }
    }

    /**
     * The CS log service is unbound only when csLogEnabled is set, which matches the condition
     * under which enableCsLog binds it.
     */
    public void release() {
    	Logger.logBoot("release IHPS");
        unbindIhpsService();
        if (csLogEnabled) {
        	Logger.logBoot("release CSLogSaveService");
        	unbindCsLog();
        }
    }

	/**
	 * Builds an intent carrying app, engine, OS and device metadata for CSLogSaveService and binds
	 * it. A failed bind is only logged, and csLogService stays null, so the callbacks send no
	 * broadcasts.
	 */
	public void bindCsLog() {
        Logger.logBoot("Try to bind CSLogSaveService");
        Logger.broadcastDebug(context, "Try to bind CSLogSaveService");
    	createCsLogConnection();
    	
	    Intent intent = new Intent(context, CSLogSaveService.class);

	    // This stays "" when no interface is named wlan0, when its MAC is hidden or when
	    // enumeration throws. Any exception in the loop is swallowed.
	    String mac_address = "";
  		try{
  			for(NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
  			{
      			if(ni.getName().equalsIgnoreCase("wlan0")) {
      				byte[] macBytes = ni.getHardwareAddress();
      				if(macBytes == null) {
       					mac_address = "";
      				}
      				StringBuilder res1 = new StringBuilder();
      				// Each byte becomes two uppercase hex digits and a colon, and the trailing
      				// colon is then removed; bytes 0A and FF give "0A:FF".
      				for(int i=0; i<macBytes.length; i++) {
      					res1.append(String.format("%02X:", macBytes[i]));
      				}
      				if(res1.length()>0) {
      					res1.deleteCharAt(res1.length()-1);
      				}
      				mac_address = res1.toString();
      			}
  			}
  		}catch(Exception ex){}
  		Logger.broadcastDebug(context, "CS UNIQUE ID - MAC Address : " + mac_address);
  		
  		intent.putExtra(CsLogConstants.appNameKey, CsLogConstants.appNameValue);
  		intent.putExtra(CsLogConstants.engineVerKey, EngineVersion.getVersion());
  		intent.putExtra(CsLogConstants.appVersionKey, "1.0.0");
  		intent.putExtra(CsLogConstants.uniqueNameTypeKey, CsLogConstants.uniqueNameTypeDevice);
  		intent.putExtra(CsLogConstants.uniqueNameKey, mac_address);
  		String OSVer = Build.VERSION.RELEASE;
  		intent.putExtra(CsLogConstants.osVerKey, "Android " + OSVer);
  		// Reads the same system property key as the engine server URL but uses a different
  		// fallback.
  		intent.putExtra(CsLogConstants.fileSendAddressKey, System.getProperty("fenvilix.server", "http://203.0.113.10:9001"));
        intent.putExtra(CsLogConstants.fileRootPathKey, dataPath + "cs");
        Logger.broadcastDebug(context, "OS_VER: " + OSVer);
		if (context.bindService(intent, csLogConnection, Context.BIND_AUTO_CREATE) == false)
		{
			Logger.broadcastDebug(context, "fail to Bind CSLogSaveService");
		}
		else
		{
			Logger.broadcastDebug(context, "Bind CSLogSaveService");
		}
    }
	
	/**
	 * Nulling the connection lets a later bindCsLog create a new one instead of rebinding one that
	 * has already been unbound.
	 */
	private void unbindCsLog() {
		Logger.broadcastDebug(context, "unbind CSLogSaveService");
    	if (csLogConnection != null) {
    		context.unbindService(csLogConnection);
            csLogConnection = null;
	    }
    	if (csLogComponent != null) {
    		Intent stopIntent = new Intent();
    	    stopIntent.setComponent(csLogComponent);
    	    context.stopService(stopIntent);
    	    csLogComponent = null;
	    }
    }
	
	public void onReceive(Context context, Intent intent) {
	}

	/**
	 * Each call tears down any previous bindings before binding again, through bindServices.
	 */
	public void enable() {
		Logger.logBoot("IHPS is enbled");
    	bindServices();
    }

	/**
	 * Does nothing when csLogEnabled is false.
	 */
	public void enableCsLog() {
		if(csLogEnabled){
			Logger.logBoot("CSLogSaveService is enbled");
			bindCsLog();
		}
	}

	public void reset() {}
	
	// cs send broadcast
	private void sendWpsIntent(int type, WPSCalcResult result, WPSCalcResult fixLatLng, long apScanTime, List<WPSAPScanResult> scanResults, List<WPSAPQueryResult> queryResults) {
		Logger.broadcastDebug(context, "sendIntent - WPSCalcResult");
		Intent intent = new Intent("com.zendafen.HPSServiceConstants.INTENT_WPS_CALC_RESULT");
		intent.putExtra("WPS_TIME", System.currentTimeMillis());
		intent.putExtra("WPS_RESULTCODE", result.result_code);
		intent.putExtra("WPS_BUILDING", result.building_id);
		intent.putExtra("WPS_FLOOR", result.floor);
		
		intent.putExtra("WPS_LATITUDE", result.latitude);
		intent.putExtra("WPS_LONGITUDE", result.longitude);
		intent.putExtra("WPS_ACCURACY", result.accuracy);
		intent.putExtra("WPS_FIX_LATITUDE", fixLatLng.latitude);
		intent.putExtra("WPS_FIX_LONGITUDE", fixLatLng.longitude);
		
		intent.putExtra("WPS_APSCANTIME", apScanTime);
		// Each scan entry is flattened with toStringForCS, because the intent carries only a list
		// of strings.
		ArrayList<String> strAPScanList = new ArrayList<String>();
		for(int i=0;i<scanResults.size();i++)
		{
			strAPScanList.add(scanResults.get(i).toStringForCS());
		}
		intent.putStringArrayListExtra("WPS_APSCANLIST", strAPScanList);
		
		// The building id and floor are turned into a map floor index, and that index limits the
		// link search.
		int floor_index = OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(result.building_id, result.floor);
		MMResult tempMM = OMMEngine.getInstance().MMSelectLink2(readingRecord.getX(), readingRecord.getY(), 1, floor_index);
		Logger.logDebugDefault("WPS MM - " + tempMM.toString());

		// A result of 0 means a link was matched. Otherwise the three MM extras are set to -1, so
		// receivers always find every key.
		if(tempMM.GetMMResult() == 0){
			intent.putExtra("WPS_MM_LONGITUDE", tempMM.GetMMCoord().x);
			intent.putExtra("WPS_MM_LATITUDE", tempMM.GetMMCoord().y);
			intent.putExtra("WPS_MM_LINKID", tempMM.GetMMLinkID());
		}
		else{
			intent.putExtra("WPS_MM_LONGITUDE", -1.0);
			intent.putExtra("WPS_MM_LATITUDE", -1.0);
			intent.putExtra("WPS_MM_LINKID", -1);
		}

		sendAppBroadcast(intent);
	}
	
	/**
	 * Called right after onIHPSCalcResult has stored this same result in locationRecord, so the
	 * map matching snaps this fix. Note that the link-id key is "IHPS_MMLINKID", which differs
	 * from the WPS key.
	 */
	private void sendIhpsIntent(IHPSCalcResult result) {
		Logger.broadcastDebug(context, "sendIntent IHPSCalcResult");
		Intent intent = new Intent("com.zendafen.HPSServiceConstants.INTENT_IHPS_CALC_RESULT");
		intent.putExtra("IHPS_RESULTCODE", result.result_code);
		intent.putExtra("IHPS_TIME", System.currentTimeMillis());
		
		intent.putExtra("IHPS_LONGITUDE", result.longitude);
		intent.putExtra("IHPS_LATITUDE", result.latitude);
		intent.putExtra("IHPS_ACCURACY", result.accuracy);
		intent.putExtra("IHPS_BUILDING", result.building_id);
		intent.putExtra("IHPS_FLOOR", result.floor);
		
		int floor_index = OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(result.building_id, result.floor);
		MMResult tempMM = OMMEngine.getInstance().MMSelectLink2(locationRecord.getLongitude(), locationRecord.getLatitude(), 1, floor_index);
		Logger.logDebugDefault("IHPS MM - " + tempMM.toString());

		if(tempMM.GetMMResult() == 0){
			intent.putExtra("IHPS_MM_LONGITUDE", tempMM.GetMMCoord().x);
			intent.putExtra("IHPS_MM_LATITUDE", tempMM.GetMMCoord().y);
			intent.putExtra("IHPS_MMLINKID", tempMM.GetMMLinkID());
		}
		else{
			intent.putExtra("IHPS_MM_LONGITUDE", -1.0);
			intent.putExtra("IHPS_MM_LATITUDE", -1.0);
			intent.putExtra("IHPS_MMLINKID", -1);
		}

		sendAppBroadcast(intent);
	}
	
	private void sendHeadingIntent(double heading) {
		Logger.broadcastDebug(context, "sendIntent IHPSHeading");
		Intent intent = new Intent("com.zendafen.HPSServiceConstants.INTENT_IHPS_HEADING");
		intent.putExtra("IHPS_TIME", System.currentTimeMillis());
		intent.putExtra("IHPS_HEADING", heading);
		sendAppBroadcast(intent);
	}
	
	private void sendFloorChangedIntent(double altitude, double altitudeSpeed){
		Logger.broadcastDebug(context, "sendIntent IndoorPdrFloorChanged");
		Intent intent = new Intent("com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_FLOORCHANGED");
		intent.putExtra("PDR_TIME", System.currentTimeMillis());
		intent.putExtra("PDR_ALTITUDEDIFF", altitude);
		intent.putExtra("PDR_ALTITUDESPEED", altitudeSpeed);
		sendAppBroadcast(intent);
	}
	
	private void sendStepIntent(PDRCalcResult calcResult){
		Logger.broadcastDebug(context, "sendIntent IndoorPdrStepDetect");
		Intent intent = new Intent("com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_STEPDETECT");
		intent.putExtra("PDR_TIME", System.currentTimeMillis());
		intent.putExtra("PDR_STEPLENGTH", calcResult.stepLength);
		sendAppBroadcast(intent);
	}
	
	private void sendPhoneStatusIntent(int nState){
		Logger.broadcastDebug(context, "sendIntent IndoorPdrPhoneStatus");
		Intent intent = new Intent("com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_PHONESTATUS");
		intent.putExtra("PDR_TIME", System.currentTimeMillis());
		intent.putExtra("PDR_PHONESTATUS", nState);
		sendAppBroadcast(intent);
	}
	
	private void sendTurnIntent(int turnDegree){
		Logger.broadcastDebug(context, "sendIntent IndoorPdrTurn");
		Intent intent = new Intent("com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_TURN");
		intent.putExtra("PDR_TIME", System.currentTimeMillis());
		intent.putExtra("PDR_TURNDEGREE", turnDegree);
		sendAppBroadcast(intent);
	}
	
	/**
	 * setPackage limits delivery to receivers inside this app.
	 */
	private void sendAppBroadcast(Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * A RemoteException from keepAlive is ignored, so a dead binding does not end the timer
	 * thread.
	 */
	public class KeepAliveTask extends TimerTask {
		public void run() {
			try {
				ihpsService.keepAlive();
			} catch (RemoteException e) {}
		}
	}
	
	/**
	 * Handles events from the DEV binding. Only floor changes, steps and WPS results are pushed to
	 * dataSink; phone status, turn and BPS values are only stored and reach the listener with the
	 * next copied reading.
	 */
	private IDevIHPSServiceCallback devCallback = new IDevIHPSServiceCallback.Stub() {
		
		public void onPhoneStatus(int arg0) throws RemoteException {
			// Both callbacks lock the enclosing ControlIHPS instance, so they exclude each other.
			// The record passed to dataSink is copied inside the lock.
			synchronized(ControlIHPS.this){
				readingRecord.setPhoneStatus(arg0);
			}
			if(csLogService != null && csLogEnabled)
				sendPhoneStatusIntent(arg0);
		}
		
		// Altitude difference and its speed are stored and a copy is pushed at once, then
		// broadcast when CS logging is active.
		public void onFloorChanged(double arg0, double arg1) throws RemoteException {
			IhpsReading rp;
			synchronized(ControlIHPS.this){
				readingRecord.setAltitudeDiff(arg0); // altitude
				readingRecord.setAltitudeSpeed(arg1); // altitude speed
				Logger.broadcastDebug(context, "IHPS-FloorChanged - altitudeDiff:" + arg0 + ", speed:" + arg1);
				rp = new IhpsReading(readingRecord);
			}
			dataSink.onServiceData(rp);
			
			if(csLogService != null && csLogEnabled)
				sendFloorChangedIntent(arg0, arg1);
		}
		
		// The BPS fields are written directly and never forwarded on their own. Only a non-zero
		// result code is logged.
		public void onBpsResult(BPSResult arg0) throws RemoteException {
			synchronized(ControlIHPS.this){
				readingRecord.bpsResultCode = arg0.result_code;
				readingRecord.bpsAccuracy = arg0.accuracy;
				readingRecord.bpsLatitude = arg0.latitude;
				readingRecord.bpsLongitude = arg0.longitude;
				readingRecord.bpsBuildingId = arg0.building_id;
				readingRecord.bpsFloor = arg0.floor;
			}
			if (arg0.result_code != 0) {
				Logger.broadcastDebug(context, "BPS RESULT: " + arg0.result_code + ", " + (float)arg0.longitude + ", " + (float)arg0.latitude + ", " + (float)arg0.accuracy);
			}
		}
		
		/*
		 * Step detected 
		 */
		public void onStepDetect(PDRCalcResult calcResult) throws RemoteException {
			// The engine's BIndex goes into the reading's floor and its floor into the step floor.
			// The log line reads direction[0] to direction[2], so the engine must send at least
			// three values.
			IhpsReading rp;
			synchronized(ControlIHPS.this){
				readingRecord.setX(calcResult.x);
				readingRecord.setY(calcResult.y);
				readingRecord.setFloor(calcResult.BIndex);
				readingRecord.setDirection(calcResult.direction);
				readingRecord.setStepFloor(calcResult.floor);
				readingRecord.setStep(calcResult.step);
				readingRecord.setStepLength(calcResult.stepLength);
				readingRecord.setFindLinkCount(calcResult.findLinkCount);

				Logger.broadcastDebug(context, "IHPS-PDR - "
						+ ", Step: " + readingRecord.getStep()
						+ ", StepLength: " + readingRecord.getStepLength()
						+ ", Mag: " + calcResult.direction[0]
						+ ", Gyro: " + calcResult.direction[1]
						+ ", Fusion(Pdr Heading): " + calcResult.direction[2]);
				rp = new IhpsReading(readingRecord);
			}
			dataSink.onServiceData(rp);
			
			if(csLogService != null && csLogEnabled)
				sendStepIntent(calcResult);
		}
		
		public void onTurn(int arg0) throws RemoteException {
			synchronized(ControlIHPS.this){
				readingRecord.setTurnDegree(arg0);
			}
			if(csLogService != null && csLogEnabled)
				sendTurnIntent(arg0);
		}
		
		/*
		 * WPS Result
		 */
		@Override
		public void onWpsResult(int arg0, WPSCalcResult arg1, WPSCalcResult fixLatLng, long apScanTime, List<WPSAPScanResult> scanResults, List<WPSAPQueryResult> queryResult) throws RemoteException {
			// The flag is read once, so every check in this call agrees even if HPSService changes
			// it meanwhile. When it is set, no LocationRecord is sent and only the reading is
			// pushed.
			Boolean networkLocUse = HPSService.networkDataLoaded;
			
			LocationRecord lp = null;
			IhpsReading rp;
			synchronized(ControlIHPS.this){
				// A fix overwrites locationRecord only when the result code is 0. For example, a
				// result code of 5 with the flag clear still sends a copy of the previous location
				// unchanged.
				if(!networkLocUse){ // if network location is not loaded
					if(arg1.result_code == 0){
						locationRecord.setTimestamp(System.currentTimeMillis());
						locationRecord.setResultCode(arg1.result_code);
						locationRecord.setLatitude(arg1.latitude); 
						locationRecord.setLongitude(arg1.longitude); 
						locationRecord.setAltitude(0);
						locationRecord.setSpeed(0);
						locationRecord.setWifiCount(-1);
						locationRecord.setBuildingId(arg1.building_id);
						locationRecord.setFloor(BuildingManager.toFloorIndex(arg1.floor));
						locationRecord.setAccuracy((int) arg1.accuracy); // accuracy
					}
				}
				
				// The reading is updated for every result code. Step length and fix speed are
				// reset to 0, so a WPS update does not carry the last step's length forward.
				readingRecord.setTimestamp(System.currentTimeMillis());
				readingRecord.setResultCode(arg1.result_code);
				readingRecord.setLatitude(arg1.latitude);
				readingRecord.setLongitude(arg1.longitude);
				readingRecord.setBuildingId(arg1.building_id);
				// The raw engine floor is kept here, while locationRecord above stores the
				// converted floor index.
				readingRecord.setFloor(arg1.floor);
				readingRecord.setAccuracy(arg1.accuracy);
				readingRecord.setFixLatitude(fixLatLng.latitude);
				readingRecord.setFixLongitude(fixLatLng.longitude);
				readingRecord.setStepLength(0);
				readingRecord.setFixSpeed(0);
				readingRecord.setApScanTime(apScanTime);
				
				Logger.broadcastDebug(context, "IHPS-WPS - Result:" + ResultCode.CalcToString(readingRecord.getResultCode()) + 
						", BID: " + readingRecord.getBuildingId() + ", Floor: " + readingRecord.getFloor() + ", Accuracy: " + readingRecord.getAccuracy());
				if(!networkLocUse)
					lp = new LocationRecord(locationRecord);
				rp = new IhpsReading(readingRecord);
			}
			if(!networkLocUse){
				dataSink.onLocationRecord(lp);
				Logger.broadcastDebug(context, "IHPS - WPS로 대체");
			}
			
			dataSink.onServiceData(rp);
			
			if(csLogService != null && csLogEnabled)
				sendWpsIntent(arg0, arg1, fixLatLng, apScanTime, scanResults, queryResult);
		}

	};
	/**
	 * Handles events from the main binding: engine status, fused fixes, heading, resource loading
	 * and keep-alive.
	 */
	private IIHPSServiceCallback ihpsCallback = new IIHPSServiceCallback.Stub() {
		/*
		 * Engine status changed
		 */
		public void onIHPSEngineStatusChange(IHPSEngineStatus arg0) throws RemoteException {
			LocationRecord lp;
			IhpsReading rp;
			synchronized(ControlIHPS.this){
				// New objects replace both records, so PDR, BPS, heading and WPS values gathered
				// earlier are dropped, and listeners receive an otherwise empty record.
				locationRecord = new LocationRecord();
				readingRecord = new IhpsReading();
				Logger.logDebugDefault("clear hps data");
				// The engine status code is stored in the result-code field, so listeners read the
				// status through the same getter as a fix result.
				locationRecord.setResultCode(arg0.engine_status);
				locationRecord.setReason(arg0.reason);
				locationRecord.setBuildingId(arg0.building_id);
				locationRecord.setDbVersion(arg0.db_ver);
				lp = new LocationRecord(locationRecord);
				rp = new IhpsReading(readingRecord);
			}
			dataSink.onLocationRecord(lp);
			
			dataSink.onServiceData(rp);
			
			// Status 1 and 0 are only logged here; every status is still forwarded above.
			if(arg0.engine_status == 1) {
				Logger.broadcastDebug(context, "----------- Start WPS Engine ----------------");
			} else if(arg0.engine_status == 0) {
				Logger.broadcastDebug(context, "----------- Stop WPS Engine -----------------");
			}
			
			Logger.logDebugDefault("IHPS status changed : "+ arg0.getEngineStatus(arg0.engine_status));
	    	Logger.broadcastDebug(context, "IHPS-EngineStatusChange - EngineState: "+ arg0.getEngineStatus(arg0.engine_status) +
	    			", Reason: " + arg0.getEngineReason(arg0.reason) + ", BuildingID: " + arg0.building_id);
	    	if(csLogService != null && csLogEnabled) {
	    	}
		}
		
		// Answers the engine's keep-alive by calling keepAlive back; a RemoteException is declared
		// and passed back to the Binder caller.
		public void onIHPSKeepAlive() throws RemoteException {
			ihpsService.keepAlive();
		}

		/*
		 * Indoor GPS Result 
		 */
		public void onIHPSCalcResult(IHPSCalcResult arg0) throws RemoteException {
			LocationRecord lp;
			synchronized(ControlIHPS.this){
				locationRecord.setTimestamp(System.currentTimeMillis());
				locationRecord.setResultCode(arg0.result_code);
				locationRecord.setLatitude(arg0.latitude); 
				locationRecord.setLongitude(arg0.longitude); 
				locationRecord.setAltitude(0);
				locationRecord.setSpeed(0);
				locationRecord.setWifiCount(-1);
				locationRecord.setBuildingId(arg0.building_id);
				locationRecord.setFloor(BuildingManager.toFloorIndex(arg0.floor));
				locationRecord.setAccuracy((int) arg0.accuracy); // accuracy
				lp = new LocationRecord(locationRecord);
			}

			Logger.broadcastDebug(context, "IHPSCalcResult - Result:" + ResultCode.CalcToString(arg0.result_code) + 
							", BID: " + arg0.building_id + ", Floor: " + lp.getFloor() + ", Accuracy: " + lp.getAccuracy());

			dataSink.onLocationRecord(lp);

			if(csLogService != null && csLogEnabled) {
				sendIhpsIntent(arg0);
	    	}
		}
		
		// Runs without the lock because it touches no shared record; only the status value is
		// forwarded, and the building id is only logged.
		public void onResourceInit(String arg0, int arg1) {
			dataSink.onStatusChanged(arg1);
			Logger.broadcastDebug(context, "ResourceInit - building_id: " + arg0 + ", " + arg1);
		}
		
		// The heading is only stored; it reaches listeners inside the next LocationRecord copy
		// sent by another callback.
		public void onIHPSHeading(double arg0) throws RemoteException {
			synchronized(ControlIHPS.this){
				locationRecord.setHeading(arg0);
				Logger.logDebugDefault("IHPS Heading : " + locationRecord.getHeading());
			}
			if(csLogService != null && csLogEnabled) {
				sendHeadingIntent(arg0);
			}
		}

	};
	
}
