/*
 * Connects the positioning engine to other components through broadcasts. onReceive matches each
 * incoming action string and forwards it to the CpsEngine (position request, simulation start or
 * stop, GPS start, step length, moving mode, DR mode) or stops the owning service. register must
 * run before any of these intents can arrive, and unregister detaches the receiver again. Computed
 * positions come back through ReceiverHandler: a message whose what is 2 carries a PositionRecord,
 * which is sent out twice, first as a short OHPS_CALC_RESULT and then as a detailed RES_POS
 * intent. The wpsActive and initDone flags persist between results, so resourceStatus reports only
 * state changes.
 */
package com.zendafen.OHPSControl.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.zendafen.OHPSControl.CPS.CpsEngine;
import com.zendafen.OHPSControl.CPS.CpsStatus;
import com.zendafen.OHPSControl.CPS.PositionRecord;
import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.ihps.StatusCode;

/**
 * HPSServiceReceiver
 * HPSService 통신을 위한 receiver
 *
 */
public class HPSServiceReceiver extends BroadcastReceiver {
	// log tag
	public static String LOG_TAG = "HPSServiceReceiver";

	/** Service 연결, 해지를 위한 상수 */
	public static final int STATE_STOP  = 0;
	public static final int STATE_START = 1;

	public static final int MODE_DEFAULT 		= 1;

	// 서비스
	private HPSMainService service;
	private CpsEngine engine;

	// 핸들러
	private ReceiverHandler handler;
	private boolean registered;
	/**
	 * Holds the last WPS state seen by resourceStatus, so it reports only the switch to active (1)
	 * or back to inactive (2), not every result.
	 */
	private boolean wpsActive;
	/**
	 * Becomes true the first time an initialization failure code is reported, so that report goes
	 * out at most once for this receiver's lifetime.
	 */
	private boolean initDone;

	/**
	 * 생성자
	 * @param service
	 * @param engine
	 */
	public HPSServiceReceiver(HPSMainService service, CpsEngine engine){
		this.service = service;
		this.engine = engine;
		// The handler gets the service as its Context, so its result broadcasts are sent through
		// the service. Handler() binds to the looper of the thread that builds this receiver, so
		// messages are handled on that thread.
		this.handler = new ReceiverHandler(service);
		this.registered = false;
		this.wpsActive = false;
		this.initDone = false;
	}

	/**
	 * 서비스 stop
	 */
	public void stopService(){
		this.service.stopSelf();
	}

