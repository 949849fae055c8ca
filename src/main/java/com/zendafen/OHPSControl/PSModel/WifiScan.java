/*
 * Models one Wi-Fi scan as a timestamp, a list of access points and an optional connected access
 * point. setScanResults fills the list from Android ScanResult objects, and toLogString flattens
 * the scan to one comma-separated line. clone and the copy constructor give the copy its own
 * AccessPoint objects in the list. AccessPoint is an inner, non-static class, so each instance is
 * tied to an enclosing WifiScan.
 */
package com.zendafen.OHPSControl.PSModel;

import android.net.wifi.ScanResult;

import java.util.ArrayList;

public class WifiScan implements Cloneable{
    private long timestamp;
    private ArrayList<AccessPoint> accessPoints;
    private AccessPoint connected;

    public WifiScan() {
        // timestamp starts at -1 and connected at null until they are set.
        timestamp = -1;
        accessPoints = new ArrayList<AccessPoint>();
    }

    // for deep copy
    public Object clone() throws CloneNotSupportedException
    {
        WifiScan my = (WifiScan) super.clone();
        ArrayList<AccessPoint> aps = new ArrayList<>();
        for (int i = 0; i < accessPoints.size(); i++) {
            // AccessPoint.clone is shallow, which is enough because its fields are strings and
            // ints. The cloned points keep the original WifiScan as their enclosing instance.
            aps.add((AccessPoint)accessPoints.get(i).clone());
        }
        // connected is not replaced, so the clone shares its AccessPoint with the original.
        // The copy constructor builds a separate one.
        my.setAccessPoints(aps);
        return my;
    }

    public void setConnected(AccessPoint connected) {
        this.connected = connected;
    }

    public AccessPoint getConnected() {
        return connected;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ArrayList<AccessPoint> getAccessPoints() {
        return accessPoints;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAccessPoints(ArrayList<AccessPoint> accessPoints) {
        this.accessPoints = accessPoints;
    }

    public void setScanResults(ArrayList<ScanResult> apList) {
        // Clears the current list in place rather than replacing it, so a list passed to
        // setAccessPoints or taken from getAccessPoints changes too. A null apList throws only
        // after the clear.
        accessPoints.clear();
        for ( ScanResult ap :apList )
        {
            AccessPoint accessPoint = new AccessPoint(ap);
            accessPoints.add(accessPoint);
        }
    }

    public WifiScan(WifiScan wifi){
        this.timestamp = wifi.timestamp;
        this.accessPoints = new ArrayList<AccessPoint>();
        for ( int i = 0; i < wifi.getAccessPoints().size(); ++i )
            this.accessPoints.add(new AccessPoint(wifi.getAccessPoints().get(i)));
        if (wifi.getConnected() != null)
            this.connected = new AccessPoint(wifi.connected);
    }

    public String toLogString() {
        String ret = "WiFi,"+timestamp;
        for ( AccessPoint accessPoint: accessPoints )
        {
            // For example, timestamp 100 and one point with bssid b, ssid s, level -50 and
            // frequency 2412 give WiFi,100,b,s,-50,2412,WiFiEnd. An empty list gives
            // WiFi,100,WiFiEnd.
            ret += ","+accessPoint.bssid+","+accessPoint.ssid+","+accessPoint.level+","+accessPoint.frequency;
        }
        ret += ",WiFiEnd";
        return ret;
    }

    public class AccessPoint implements Cloneable
    {
        private String bssid;
        private String ssid;
        private int level;
        private int frequency;

        public AccessPoint() {
        }

        // for deep copy
        public Object clone() throws CloneNotSupportedException
        {
            AccessPoint my = (AccessPoint) super.clone();
            return my;
        }

        public AccessPoint(AccessPoint ap){
            this.bssid = ap.bssid;
            this.ssid = ap.ssid;
            this.level = ap.level;
            this.frequency = ap.frequency;
        }

        public String getBssid() {
            return bssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public int getLevel() {
            return level;
        }

        public String getSsid() {
            return ssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public int getFrequency() {
            return frequency;
        }

        /**
         * level and frequency are taken straight from ScanResult with no conversion: signal
         * strength in dBm and channel frequency in MHz.
         */
        public AccessPoint(ScanResult ap) {
            this.bssid = ap.BSSID;
            this.ssid = ap.SSID;
            this.level = ap.level;
            this.frequency = ap.frequency;
        }
    }
}
