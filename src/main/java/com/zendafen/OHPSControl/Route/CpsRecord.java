/*
 * Holds three coordinates, A, B and C, from one CPS row of a recorded log; RouteBuilder fills them
 * with x as longitude and y as latitude, then measures each against a matched route point.
 */
package com.zendafen.OHPSControl.Route;

import com.zendafen.OHPSControl.omm.util.Coord;

public class CpsRecord {
    private Coord pointA;
    private Coord pointB;
    private Coord pointC;

    public Coord getPointA() {
        return pointA;
    }

    public Coord getPointB() {
        return pointB;
    }

    public Coord getPointC() {
        return pointC;
    }

    public void setPointA(Coord pointA) {
        this.pointA = pointA;
    }

    public void setPointB(Coord pointB) {
        this.pointB = pointB;
    }

    public void setPointC(Coord pointC) {
        this.pointC = pointC;
    }
}
