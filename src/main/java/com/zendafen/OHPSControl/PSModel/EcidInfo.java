/*
 * Holds one cell-ID based position: an id, a PLMN string, latitude and longitude, a source label,
 * plus a time, an address and a cell count. The defaults of -1 and the text "null" mark fields
 * that were never set. toCsvLine() writes the first five of these after an ECID tag. The copy
 * constructor copies those same five, so the copy's time, address and cellCount keep their
 * defaults.
 */
package com.zendafen.OHPSControl.PSModel;

public class EcidInfo implements Cloneable {
    private long ecid;
    private String plmn;

    private double latitude;
    private double longitude;
    private String source;

    public EcidInfo() {
        this.ecid = -1;
        this.plmn = "null";
        this.latitude = -1;
        this.longitude = -1;
        this.source = "null";
    }

    public Object clone() throws CloneNotSupportedException {
        return (EcidInfo)super.clone();
    }

    public void setEcid(long ecid) {
        this.ecid = ecid;
    }

    public void setPlmn(String plmn) {
        this.plmn = plmn;
    }

    public String getPlmn() {
        return plmn;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getEcid() {
        return ecid;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public String toCsvLine() {
        // e.g. ecid 12, plmn "abc", latitude 1.5, longitude 2.5 and source "x" give
        // "ECID,12,abc,1.5,2.5,x". Unset fields print as -1 or null.
        return "ECID," + this.ecid + "," + this.plmn + "," + this.latitude + "," + this.longitude + "," + this.source;
    }

    /**
     * Copies only the five fields set up by the default constructor. Time, address and cellCount
     * are not copied.
     */
    public EcidInfo(EcidInfo ecidInfo) {
        this.ecid = ecidInfo.ecid;
        this.plmn = ecidInfo.plmn;
        this.latitude = ecidInfo.latitude;
        this.longitude = ecidInfo.longitude;
        this.source = ecidInfo.source;
    }

    private long time;
    private String address;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private int cellCount;

    public int getCellCount() {
        return cellCount;
    }
}
