/*
 * Holds mutable navigation state: the map mode, the current and previously used location, the
 * previous MMInfo, a count of route-guide passes, finish and failure flags, and start and
 * destination points with a destination name. Before any setter runs, the fields hold FreeMode,
 * null locations, zero, false, two-element zero arrays and an empty name. Nothing here is
 * synchronized, so callers on different threads must coordinate their own access.
 */
package com.zendafen.teldetix.data;

import com.zendafen.teldetix.location.LocationInfo;
import com.zendafen.libmmengine.data.MMInfo;

public class NaviData {

    public enum MAP_MODE{
        FreeMode,
        RouteSummary,
        RouteGuide
    }

    private MAP_MODE mapMode = MAP_MODE.FreeMode;
    private LocationInfo locationInfo;
    private LocationInfo prevUsedLocationInfo;
    /**
     * No setter exists for this count. It only rises through processRouteGuideCounting and returns
     * to zero through processRouteGuideReset: three counting calls give 3, and a reset then gives
     * 0.
     */
    private int nProcessRouteGuideCount;
    private MMInfo prevMMInfo;
    private boolean isNextFinish = false;
    private boolean isFailGuide = false;

    /**
     * These are two-slot arrays, and the callers decide which slot holds which coordinate. The
     * getters hand back the array itself, so a caller that writes into it changes this object's
     * state.
     */
    private double[] startPoint = new double[2];
    private double[] destPoint = new double[2];
    private String destNm = "";

    public MAP_MODE getMapMode() {
        return mapMode;
    }

    public void setMapMode(MAP_MODE mapMode) {
        this.mapMode = mapMode;
    }

    public LocationInfo getPrevUsedLocationInfo() {
        return prevUsedLocationInfo;
    }

    public void setPrevUsedLocationInfo(LocationInfo prevUsedLocationInfo) {
        this.prevUsedLocationInfo = prevUsedLocationInfo;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public MMInfo getPrevMMInfo() {
        return prevMMInfo;
    }

    public void setPrevMMInfo(MMInfo prevMMInfo) {
        this.prevMMInfo = prevMMInfo;
    }

    public int getProcessRouteGuideCount() {
        return nProcessRouteGuideCount;
    }

    public void processRouteGuideCounting(){
        nProcessRouteGuideCount++;
    }

    public void processRouteGuideReset(){
        nProcessRouteGuideCount = 0;
    }

    public void setNextFinish(boolean nextFinish) {
        isNextFinish = nextFinish;
    }

    public boolean isNextFinish() {
        return isNextFinish;
    }

    public boolean isFailGuide() {
        return isFailGuide;
    }

    public void setFailGuide(boolean failGuide) {
        isFailGuide = failGuide;
    }

    public double[] getStartPoint() {
        return startPoint;
    }

    /**
     * Keeps the caller's array by reference without copying it, so later writes to that array show
     * through getStartPoint.
     */
    public void setStartPoint(double[] destPoint) {
        this.startPoint = destPoint;
    }

    public double[] getDestPoint() {
        return destPoint;
    }

    public void setDestPoint(double[] destPoint) {
        this.destPoint = destPoint;
    }

    public String getDestNm() {
        return destNm;
    }

    public void setDestNm(String destNm) {
        this.destNm = destNm;
    }
}