	/*
	  * (non-Javadoc)
	  * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	  */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions are compared one by one and at most one branch runs; an action with no branch
		// here is ignored.
		if ( intent.getAction().equals("com.zendafen.HPSServiceConstants.REQ_POS") ) {
			Logger.logBoot(LOG_TAG+"]"+"com.zendafen.HPSServiceConstants.REQ_POS");
			this.engine.requestPosition();
		} else if (intent.getAction().equals("com.zendafen.HPSServiceConstants.REQ_SIMUL")) {
			String filePath = intent.getStringExtra("data_path");
			// Falls back to 400 when the sender omits the extra.
			int interval    = intent.getIntExtra("interval", 400);

			Logger.logBoot(LOG_TAG+"] SIMULinterval,interval : " + interval);

			// Clamps the interval to at least 200, so a request of 100 runs at 200 while 400 is
			// kept as is.
			if( interval < 200 ){
				interval = 200;
			}

			this.engine.startSimulation(filePath, interval);
		} else if(intent.getAction().equals("com.zendafen.HPSServiceConstants.REQ_SIMUL_STOP")){
			Logger.logBoot(LOG_TAG+"]"+"com.zendafen.HPSServiceConstants.REQ_SIMUL_STOP");
			this.engine.stopSimulation();
		} else if (intent.getAction().equals("com.zendafen.HPSServiceConstants.REQ_GPS_ON")) {
			Logger.logBoot(LOG_TAG+"]"+"com.zendafen.HPSServiceConstants.REQ_GPS_ON");
			this.engine.getSensorHub().getGpsControl().startGps();

		}else if (intent.getAction().equals("com.zendafen.HPSServiceConstants.SET_STEP_LRNGTH")) {
			// A missing extra gives 0. The value goes to the engine and also to the sensor hub,
			// but only when the hub exists.
			int step = intent.getIntExtra("steplen", 0);
			Logger.logBoot(LOG_TAG+"]"+"com.zendafen.HPSServiceConstants.SET_STEP_LRNGTH"+",step : " + step);
			this.engine.setStepLength(step);
			if( this.engine.getSensorHub() != null ){
			    this.engine.getSensorHub().setStepLength(step);
            }
		} else if (intent.getAction().equals("com.zendafen.HPSServiceConstants.PDR_MOVING_MODE")){
			int mode = intent.getIntExtra("mode", 1);
			Logger.logBoot(LOG_TAG+"]"+"com.zendafen.HPSServiceConstants.PDR_MOVING_MODE"+",mode : " + mode);
			CpsStatus.getInstance().setPositionMode(mode);

		} else if(intent.getAction().equals("com.zendafen.HPSServiceConstants.SET_DR_MODE")){

			// -1 marks a missing extra; only 0 and 1 change drMode, and any other value leaves it
			// as it was.
			int 	iDrmodemode = intent.getIntExtra("EnableDRMode", -1);

			if(iDrmodemode == 0)
			{
				// 끄세요.
				synchronized (this) {
					CpsEngine.drMode = false;
				}
				Logger.logBoot("SET_DR_MODE off");
			}else if(iDrmodemode == 1)
			{
				// 켜세요.
				synchronized (this) {
					CpsEngine.drMode = true;
				}
				Logger.logBoot("SET_DR_MODE on");
			}

		} else if(intent.getAction().equals("com.zendafen.HPSServiceConstants.HPS_END")){
			stopService();
		}
	}

	/**
	 * 위치 결과 전달
	 * @param pre
	 * @param context
	 */
	public void broadcastResult( PositionRecord pre, Context context ){
		Intent intent = null;
		intent = new Intent("com.zendafen.ihps.OHPS_CALC_RESULT");
		// Coordinates keep longitude in x and latitude in y, so y is sent as latitude.
		intent.putExtra("latitude",  pre.getFusedCoord().y);
		intent.putExtra("longitude", pre.getFusedCoord().x);
		intent.putExtra("inout", pre.getInOut());
		context.sendBroadcast(intent);
	}

	/**
	 * onReceive 해제
	 * @param context
	 */
	public void unregister( Context context ){
		context.unregisterReceiver(this);
	}
	/**
	 * Handler getter
	 * @return
	 */
	public ReceiverHandler getHandler() {
		return this.handler;
	}

	/**
	 * 콜백 핸들러
	 */
	public class ReceiverHandler extends Handler {
		private Context context;

		public ReceiverHandler( Context context ){
			this.context = context;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// 위치가 계산될때만 수행한다. 대기 상태에서는 아무것도 하지 않음.
				if( msg.what == 2 ){
					PositionRecord pre = (PositionRecord)msg.obj;
					broadcastResult(pre, this.context);
					// The short OHPS_CALC_RESULT broadcast goes out before the detailed RES_POS
					// one.
					sendPositionResult(this.context, pre);
				}
			}catch(Exception e){
				Logger.logDebugDefault(GeoUtil.buildCrashReport(e).toString());
			}
		}
	}

	/**
	 * 서비스 등록
	 * @param context
	 */
	public void register( Context context ){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zendafen.HPSServiceConstants.REQ_POS");
		filter.addAction("com.zendafen.HPSServiceConstants.RES_POS");
		filter.addAction("com.zendafen.HPSServiceConstants.REQ_GPS_ON");
		filter.addAction("com.zendafen.HPSServiceConstants.REQ_SIMUL");
		filter.addAction("com.zendafen.HPSServiceConstants.REQ_SIMUL_STOP");
		filter.addAction("com.zendafen.HPSServiceConstants.SET_STEP_LRNGTH");
		filter.addAction("com.zendafen.HPSServiceConstants.PDR_MOVING_MODE");

		filter.addAction("com.zendafen.HPSServiceConstants.HPS_END");
		filter.addAction("com.zendafen.HPSServiceConstants.SET_DR_MODE");
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
		// from this app reach it; older versions register without the flag.
		if (android.os.Build.VERSION.SDK_INT >= 33) context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		else context.registerReceiver(this, filter);
	}

	/**
	 * VP 상태 전환
	 * 측위에 관계된 주요리소스 상태 변화를 알린다.
	 * @param satellites
	 * @param wpsResult
	 * @param bid
	 * @return
	 */
	private int resourceStatus( int satellites, int wpsResult, String bid ) {
		// Trace for wpsResult values 1, 1, 0: the first gives 1, the second is not a transition
		// and falls through to the init check, and the third gives 2.
		if( wpsResult == 1 ) {
			if( !this.wpsActive ) {
				this.wpsActive = true;
				return 1;
			}
		} else {
			if( wpsResult == 0 && this.wpsActive ) {
				this.wpsActive = false;
				return 2;
			}
		}

		// VP 상태 전환 이벤트가 아닌 경우, 아래의 이벤트 발생 시 바로 알린다.
		Logger.logDebugDefault("ihpsResourceStatus: " + satellites + ", " + this.initDone);
		// The satellites argument is compared against the initialization failure status codes.
		// Only the first match returns 1, because initDone is then set.
		if(  satellites == StatusCode.INIT_NETWORK_CHECK_FAIL.code()
			|| satellites == StatusCode.INIT_GET_RESOURCE_INFO_FAIL.code()
			|| satellites == StatusCode.INIT_DB_DOWNLOAD_FAIL.code()
			|| satellites == StatusCode.INIT_DB_CHECK_FAIL.code()
			|| satellites == StatusCode.INIT_GET_MBR_FAIL.code()
			|| satellites == StatusCode.INIT_PERMISSION_GRANTED_FAIL.code()
			|| satellites == StatusCode.INIT_WIFI_SCAN_RECEIVE_TIMEOUT.code() ) {

			if( !this.initDone ) {
				this.initDone = true;
				return 1;
			}
		}

		// -1 tells sendPositionResult to leave out WPSStatus and the building id.
		return -1;
	}

	/**
	 * exceptionCode 변환
	 * @param pre
	 * @return
	 */
	private int resultCode( PositionRecord pre ){
		int code = pre.getRcode();
		int weightedExce = pre.getPdrState().getIhpsReading().getResultCode();
		int inout = pre.getInOut();
		
		// Rcode 5 is always passed through unchanged, whatever the weighted result code is.
		if( code == 5 ) {
			return code;
		}
		
		if( weightedExce == -1  ){
			return code;
		}
		
		// Maps the WPS result code into its own range: for example, 3 gives 103, 10 gives 100 and
		// 99 gives 199. Any code not listed, such as 0 or 15, falls back to the record's Rcode.
		switch (weightedExce) {
		case 1:
			return 101;
		case 2:
			return 102;
		case 3:
			return 103;
		case 4:
			return 104;
		case 5:
			return 105;
		case 6:
			return 106;
		case 7:
			return 107;
		case 8:
			return 108;
		case 9:
			return 109;
		case 10:
			return 100;
		case 11:
			return 111;
		case 12:
			return 112;
		case 13:
			return 113;
		case 14:
			return 114;
		case 99:
			return 199;

		default:
			break;
		}
		return code;
	}

	/**
	 * 측위결과 전달
	 * @param context
	 * @param pre
	 */
	private void sendPositionResult( Context context, PositionRecord pre ){
		Intent intent = null;
		intent = new Intent("com.zendafen.HPSServiceConstants.RES_POS");

		// The detailed fields are added only when SEND_ENABLED is 1. The link lists, GPS history
		// and mmdist below are always attached.
		if( CpsStatus.SEND_ENABLED == 1) {
			intent.putExtra("stimeStamp", System.currentTimeMillis());
			
			intent.putExtra("Result",    		this.resultCode( pre ));
			intent.putExtra("InOut",     		pre.getInOut());
			// resourceStatus changes the wpsActive and initDone flags, so it has to run exactly
			// once per result for its transitions to be reported correctly.
			int status = this.resourceStatus(pre.getPdrState().getUsedSatellites(), pre.getPdrState().getIhpsReading().getResultCode(), pre.getPdrState().getIhpsReading().getBuildingId());
			if( status != -1 ){
				intent.putExtra("WPSStatus", status);
				intent.putExtra("WPSDBBuidindID", pre.getPdrState().getIhpsReading().getBuildingId());
			}

			IhpsReading wpsResult = pre.getPdrState().getIhpsReading();

			intent.putExtra("WPS_RESULTCODE", wpsResult.getResultCode());
			intent.putExtra("WPS_LATITUDE", wpsResult.getLatitude());
			intent.putExtra("WPS_LONGITUDE", wpsResult.getLongitude());
			intent.putExtra("WPS_ACCURACY", (float)wpsResult.getAccuracy());
			intent.putExtra("WPS_FLOOR", wpsResult.getFloor());

			intent.putExtra("altitudediff",   pre.getPdrState().getIhpsReading().getAltitudeDiff());		// send altitude height diff as height value
			intent.putExtra("altitudespeed",  pre.getPdrState().getIhpsReading().getAltitudeSpeed());

			intent.putExtra("gpsheading", (int)pre.getPdrState().getGpsLocation().getBearing());		// send gps heading as bearing value

			intent.putExtra("spot_id",   		pre.getSpotId());
			intent.putExtra("Floor",     		pre.getFloor());
			intent.putExtra("step",     		pre.getPdrState().getGpsMode());
			intent.putExtra("totalstep",		pre.getPdrState().getMovementState()); 					// send total step number
			intent.putExtra("steplength",       pre.getPdrState().getPdr().getStepLength());
			intent.putExtra("PDR_PDRHEADING",   (int)pre.getPdrState().getPdr().getDistances()[2]); 	// send pdr heading information
			intent.putExtra("PDR_MAGHEADING",   (int)pre.getPdrState().getPdr().getDistances()[0]); 	// send mag heading information
			intent.putExtra("PDR_GYROHEADING",  (int)pre.getPdrState().getPdr().getDistances()[1]); 	// send gyro heading information;

			if( pre.getMode() == 4 ){
				intent.putExtra("pdrheading",   (int)pre.getPdrState().getIhpsReading().getDirection()[2]); 	// send pdr heading information
				intent.putExtra("magheading",   (int)pre.getPdrState().getIhpsReading().getDirection()[0]); 	// send mag heading information
				intent.putExtra("gyroheading",  (int)pre.getPdrState().getIhpsReading().getDirection()[1]); 	// send gyro heading information
			}else {
				intent.putExtra("pdrheading",   (int)pre.getPdrState().getPdr().getDistances()[2]);    // send heading information
				intent.putExtra("magheading",   (int)pre.getPdrState().getPdr().getDistances()[0]);     // send mag heading information
				intent.putExtra("gyroheading",  (int)pre.getPdrState().getPdr().getDistances()[1]);    // send gyro heading information
			}

			if( pre.getGpsCoord() != null ){
				intent.putExtra("GPSlongitude",   	pre.getGpsCoord().x);		// send GPS coordination information
				intent.putExtra("GPSlatitude",    	pre.getGpsCoord().y);
			}

			if( pre.getPdrState().getNetworkLocation() != null ){
				intent.putExtra("NWlongitude",		pre.getEnvCoord().x);
				intent.putExtra("NWlatitude",		pre.getEnvCoord().y);
			}

			if( pre.getFusedCoord() != null ) {
				intent.putExtra("Longitude",  pre.getFusedCoord().x);
				intent.putExtra("Latitude",   pre.getFusedCoord().y);
			}


			if( pre.getWeightedCoord() != null ) {
				intent.putExtra("WEIGHTEDlongitude", pre.getWeightedCoord().x);
				intent.putExtra("WEIGHTEDlatitude", pre.getWeightedCoord().y);
			}
		
			if( pre.getKalmanCoord() != null ) {
				intent.putExtra("KTlongitude", pre.getKalmanCoord().x);
				intent.putExtra("KTlatitude", pre.getKalmanCoord().y);
			}
			
			if( pre.getPdrState().getCellInfo() != null ){
				intent.putExtra("KTCELLlongitude", pre.getPdrState().getCellInfo().getLongitude());
				intent.putExtra("KTCELLlatitude",  pre.getPdrState().getCellInfo().getLatitude());
			}
			
			if( pre.getMmCoord() != null ) {
				intent.putExtra("MMLongitude",  pre.getMmCoord().x);
				intent.putExtra("MMLatitude",   pre.getMmCoord().y);
			}
			
			if( pre.getRmmCoord() != null ) {
				intent.putExtra("RGMMLongitude",  pre.getRmmCoord().x);
				intent.putExtra("RGMMLatitude",   pre.getRmmCoord().y);	
			}

			intent.putExtra("timeStamp",       pre.getTimestamp());
			intent.putExtra("positioning",     pre.getMode());
			intent.putExtra("MMLatency",     pre.getMmLatency());

			intent.putExtra("Accuracy", pre.getAccuracy());

			intent.putExtra("GPSAccuracy",		pre.getGpsAccuracy());

			intent.putExtra("VPSPose",     pre.getPdrState().isEnabled());

			Logger.logDebugDefault(LOG_TAG+"_RES_POS]"+pre.toString());
		}

		// These extras sit outside the SEND_ENABLED block, so listeners get them even when the
		// detailed fields are turned off.
		intent.putIntegerArrayListExtra("rlinks", pre.getPrimaryIndices());
		intent.putIntegerArrayListExtra("slinks", pre.getSecondaryIndices());
		intent.putExtra("gpshistory", pre.getGpsTrack());

		// A map-matching result of -1 is reported as an mmdist of -1.0f with no link type.
		if( pre.getMmResult().GetMMResult() == -1 ){
			intent.putExtra("mmdist", -1.0f);

		}else{
			// Location.distanceBetween writes the distance in meters to index 0 and the initial
			// bearing to index 1, so two slots are enough. Only the distance from the fused point
			// to the map-matched point is sent.
			float distance[] = new float[2];
			Location.distanceBetween(pre.getFusedCoord().y, pre.getFusedCoord().x, pre.getMmCoord().y, pre.getMmCoord().x, distance); 
			intent.putExtra("mmdist", distance[0]);
			intent.putExtra("mmlinktype", pre.getMmResult().GetMMLinkType());
		}

		context.sendBroadcast(intent);

		// USER_POS_COMPLETE is broadcast after RES_POS for every result that carries a user
		// coordinate.
		if( hasUserPosition(pre.getPdrState()) ){
			Intent tintent = new Intent("com.zendafen.HPSServiceConstants.USER_POS_COMPLETE");
			context.sendBroadcast(tintent);
		}
	}

	/**
	 * 위치결과 유무
	 * @param pos
	 * @return
	 */
	private boolean hasUserPosition( PositionSnapshot pos ){
		// Both components have to be non-zero, so a point with y = 0.0 and x = 127.0 counts as
		// having no user position.
		if( pos.getUser().getCoord().y != 0.0 &&
			pos.getUser().getCoord().x != 0.0   ){
			return true;
		}
		return false;
	}
}
