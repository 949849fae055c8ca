package com.zendafen.teldetix.data;

/**
 * A point (x, y) on a floor, as util.GeoUtils uses it; the same shape as
 * com.zendafen.OHPSControl.omm.util.Coord.
 */
public class Coord {
    public double x = -1.0;
    public double y = -1.0;
    public int floor = -1;

    public Coord(double x, double y, int floor) {
        this.x = x;
        this.y = y;
        this.floor = floor;
    }
}
