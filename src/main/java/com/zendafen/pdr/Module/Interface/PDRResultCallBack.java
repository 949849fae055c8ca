/*
 * Declares the events a listener receives: step positions, turns, pace, link detection, floor
 * changes, accuracy, motion, phone status, calibration needs and particle positions. Implementers
 * get each event through its own method, and this interface sets no order between the calls.
 */
package com.zendafen.pdr.Module.Interface;

public interface PDRResultCallBack {
    void onStep(double x, double y, int stepNum, int stepLength, int heading, int type, double mDistance, int mLink);
    /**
     * Overload of the step event that carries a particle array and a speed in place of the integer
     * type argument.
     */
    void onStep(double x, double y, int stepNum, int stepLength, int heading, double[] particle, double mDistance, int mLink, int speed);
    void onTurn(int heading);
    void onPaceChanged(int type);
    void onNewLinkDetect(int distance);
    void wpsPdrPos(double x, double y, int linkId, double heading, double confidence, int state);
    void onPendingDetect(int how, int which);
    void onLoadNetworkResult(int result);
    void onUpDownChanged(double pressure, int floorGuess);
    void onAccuracyChanged(int accuracy);
    void onMoving(int moving);
    void onPhoneStatusChanged(int context);
    void onNeedSensorCalibration(boolean result);
    void onMoveParticle(double[] particleX, double[] particleY);
}
