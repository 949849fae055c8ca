/*
 * Holds a named latitude/longitude pair. WifiScanner fills instances from its CSV and returns
 * copies made with the copy constructor, so changing a returned object leaves the loaded list
 * untouched.
 */
package com.zendafen.OHPSControl.PSModel;

public class ApLocation {
    private double latitude;
    private double longitude;
    private String name;

    public ApLocation() {}

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public ApLocation(ApLocation apLocation) {
        this.latitude = apLocation.latitude;
        this.longitude = apLocation.longitude;
        this.name = apLocation.name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }
}
