/*
 * Describes one point of interest drawn as a map marker: its ID, name, longitude, latitude, image
 * URL, event details, a selected flag and an optional Point3D_WGS. The no-argument constructor
 * leaves every field at its Java default so that setters can fill it in. The full constructor sets
 * every field except point3D_wgs and isSelected.
 */
package com.zendafen.teldetix.data;

import com.teldetix.common.Point3D_WGS;

public class PoiMarkerItem {

    private String frcsId;
    private String frcsNm;
    private double frcsLongi;
    private double frcsLati;
    private String tmnlImgUrl;
    private boolean eventYn;
    /**
     * The event number, name and image are stored whatever eventYn holds, and nothing here checks
     * them against that flag.
     */
    private int eventNo;
    private String eventNm;
    private String eventImg;

    /**
     * Neither constructor sets this. It stays null until setPoint3D_wgs is called, and nothing
     * keeps it in step with frcsLongi and frcsLati.
     */
    private Point3D_WGS point3D_wgs;

    private boolean isSelected = false;

    public PoiMarkerItem(){}

    /**
     * Longitude comes before latitude in the parameter list. Both are doubles, so a call that
     * swaps them still compiles.
     */
    public PoiMarkerItem(String frcsId, String frcsNm, double frcsLongi, double frcsLati, String tmnlImgUrl, boolean eventYn, int eventNo, String eventNm, String eventImg){
        this.frcsId = frcsId;
        this.frcsNm = frcsNm;
        this.frcsLongi = frcsLongi;
        this.frcsLati = frcsLati;
        this.tmnlImgUrl = tmnlImgUrl;
        this.eventYn = eventYn;
        this.eventNo = eventNo;
        this.eventNm = eventNm;
        this.eventImg = eventImg;
    }

    /**
     * Unlike the other accessors, the ID's getter and setter begin with a lowercase f, so callers
     * must use exactly getfrcsId and setfrcsId.
     */
    public String getfrcsId() {
        return frcsId;
    }

    public void setfrcsId(String frcsId) {
        this.frcsId = frcsId;
    }

    public String getFrcsNm() {
        return frcsNm;
    }

    public void setFrcsNm(String frcsNm) {
        this.frcsNm = frcsNm;
    }

    public double getFrcsLongi() {
        return frcsLongi;
    }

    public void setFrcsLongi(double frcsLongi) {
        this.frcsLongi = frcsLongi;
    }

    public double getFrcsLati() {
        return frcsLati;
    }

    public void setFrcsLati(double frcsLati) {
        this.frcsLati = frcsLati;
    }

    public String getTmnlImgUrl() {
        return tmnlImgUrl;
    }

    public void setTmnlImgUrl(String tmnlImgUrl) {
        this.tmnlImgUrl = tmnlImgUrl;
    }

    public boolean isEventYn() {
        return eventYn;
    }

    public void setEventYn(boolean eventYn) {
        this.eventYn = eventYn;
    }

    public int getEventNo() {
        return eventNo;
    }

    public void setEventNo(int eventNo) {
        this.eventNo = eventNo;
    }

    public String getEventNm() {
        return eventNm;
    }

    public void setEventNm(String eventNm) {
        this.eventNm = eventNm;
    }

    public String getEventImg() {
        return eventImg;
    }

    public void setEventImg(String eventImg) {
        this.eventImg = eventImg;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Point3D_WGS getPoint3D_wgs() {
        return point3D_wgs;
    }

    public void setPoint3D_wgs(Point3D_WGS point3D_wgs) {
        this.point3D_wgs = point3D_wgs;
    }

}
