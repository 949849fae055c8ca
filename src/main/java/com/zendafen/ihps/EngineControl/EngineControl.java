/*
 * Wires a PDRModule engine to a PdrListener by registering itself as the engine's own
 * PDRResultCallBack. Engine events arrive through the overridden callbacks and flow outward to the
 * listener. Not every callback forwards: some, like onLoadNetworkResult and onMoving, stop at the
 * superclass, while others, like onNeedSensorCalibration and wpsPdrPos, skip the superclass
 * entirely. Step events are held back while the static PDRModule.starting flag is set. Otherwise
 * the previous position is kept so the distance walked between steps can be logged.
 */
package com.zendafen.ihps.EngineControl;

import android.content.Context;
import android.location.Location;

import com.zendafen.HPSControl.Model.APInfo;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.ihps.Utility.HpsLogger;
import com.zendafen.pdr.Module.Config;
import com.zendafen.pdr.Module.Interface.PDRResultCallBack;
import com.zendafen.pdr.Module.ParticlePoint;
import com.zendafen.pdr.Module.PDRModule;

import talbenia.PdrListener;

import java.util.ArrayList;

/**
 * Adapts PDRModule engine callbacks to a PdrListener: most callbacks run the superclass handler
 * first, then log and forward to the listener.
 */
public class EngineControl extends PDRModule implements PDRResultCallBack {
	public static final String TAG = "ControlPDR";

	private Context context;
	private PdrListener listener;
	private boolean enabled;
	private Coord pendingCoord;


	/**
	 * Static, so every EngineControl instance shares this object; onStep overwrites its x, y and
	 * degree in place on each step.
	 */
	private static Coord sharedCoord = new Coord();
	/**
	 * Position of the previous forwarded step; null until the first step gets past the starting
	 * check.
	 */
	private Coord lastCoord = null;

	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	public static final int STATE_4 = 4;
	public static final int STATE_5 = 5;
	public static final int STATE_6 = 6;

	public EngineControl(Context context, PdrListener listener, String integImageName, int engineMode, String mUserName) {
		super(context, integImageName, "aa", "B1,B2", engineMode, mUserName);
		this.enabled = false;
		this.context = context;
		this.listener = listener;
		this.pendingCoord = null;
	}

