/*
 * Tracks one coordinate with a two-state Kalman filter of position and velocity kept in plain
 * fields. reset sets the state with a very wide position variance. Each update first projects the
 * state and covariance forward by dT under the acceleration noise, then blends in the position
 * measurement with gains taken from the predicted covariance. The acceleration noise must be set
 * before reset, because reset seeds the velocity variance from it.
 */
package com.zendafen.ihps.Utility;

public class PosVelFilter {

    private static final double DEFAULT_ACCEL_NOISE = .0075;

    private static final double MEASUREMENT_VARIANCE = 0.05;

    public PosVelFilter() {
        setAccelNoise(DEFAULT_ACCEL_NOISE);
        reset();
    }

    public void reset(double pos) {
        reset(pos, 0.0);
    }

    public void setAccelNoise(double accelNoise) {
        mAccelNoise = accelNoise;
    }

    public PosVelFilter(double accelNoise) {
        setAccelNoise(accelNoise);
        reset();
    }

    public double getVelVariance() {
        return mVelVariance;
    }

    public double getPosition() {
        return mPos;
    }

    public double getVelocity() {
        return mVel;
    }

    public void reset() {
        reset(0., 0.);
    }

    public void reset(double pos, double vel) {
        mPos = pos;
        mVel = vel;
        // A position variance of 1e10 against the fixed measurement variance of 0.05 gives a
        // position gain of almost exactly 1, so the first update effectively adopts the
        // measurement.
        mPosVariance = 100000. * 100000.;
        mPosVelCovariance = 0.;
        mVelVariance = mAccelNoise;
    }

    /**
     * Incorporate a new position measurement into the filter.
     * @param posMeas the position measurement
     * @param dT the time since the last measurement
     */
    public void update(double posMeas, double dT) {
        // Update Kinematics based on the time delta
        mPos += mVel * dT;
        // Process noise grows with dT squared for velocity and with dT cubed for position, so
        // longer gaps widen the uncertainty quickly.
        double velNoisePart = mAccelNoise * dT * dT;
        double posNoisePart = velNoisePart * dT;

        mPosVariance += dT * 2.0 * mPosVelCovariance
                + dT * dT * mVelVariance
                + posNoisePart * dT / 4.0;
        mPosVelCovariance += dT * mVelVariance + posNoisePart / 2.0;
        mVelVariance += velNoisePart;

        // Calculate blending factors
        double residual = posMeas - mPos;
        // Both gains share this denominator. For example, a predicted position variance of 0.05
        // gives posGain 0.5, so the estimate moves halfway toward the measurement.
        double scaleFactor = 1.0 / (mPosVariance + MEASUREMENT_VARIANCE);
        double posGain = mPosVariance * scaleFactor;
        double velGain = mPosVelCovariance * scaleFactor;

        // Update predictions with blending factors
        mPos += posGain * residual;
        mVel += velGain * residual;

        // Update kinematic uncertainty
        mVelVariance -= velGain * mPosVelCovariance;
        mPosVelCovariance -= posGain * mPosVelCovariance;
        mPosVariance -= posGain * mPosVariance;
    }

    private double mPos;
    private double mVel;
    private double mAccelNoise;

    private double mPosVariance;
    private double mPosVelCovariance;
    private double mVelVariance;

    public double getPosVariance() {
        return mPosVariance;
    }

    public double getPosVelCovariance() {
        return mPosVelCovariance;
    }
}
