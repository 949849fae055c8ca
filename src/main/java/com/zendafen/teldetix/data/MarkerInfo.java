/*
 * Plain holder for a map marker's type, ID and selected flag, each read and written through a
 * getter and setter.
 */
package com.zendafen.teldetix.data;

public class MarkerInfo {

    /**
     * The only constructor overwrites this Normal default, so the value always comes from the
     * caller.
     */
    private MARKER_TYPE markerType = MARKER_TYPE.Normal;
    private String markerId;
    private boolean isSelected = false;

    public MarkerInfo(MARKER_TYPE markerType, String markerId, boolean isSelected){
        this.markerType = markerType;
        this.markerId = markerId;
        this.isSelected = isSelected;
    }

    /**
     * The type and the isSelected flag are set separately, and nothing here keeps NormalSelected
     * in step with the flag.
     */
    public enum MARKER_TYPE{
        Normal,
        NormalSelected,
        EventTop,
        EventBottom
    }

    public MARKER_TYPE getMarkerType() {
        return markerType;
    }

    public void setMarkerType(MARKER_TYPE markerType) {
        this.markerType = markerType;
    }

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
