/*
 * Plain mutable holder for a named position: a building id, a floor kept as text, and x and y
 * coordinates.
 */
package com.zendafen.libmmengine.data;

public class HPosition {

    /**
     * Setters store values as given with no checks, so unset strings stay null and unset
     * coordinates stay 0.0.
     */
    private String m_name;
    private String m_strBuildingId;
    private String m_strFloor;
    private double m_x;
    private double m_y;

    public void setName(String name) { m_name = name; }
    public String getName() { return m_name; }
    public String getBuildingId() {
        return m_strBuildingId;
    }
    public void setBuildingId(String strBuildingId) {
        m_strBuildingId = strBuildingId;
    }
    public String getFloor() {
        return m_strFloor;
    }
    public void setFloor(String strFloor) {
        m_strFloor = strFloor;
    }
    public double getX() {
        return m_x;
    }
    public void setX(double x) {
        m_x = x;
    }
    public double getY() {
        return m_y;
    }
    public void setY(double y) {
        m_y = y;
    }
}
