/*
 * Behaviorless record of public mutable fields: one long, two ints, one String and four doubles.
 */
package com.zendafen.HPSControl.Model;

public class APInfo {
    public long bssid;
    public int rssi;
    public int freq;
    public String floor;
    public double wpslat;
    public double wpslon;
    public double lat;
    public double lon;
}
