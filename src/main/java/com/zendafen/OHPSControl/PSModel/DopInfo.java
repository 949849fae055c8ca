/*
 * Holds one set of PDOP, HDOP and VDOP values with a time, for CSV logging. csvHeader() starts
 * with a GNGSA tag and a time column, but toString() yields only the three DOP values. A writer
 * must therefore prepend the tag and time itself to line up with the header.
 */
package com.zendafen.OHPSControl.PSModel;

public class DopInfo implements Cloneable{
    long time;
    float pdop;
    float hdop;
    float vdop;

    public DopInfo(){
        this.time = 0;
        this.pdop = 0;
        this.hdop = 0;
        this.vdop = 0;
    }

    /**
     * All fields are primitives, so the shallow copy is fully independent.
     */
    public Object clone() throws CloneNotSupportedException {
            return (DopInfo)super.clone();
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPdop(float pdop) {
        this.pdop = pdop;
    }

    public float getPdop() {
        return pdop;
    }

    public long getTime() {
        return time;
    }

    public float getHdop() {
        return hdop;
    }

    public float getVdop() {
        return vdop;
    }

    public String toString() {
        // e.g. PDOP 1.5, HDOP 0.9 and VDOP 1.2 print as "1.5,0.9,1.2".
        return this.pdop + "," + this.hdop + "," + this.vdop;
    }

    public void setHdop(float hdop) {
        this.hdop = hdop;
    }

    public void setVdop(float vdop) {
        this.vdop = vdop;
    }

    public static String csvHeader() {
        return "GNGSA" + "," + "time" + "," + "PDOP" + "," + "HDOP" + "," + "VODP";
    }

    public DopInfo(DopInfo dopInfo){
        this.time = dopInfo.time;
        this.pdop = dopInfo.pdop;
        this.hdop = dopInfo.hdop;
        this.vdop = dopInfo.vdop;
    }
}
