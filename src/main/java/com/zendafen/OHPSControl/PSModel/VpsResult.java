/*
 * Holds one VPS position answer: latitude, longitude, accuracy, altitude and a valid flag, plus a
 * separate used flag with its own getter and setter.
 */
package com.zendafen.OHPSControl.PSModel;

public class VpsResult {
    private double latitude;
    private double longitude;
    private double accuracy;
    private double altitude;
    private boolean valid;

    /**
     * altitude and used are not assigned here and keep Java's defaults of 0.0 and false. valid
     * starts false.
     */
    public VpsResult() {
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.accuracy = 0.0;
        this.valid = false;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isValid() {
        return valid;
    }

    public String toString() {
        // Longitude comes first. For example, lon 1.5, lat 2.25 and accuracy 3 give
        // ...=1.5000000000,2.2500000000,3.00. The decimal separator follows the default locale.
        return String.format("VPS_Result(Lon,Lat,Accuracy)=%.10f,%.10f,%.2f", longitude, latitude, accuracy);
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * used is not copied, so a copy always starts with used false.
     */
    public VpsResult(VpsResult pos){
        this.latitude = pos.latitude;
        this.longitude = pos.longitude;
        this.accuracy = pos.accuracy;
        this.altitude = pos.altitude;
        this.valid = pos.valid;
    }

    private boolean used;

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

}
