/*
 * Wraps a NativeRgGuideInfo and exposes its guidance values, such as turn, remaining and moved
 * distance, station lists, position and summary indices. Each getter forwards to the wrapped
 * object on every call, so nothing is cached here and values follow the native object's current
 * state.
 */
package com.zendafen.libmmengine.data;

import com.zendafen.libmmengine.data.nativedata.NativeRgGuideInfo;
import com.zendafen.libmmengine.data.nativedata.NativeStationVo;

import java.util.ArrayList;

public class RgGuideInfo {
    /**
     * Read by every getter and not reassigned anywhere in this class; when it is null, any getter
     * throws NullPointerException.
     */
    NativeRgGuideInfo m_nativeRgInfo = null;

    /**
     * Keeps the reference rather than a copy, so later changes to the native object show up in the
     * values returned here.
     */
    public RgGuideInfo(NativeRgGuideInfo nativeRgInfo) {
        this.m_nativeRgInfo = nativeRgInfo;
    }

    public int getTurnInfo() {
        return m_nativeRgInfo.getTurnInfo();
    }

    public int getRemainDist() {
        return m_nativeRgInfo.getRemainDist();
    }

    public int getRemainTime() {
        return m_nativeRgInfo.getRemainTime();
    }

    public int getMotType() {
        return m_nativeRgInfo.getMotType();
    }

    public String getNodeName() {
        return m_nativeRgInfo.getNodeName();
    }

    /**
     * Returns the native bus number field under the name getBusName.
     */
    public String getBusName() {
        return m_nativeRgInfo.getBusNumber();
    }

    public int getNextMotType() {
        return m_nativeRgInfo.getNextMotType();
    }

    public String getMetroTGN() {
        return m_nativeRgInfo.getMetroTGN();
    }

    public int getMoveDist() {
        return m_nativeRgInfo.getMoveDist();
    }

    public int getLinkRemainLen() { return m_nativeRgInfo.getLinkRemainLen();}

    public int getLinkRemainTime() {
        return m_nativeRgInfo.getLinkRemainTime();
    }

    public int getGuideProcessType() {
        return m_nativeRgInfo.getGuideProcessType();
    }

    public int getNextTrafficTurnInfo() {
        return m_nativeRgInfo.getNextTrafficTurnInfo();
    }

    /**
     * Returns a double, as the native getter does, while most other distance getters here return
     * int.
     */
    public double getNextTrafficRemainDist() {
        return m_nativeRgInfo.getNextTrafficRemainDist();
    }

    public int getTBTVertexIdx() {
        return m_nativeRgInfo.getTBTVertexIdx();
    }

    /**
     * Forwards to getTBTLinkIdx; only the capitalization of the name differs.
     */
    public int getTbtLinkIdx() {
        return m_nativeRgInfo.getTBTLinkIdx();
    }

    public ArrayList<NativeStationVo> getStationVoList() {
        return m_nativeRgInfo.getStationVoList();
    }

    public ArrayList<ArrayList<NativeStationVo>> getStationVoListForList() {
        return m_nativeRgInfo.getStationVoListForList();
    }

    public int getStationId() {
        return m_nativeRgInfo.getStationId();
    }

    public boolean isJustBeforeStationFromGetOffStation(){
        return m_nativeRgInfo.isJustBeforeStationFromGetOffStation();
    }

    public boolean getbResetStationInfo() {
        return m_nativeRgInfo.getbResetStationInfo();
    }

    public double getLongitude() {
        return m_nativeRgInfo.getLongitude();
    }

    public double getLatitude() {
        return m_nativeRgInfo.getLatitude();
    }

    /**
     * Forwards to the native getLinkname.
     */
    public String getLinkName() {
        return m_nativeRgInfo.getLinkname();
    }

    public int getIntercityRideHPSCounter() {
        return m_nativeRgInfo.getIntercityRideHPSCounter();
    }

    public boolean isPulledMMToStationPos() {
        return m_nativeRgInfo.isPulledMMToStationPos();
    }

    public int getZoneTransition() { return m_nativeRgInfo.getZoneTransition();}

    public int getSoundIdx() {
        return m_nativeRgInfo.getSoundIdx();
    }

    public byte getMetroDirection() {
        return m_nativeRgInfo.getMetroDirection();
    }

    public int getBusId() {
        return m_nativeRgInfo.getBusId();
    }

    public int getLineType() {
        return m_nativeRgInfo.getLineType();
    }

    public int getMotRemainTime() {
        return m_nativeRgInfo.getMotRemainTime();
    }

    public byte getRealMap01() { return m_nativeRgInfo.getRealMap01(); }

    public int getIdxSummaryDetail2() { return m_nativeRgInfo.getIdxSummaryDetail2(); }

    public int getIdxSummaryDetail() { return m_nativeRgInfo.getIdxSummaryDetail(); }

    /**
     * The summary index comes back as a float, unlike the int detail indices beside it.
     */
    public float getIdxSummary() { return m_nativeRgInfo.getIdxSummary(); }

    public int getMoveDistOnlyCountryside() { return m_nativeRgInfo.getMoveDistOnlyCountryside(); }

    public String getStrMetroDirectionInfoOfExit() { return m_nativeRgInfo.getStrMetroDirectionInfoOfExit(); }

    public int getN2ndTurnInfoForTransit() { return m_nativeRgInfo.getN2ndTurnInfoForTransit(); }

    public ArrayList<NativeStationVo> getStationVoNextList() { return m_nativeRgInfo.getStationVoNextList(); }

    public int getTotalDist() { return m_nativeRgInfo.getTotalDist(); }

    public int getTotalTime() { return m_nativeRgInfo.getTotalTime(); }

    public int getN2ndTurnDistForTransit() { return m_nativeRgInfo.getN2ndTurnDistForTransit(); }

    public int getVertexIdxOfSRI() { return m_nativeRgInfo.getVertexIdxOfSRI(); }

}
