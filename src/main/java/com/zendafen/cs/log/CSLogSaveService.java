/*
 * A background Android service that collects logging data once a client sends it a start bundle,
 * on its own handler thread. The start bundle registers a positioning result receiver, starts the
 * GPS, signal-strength and sensor gatherers, and hands naming defaults and a listener to the
 * CsLogManager singleton. The listener's building/floor, queue-full and outside callbacks pass the
 * current CsLogWriter to a background job and then create a new writer. That job drains the
 * manager's pending queue into one JSON write and uploads the file. Bundles posted to the handler,
 * including the bind intent's extras, are dispatched by type, and a crash handler tears everything
 * down and stops the service.
 */
package com.zendafen.cs.log;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.google.gson.Gson;
import com.zendafen.OHPSControl.Service.Version;
import com.zendafen.OHPSControl.Util.CrashHandler;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.cs.log.brreceiver.PositioningResultReceiver;
import com.zendafen.cs.log.collector.GpsGatherer;
import com.zendafen.cs.log.collector.SensorGatherer;
import com.zendafen.cs.log.collector.SignalStrengthGatherer;
import com.zendafen.cs.log.datatype.CSRawData;
import com.zendafen.cs.log.datatype.CSRawDatas;
import com.zendafen.cs.log.net.FileSender;

import java.util.ArrayList;
import java.util.Queue;

import logging.ResultLogger;

public class CSLogSaveService extends Service {

    public static final String LOG_TAG = "CS_LOG_";
    public static final String SERVICE_CLASS_NAME = "com.zendafen.cs.Logger.CSLogSaveService";
	/**
	 * Only FLAG_DISABLED is used, as the flag argument of each writer built in
	 * saveAndCreateController.
	 */
	private static final int FLAG_ENABLED = 1;
	private static final int FLAG_DISABLED = 0;
	
	private Looper serviceLooper;
	private ServiceHandler serviceHandler;
    private PositioningResultReceiver positioningReceiver;
    private String baseDir;
    /**
     * Keeps this default until a start bundle supplies a non-null unique name.
     */
    private String testName = "TESTNAME";
    private int uniqueNameType;

    private GpsGatherer gpsCollector;
    private SignalStrengthGatherer signalGatherer;
    private SensorGatherer positionCollector;
	private FileSender fileSender;

    private CrashHandler crashDetector = null;

    /**
     * These four are static, so they outlive one service instance; initDefaults overwrites them
     * only with non-null bundle values.
     */
    private static String buildingName = "UNKNOWN";
    private static String floorName = "0";
    private static String sessionId = "0";
    private static String networkType = "NET";


    /**
     * Current writer; it stays null until the first listener callback with a non-null building
     * creates one, and onSaveStopped with null only logs an error.
     */
    private CsLogWriter controller;

	/**
	 * A value of -1 means no start request has been recorded, and the crash listener then calls
	 * plain stopSelf instead of stopSelfResult.
	 */
	private int startId = -1;
	
    /**
     * Registered with CsLogManager in initDefaults; onInside only logs and neither saves nor
     * replaces the writer.
     */
    private CsLogManager.CsLogListener serviceListener = new CsLogManager.CsLogListener() {

        @Override
        public void onBuildingFloorChanged(String buildingName, String floorName) {
            Logger.logDebug(LOG_TAG, "onChangeBuilingOrFloor " + buildingName + ", " + floorName);
            saveAndCreateController(buildingName, floorName);
        }

        @Override
        public void onSaveStopped(String buildingName, String floorName) {
            Logger.logDebug(LOG_TAG, "onStopSaveLog " + buildingName + ", " + floorName);
            saveData(controller);
        }

        @Override
        public void onQueueFull(String buildingName, String floorName) {
            Logger.logDebug(LOG_TAG, "onOverQueueSize " + buildingName + ", " + floorName);
            saveAndCreateController(buildingName, floorName);
        }

        @Override
        public void onOutside(String buildingName, String floorName) {
            Logger.logDebug(LOG_TAG, "onGoOutOfBuilding " + buildingName + ", " + floorName);
            saveAndCreateController(buildingName, floorName);
        }

        @Override
        public void onInside(String buildingName, String floorName) {
            Logger.logDebug(LOG_TAG, "onBeInBuilding " + buildingName + ", " + floorName);
        }
    };

