/*
 * Read-only view over a NativeMMInfo that returns each of its values through a getter with a
 * matching name. Its one piece of logic, getPassedInfoByBuildingIDWithFloor, selects the
 * passed-line polylines for a single building and floor from the nested per-building, per-floor
 * lists the native object holds.
 */
package com.zendafen.libmmengine.data;

import com.zendafen.libmmengine.data.nativedata.NativeMMInfo;
import com.zendafen.libmmengine.data.nativedata.NativePassedInfoByBuildingID;
import com.zendafen.libmmengine.data.nativedata.NativePassedInfoByFloor;

import java.util.ArrayList;

public class MMInfo {

    private NativeMMInfo m_nativeMMInfo;

    /**
     * The reference is kept, not copied, so every getter reads the native object's current values.
     * A null argument makes every getter throw.
     */
    public MMInfo(NativeMMInfo nativeMMInfo) {
        m_nativeMMInfo = nativeMMInfo;
    }

    public ArrayList<double[]> getPassedLine() {
        return m_nativeMMInfo.getPassedLine();
    }

    public double getX() {
        return m_nativeMMInfo.getX();
    }

    public double getY() {
        return m_nativeMMInfo.getY();
    }

    public double getU() {
        return m_nativeMMInfo.getU();
    }

    public double getSX() {
        return m_nativeMMInfo.getSX();
    }

    public double getSY() {
        return m_nativeMMInfo.getSY();
    }

    public int getLinkID() {
        return m_nativeMMInfo.getLinkID();
    }

    public int getLinkIndex() {
        return m_nativeMMInfo.getLinkIndex();
    }

    public int getSubRouteIdx() { return m_nativeMMInfo.getSubRouteIdx(); }

    public int getRouteLinkIdx() {
        return m_nativeMMInfo.getRouteLinkIdx();
    }

    public int getLinkInPtIdx() {
        return m_nativeMMInfo.getLinkInPtIdx();
    }

    public short getDegree() {
        return m_nativeMMInfo.getDegree();
    }

    public short getGoogleDegree() { return m_nativeMMInfo.getGoogleDegree(); }

    public double getDist() {
        return m_nativeMMInfo.getDist();
    }

    public double getDistPrev() {
        return m_nativeMMInfo.getDistPrev();
    }

    public short getLinkDegree() { return m_nativeMMInfo.getLinkDegree(); }

    public double getTotalDist() {
        return m_nativeMMInfo.getTotalDist();
    }

    public double getTotalTime() {
        return m_nativeMMInfo.getTotalTime();
    }

    public double getSumDist() {
        return m_nativeMMInfo.getSumDist();
    }

    public double getSumTime() {
        return m_nativeMMInfo.getSumTime();
    }

    public int getCount() {
        return m_nativeMMInfo.getCount();
    }

    public String getBuildingID() {
        return m_nativeMMInfo.getBuildingID();
    }

    public String getFloor() {
        return m_nativeMMInfo.getFloor();
    }

    public double getCurrentRMMaxDistance() {
        return m_nativeMMInfo.getCurrentRMMaxDistance();
    }

    public String getProvider() { return m_nativeMMInfo.getProvider(); }

    public boolean isExceptionOfFastZoneFix() { return  m_nativeMMInfo.isExceptionOfFastZoneFix(); }

    /**
     * Filters in two passes: first it keeps every building entry whose id equals strBuilding
     * exactly, then it collects the passed line of every floor in those entries that equals
     * strFloor. For example, with building B1 holding floors 1F and 2F and building B2 holding 2F,
     * asking for B1 and 2F returns a list of one polyline, B1's 2F line.
     */
    public ArrayList<ArrayList<double[]>> getPassedInfoByBuildingIDWithFloor(String strBuilding, String strFloor) {
        ArrayList<NativePassedInfoByBuildingID> passedInfoByBuildingID = m_nativeMMInfo.getPassedByBuildingID();
        // A null result means there is no data at all, so callers must handle null as well as an
        // empty list.
        if (passedInfoByBuildingID == null)
            return null;

        ArrayList<NativePassedInfoByBuildingID> selectedItem = new ArrayList<>();
        for (NativePassedInfoByBuildingID item : passedInfoByBuildingID) {
            // String.compareTo throws on a null argument, so strBuilding must be non-null whenever
            // the list holds items.
            if (item.getBuildingID().compareTo(strBuilding) == 0) {
                selectedItem.add(item);
            }
        }

        int nSize = selectedItem.size();
        // No matching building gives null, whereas a matching building without the floor gives an
        // empty list.
        if (nSize == 0)
            return null;

        ArrayList<ArrayList<double[]>> returnItems = new ArrayList<>();
        for (int i = 0; i < nSize; i++) {
            ArrayList<NativePassedInfoByFloor> items = selectedItem.get(i).getPassedInfoByFloor();
            if (items != null) {
                for(NativePassedInfoByFloor item : items) {
                    if (item.getFloor().compareTo(strFloor) == 0) {
                        returnItems.add(item.getPassedLine());
                    }

                }
            }
        }

        return returnItems;
    }

    public int getCountSuccess() { return m_nativeMMInfo.getCountSuccess(); }

    public int getCountFail() { return m_nativeMMInfo.getCountFail(); }

    public int getCountBack() { return m_nativeMMInfo.getCountBack(); }

    public int getRMResult() { return m_nativeMMInfo.getRMResult(); }

    public int getResult() { return m_nativeMMInfo.getResult(); }

    /**
     * Returns the same value as isExceptionOfFastZoneFix.
     */
    public boolean getBIsExceptionOfFastZoneFix() { return  m_nativeMMInfo.isExceptionOfFastZoneFix(); }

    @Override
    public String toString() {
        // Delegates to the native object's toString, so it throws if that object is null.
        return "MMInfo{" +
                "m_nativeMMInfo=" + m_nativeMMInfo.toString() +
                '}';
    }
}
