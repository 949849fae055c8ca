/*
 * Holds one route position as PositionTracker keeps it: link and vertex indexes, floor index,
 * coordinate, heading and offset, each set and read through plain accessors with no checks.
 */
package com.zendafen.RG;

import com.zendafen.OHPSControl.omm.util.Coord;

public class RoutePoint
{
    /**
     * PositionTracker.trackPoint stores the matched link id here.
     */
    private int linkIndex;
    private int vertexIndex;
    private int floorIndex;
    /**
     * Package-private, so classes in com.zendafen.RG can read or replace it directly as well as
     * through setPosition; null until set.
     */
    Coord position;
    private float heading;
    private float offset;
    
    public void setPosition(Coord position) {
        this.position = position;
    }
    
    public void setHeading(float angle) {
        this.heading = angle;
    }
    
    public float getHeading() {
        return this.heading;
    }
    
    public int getLinkIndex() {
        return this.linkIndex;
    }
    
    public int getVertexIndex() {
        return this.vertexIndex;
    }
    
    public void setLinkIndex(int linkIndex) {
        this.linkIndex = linkIndex;
    }
    
    public Coord getPosition() {
        return this.position;
    }
    
    public float getOffset() {
        return this.offset;
    }
    
    public void setVertexIndex(int vertexIndex) {
        this.vertexIndex = vertexIndex;
    }
    
    public void setOffset(float offset) {
        this.offset = offset;
    }

    public int getFloorIndex() {
        return this.floorIndex;
    }

    public void setFloorIndex(int floorIndex) {
        this.floorIndex = floorIndex;
    }
}