    public CSLogSaveService() {
        controller = null;
    }

    /**
     * Runs on the background looper made in onCreate, so start, stop and result logging never run
     * on the main thread.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
		public void handleMessage(Message message) {
            // Message objects must be Bundles; a null bundle, a missing type or an unknown type is
            // ignored.
            Bundle b = (Bundle) message.obj;
            if (b == null) return;
            String typeOfMsg = b.getString(CsLogConstants.msgTypeKey);

            Logger.logDebug(LOG_TAG, "ServiceHandler typeOfMsg is " + typeOfMsg);
            
            if (typeOfMsg != null) {
                if (typeOfMsg.equals(CsLogConstants.msgStartType)) {
                    try {
                        // Any failure, such as a missing unique name, is only logged; steps done
                        // before the throw, like receiver registration, stay in place.
                        startFromBundle(b);
                    } catch (Exception e) {
                        Logger.logDebug(LOG_TAG, "CS_INTENT_MSG_TYPE_V_START Fail to Start ");
                    }
                } else if (typeOfMsg.equals(CsLogConstants.msgStopType)) {
                    // Releases collectors and the manager's saving but does not stop the service
                    // itself.
                    releaseResources();
                } else if (typeOfMsg.equals(CsLogConstants.msgHpsType)) {
                    ResultLogger.logPdrResult(b);
                } else if (typeOfMsg.equals(CsLogConstants.msgWpsType))  {
                    ResultLogger.logWpsResult(b);
                }
            }
		}
    }

    @Override
    public IBinder onBind(Intent intent) {

        final IBinder binder = new LocalBinder();
        Logger.logBoot("CSLogSaveService onBind");
        Logger.logInfo(LOG_TAG, "Starting # Action = " + intent.getAction());
        // onCreate has already built the handler, so the bind intent's extras can be queued here;
        // binding with start-type extras is how logging gets started.
        Message msg = serviceHandler.obtainMessage();
        msg.obj = intent.getExtras();
        serviceHandler.sendMessage(msg);

        return binder;
    }

    @Override
    public void onCreate() {
        // Default root for writer files; a start bundle's root path replaces it through
        // initDefaults.
        baseDir = getApplicationContext().getFilesDir().getAbsolutePath() + "/acme";
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
        // The gatherers are only constructed here; startFromBundle starts them.
        positioningReceiver = new PositioningResultReceiver(serviceHandler);
    	gpsCollector = new GpsGatherer(getApplicationContext());
    	signalGatherer = new SignalStrengthGatherer(getApplicationContext());
    	positionCollector = new SensorGatherer(getApplicationContext());
    	fileSender = new FileSender();


        crashDetector = new CrashHandler();
        // On a crash, resources are released first, then the service stops using the most recent
        // start id if one was recorded.
        crashDetector.setLogListener(new CrashHandler.LogListener() {
            @Override
            public void report(String stackTrace) {
                Logger.logErrorDefault("CSLogSaveService - Crash Detecting!!");

                releaseResources();

                if (startId == -1) {
                    stopSelf();
                } else {
                    // stopSelfResult stops the service only if startId is still the latest
                    // request; the id is then cleared.
                    stopSelfResult(startId);
                    startId = -1;
                }
            }
        });
        crashDetector.install();
    }
	
    @Override
    public void onDestroy() {
        releaseResources();
        // Quitting the looper ends the background thread; messages still queued are not handled.
        serviceLooper.quit();
        Logger.logBoot("CSLogSaveService is stopped");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        this.startId = startId;

        Logger.logErrorDefault("CSLogSaveService onStartCommand - start id: " + startId );

        // The system will not recreate the service after killing it, so a new start bundle is
        // needed.
        return Service.START_NOT_STICKY;
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        Logger.logBoot("CSLogSaveService onUnbind");

        // Returning true makes later binds go to onRebind, which is not overridden, so those binds
        // deliver no extras to the handler.
        return true;
    }
    
    /**
     * Each resource is nulled after release, so calling this twice is harmless. Because collectors
     * and the receiver are created only in onCreate, a start message after this throws inside
     * startFromBundle and is only logged.
     */
    private void releaseResources() {

        // unregisterReceiver throws if the receiver was never registered; that exception is
        // ignored here.
        try {
            if (positioningReceiver != null) {
                unregisterReceiver(positioningReceiver);
                positioningReceiver = null;
            }
        } catch (Exception e) { }

        if (gpsCollector != null) {
            gpsCollector.stop();
            gpsCollector = null;
        }

        if (signalGatherer != null) {
            signalGatherer.stop();
            signalGatherer = null;
        }

        if (positionCollector != null) {
            positionCollector.unregister();
            positionCollector = null;
        }

        CsLogManager.getInstance().stopSaveLog();

        // Detaching the listener keeps a later crash report from running teardown again.
        if (crashDetector != null) {
            crashDetector.setLogListener(null);
            crashDetector = null;
        }

        Logger.logBoot("CSLogSaveService is destroyed");
    }

