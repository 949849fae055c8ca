/*
 * Declares the JNI entry points of the pdr_engine library and relays engine results to a
 * PDRResultCallBack. The public on* methods pack their arguments into a Handler Message: scalars
 * go in arg1/arg2, and grouped values go in a fresh data object posted as msg.obj. handleMessage
 * later unpacks each message by its what code. The callback, the magnetic collector and its enable
 * flag are shared fields that are read when a message is handled, not when it is posted. The
 * static block loads the library when the class is initialized, so it is loaded before any native
 * method can be called.
 */
package com.zendafen.pdr.Module;

import android.os.Handler;
import android.os.Message;

import com.zendafen.HPSControl.Model.APInfo;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.pdr.Module.Interface.PDRResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class PDRNativeCall {

	private static final String TAG = "PDRNativeCall";
	/**
	 * Each code selects one case in handleMessage, and each on* method posts the code that matches
	 * it.
	 */
	private static final int MESSAGE_ON_STEP = 0;
	private static final int MESSAGE_ON_STEP2 = 1;
	private static final int MESSAGE_ON_TURN = 2;
	private static final int MESSAGE_ON_NEWLINK = 3;
	private static final int MESSAGE_ON_PENDING = 4;
	private static final int MESSAGE_ON_MOVING = 5;
	private static final int MESSAGE_ON_PHONE_STATUS = 6;
	private static final int MESSAGE_ON_ACTION_CHANGE = 7;
	private static final int MESSAGE_ON_MOVE_PARTICLE = 8;
	private static final int MESSAGE_ON_MAG_POLLUTED = 9;
	private static final int MESSAGE_ON_LOAD_NETWORK_RESULT = 10;
	private static final int MESSAGE_ON_PACE = 11;
	private static final int MESSAGE_ON_UPDOWNSTATE = 12;

	/**
	 * Set once by the constructor and only used in the onStep log line.
	 */
	private String mId = null;
	/**
	 * Scratch reference to the most recently obtained scalar message; handleMessage reads the
	 * Message it receives, not this field.
	 */
	private Message mCallbackMsg;
	/**
	 * Like the other VO fields, this only keeps the last object built; dispatch uses msg.obj
	 * instead.
	 */
	private StepData mOnStepVO;
	private Step2Data mOnStepVO2;
	private UpDownData mOnUpdownVO;


	/**
	 * Off by default, so magnetic pollution reports are not forwarded until
	 * setEnableMagCollector(true) is called.
	 */
	private boolean isEnableMagCollect = false;
	/**
	 * These three strings, set by setMagInterfereCollect, become the first three arguments of
	 * sendMagInterfere in the order OS, model, building.
	 */
	private String mModel; 
	private String mOsVer;
	private String mBuildingId;

	private MagPolluteData mOnMagPolluteVO;
	private MagInterfereCollect mCollect;


	/**
	 * Stays null until setPDRResultCallBack is called, and is checked on every dispatch, so
	 * messages handled while it is null are dropped.
	 */
	private PDRResultCallBack pdrResultCallback;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * handleMessage and every callback run on that thread.
	 */
	Handler mCallbackHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			// The VO-backed cases read the object posted in msg.obj, so each message keeps the
			// values it was posted with.
			switch (msg.what) {
			case MESSAGE_ON_STEP:
				// This local shadows the field of the same name, so the case reads only the object
				// posted with this message.
				StepData mOnStepVO = (StepData) msg.obj;
				if(pdrResultCallback != null)
					pdrResultCallback.onStep(
							mOnStepVO.x,
							mOnStepVO.y,
							mOnStepVO.heading,
							mOnStepVO.count,
							mOnStepVO.stepState,
							mOnStepVO.particleDistances,
							mOnStepVO.stepLength,
							mOnStepVO.onRouteLink,
							mOnStepVO.wayFinding);
				break;

			case MESSAGE_ON_STEP2:
				Step2Data mOnStepVO2 = (Step2Data) msg.obj;
				if(pdrResultCallback != null)
					pdrResultCallback.wpsPdrPos(
							mOnStepVO2.x,
							mOnStepVO2.y,
							mOnStepVO2.angle,
							mOnStepVO2.speed,
							mOnStepVO2.confidence,
							mOnStepVO2.stepState);
				break;
			case MESSAGE_ON_TURN:
				if(pdrResultCallback != null) {
					// The turn is logged only when a callback is present.
					pdrResultCallback.onTurn(msg.arg1);
					Logger.logInfo(TAG, "onTurn :"+msg.arg1);
				}
				break;
			case MESSAGE_ON_NEWLINK:
				if(pdrResultCallback != null)
					pdrResultCallback.onNewLinkDetect(msg.arg1);
				break;
			case MESSAGE_ON_PENDING:
				if(pdrResultCallback != null) {
					// arg1 carries the id and arg2 carries the idx from onPendingDetect.
					pdrResultCallback.onPendingDetect(msg.arg1, msg.arg2);
				}
				break;
			case MESSAGE_ON_MOVING:
				if(pdrResultCallback != null) {
					pdrResultCallback.onMoving(msg.arg1);
				}	
				break;
			case MESSAGE_ON_PHONE_STATUS:
				if(pdrResultCallback != null) {
					pdrResultCallback.onPhoneStatusChanged(msg.arg1);
				}
				break;
			case MESSAGE_ON_ACTION_CHANGE:
				break;
			case MESSAGE_ON_MAG_POLLUTED:
				MagPolluteData mOnMagPolluteVO = (MagPolluteData) msg.obj;
				// Both a collector and the enable flag are needed. Numbers are sent as strings in
				// a different order from onMagPolluted's parameters: sampleCount, magIndex, X, Y,
				// Z, valueF, avg, std.
				if(mCollect != null && isEnableMagCollect)
					mCollect.sendMagInterfere(
							mOsVer,
							mModel,
							mBuildingId,
							String.valueOf(mOnMagPolluteVO.sampleCount),
							String.valueOf(mOnMagPolluteVO.magIndex),
							String.valueOf(mOnMagPolluteVO.magX),
							String.valueOf(mOnMagPolluteVO.magY),
							String.valueOf(mOnMagPolluteVO.magZ),
							String.valueOf(mOnMagPolluteVO.valueF),
							String.valueOf(mOnMagPolluteVO.magAvg),
							String.valueOf(mOnMagPolluteVO.magStd));
				break;

			case MESSAGE_ON_LOAD_NETWORK_RESULT:
				if(pdrResultCallback != null) {
					pdrResultCallback.onLoadNetworkResult(msg.arg1);
				}	
				break;
			case MESSAGE_ON_PACE:
				if(pdrResultCallback != null) {
					pdrResultCallback.onPaceChanged(msg.arg1);
				}	
				break;

			case MESSAGE_ON_UPDOWNSTATE:
				UpDownData mOnUpdownVO = (UpDownData) msg.obj;
				if(pdrResultCallback != null) {
					// Altitude and floor change arrive through the posted UpDownData, because a
					// double cannot fit in arg1.
					pdrResultCallback.onUpDownChanged(mOnUpdownVO.altitude, mOnUpdownVO.floorChange);
				}	
				break;
			default:
				break;
			}
		}
	};


	/**
	 * The id is kept only for logging.
	 */
	public PDRNativeCall(String olsId){

		mId = olsId;

	}
	/**
	 * Only logs; nothing is posted, so the action-change case in handleMessage is never reached
	 * from here.
	 */
	public void onActionChanged(String state) {
		Logger.logInfo(TAG, "onActionChanged");
	}

	public void onLoadNetworkResult(int result) {
		// Scalar results travel in arg1/arg2 of a pooled Message, so they are captured at post
		// time, as the VO-based messages are.
		mCallbackMsg = mCallbackHandler.obtainMessage();
		mCallbackMsg.what = MESSAGE_ON_LOAD_NETWORK_RESULT;
		mCallbackMsg.arg1 = result;
		mCallbackHandler.sendMessage(mCallbackMsg);
	}
	/**
	 * Parameter order is magX, magY, sampleCount, magIndex, then magZ; callers must keep this
	 * order because several of the types match.
	 */
	public void onMagPolluted(double magX, double magY, int sampleCount,
			int magIndex, double magZ, double valueF, double magAvg,
			double magStd) {

		// A new MagPolluteData is made for every call and posted with its message.
		mOnMagPolluteVO = new MagPolluteData();
		mOnMagPolluteVO.magX = magX;
		mOnMagPolluteVO.magY = magY;
		mOnMagPolluteVO.sampleCount = sampleCount;
		mOnMagPolluteVO.magIndex = magIndex;
		mOnMagPolluteVO.magZ = magZ;
		mOnMagPolluteVO.valueF = valueF;
		mOnMagPolluteVO.magAvg = magAvg;
		mOnMagPolluteVO.magStd = magStd;
		mCallbackHandler.obtainMessage(MESSAGE_ON_MAG_POLLUTED, mOnMagPolluteVO).sendToTarget();
	}

	/**
	 * Only logs; the coordinate arrays are not read or posted.
	 */
	public void onMoveParticle(double[] gx, double[] gy) {
		Logger.logInfo(TAG, "onMoveParticle");
	}

	/**
	 * Each scalar on* method below follows the same pattern: obtain a message, set what and arg1
	 * (and arg2 where needed), then queue it with sendMessage.
	 */
	public void onMoving(int movingScene) {
		Logger.logInfo(TAG, "onMoving");

		mCallbackMsg = mCallbackHandler.obtainMessage();
		mCallbackMsg.what =MESSAGE_ON_MOVING; 
		mCallbackMsg.arg1 = movingScene;
		mCallbackHandler.sendMessage(mCallbackMsg);
	
	}

	/**
	 * Logs both before and after queueing; the second line shows the id that was posted.
	 */
	public void onNewLinkDetect (int id){

		Logger.logInfo(TAG, "onNewLinkDetect");

		mCallbackMsg = mCallbackHandler.obtainMessage();
		mCallbackMsg.what =MESSAGE_ON_NEWLINK; 
		mCallbackMsg.arg1 = id;
		mCallbackHandler.sendMessage(mCallbackMsg);

		Logger.logInfo(TAG,"link id:" + id);
	}

	public void onPaceChanged(int pace) {
		Logger.logInfo(TAG, "onPaceChanged");

		mCallbackMsg = mCallbackHandler.obtainMessage();
		mCallbackMsg.what =MESSAGE_ON_PACE; 
		mCallbackMsg.arg1 = pace;
		mCallbackHandler.sendMessage(mCallbackMsg);
	}

	public void onPendingDetect (int id, int idx){

		Logger.logInfo(TAG, "onPendingDetect");

		mCallbackMsg = mCallbackHandler.obtainMessage();
		mCallbackMsg.what =MESSAGE_ON_PENDING; 
		mCallbackMsg.arg1 = id;
		mCallbackMsg.arg2 = idx;
		mCallbackHandler.sendMessage(mCallbackMsg);
	}

	public void onPhoneStatusChanged(int scene) {
		Logger.logInfo(TAG, "onPhoneStatusChanged");
		mCallbackMsg = mCallbackHandler.obtainMessage();
		mCallbackMsg.what =MESSAGE_ON_PHONE_STATUS; 
		mCallbackMsg.arg1 = scene;		
		mCallbackHandler.sendMessage(mCallbackMsg);
	}
	/**
	 * Carries the most fields of any result, so it goes through a StepData object rather than
	 * arg1/arg2.
	 */
	public void onStep(double x, double y, int degreeOfHeading, int count, int stepState, double[] particleDistances, double stepLength, int onRouteLink, int wayFinding) {
		// step results are dropped while this flag is set
		if (PDRFlags.ignoreStep) return;
		
		Logger.logInfo(TAG, "onStep id:" + mId);

		mOnStepVO = new StepData();

		mOnStepVO.x = x;
		mOnStepVO.y = y;
		mOnStepVO.count = count;
		mOnStepVO.heading = degreeOfHeading;
		mOnStepVO.stepState = stepState;
		// The array reference is stored as it was given and is not copied.
		mOnStepVO.particleDistances = particleDistances;
		mOnStepVO.stepLength = stepLength;
		mOnStepVO.onRouteLink = onRouteLink;
		mOnStepVO.wayFinding = wayFinding;

		mCallbackHandler.obtainMessage(MESSAGE_ON_STEP, mOnStepVO).sendToTarget();
		Logger.logInfo(TAG, "end onstep");
	}
	/**
	 * Unlike onStep, this path has no ignore flag, and it is delivered to the callback's
	 * wpsPdrPos.
	 */
	public void onStep2(double x, double y, int angle, double speed, double confidence, int stepState) {
		Logger.logInfo(TAG, "onStep2");

		mOnStepVO2 = new Step2Data();

		mOnStepVO2.x = x;
		mOnStepVO2.y = y;
		mOnStepVO2.angle = angle;
		mOnStepVO2.speed = speed;
		mOnStepVO2.confidence = confidence;
		mOnStepVO2.stepState = stepState;

		mCallbackHandler.obtainMessage(MESSAGE_ON_STEP2, mOnStepVO2).sendToTarget();
	}

	public void onTurn(int degreeOfHeading) {
		Logger.logInfo(TAG, "onTurn");
		mCallbackMsg = mCallbackHandler.obtainMessage();
		mCallbackMsg.what =MESSAGE_ON_TURN; 
		mCallbackMsg.arg1 = degreeOfHeading;
		mCallbackHandler.sendMessage(mCallbackMsg);
	}
	
	public void onUpDownChanged(double altitude, int floorChange) {
		Logger.logInfo(TAG, "onUpDownChanged");
		
		mOnUpdownVO = new UpDownData();
		
		mOnUpdownVO.altitude = altitude;
		mOnUpdownVO.floorChange = floorChange;

		mCallbackHandler.obtainMessage(MESSAGE_ON_UPDOWNSTATE, mOnUpdownVO).sendToTarget();
	}

	/**
	 * The flag is read when the message is handled, so a report posted while enabled but handled
	 * after disabling is dropped.
	 */
	public void setEnableMagCollector(boolean enable) {
		isEnableMagCollect = enable;
	}
	/**
	 * Parameters arrive as building, model, OS, collector; note that os maps to mOsVer.
	 */
	public void setMagInterfereCollect(String bdId, String model, String os,
			MagInterfereCollect collectInit) {
		mBuildingId = bdId;
		mOsVer = os;
		mCollect = collectInit;
		mModel = model;
	}

	/**
	 * Replacing or clearing the callback affects messages already queued but not yet handled.
	 */
	public void setPDRResultCallBack(PDRResultCallBack callBack) {
		pdrResultCallback = callBack;
	}


	/**
	 * These methods are implemented in pdr_engine; their behaviour is defined there, not in Java.
	 */
	public native void setFusionMode (int mode);
	public native void setLogLevel (int level);
	public native int getLogLevel ();

	public native void setHeadingDiffCorrection (int degree);
	public native void setStepLengthOffset (int offset);
	public native void markLocation (int id);
	public native void increaseDegree ();
	public native void decreaseDegree ();

	public native void setConfig(Config conf);
	public native void setConfigNoSave(Config conf);
	public native void getConfig (Config conf);

	public native void initPDR (String config, String dev, String trn, String spd, 
			String forceDevice, String off, String forceSp, String forceNorm);
	public native void setAccuracy (int accuracy);
	public native  void setWPSInfo (double x, double y, int degree, double confidence);
	public native void releasePDR ();

	public native void startPDR (double x, double y, int degree, int floor, double stepLen, int stepNo);
	/**
	 * The list and the particle object are passed to native code, and the int result is returned
	 * unchanged.
	 */
	public native int wpsUpdate (int index, ArrayList<APInfo> data, ParticlePoint ParticlePoistion);
	public native void getParticleList (List<ParticlePoint> marked);
	public native int getStepCount ();
	public native void stopPDR ();

	public native double getHeading();

	public native void doAccUpdate (float[] accelerationValue, long timestamp, long browserTimestamp);

	public native void  setGyroHeading(double heading);
	public native double getGyroHeading();

	public native void doGyroUpdate (float[] values, long timestamp);
	public native void doMagUpdate (float acc, float[] magVal, long dwTickCount);
	public native double getMagHeading();
	public native double getMagVector();
	public native double getMagFused();

	public native void startTrackerLog (String path);
	public native void stopTrackerLog ();	

	public native String getMonitoring();

	public native double getRawGyro();
	public native double getRawMag();
	public native double getRawFused();

	public native String getFusionInfo();

	/**
	 * Package-private, unlike the other native methods, so it can only be called from within
	 * com.zendafen.pdr.Module.
	 */
	native void resetRaw(double heading);

	static {
		// Runs once, when the class is initialized; if the library cannot be found, initialization
		// fails with an UnsatisfiedLinkError.
		System.loadLibrary("pdr_engine");
	}

	// latest values handed from the native engine to the handler
	private class UpDownData {
		double altitude = 0.0d;
		int floorChange = 0;
	}

	/**
	 * Inner (non-static) classes like this one hold a reference to their PDRNativeCall; a new
	 * instance is built for each event.
	 */
	private class StepData {
		double x = 0;
		double y = 0;
		int heading = 0;
		int count = 0;
		int stepState = 0;
		double[] particleDistances = null;
		double stepLength = 0;
		int onRouteLink = 0;
		int wayFinding = 0;
	}
	/**
	 * Holds the onStep2 values that are forwarded to wpsPdrPos.
	 */
	private class Step2Data {
		double x;
		double y;
		int angle;
		double speed;
		double confidence;
		int stepState;
	}

	/**
	 * The field order here follows onMagPolluted's parameters, not sendMagInterfere's argument
	 * order.
	 */
	private class MagPolluteData {
		double magX;
		double magY;
		int sampleCount;
		int magIndex;
		double magZ;
		double valueF;
		double magAvg;
		double magStd;
	}	
}
