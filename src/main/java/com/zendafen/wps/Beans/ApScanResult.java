/*
 * Copies an Android ScanResult's BSSID, SSID, level and frequency into public fields; the
 * no-argument constructor leaves them at their defaults.
 */
package com.zendafen.wps.Beans;

import android.net.wifi.ScanResult;

public class ApScanResult {
    public String ssid;
    public String mac;
    public int rssi;
    public int frequency;

    public ApScanResult() { }

    public ApScanResult(ScanResult result) {
        mac = result.BSSID;
        ssid = result.SSID;
        rssi = result.level;
        frequency = result.frequency;
    }
}