    private void startFromBundle(Bundle b) throws Exception {
        Logger.broadcastDebug(this, "start CSLogSaveService");

        // The device type is the default; for it, colons are stripped from the name, so "AA:BB:CC"
        // becomes "AABBCC". A missing name then throws a NullPointerException, which the handler
        // catches.
        int uniqueNameType = b.getInt(CsLogConstants.uniqueNameTypeKey, CsLogConstants.uniqueNameTypeDevice);
        
        String testName = b.getString(CsLogConstants.uniqueNameKey);
        if (uniqueNameType == CsLogConstants.uniqueNameTypeDevice) {
        	testName = testName.replace(":", "");
        }
        // These locals shadow the fields; null values leave the current defaults in place when
        // passed to initDefaults.
        String buildingName = b.getString(CsLogConstants.buildingKey);
        String floorName = b.getString(CsLogConstants.floorKey);
        String sessionId = b.getString(CsLogConstants.sessionKey);
        String networkType = b.getString(CsLogConstants.engineNetworkVersionKey);
        String baseDir = b.getString(CsLogConstants.fileRootPathKey);
        String fileSendAddress = b.getString(CsLogConstants.fileSendAddressKey);

        // The three-argument form with RECEIVER_NOT_EXPORTED exists from API 33 and keeps other
        // apps' broadcasts from reaching this receiver.
        if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(positioningReceiver, PositioningResultReceiver.createFilter(), RECEIVER_NOT_EXPORTED);
        else registerReceiver(positioningReceiver, PositioningResultReceiver.createFilter());

        gpsCollector.start();
        signalGatherer.start();
        positionCollector.initSensorManager();

        // A missing address leaves whatever address the sender already holds.
        if (fileSendAddress != null) {
        	fileSender.setFileSendAddress(fileSendAddress);
        }
        
        // Defaults and the listener are installed before saving starts, so manager callbacks find
        // them set.
        initDefaults(baseDir, testName, uniqueNameType, buildingName, floorName, sessionId, networkType);
        CsLogManager.getInstance().startSaveLog();
    }

