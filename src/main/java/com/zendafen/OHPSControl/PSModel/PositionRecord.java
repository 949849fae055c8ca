/*
 * Stores one position fix: a time, an index, a Coord, a status and two optional strings. Both
 * clone and the copy constructor give the new record its own Coord object rather than sharing the
 * source's, so changing the copy's coordinate leaves the source alone.
 */
package com.zendafen.OHPSControl.PSModel;

import com.zendafen.OHPSControl.omm.util.Coord;

public class PositionRecord implements Cloneable{
    private long time;
    private int index;
    private Coord coord;
    private int status;
    private String label;
    private String name;

    /**
     * status and index start at -1 rather than 0. coord is created up front, so toString and clone
     * do not meet a null coord on a fresh record.
     */
    public PositionRecord() {
        this.status = -1;
        this.time = 0;
        this.coord = new Coord(0.0,0.0,0,0);
        this.index = -1;
        this.label = null;
        this.name = null;
    }

    // deep copy for coord
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies fields as they are, so the two records would share one Coord unless
        // it is replaced here. A null coord set through setCoord makes this line throw.
        PositionRecord my = (PositionRecord) super.clone();
        my.setCoord((Coord)coord.clone());
        return my;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIndex() {
        return index;
    }

    public String getName()
    {
        return name;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public String toString() {
        // Emits coord.y before coord.x, then floor, env and status, comma-separated with no
        // header.
        return  time + "," +
                coord.y + "," +
                coord.x + "," +
                coord.floor + "," +
                coord.env + "," +
                status;
    }

    public void setTime(long time) {
        this.time = time;
    }


    public Coord getCoord() {
        return coord;
    }

    public void setCoord(Coord coord) {
        this.coord = coord;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public PositionRecord(PositionRecord pos){
        this.status = pos.status;
        this.time = pos.time;
        this.coord = new Coord(pos.coord);
        this.index = pos.index;
        this.label = pos.label;
        this.name = pos.name;
    }
}