	@Override
	public void setLastTimestamp(long time) {
		// lastTimestamp is inherited from PDRModule; this setter and getLastTimestamp read and
		// write it directly.
		this.lastTimestamp = time;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public long getLastTimestamp() {
		return this.lastTimestamp;
	}

	@Override
	public void setLogLevel(int mode) {
		super.setLogLevel(mode);
	}

	public void reset() {
		// Hands the engine's current heading, read through getHeading, to resetRaw.
		super.resetRaw(super.getHeading());
	}

	@Override
	public void onAccuracyChanged(int accuracy) {
		super.onAccuracyChanged(accuracy);
		// The accuracy value goes to the listener as its sensor state.
		this.listener.onSensorStateChanged(accuracy);
	}

	@Override
	public void onLoadNetworkResult(int result) {
		super.onLoadNetworkResult(result);
	}

	@Override
	public void onMoveParticle(double[] particleX, double[] particleY) {
		super.onMoveParticle(particleX, particleY);
		// Only the first particle is logged, so both arrays must hold at least one element.
		HpsLogger.logcatInfo(TAG, "particle : " + particleX[0] + "," + particleY[0]);
		HpsLogger.fileDebug("particle : " + particleX[0] + "," + particleY[0]);
		this.listener.onMoveParticle(particleX, particleY);
	}

	@Override
	public void onMoving(int state) {
		super.onMoving(state);
	}

	@Override
	public void onNeedSensorCalibration(boolean abNeed) {
		this.listener.onNeedSensorCalibration(abNeed);
	}

	@Override
	public void onNewLinkDetect(int linkId) {
		super.onNewLinkDetect(linkId);
		// A new link id is passed to the listener as a plain PDR event.
		this.listener.onPdrEvent(linkId);
	}

	@Override
	public void onPendingDetect(int state, int pendingTime) {
		super.onPendingDetect(state, pendingTime);
		// A state of 0 means leaving the pending status and any other value means entering it; the
		// listener gets both cases with pendingTime.
		if (state == 0) {
			HpsLogger.logcatInfo(TAG, "[NOTI]Escape from pending status!!");
		} else {
			HpsLogger.logcatInfo(TAG, "[NOTI]Now go into pending status!!");
			HpsLogger.logcatInfo(TAG, "pending Time = " + pendingTime);
		}
		this.listener.onPdrEventWithValue(state, pendingTime);
	}

	@Override
	public void onPhoneStatusChanged(int status) {
		super.onPhoneStatusChanged(status);
		this.listener.onPhoneStatusChanged(status);
	}

	@Override
	public void onStep(double x, double y, int buildingIndex, int floor, int step, double[] angles, double stepLength, int findLink, int stepState) {
		super.onStep(x, y, buildingIndex, floor, step, angles, stepLength, findLink, stepState);
		
		// During startup the superclass still sees the step, but it is not logged or forwarded and
		// lastCoord stays unchanged.
		if(PDRModule.starting) {
			return;
		}
		
		// distanceBetween puts the distance in metres at [0] and the initial bearing at [1].
		float[] results = new float[2];

		sharedCoord.x = x;
		sharedCoord.y = y;
		// angles needs at least three elements, because index 2 is used as the heading degree.
		sharedCoord.degree = angles[2];

		if(lastCoord == null) {
			HpsLogger.logcatInfo(TAG,"[PDR] x : " + x + ", y : " + y
					+ ",BIndex= " + buildingIndex + ",floor= "+floor + ", step = " + step + ",findLink : " + findLink);
		}else {
			// distanceBetween takes latitude before longitude, so y and x are passed as latitude
			// and longitude; a 0.0001 change in y alone gives roughly 11 metres.
			Location.distanceBetween(lastCoord.y, lastCoord.x, y, x, results);
			HpsLogger.logcatInfo(TAG,"[PDR] x : " + x + ", y : " + y
					+ ",BIndex= " + buildingIndex + ",floor= "+floor + ", step = " + step + ",findLink : " + findLink + ",distance : " + results[0]);
		}

		// A new Coord is built each time, so lastCoord never shares an object with sharedCoord.
		lastCoord = new Coord(x, y, floor, buildingIndex);

		// The listener's argument order differs from onStep's: angles comes before step, and
		// stepState comes before findLink.
		this.listener.onPdrUpdate(x, y, buildingIndex, floor, angles, step, stepState, findLink);
	}

	@Override
	public void onTurn(int degrees) {
		super.onTurn(degrees);
		HpsLogger.logcatInfo(TAG, "[NOTI]Turn detected! : " + degrees + " degrees");
		this.listener.onTurn(degrees);
	}

	@Override
	public void wpsPdrPos(double x, double y, int imageIndex, double accuracy, double speed, int candidateCount) {
		this.listener.wpsPdrPos(x, y, imageIndex, accuracy, speed, candidateCount);
	}

	@Override
	public void setConfigNoSave(Config config) {
		super.setConfigNoSave(config);
	}
	
	@Override
	public Config getConfig() {
		return super.getConfig();
	}

	@Override
	public void setConfig(Config config) {
		super.setConfig(config);
	}
	
	public int computeWpsPosition(int pfMode, ArrayList<APInfo> wpsData, ParticlePoint point) {
		// The log reads point after wpsUpdate returns, so it shows whatever values the call left
		// there; the int result is passed back to the caller.
		int result = super.wpsUpdate(pfMode, wpsData, point);
		HpsLogger.logcatInfo(TAG, "WPS PF result : " + point.x + " , " + point.y);
		return result;
	}

}