	/**
	 * Null arguments keep earlier values, except uniqueNameType, which is always overwritten; the
	 * static fields are written through this.
	 */
	public void initDefaults(final String basePath, final String testName, final int uniqueNameType, 
			final String buildingName, final String floorName, final String sessionId, final String networkType) {

        Logger.logDebug(LOG_TAG, "InitDefaults call");

        if (basePath != null) {
            this.baseDir = basePath;
        }

        if (testName != null) {
            this.testName = testName;
        }

        this.uniqueNameType = uniqueNameType;
        
        if (buildingName != null) {
        	this.buildingName = buildingName;
        }
        
        if (floorName != null) {
        	this.floorName = floorName;
        }
        
        if (sessionId != null) {
        	this.sessionId = sessionId;
        }

        if (networkType != null) {
            this.networkType = networkType;
        }

        CsLogManager.getInstance().setListener(serviceListener);

        Logger.logDebug(LOG_TAG, "InitDefaults end");

    }

    private void saveAndCreateController(String bname, String fname) {
        Logger.logDebug(LOG_TAG, "dataSaveAndMakeNewCtl " + bname + ", " + fname);

        // A null building does nothing: the current writer is neither saved nor replaced.
        if (bname == null) return;

        saveData(controller);
        try {
            // The writer receives the callback's building and floor plus the building and floor
            // stored from the start bundle; String.valueOf turns a null floor into "null". If
            // construction throws, the old writer stays current.
            controller = new CsLogWriter(baseDir, testName, uniqueNameType, bname, String.valueOf(fname),
                                        System.currentTimeMillis(), FLAG_DISABLED, CsLogConstants.defaultLogType,
                                        buildingName, floorName, sessionId, networkType);
        } catch (Exception e) { }
    }

    /**
     * The parameter shadows the field. Each save runs on its own new thread, so several saves may
     * overlap.
     */
    private void saveData(CsLogWriter controller) {
        try {
            if (controller != null) {
                Runnable saveJob = new SaveDataJob(controller, fileSender);
                new Thread(saveJob).start();
            } else {
                Logger.logError(LOG_TAG, "contorler is null");
            }
        } catch (Exception e) { }
    }

    private void placeHolder() {
    }

    /**
     * The pending queue is taken when the job runs, not when it is submitted, so the writer gets
     * whatever is pending at that moment.
     */
    private static class SaveDataJob implements Runnable {

        private CsLogWriter controller;
        private FileSender fileSender;

        public SaveDataJob(CsLogWriter controller, FileSender fileSender) {
            this.controller = controller;
            this.fileSender = fileSender;
        }

        @Override
        public void run() {
            Queue<CSRawData> v = CsLogManager.getInstance().takePendingQueue();

            // discard the queued data at log level 5
            if(Version.GetCurrentLogLevel() == 5){
                if(v!=null)
                    v.clear();
                return;
            }

            Logger.logDebug(LOG_TAG, "[JobSaveingDatasIntoFile] run call path = " + controller.getFullPath());

            if (v != null && v.size() > 0) {
                CSRawDatas datas = new CSRawDatas();
                datas.setCs_raws(new ArrayList<CSRawData>());

                // Entries are polled in queue order, so the JSON list keeps the order in which
                // they were queued.
                while (!v.isEmpty()) {
                    datas.getCs_raws().add(v.poll());
                }

                if (datas.getCs_raws().isEmpty()) {
                    Logger.logDebug(LOG_TAG, "[JobSaveingDatasIntoFile] No Data :: " + controller.getFullPath());
                    return;
                }

                Gson gson = new Gson();
                // The whole batch is one JSON object, a CSRawDatas wrapping the list, written in a
                // single call.
                controller.writeData(gson.toJson(datas));

                // The file is written before it is handed to the sender, and registered before
                // send is called.
                fileSender.upload(controller.getFullPath());
                fileSender.send();
            } else {
                Logger.logDebug(LOG_TAG, "[JobSaveingDatasIntoFile] run dataQue is 0 or NULL");
            }

            Logger.logDebug(LOG_TAG, "[JobSaveingDatasIntoFile] run end");
        }
    }

    /**
     * Lets clients in the same process reach the service instance directly from the binder
     * returned by onBind.
     */
    public class LocalBinder extends Binder {
    	public CSLogSaveService getService() {
            return CSLogSaveService.this;
        }
    }
}
