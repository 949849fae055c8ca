/*
 * Public-field record of an access point with its position and floor.
 */
package com.zendafen.wps.Beans;

public class ApQueryList {
    public String ssid;
    public long bssid;
    public int rssi;
    public int freq;
    public double lat;
    public double lon;
    public String floor;
}
