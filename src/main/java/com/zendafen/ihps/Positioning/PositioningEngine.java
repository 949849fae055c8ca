/*
 * Receives callbacks from the PDR and WPS engines and merges them into one shared position held in
 * a static IHPSCalcResult. A WPS fix overwrites that position, and each later PDR step moves it by
 * the step distance along a bearing before it is published through CallbackHub. Both kinds of
 * result are also kept in bounded histories, and a static counter tracks steps between WPS fixes.
 * Because the result and the counter are static, they are shared by every instance.
 */
package com.zendafen.ihps.Positioning;

import android.content.Context;

import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.ihps.CallbackHub;
import com.zendafen.ihps.EventRecorder;
import com.zendafen.ihps.EngineControl.PdrControl;
import com.zendafen.ihps.EngineControl.PdrEngine;
import com.zendafen.ihps.EngineControl.WpsDeviceControl;
import com.zendafen.ihps.Utility.GeoCalc;
import com.zendafen.ihps.Utility.HpsLogger;
import com.zendafen.ihps.service.IHPSCalcResult;
import com.zendafen.ihps.service.PDRCalcResult;
import com.zendafen.pdr.Module.Config;
import com.zendafen.wps.Beans.ApQueryList;
import com.zendafen.wps.Beans.ApScanResult;
import com.zendafen.wps.Beans.CalculationResult;

import java.util.ArrayList;

public class PositioningEngine implements EngineCallbacks.LocationResultListener, EngineCallbacks.SensorStateListener, EngineCallbacks.FloorChangeListener {

	public void onCoordinate(Coord coord, int floor) {
	}

	private boolean phoneStable = false;

	private PdrControl pdrControl = null;
	private PdrEngine pdrEngine = null;
	private WpsDeviceControl wpsDevice = null;
	/**
	 * Holds the last 10 WPS results; sampleHistory below holds the last 50 PDR samples.
	 */
	private BoundedHistory resultHistory = new BoundedHistory(10);
	private BoundedHistory sampleHistory = new BoundedHistory(50);

	boolean active = false;
	/**
	 * Static, so one position is shared and updated by all instances and by both the WPS and PDR
	 * paths.
	 */
	private static IHPSCalcResult calcResult = new IHPSCalcResult();

	// steps counted since the last WPS result
	private static int pendingSteps = 0;
	private int mode = 0;

	@Override
	public void onPending(int arg0, int arg1) {
		HpsLogger.logcatDebug(null, "@@ onPending");

	}

	@Override
	public void onSensorStateChanged(int state) {
		HpsLogger.logcatDebug(null, "@@ onNeedSensorCalibration (level) : " + state);
	}

	
	@Override
	public void onWpsResult(int result, CalculationResult calResult, long time, ArrayList<ApScanResult> wifiScanList, ArrayList<ApQueryList> apQueryList) {
	    // The entry records how many PDR steps came in since the previous WPS result; the counter
	    // is then reset so the next entry counts from this fix.
	    WpsResultEntry entry = new WpsResultEntry(calResult, apQueryList, pendingSteps);
	    resultHistory.add(entry);
	    pendingSteps = 0;

	    EventRecorder.getInstance().record(EventRecorder.EVENTS[0]);
	    HpsLogger.logcatDebug(null, "@@ onWpsResult");

	    // These fields are copied into the shared result, replacing any position accumulated from
	    // PDR steps, so later steps start again from this fix.
	    calcResult.building_id = calResult.building_id;
	    calcResult.latitude = calResult.latitude;
	    calcResult.longitude = calResult.longitude;
	    calcResult.accuracy = calResult.accuracy;
	    calcResult.floor = calResult.floor;
	    calcResult.calc_type = calResult.calc_type;
	    calcResult.result_code = calResult.result_code;
	    calcResult.zone_status = calResult.zone_status;
	    calcResult.zone_name = calResult.zone_name;

	    CallbackHub.getInstance().notifyResult(calcResult);

	    // Only the result code, calculation result and time are passed on; the scan list, the
	    // query list and the remaining argument go out as null.
	    CallbackHub.getInstance().notifyWpsRaw(result, calResult, null, time, null, null);

	    // The log line is "W," followed by the current time in milliseconds and eleven
	    // comma-separated result fields in this order.
	    String calcLogString = String.format("%d,%d,%s,%f,%f,%f,%f,%d,%d,%d,%d",
	    		calResult.result_code,
	    		calResult.calc_type,
	    		calResult.floor,
	    		calResult.latitude,
	    		calResult.longitude,
	    		calResult.accuracy,
	    		calResult.fpVapDistance,
	    		calResult.kNum,
	    		calResult.useApCount,
	    		calResult.useApMaxRssi,
	    		calResult.overCount
	    		);
	    HpsLogger.logcatInfo("TEST", "W," + System.currentTimeMillis() + "," + calcLogString);
	}

