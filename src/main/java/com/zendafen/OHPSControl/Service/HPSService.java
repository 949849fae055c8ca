/*
 * Bound Android service that downloads map data around the device's first known position and loads
 * it into the OMMEngine singleton. Positions come from GpsController callbacks, from the external
 * listener (onUserPosition) or from RES_POS broadcasts caught by HPSHookReceiver. Each of these
 * paths stores the point in location, broadcasts NETWORK with Result 0 and starts a
 * NetworkLoadTask, and the callback paths then release GPS listening. NetworkLoadTask asks
 * NetworkManager for the data, LinkCallback either retries or hands the bytes to DataLoadTask, and
 * DataLoadTask loads them and broadcasts the outcome. onBind must run first: it sets active,
 * registers both receivers and starts GPS, and releaseAll undoes this once, on destroy or on a
 * reported crash.
 */
package com.zendafen.OHPSControl.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.PSControls.GpsController;
import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
import com.zendafen.OHPSControl.PSModel.CellInfo2;
import com.zendafen.OHPSControl.PSModel.DopInfo;
import com.zendafen.OHPSControl.PSModel.GgaSentence;
import com.zendafen.OHPSControl.PSModel.GsaSentence;
import com.zendafen.OHPSControl.PSModel.GsvInfo;
import com.zendafen.OHPSControl.PSModel.RmcSentence;
import com.zendafen.OHPSControl.PSModel.GsvSentence;
import com.zendafen.OHPSControl.PSModel.PositionRecord;
import com.zendafen.OHPSControl.Util.CrashHandler;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.BuildingInfo;
import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.lbsplatform.network.NetworkManager;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class HPSService extends Service implements HPSListeners.LocationListener, PsDataListener, HPSListeners.ExternalListener {

	private static final String TAG = "HPSService";

	public String buildingId = null;
	public boolean requesting = false;	// request flag when trying to connect to server
	/**
	 * Last position used for a data request; isReloadNeeded measures new RES_POS fixes from it,
	 * and DataLoadTask reports its coordinates in SHOW_NETWORK_DATA.
	 */
	private Location location;
	/**
	 * InOut extra of the last accepted RES_POS broadcast, -1 until one arrives; only the value 4
	 * lets LinkCallback return loadRange to the configured range after repeated failed rounds.
	 */
	private int inOut = -1;
	/**
	 * True from onBind until releaseAll; LinkCallback drops responses while it is false, and
	 * releaseAll runs its teardown only when it is true.
	 */
	private boolean active = false;
	private CrashHandler crashDetector = null;
	/**
	 * Start id of the latest onStartCommand, or -1 when there was none or it has been used; the
	 * crash listener chooses between stopSelfResult and stopSelf by it.
	 */
	private int lastStartId = -1;
	/**
	 * Position in MMGetBInfo of the first building with index 0, written by findOutDoorIndex;
	 * being static, it is shared by every instance.
	 */
	private static int outDoorIndex = -1;
	private static final int INVALID_RANGE = 0;
	private static final int DEFAULT_LOAD_RANGE = 100;
	/**
	 * Range applied after a full round of download retries fails; with it isReloadNeeded needs a
	 * move of at least 50 m (150 - 100).
	 */
	private static final int FAILED_LOAD_RANGE = 150;
	/**
	 * Attempts per round: the third failed response in a row ends the round instead of sending
	 * another request.
	 */
	private static final int MAX_RETRY_COUNT = 3;
	/**
	 * Failed rounds tolerated before loadRange goes back to the configured range, and then only
	 * while inOut is 4.
	 */
	private static final int MAX_FAIL_COUNT = 5;

	/**
	 * Failed responses in the current round; cleared by any success and at the end of each round.
	 */
	private int retryCount;
	/**
	 * Distance in metres that drives isReloadNeeded; starts at HPSConfig.NetworkLoadRange, becomes
	 * FAILED_LOAD_RANGE after a failed round and is restored on success.
	 */
	private int loadRange;
	private int failCount;
	/**
	 * Source of GPS and network fixes; it becomes null once released, after which
	 * releasePositionReceiver does nothing.
	 */
	private GpsController psController;
    private ExternalResourceReceiver externalReceiver;
    private HPSHookReceiver hookReceiver;
    /**
     * Cleared whenever a reload starts or resetState runs, and set by DataLoadTask after a
     * successful load; static, so it can be read without the service instance.
     */
    public static boolean networkDataLoaded = false;
    /**
     * Stamped when a download starts and again when its loading starts, so each logged delay
     * covers one stage on its own.
     */
    private long lastRequestTime;
    private long lastResponseTime;

	/**
	 * Starts a download for a circle around one point; the outcome arrives through LinkCallback,
	 * not through the task's return value, which is always null.
	 */
	private class NetworkLoadTask extends AsyncTask<String, String, String> {
		Context context;
		double longitude;
		double latitude;
		int radius;
		
		public NetworkLoadTask(Context aContext, double aLongitude, double aLatitude, int aRadius) {
			super();
		
			this.context = aContext;
			this.longitude = aLongitude;
			this.latitude = aLatitude;
			this.radius = aRadius;
		}

		@Override
		protected String doInBackground(String... params) {
			lastRequestTime = System.currentTimeMillis();
			// Longitude is passed before latitude; the callback keeps the context so its later
			// broadcasts and follow-up tasks can use it.
			NetworkManager.getInstance().requestLinkNetwork(longitude, latitude, radius, null, false, new LinkCallback(context));
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled( );
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads downloaded bytes into OMMEngine off the main thread and broadcasts whether the load
	 * worked.
	 */
	private class DataLoadTask extends AsyncTask<String, String, String> {

		Context context;
		byte[] data;

		public DataLoadTask(Context aContext, byte[] aData) {
			super();

			context = aContext;
			data = aData;
		}

		@Override
		protected String doInBackground(String... params) {
			boolean result = false;

			// Restamped here so the delay logged at the end measures loading only, because
			// LinkCallback has already logged the download delay.
			lastRequestTime = System.currentTimeMillis();

			synchronized (this) {
				result = loadNetworkData(context, data);
			}

			// On success three things go out in this order: SHOW_NETWORK_DATA with the stored
			// location, NETWORK with Result 1, then a building summary in the verbose log.
			if (result) {
				networkDataLoaded = true;

                Intent showNetworkData = new Intent("com.zendafen.HPSServiceConstants.SHOW_NETWORK_DATA");
                showNetworkData.putExtra("Latitude", location.getLatitude());
                showNetworkData.putExtra("Longitude", location.getLongitude());
                context.sendBroadcast(showNetworkData);

                Logger.broadcastDebug(context, "sendBroadcast - SHOW_NETWORK_DATA");

                Intent intent = new Intent("com.zendafen.HPSServiceConstants.NETWORK");
                intent.putExtra("Result", 1);
                context.sendBroadcast(intent);

                Logger.broadcastDebug(context, "sendBroadcast - NETWORK");

                logBuildingInfo(context);

			} else {
				// Result 3 marks data that downloaded but could not be loaded, as against 0 for a
				// started request and 2 for exhausted download retries.
				Intent intent = new Intent("com.zendafen.HPSServiceConstants.NETWORK");
				intent.putExtra("Result", 3);
				context.sendBroadcast(intent);

                Logger.broadcastDebug(context, "network loading fail!!");
                Logger.logVerbose(TAG, "network loading fail!!");
			}

			lastResponseTime = System.currentTimeMillis();
			Logger.broadcastDebug(context, "Network Load delay : " + (lastResponseTime - lastRequestTime));

			return null;

		}
	}

	/**
	 * Turns RES_POS broadcasts into downloads when the reported point has moved far enough from
	 * the stored location.
	 */
	public class HPSHookReceiver extends BroadcastReceiver
	{

		public HPSHookReceiver(){}

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

            if (action.equals("com.zendafen.HPSServiceConstants.RES_POS")) {

                int result = intent.getIntExtra("Result", 0);
                double lng = intent.getDoubleExtra("Longitude", 0d);
                double lat = intent.getDoubleExtra("Latitude", 0d);
                int inOutValue = intent.getIntExtra("InOut", -1);

                // Only result codes 0, 23 and 7 with a point inside Korea are used; any other
                // broadcast is ignored without logging.
                if( (result == 0 || result == 23 || result == 7)
                        && GeoUtil.isInKorea(new Coord(lng, lat)) ) {

                    // The first accepted position creates an empty Location and stops GPS
                    // listening. A new Location holds 0,0, so the distance check below measures
                    // from that point.
                    if(location == null)
                    {
                        synchronized (this) {
                            location = new Location("HPS");
                            releasePositionReceiver();
                        }
                    }

                    // Unlike the GPS and external paths, this one does not look at requesting, so
                    // each accepted fix far enough away starts a new download with the configured
                    // range.
                    if (isReloadNeeded(lat, lng)) {
                        networkDataLoaded = false;

                        synchronized (this) {
                            location.setLatitude(lat);
                            location.setLongitude(lng);
                            // inOut is kept for LinkCallback's range rule after failed rounds.
                            inOut = inOutValue;
                        }

                        Logger.broadcastDebug(context, "request Network Data(radius : " + HPSConfig.NetworkLoadRange + ","
                                + location.getLatitude() + "," + location.getLongitude() + ")");
                        Logger.logVerbose(TAG, "request Network Data(radius : " + HPSConfig.NetworkLoadRange + ","
                                + location.getLatitude() + "," + location.getLongitude() + ")");
                        Logger.logBoot("request Network Data(radius : " + HPSConfig.NetworkLoadRange + ","
                                + location.getLatitude() + "," + location.getLongitude() + ")");
                        Logger.logDebugDefault("request Network Data(radius : " + HPSConfig.NetworkLoadRange + ","
                                + location.getLatitude() + "," + location.getLongitude() + ")");


                        Intent intent2 = new Intent("com.zendafen.HPSServiceConstants.NETWORK");
                        intent2.putExtra("Result", 0);
                        context.sendBroadcast(intent2);

                        NetworkLoadTask loadTask = new NetworkLoadTask(context, location.getLongitude(), location.getLatitude(), HPSConfig.NetworkLoadRange);
                        loadTask.execute();
                    }
                }
			}
		}
	}

	/**
	 * Returned by onBind so a client in the same process can call the service's public methods
	 * directly.
	 */
	public class LocalBinder extends Binder 
	{
		public HPSService getService() 
		{
			return HPSService.this;
		}
	}

	/**
	 * Stops GpsController and drops the reference; it is called after each data request and on
	 * release, and a second call does nothing because of the null check.
	 */
	public void releasePositionReceiver()
	{
        Logger.logBoot("HPSService] release Network data position's receiver");
        Logger.logVerbose(TAG, "release Network data position's receiver");

		if (psController != null) {
			psController.stopListening();
			psController = null;
		}
	}

	/**
	 * Receives the outcome of one download: res_code 70000 and 70002 count as success, and any
	 * other code counts as failure.
	 */
	private class LinkCallback implements NetworkManager.ILinkNetworkCallBack {

		public Context context;

		public LinkCallback(Context aContext) {
			context = aContext;
		}

		@Override
		public void onResult(int res_code, byte[] data, String result) {
			lastResponseTime = System.currentTimeMillis();

			Logger.broadcastDebug(context, "Network DownLoad delay : " + (lastResponseTime - lastRequestTime));

			// Responses that arrive after releaseAll are dropped.
			if (active) {
				if (res_code == 70000 || res_code == 70002) {
					// A success clears both counters and restores the configured range before the
					// bytes are loaded.
					retryCount = 0;
					failCount = 0;
					loadRange = HPSConfig.NetworkLoadRange;

                    Logger.logBoot("HPSService] Network data rx success");
					Logger.broadcastDebug(context, "map network rx success!!");
					Logger.logVerbose(TAG, "map network rx success!!");

					//Network Download Data Size
					int dataLength = data.length;
					Logger.broadcastDebug(context, "Network DownLoad Data Size : " + dataLength + " bytes");

                    DataLoadTask task = new DataLoadTask(context, data);
                    task.execute();

				} else {
					// Worked case with MAX_RETRY_COUNT 3: failures 1 and 2 re-request the same
					// point, and failure 3 ends the round with Result 2, clears retryCount, raises
					// failCount and sets loadRange to 150. retryCount never passes 3 because it
					// resets on the third failure.
					retryCount ++;

					if (retryCount < MAX_RETRY_COUNT) {
						NetworkLoadTask loadTask = new NetworkLoadTask(context, location.getLongitude(), location.getLatitude(), HPSConfig.NetworkLoadRange);
						loadTask.execute();

						Logger.broadcastDebug(context, "network re - request!! " + res_code);
						Logger.logVerbose(TAG, "network re - request!!");
                        Logger.logBoot("HPSService] Network data requset again(" + retryCount + ")");
					} else if (retryCount == MAX_RETRY_COUNT) {
						Intent intent = new Intent("com.zendafen.HPSServiceConstants.NETWORK");
						intent.putExtra("Result", 2);
						context.sendBroadcast(intent);

						retryCount = 0;
						failCount ++;
						loadRange = FAILED_LOAD_RANGE;

						// Example: the sixth failed round in a row (failCount 6 > 5) while inOut
						// is 4 sets failCount back to 0 and loadRange back to the configured
						// range; with any other inOut the range stays 150.
						if (failCount > MAX_FAIL_COUNT && inOut == 4 ) {
							failCount = 0;
							loadRange = HPSConfig.NetworkLoadRange;
							Logger.broadcastDebug(context, "NetworkLoadRange 변경: " + loadRange);
						}

						Logger.logBoot("HPSService] Network data rx fail");
						Logger.broadcastDebug(context, "network rx fail!!");
						Logger.logVerbose(TAG, "network rx fail!!");
					}
				}

				lastResponseTime = System.currentTimeMillis();
                Logger.logDebugDefault("Network download & loading latency : " + GeoUtil.difference(lastRequestTime, lastResponseTime));
			}
		}
	}

	/**
	 * Each bind activates the service and returns a new LocalBinder after registering the external
	 * and hook receivers and starting GPS. psController has to exist before resetState, because
	 * resetState calls into it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		LocalBinder binder = new LocalBinder();

		Logger.logBoot("HPSService onBind");

        active = true;

        Logger.logBoot("HPSService] ERR receiver registration");
        Logger.logVerbose(TAG, "ERR receiver registration");

        // The service serves as both context and listener, so external positions reach
        // onUserPosition.
        externalReceiver = new ExternalResourceReceiver(this, this);
        externalReceiver.register();

        Logger.logBoot("HPSService] HPS Hooker receiver registration");
        Logger.logVerbose(TAG, "HPS Hooker receiver registration");

        hookReceiver=new HPSHookReceiver();
        registerHookReceiver(this);

		Logger.logBoot("HPSService] GPS receiver registration");

		psController = new GpsController(this, this);

		// Reset before the start: startGps hands a last-known fix on at once, which requests the
		// network data and releases psController.
		resetState();

		psController.startGps();

		return binder;
	}

	/**
	 * Sets the counters and the range, then installs a crash handler whose listener tears
	 * everything down and stops the service.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		retryCount = 0;
		failCount = 0;
		loadRange = HPSConfig.NetworkLoadRange;

		crashDetector = new CrashHandler();
		crashDetector.setLogListener(new CrashHandler.LogListener() {

			@Override
			public void report(String msg) {
				Logger.logErrorDefault(TAG + " - Crash Detecting!!");

				releaseAll();
				
				// stopSelfResult stops the service only if lastStartId is still the newest start
				// id; clearing it makes a later report fall back to stopSelf.
				if (lastStartId == -1) {
					HPSService.this.stopSelf();
				} else {
					HPSService.this.stopSelfResult(lastStartId);
					lastStartId = -1;
				}
			}
		});
		
		crashDetector.install();
	}

	/**
	 * releaseAll checks active, so after a crash report has already released everything this only
	 * logs.
	 */
	@Override
	public void onDestroy() {
		releaseAll();
	
		Logger.logBoot("HPSService is stopped");
		
		super.onDestroy();
	}

	/**
	 * START_NOT_STICKY means the system does not recreate the service for this start after killing
	 * it; the id is kept for the crash listener.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		lastStartId = startId;
		
		Logger.logBoot("HPSService onStartCommand - start id: " + startId);
		return START_NOT_STICKY;
	}

	/**
	 * Returning true asks the system to call onRebind, not onBind, for clients that bind again
	 * while the service still runs; onRebind is not overridden here, so the receivers and GPS
	 * start are not redone for them.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.logBoot("HPSService onUnbind");
		return true;
	}

	/**
	 * Runs once per activation. It clears active first, stops network work, frees engine data,
	 * unregisters both receivers, releases GPS, broadcasts SERVICE_END and detaches the crash
	 * listener; if the service was never bound, active is false and none of this runs.
	 */
	private void releaseAll() {
		if (active) {
			active = false;

			Logger.logBoot("Network Manager release");
			NetworkManager.getInstance().stopAll();

            //omm release
            OMMEngine.getInstance().MMReleaseData();

            Logger.logBoot("ERR Reciver release");
            externalReceiver.unregister();

            Logger.logBoot("HPS Hooker Reciver release");
            unregisterHookReceiver();

            Logger.logBoot("GPS Reciver release");
            releasePositionReceiver();

            Logger.logDebugDefault("User WiFi status : " + HPSServiceConstants.IsUserWiFiOn);

			Intent end = new Intent("com.zendafen.HPSServiceConstants.SERVICE_END");
			this.sendBroadcast(end);
			Logger.logBoot("send to APP HPS END(HPSServiceConstants.SERVICE_END)");

			if (crashDetector != null) {
				crashDetector.setLogListener(null);
				crashDetector = null;
			}
		}
	}

	// return : false--no outdoor map (building index 0) exists
	public boolean findOutDoorIndex() {

		// Scans MMGetBInfo for the first building whose index is 0 and stores its position in
		// outDoorIndex; when none matches, outDoorIndex keeps its previous value. Example: indexes
		// {3, 0, 0} give outDoorIndex 1.
		ArrayList<BuildingInfo> buildingInfos = OMMEngine.getInstance().MMGetBInfo();
		boolean aResult = false;

		if (buildingInfos != null && OMMEngine.getInstance().MMGetBInfo().size() > 0)
		{
            for (int i = 0; i < OMMEngine.getInstance().MMGetBInfo().size(); i++)
			{
                if (OMMEngine.getInstance().MMGetBInfo().get(i).getBIndex()    == 0)
				{
					outDoorIndex = i;

                    Logger.logVerbose(TAG, "OutDoorIndex : " + outDoorIndex);
					aResult = true;
					break;
				}
			}
		}

        if (!aResult) {
            Logger.logBoot( "OutDoor Map does not exist");
        }

		return aResult;
	}

	/**
	 * Clears the GPS reading and both flags so the next fix starts a fresh request.
	 */
	public void resetState() {
		psController.clearReading();

		requesting = false;
		networkDataLoaded = false;
	}

	public void unregisterHookReceiver()
	{
        Logger.logBoot("HPSService]hooker release");
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this call pairs with registerHookReceiver in onBind.
		unregisterReceiver(hookReceiver);
	}

	public void registerHookReceiver(Context procContext)
	{
		IntentFilter filterHpsStarter = new IntentFilter();
        filterHpsStarter.addAction("com.zendafen.HPSServiceConstants.RES_POS");

        // From API 33 a runtime-registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering RES_POS here.
        if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(hookReceiver, filterHpsStarter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(hookReceiver, filterHpsStarter);
	}

    /**
     * Only the first fix after resetState starts a download: requesting is set and stays true
     * until the next resetState, and GPS is then released.
     */
    @Override
    public void onLocationUpdate(Location location) {
        synchronized (this) {

            if (!requesting) {

                int radius = HPSConfig.NetworkLoadRange;
                Logger.broadcastDebug(this, "request Network Data with NP location(lat : " + location.getLatitude() + ",lon : "
                        + location.getLongitude() + ",radius : " + radius + ")");

                Logger.logBoot("request Network Data(radius : " + HPSConfig.NetworkLoadRange + "," + location.getLatitude() + ","
                        + location.getLongitude() + ")");

                synchronized (this) {
                    this.location = location;
                }

                Intent intent = new Intent("com.zendafen.HPSServiceConstants.NETWORK");
                intent.putExtra("Result", 0);
                sendBroadcast(intent);

                requesting = true;

                NetworkLoadTask loadTask = new NetworkLoadTask(HPSService.this,
                        location.getLongitude(), location.getLatitude(), radius);
                loadTask.execute();

                //Network Data Request 후 BroadCast Receiver 해제
                releasePositionReceiver();
            }

        }
    }

    /**
     * Same flow as onLocationUpdate, for GPS fixes, using the configured range.
     */
    @Override
    public void onGpsLocation(Location location) {
        synchronized (this) {

            if (!requesting) {

                int radius = HPSConfig.NetworkLoadRange;
                Logger.broadcastDebug(this, "request Network Data with GPS" +
                        "location(lat : " + location.getLatitude() + ",lon : "
                        + location.getLongitude() + ",radius : " + radius + ")");

                Logger.logBoot("request Network Data with GPS" +
                        "(lat : " + location.getLatitude() + ",lon : "
                        + location.getLongitude() + ",radius : " + radius + ")");

                synchronized (this) {
                    this.location = location;
                }

                Intent intent = new Intent("com.zendafen.HPSServiceConstants.NETWORK");
                intent.putExtra("Result", 0);
                sendBroadcast(intent);

                requesting = true;

                NetworkLoadTask loadTask = new NetworkLoadTask(HPSService.this,
                        location.getLongitude(), location.getLatitude(), radius);
                loadTask.execute();

                //Network Data Request 후 BroadCast Receiver 해제
                releasePositionReceiver();
            }

        }
    }

    @Override
    public synchronized void onNetworkLocation(Location location) {
        /**
         * 이 서비스에서는 아무 일도 하지 않는다.
         */
    }

    @Override
    public void onIhpsReading(PositionSnapshot reading) {
        //nothing to process in HPSService
    }

    @Override
    public void onGgaSentence(GgaSentence ggaSentence) {
        //nothing to process in HPSService
    }

    @Override
    public void onGsaSentence(GsaSentence gsaSentence) {
        //nothing to process in HPSService
    }

    @Override
    public void onRmcSentence(RmcSentence rmcSentence) {
        //nothing to process in HPSService
    }

    @Override
    public void onGsvSatellite(GsvInfo satellite) {
        //nothing to process in HPSService
    }

    @Override
    public void onAvailabilityChanged(boolean available) {
        //nothing to process in HPSService
    }

    @Override
    public void onUserPosition(PositionRecord position) {

        // A coordinate y of -1 means no position, and the download is skipped, but the position is
        // still forwarded below; Coord x carries longitude and y latitude.
        if (!requesting && position.getCoord().y != -1) {

            int radius = HPSConfig.NetworkLoadRange;
            Logger.broadcastDebug(this, "request Network Data with External(lat : " + position.getCoord().y + ",lon : "
                    + position.getCoord().x + ",radius : " + radius + ",type : " + position.getStatus() + ")");

            Logger.logBoot("request Network Data with External(lat : " + position.getCoord().y + ",lon : "
                    + position.getCoord().x + ",radius : " + radius + ")");

            Logger.logVerbose(TAG, "request Network Data with External(lat : " + position.getCoord().y + ",lon : "
                    + position.getCoord().x + ",radius : " + radius + ")");

            Logger.logDebugDefault( "request Network Data(lat : " + position.getCoord().y + ",lon : "
                    + position.getCoord().x + ",radius : " + radius + ")");

            Logger.logDebug(TAG, "request Network Data(lat : " + position.getCoord().y + ",lon : "
                    + position.getCoord().x + ",radius : " + radius + ")");

            synchronized (this) {
                location = new Location("External");

                location.setLatitude(position.getCoord().y);
                location.setLongitude(position.getCoord().x);
            }

            Logger.logDebug(TAG, "Location (lat : "
                    + location.getLatitude() + ",lon : "
                    + location.getLongitude() + ",radius : " + radius + ")");

            Logger.logVerbose(TAG, "NETWORK_URL : " + HPSConfig.NETWORK_URL);

            requesting = true;

            Intent intent = new Intent("com.zendafen.HPSServiceConstants.NETWORK");
            intent.putExtra("Result", 0);
            sendBroadcast(intent);

            NetworkLoadTask loadTask = new NetworkLoadTask(HPSService.this,
                    position.getCoord().x, position.getCoord().y, radius);
            loadTask.execute();

            //Network Data Request 후 BroadCast Receiver 해제
            releasePositionReceiver();
        }

        Logger.logBoot( "User Pos request (lat : " + position.getCoord().y + ",lon : "
                + position.getCoord().x + ",type : " + position.getStatus() + ")");

        // Sent on every call, whether or not a download started; setPackage limits delivery to
        // this app.
        Intent posIntent = new Intent("com.zendafen.HPSServiceConstants.INTERNAL_REQ_USER_POS");
        posIntent.setPackage(getPackageName());
        posIntent.putExtra("Type", position.getStatus());
        posIntent.putExtra("Latitude", position.getCoord().y);
        posIntent.putExtra("Longitude", position.getCoord().x);
        posIntent.putExtra("Floor", position.getName());
        posIntent.putExtra("spot_id", position.getLabel());
        posIntent.putExtra("envCode", position.getCoord().env);
        sendBroadcast(posIntent);
    }

    @Override
    public void onDilutionInfo(DopInfo dilutionInfo) {
        //nothing to process in HPSService
    }

    @Override
    public void onCellInfo(CellInfo2 cellInfo) {
        //nothing to process int HPSService
    }

    @Override
    public void onSatelliteInfo(GsvSentence info) {
        //nothing to process in HPSService
    }

    @Override
    public void onEvent(String event, int maxSat) {
        //nothing to process in HPSService
    }

    /**
     * Returns the BID of the first building with a non-zero index, or null when the list is null
     * or empty or holds only index 0; an exception is logged and also gives null.
     */
    public String getIndoorBid()
    {
        String indoorBid = null;
        try {
            if(OMMEngine.getInstance().MMGetBInfo() != null && OMMEngine.getInstance().MMGetBInfo().size() > 0 ) {
                Logger.logBoot( "FUCK! 1: binfo size=" + OMMEngine.getInstance().MMGetBInfo().size());

                for (int i = 0; i < OMMEngine.getInstance().MMGetBInfo().size(); i++) {
                    Logger.logBoot("FUCK! 2: bindex=" + OMMEngine.getInstance().MMGetBInfo().get(i).getBIndex());

                    if (OMMEngine.getInstance().MMGetBInfo().get(i).getBIndex() !=0){
                        indoorBid=OMMEngine.getInstance().MMGetBInfo().get(i).getBID();
                        break;
                    }
                }
            }
            else{
                return indoorBid;
            }

        } catch (Exception e) {
            Logger.logDebug(TAG, "GetIndoorBID Exception " + e.toString());
        }
        return indoorBid;
    }

    /**
     * Writes two lowercase hex digits and a space for each byte, and & 0xff maps negative bytes,
     * so the bytes {0x0a, -1} give "0a ff ".
     */
    public String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for(byte b : bytes) {
            sb.append(String.format("%02x ", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Returns true once MMLoadData returns 0, even if MMLoadBuilding fails, because that failure
     * is only logged. MMResetBInfo runs before the BID lookup. A non-zero load result calls
     * LoadBuildingOnFail and returns false, and any exception also returns false.
     */
    public boolean loadNetworkData(Context context, byte[] data) {
        boolean dataloaded = false;

        try {
            if (OMMEngine.getInstance().MMLoadData(data) == 0) {
                if (!OMMEngine.getInstance().MMLoadBuilding()) {
                    Logger.logBoot("Building Load fail");
                    Logger.broadcastDebug(context, "Building Load fail");
                }

                OMMEngine.getInstance().MMResetBInfo();

                String indoorBid = getIndoorBid();
                if (indoorBid != null) {
                    Logger.logDebug(TAG, "IndoorBID loaded: " + indoorBid);
                    saveIndoorData(indoorBid, data);
                } else {
                    Logger.logDebug(TAG, "No IndoorBID loaded");
                }

                dataloaded = true;

            } else {
                OMMEngine.getInstance().LoadBuildingOnFail();
            }
        } catch (Exception e) {
            Logger.logDebug(TAG, "HasNetworkData Exception " + e.toString());
        }

        return dataloaded;
    }

    /**
     * Reads from BuildingManager, not from OMMEngine, and writes only to the verbose log.
     */
    public void logBuildingInfo(Context context) {
        Logger.logVerbose(TAG, "Building Infos");
        Logger.logVerbose(TAG, "Building ID : " + BuildingManager.getBuildingID());
        Logger.logVerbose(TAG, "Building floor list : " + BuildingManager.getFloorStringArray());
        Logger.logVerbose(TAG, "Building Name : " + BuildingManager.getBuildingName());
        Logger.logVerbose(TAG, "Building Index : " + BuildingManager.getBIndex());
        Logger.logVerbose(TAG, "Building Base Position : " + BuildingManager.getBaseLatitude() + "," + BuildingManager.getBaseLongitude());
    }

    /**
     * Builds a UUID whose high 64 bits are the ANDROID_ID hash and whose low 64 bits are the
     * device id hash shifted up 32 bits, ORed with the SIM serial hash. String concatenation turns
     * a null value into the text null, so null values still hash.
     */
    public String getDeviceUuid() {
        final TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);

        final String tmDevice = "" + tm.getDeviceId();
        final String tmSerial = "" + tm.getSimSerialNumber();
        final String androidId = ""
                + android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

        return deviceUuid.toString();
    }

    /**
     * Returns false before any position is stored; otherwise the straight-line distance in metres
     * must reach loadRange - 100. With loadRange 150, a fix 40 m away gives false and one 60 m
     * away gives true.
     */
    public boolean isReloadNeeded(double latitude, double longitude) {
        if (location == null) {
            return false;
        } else {
            float[] results = new float[2];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);

            if (results[0] < loadRange - 100) {
                return false;
            }

            Logger.logDebugDefault("request Network Data( last(" + location.getLatitude() + "," + location.getLongitude() + ", distance: " + results[0] + ")");

            Logger.broadcastDebug(this, "reload Network Data - distance : " + results[0]);
            Logger.broadcastDebug(this, "request Network Data - ( last(" + location.getLatitude() + ","
                    + location.getLongitude() + "distance," + results[0] + ")");

            return true;
        }
    }

    /**
     * Does nothing unless HPSConfig.EnableSaveIndoorNetworkData is set. Files go to
     * filesDir/IndoorLBS/wdb/<BID>_<timestamp>.dat with one-second resolution, so a second save
     * for the same BID within the same second replaces the first; write errors are ignored.
     */
    private void saveIndoorData(String indoorBID, byte[] data) {

        if (!HPSConfig.EnableSaveIndoorNetworkData) return;

        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
        Date date = new Date();
        String dataPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/IndoorLBS/";
        String fileDest  = dataPath + "wdb/" + indoorBID +"_"+ dateFormat.format(date) + ".dat";

        Logger.logBoot("FUCK! dataPath: "+dataPath);
        Logger.logBoot("FUCK! fileDest: "+fileDest);

        try {
            // mkdirs creates wdb and any missing parent folders before the file is opened.
            new java.io.File(dataPath + "wdb/").mkdirs();
            BufferedOutputStream osNetworkDB = new BufferedOutputStream(new FileOutputStream(fileDest));

            try {
                osNetworkDB.write(data);
                osNetworkDB.flush();
            } finally {
                // close runs in finally, so the file handle is freed even when write or flush
                // throws.
                osNetworkDB.close();
            }

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }
}
