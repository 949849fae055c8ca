/*
 * Holds one access point scan event: the scan count, link ID, scan time, average RSSI, the wps,
 * wpsMM and fwps strings, and a list of AP strings. The fields are package-private, so code in
 * this package can bypass the setters. Numeric fields read 0 and strings read null until set, so 0
 * cannot be told apart from an unset value.
 */
package com.zendafen.cs.log.datatype;

import java.util.List;

public class RawAPScanEventData {
    int apScanCount;
    int linkID;
    long apScanTime;
    double apRssiAvg;
    String wps;
    String wpsMM;
    String fwps;
    /**
     * setAps keeps the caller's list itself, not a copy, so later changes by the caller show
     * through getAps.
     */
    List<String> aps;

    public double getApRssiAvg() {
        return apRssiAvg;
    }

    public int getApScanCount() {
        return apScanCount;
    }

    public long getApScanTime() {
        return apScanTime;
    }

    public List<String> getAps() {
        return aps;
    }

    public String getFwps() {
        return fwps;
    }

    public int getLinkID() {
        return linkID;
    }

    public String getWps() {
        return wps;
    }

    public String getWpsMM() {
        return wpsMM;
    }

    public void setApRssiAvg(double apRssiAvg) {
        this.apRssiAvg = apRssiAvg;
    }

    public void setApScanCount(int apScanCount) {
        this.apScanCount = apScanCount;
    }

    public void setApScanTime(long apScanTime) {
        this.apScanTime = apScanTime;
    }

    public void setAps(List<String> aps) {
        this.aps = aps;
    }

    public void setFwps(String fwps) {
        this.fwps = fwps;
    }

    public void setLinkID(int linkID) {
        this.linkID = linkID;
    }

    public void setWps(String wps) {
        this.wps = wps;
    }

    public void setWpsMM(String wpsMM) {
        this.wpsMM = wpsMM;
    }
}
