/*
 * Value holder for one cell observation: cell id, LAC, MNC, MCC, position, type and name, operator
 * and country, signal strength, timing advance and a timestamp. The copy constructor copies only
 * timestamp through cellName, so operatorName, countryIso, rssi and timingAdvance keep their
 * defaults in the copy. clone() copies every field.
 */
package com.zendafen.OHPSControl.PSModel;

public class CellInfo2 implements Cloneable {
    private long timestamp;
    private int cellId;
    private int lac;
    private int mnc;
    private int mcc;
    private double latitude;
    private double longitude;
    private String cellType;
    private String cellName;
    private String operatorName;
    private String countryIso;
    private int rssi;
    private int timingAdvance;

    /**
     * Numbers start at 0 and the type and name strings start as the text "NULL". operatorName and
     * countryIso are left null.
     */
    public CellInfo2() {
        timestamp = 0;
        cellId = 0;
        lac = 0;
        mnc = 0;
        mcc = 0;
        latitude = 0;
        longitude = 0;
        cellType = "NULL";
        cellName = "NULL";
    }

    /**
     * Makes a shallow copy through Object.clone(). Primitives are copied and the strings are
     * shared. The declared exception is not thrown because the class implements Cloneable.
     */
    public Object clone() throws CloneNotSupportedException {
        return (CellInfo2)super.clone();
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public int getRssi() {
        return rssi;
    }

    public int getTimingAdvance() {
        return timingAdvance;
    }

    public void setCellName(String cellName) {
        this.cellName = cellName;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMnc() {
        return mnc;
    }

    public int getMcc() {
        return mcc;
    }

    public String getCellType() {
        return cellType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String toString() {
        // The value printed after "LAT=" is lac. MNC, MCC, type, names, operator and signal fields
        // are left out.
        return "Cell [timeStamp=" + timestamp + ", CellID=" + cellId + ", LAT=" + lac + ", latitude=" + latitude + ", longitude=" + longitude + "]";
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCellName() {
        return cellName;
    }

    public int getLac() {
        return lac;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getCellId() {
        return cellId;
    }

    public void setLac(int lac) {
        this.lac = lac;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public CellInfo2(CellInfo2 cellInfo2) {
        this.timestamp = cellInfo2.timestamp;
        this.cellId = cellInfo2.cellId;
        this.lac = cellInfo2.lac;
        this.mnc = cellInfo2.mnc;
        this.mcc = cellInfo2.mcc;
        this.latitude = cellInfo2.latitude;
        this.longitude = cellInfo2.longitude;
        this.cellType = cellInfo2.cellType;
        this.cellName = cellInfo2.cellName;
    }
}
