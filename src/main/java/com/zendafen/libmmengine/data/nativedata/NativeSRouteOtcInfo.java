/*
 * Mutable holder for a mode value, a sub-route count, a total distance in double precision and a
 * list of per-mode sub-route entries, with no parcel support.
 */
package com.zendafen.libmmengine.data.nativedata;

import java.util.ArrayList;

public class NativeSRouteOtcInfo {
    public byte m_nMot = 0;
    public byte m_nMotSubRouteCount = 0;
    public double m_nTotalDistance = 0;
    /**
     * Null until it is set or until the first addSubRouteInfosByMOT call.
     */
    public ArrayList<NativeSubRouteInfoByMot> m_nArrSubRouteInfosByMOT;

    public byte getMot() {
        return m_nMot;
    }

    public void setMot(byte mot) {
        m_nMot = mot;
    }

    public byte getMotSubRouteCount() {
        return m_nMotSubRouteCount;
    }

    public void setMotSubRouteCount(byte motSubRouteCount) {
        m_nMotSubRouteCount = motSubRouteCount;
    }

    public double getTotalDistance() {
        return m_nTotalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        m_nTotalDistance = totalDistance;
    }

    public ArrayList<NativeSubRouteInfoByMot> getSubRouteInfosByMOT() {
        return m_nArrSubRouteInfosByMOT;
    }

    public void setSubRouteInfosByMOT(ArrayList<NativeSubRouteInfoByMot> subRouteInfosByMOT) {
        m_nArrSubRouteInfosByMOT = subRouteInfosByMOT;
    }

    /**
     * Lazily creates the list and appends; m_nMotSubRouteCount is left unchanged, so callers must
     * keep the count in step themselves.
     */
    public void addSubRouteInfosByMOT(NativeSubRouteInfoByMot item){
        if(m_nArrSubRouteInfosByMOT == null){
            m_nArrSubRouteInfosByMOT = new ArrayList<NativeSubRouteInfoByMot>();
        }
        m_nArrSubRouteInfosByMOT.add(item);
    }
}
