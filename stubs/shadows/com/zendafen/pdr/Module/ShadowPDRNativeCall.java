package com.zendafen.pdr.Module;

import com.zendafen.HPSControl.Model.APInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stands in for the native pdr_engine library (PDRNativeCall). A step is an acceleration peak
 * (magnitude above 11.5 m/s^2, then back below 9.0); each step moves the position, kept as
 * x = longitude and y = latitude from startPDR or wpsUpdate, one step length along the last
 * magnetometer heading, and is reported through PDRNativeCall.onStep as its callers read it:
 * (x, y, building, floor, total step count, the 7 headings of the engine's distance array {mag, gyro,
 * fused, ...}, step length m, link, steps in this report). A step whose heading has turned 45 degrees
 * or more from the heading at the last turn (or at the first step) is reported through onTurn with the
 * signed angle, clockwise positive.
 */
@Implements(PDRNativeCall.class)
public class ShadowPDRNativeCall {
    private static final double METERS_PER_DEGREE = 111320.0;

    @RealObject
    private PDRNativeCall realObject;

    private double x;
    private double y;
    private int building;
    private int floor;
    private double heading;
    private double stepLength = 0.7;
    private int steps;
    private boolean running;
    private boolean peak;
    private double turnHeading = Double.NaN;

    @Implementation
    protected void startPDR(double x, double y, int building, int floor, double heading, int developMode) {
        this.x = x;
        this.y = y;
        this.building = building;
        this.floor = floor;
        this.heading = heading;
        this.running = true;
        this.turnHeading = Double.NaN;
    }

    @Implementation
    protected void stopPDR() {
        running = false;
    }

    @Implementation
    protected void releasePDR() {
        running = false;
    }

    @Implementation
    protected void setConfig(Config conf) {
        if (conf.getStepLenghth() > 0) {
            stepLength = conf.getStepLenghth() / 100.0;
        }
    }

    @Implementation
    protected void doMagUpdate(float azimuth, float[] magVal, long tickCount) {
        heading = azimuth;
    }

    @Implementation
    protected double getHeading() {
        return heading;
    }

    @Implementation
    protected int getStepCount() {
        return steps;
    }

    @Implementation
    protected void doAccUpdate(float[] acc, long timestamp, long eventTimestamp) {
        double magnitude = Math.sqrt(acc[0] * acc[0] + acc[1] * acc[1] + acc[2] * acc[2]);
        if (!peak && magnitude > 11.5) {
            peak = true;
        } else if (peak && magnitude < 9.0) {
            peak = false;
            if (running) {
                steps++;
                double rad = Math.toRadians(heading);
                y += stepLength * Math.cos(rad) / METERS_PER_DEGREE;
                x += stepLength * Math.sin(rad) / (METERS_PER_DEGREE * Math.cos(Math.toRadians(y)));
                double[] headings = new double[7];
                Arrays.fill(headings, heading);
                realObject.onStep(x, y, building, floor, steps, headings, stepLength, 0, 1);
                if (Double.isNaN(turnHeading)) turnHeading = heading;
                double turn = ((heading - turnHeading) % 360 + 540) % 360 - 180;
                if (Math.abs(turn) >= 45) {
                    turnHeading = heading;
                    realObject.onTurn((int) Math.round(turn));
                }
            }
        }
    }

    @Implementation
    protected int wpsUpdate(int index, ArrayList<APInfo> data, ParticlePoint point) {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        x = data.get(0).wpslon;
        y = data.get(0).wpslat;
        point.x = x;
        point.y = y;
        return 1;
    }
}
