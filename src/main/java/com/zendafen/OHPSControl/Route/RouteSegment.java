/*
 * Plain holder whose setters store the given references directly and whose getters return them. A
 * caller that later changes the passed array also changes what getCpsRecords returns, and nothing
 * here checks for null.
 */
package com.zendafen.OHPSControl.Route;

import com.zendafen.OHPSControl.omm.util.Coord;

/**
 * Container for one route segment: start and end coordinates plus its CPS records.
 */
public class RouteSegment {
    private Coord start;
    private Coord end;
    private CpsRecord[] cpsRecords;

    public void setStart(Coord start) {
        this.start = start;
    }

    public void setEnd(Coord end) {
        this.end = end;
    }

    public Coord getEnd(){
        return end;
    }

    public CpsRecord[] getCpsRecords() {
        return cpsRecords;
    }

    public Coord getStart(){
        return start;
    }

    public void setCpsRecords(CpsRecord[] cpsRecords) {
        this.cpsRecords = cpsRecords;
    }
}
