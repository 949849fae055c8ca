/*
 * Holds one time-stamped latitude and longitude pair as plain fields, with a copy constructor and
 * getters and setters.
 */
package com.zendafen.OHPSControl.PSModel;

/**
 * The real (reference) position given from outside, with the time it was given; 0/0 when none.
 */
public class RealPosition {
    private long time;
    private double latitude;
    private double longitude;

    public RealPosition() {
    }

    /**
     * Copies all three fields one by one; a null argument throws NullPointerException.
     */
    public RealPosition(RealPosition real) {
        this.time = real.time;
        this.latitude = real.latitude;
        this.longitude = real.longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