    @Override
    public void onPdrResult(double latitude, double longitude, int distance, int heading, double floor[], int status, int stepDistance, int timeOffset)
    {
        // Arguments are matched by position, so the sample stores distance in stepCount, heading
        // in stepLength, floor in vector, status in sampleStatus and stepDistance in distance.
        PositionSample sample = new PositionSample(latitude, longitude, distance, heading, floor, status, stepDistance, timeOffset);
        sampleHistory.add(sample);
        pendingSteps++;
        // Moves the shared position from its current point using floor[2] as the bearing, so floor
        // must hold at least three values; stepDistance is divided by 100 and then 1000, so 70
        // becomes a distance of 0.0007.
        double[] coordinates = GeoCalc.bearingDistance(calcResult.latitude, calcResult.longitude, floor[2], stepDistance / 100.0 / 1000.0);
        calcResult.latitude = coordinates[0];
        calcResult.longitude = coordinates[1];
        CallbackHub.getInstance().notifyResult(calcResult);
        PDRCalcResult result = new PDRCalcResult(latitude, longitude, distance, heading, floor, status, stepDistance, timeOffset);
        CallbackHub.getInstance().notifyPdrResult(result);

        HpsLogger.logPdr(latitude, longitude, floor);
    }

	public PositioningEngine(Context context, String out, int secondsPerStep, int mode) {
		super();
		// The context field's initializer to null runs before this constructor body, so the value
		// assigned here is kept.
		this.context = context;

		// All three controllers are given this object as their listener, so their results arrive
		// through the callbacks above.
		pdrControl = new PdrControl(context, this);
		pdrEngine = new PdrEngine(context, this, out, secondsPerStep, "OUT");
		wpsDevice = new WpsDeviceControl(context, this);
		this.mode = mode;
		
		// The engine's current configuration is read, four settings are changed, and it is written
		// back with setConfigNoSave.
		Config config = pdrEngine.getConfig();
		config.setParticleRange(30.0);
		config.setLinkWidth(8.0);
		config.setStepLenMode(2);
		config.setUsePf(0);
		pdrEngine.setConfigNoSave(config);
	}
	
	public boolean isModeThree() {
		if(3 == mode) return true;
		else		  return false;
	}
	
	public boolean isModeTwo() {
		if(2 == mode) return true;
		else		  return false;
	}
	
	public PdrEngine getPdrEngine() {
		return this.pdrEngine;
	}

	public WpsDeviceControl getWpsDevice() {
		return wpsDevice;
	}

	public PdrControl getPdrControl() {
		return pdrControl;
	}

	private Context context = null;

	@Override
	public void wpsPdrPos(double x, double y, int zone, double heading, double variance_h, int type) {

	}

	@Override
	public void onFloorChanged(double nowFloorZ, double prevFloorZ) {
		HpsLogger.logcatDebug(null, "@@ onFloorChanged : " + nowFloorZ  + ", " + prevFloorZ);
		CallbackHub.getInstance().notifyFloorChanged(nowFloorZ, prevFloorZ);
	}

	@Override
	public void onMoveParticle(double[] part, double[] center) {
		HpsLogger.logcatDebug(null, "@@ onMoveParticle");
	}

	@Override
	public void onNeedSensorCalibration(boolean isNeed) {
		HpsLogger.logcatDebug(null, "@@ onNeedSensorCalibration (isNeed) : " + isNeed);
	}

	@Override
	public void onPaceChanged(int stepMode) {
		HpsLogger.logcatDebug(null, "@@ onPaceChanged : " + stepMode);
	}

	@Override
	public void onPhoneStatusChanged(int stat) {
		HpsLogger.logcatDebug(null, "@@ onPhoneStatusChanged : " + stat);
        // Status 2 marks the phone as stable and 0 or 1 as not stable; any other value leaves the
        // flag as it was.
        if (stat == 2) {
            phoneStable = true;
        } else if (stat == 0 || stat == 1) {
            phoneStable = false;
        }
    }
    @Override
    public void onTurn(int degree) {
        HpsLogger.logcatDebug(null, "@@ onTurn : " + degree);
        CallbackHub.getInstance().notifyTurn(degree);
    }

    @Override
    public void onUpDownChanged(double upZ, int upFloor) {
        HpsLogger.logcatDebug(null, "@@ onUpDownChanged : " + upZ + ", " + upFloor);
    }

    @Override
    public void onNewLink(int heading) {
        HpsLogger.logcatDebug(null, "@@ onNewLink : " + heading);
    }
}
