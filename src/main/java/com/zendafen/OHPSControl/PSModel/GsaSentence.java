/*
 * Holds the time and the PDOP, HDOP and VDOP of one GSA sentence; all four fields are primitives,
 * so clone and the copy constructor both give independent copies.
 */
package com.zendafen.OHPSControl.PSModel;

public class GsaSentence implements Cloneable {
    private long time;
    private float pdop;
    private float hdop;
    private float vdop;

    public Object clone() throws CloneNotSupportedException {
        Object o = super.clone();
        return (GsaSentence)o;
    }

    public GsaSentence() {
        time = 0;
        pdop = 0;
        hdop = 0;
        vdop = 0;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPdop(float pdop) {
        this.pdop = pdop;
    }

    public float getPdop() {
        return this.pdop;
    }

    public long getTime() {
        return time;
    }

    public float getVdop() {
        return vdop;
    }

    /**
     * Prints three values in the order of getSentenceFormat's columns after GPGSA and time; time
     * itself is not printed.
     */
    public String toString(){
        return String.valueOf(this.pdop)+","+
                String.valueOf(this.hdop)+","+
                String.valueOf(this.vdop);
    }

    public void setHdop(float hdop) {
        this.hdop = hdop;
    }

    public float getHdop() {
        return hdop;
    }

    public void setVdop(float vdop) {
        this.vdop = vdop;
    }

    public static String getSentenceFormat(){
        return "GPGSA,time,PDOP,HDOP,VDOP";
    }

    public GsaSentence(GsaSentence gsa){
        time = gsa.time;
        pdop = gsa.pdop;
        hdop = gsa.hdop;
        vdop = gsa.vdop;

    }

}
