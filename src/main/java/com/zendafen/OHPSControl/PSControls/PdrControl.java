/*
 * Adapts PDRModule callbacks for the LocationCallbacks.SensorStateListener given at construction.
 * Accuracy, particle, new-link, pending, phone-status, step and turn events go to the base
 * implementation first and then to the listener. Calibration and WPS position events reach the
 * listener without passing through the base class. Network-load, moving, pace and altitude events
 * stay in the base class. The restarted flag decides whether step positions are forwarded.
 */
package com.zendafen.OHPSControl.PSControls;

import android.content.Context;

import com.zendafen.OHPSControl.CPS.LocationCallbacks;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.pdr.Module.Config;
import com.zendafen.pdr.Module.Interface.PDRResultCallBack;
import com.zendafen.pdr.Module.PDRModule;

/**
 * Forwards PDRModule events to the sensor hub's SensorStateListener, in most cases after the base module has handled
 * them first.
 */
public class PdrControl
        extends PDRModule
        implements PDRResultCallBack {
    public static final String LOG_TAG = "ControlPDR";
    private LocationCallbacks.SensorStateListener listener;
    private boolean restarted;


    public static final int PDR_CODE_0 = 0;
    public static final int PDR_CODE_1 = 1;
    public static final int PDR_CODE_2 = 2;
    public static final int PDR_CODE_3 = 3;
    public static final int PDR_CODE_4 = 4;
    public static final int PDR_CODE_5 = 5;
    public static final int PDR_CODE_6 = 6;

    /**
     * The constructor arguments are reordered for the base constructor: realm and sepcificKey come
     * before ms and moduleKey.
     */
    public PdrControl(Context context, LocationCallbacks.SensorStateListener pdrCallback, String buildingId, int ms, String moduleKey, String realm, String sepcificKey) {
        super(context, buildingId, realm, sepcificKey, ms, moduleKey);
        this.listener = pdrCallback;
    }

    @Override
    public void setLastTimestamp(long l) {
        // lastTimestamp is a base-class field that this class reads and writes directly.
        this.lastTimestamp = l;
    }

    @Override
    public Config getConfig() {
        return super.getConfig();
    }

    @Override
    public long getLastTimestamp() {
        return this.lastTimestamp;
    }

    @Override
    public void setFusionMode(int pdrMode) {
        super.setFusionMode(pdrMode);
    }


    /**
     * Only stops the base PDR; it neither changes restarted nor starts the module again.
     */
    public void restart() {
        super.stopPdr();
    }

    @Override
    public void onAccuracyChanged(int accuracy) {
        super.onAccuracyChanged(accuracy);
        listener.onSensorStateChanged(accuracy);
    }

    @Override
    public void onLoadNetworkResult(int result) {
        super.onLoadNetworkResult(result);
    }

    @Override
    public void onMoveParticle(double[] xArray, double[] yArray) {
        super.onMoveParticle(xArray, yArray);
        // Reads the first element of each array, so empty arrays throw before the listener is
        // reached.
        Logger.logInfo(LOG_TAG, "particle : " + xArray[0] + "," + yArray[0]);
        Logger.logDebugDefault("particle : " + xArray[0] + "," + yArray[0]);
        listener.onMoveParticle(xArray, yArray);
    }

    @Override
    public void onMoving(int status) {
        super.onMoving(status);
    }

    @Override
    public void onNeedSensorCalibration(boolean needCalibration) {
        // Unlike most callbacks here, the base class is not called.
        listener.onNeedSensorCalibration(needCalibration);
    }

    @Override
    public void onNewLinkDetect(int isOpen) {
        super.onNewLinkDetect(isOpen);
        listener.onNewLinkDetect(isOpen);
    }

    @Override
    public void onPaceChanged(int pace) {
        super.onPaceChanged(pace);
    }

    @Override
    public void onPendingDetect(int isDetected, int status) {
        super.onPendingDetect(isDetected, status);
        // isDetected 0 means leaving the pending state; any other value means entering it, and
        // status is then logged as the pending time.
        if (isDetected == 0)
            Logger.logInfo(LOG_TAG, "[NOTI]Escape from pending status!!");
        else {
            Logger.logInfo(LOG_TAG, "[NOTI]Now go into pending status!!");
            Logger.logInfo(LOG_TAG, "pending Time = " + status);
        }
        listener.onPendingDetect(isDetected, status);
    }

    @Override
    public void onPhoneStatusChanged(int status) {
        super.onPhoneStatusChanged(status);
        Logger.logInfo(LOG_TAG, "[NOTI]PhoneStatus Changed : " + status);
        listener.onPhoneStatusChanged(status);
    }

    @Override
    public void onStep(double x, double y, int distanceType, int direction, int stepType, double[] distanceList, double particleHeading, int type, int pcState) {
        super.onStep(x, y, distanceType, direction, stepType, distanceList, particleHeading, type, pcState);
        // While restarted is set, steps are handled by the base class but not
        // forwarded.
        if (restarted) {
            Logger.logBoot("PDR ReStarted");
            return;
        }
        listener.onPdrPosition(x, y, distanceType, direction, distanceList, stepType, pcState, type);
    }

    @Override
    public void onTurn(int angle) {
        super.onTurn(angle);
        Logger.logInfo(LOG_TAG, "[NOTI]Turn detected! : " + angle + " degrees");
        listener.onTurn(angle);
    }

    @Override
    public void onUpDownChanged(double pressure, int direction) {
        super.onUpDownChanged(pressure, direction);
        // Altitude changes are logged only, never forwarded to the listener.
        Logger.logDebugDefault("Altitude : " + pressure + ",  UpDownChanged :  " + direction);
    }

    @Override
    public void wpsPdrPos(double latitude, double longitude, int errorCode, double heading, double temperature, int accuracy) {
        // Only the listener sees WPS-fused positions; the base implementation is not called.
        listener.wpsPdrPos(latitude, longitude, errorCode, heading, temperature, accuracy);
    }

    @Override
    public void setConfig(Config config) {
        super.setConfig(config);
    }

    @Override
    public void setConfigNoSave(Config config) {
        super.setConfigNoSave(config);
    }

}
