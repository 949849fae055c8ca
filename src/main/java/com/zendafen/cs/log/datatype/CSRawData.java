/*
 * Represents one CS log record. It holds a timestamp in epoch milliseconds, set at construction,
 * plus optional GPS, LTE list, AP scan, step event and periodic sensor sections. Each section
 * stays null until its setter is called.
 */
package com.zendafen.cs.log.datatype;

import java.util.List;

public class CSRawData {

    /**
     * The fields are package-private, so classes in this package can set them without going
     * through the setters.
     */
    long time;

    RawGPSData gps;
    /**
     * Stored by reference, so later changes to the list passed to setLte show through getLte.
     */
    List<RawLTEData> lte;
    RawAPScanEventData wps;
    RawStepEventData step;
    RawPeriodData period;
    public CSRawData(){
        setTime(System.currentTimeMillis());
    }


    public RawGPSData getGps() {
        return gps;
    }

    public List<RawLTEData> getLte() {
        return lte;
    }

    public RawPeriodData getPeriod() {
        return period;
    }

    public RawStepEventData getStep() {
        return step;
    }

    public long getTime() {
        return time;
    }

    public RawAPScanEventData getWps() {
        return wps;
    }

    public void setGps(RawGPSData gps) {
        this.gps = gps;
    }

    public void setLte(List<RawLTEData> lte) {
        this.lte = lte;
    }

    public void setPeriod(RawPeriodData period) {
        this.period = period;
    }

    public void setStep(RawStepEventData step) {
        this.step = step;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWps(RawAPScanEventData wps) {
        this.wps = wps;
    }
}
