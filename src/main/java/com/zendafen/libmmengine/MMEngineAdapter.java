/*
 * Facade over two managers: route matching, route loading and route queries go to an MMEngineMgr,
 * and voice guide playback goes to a VoiceGuideManager, both created in the constructor. A shared
 * instance is built lazily by getInstance and dropped by release, so the next getInstance creates
 * fresh managers. loadLib or loadLibs loads the native library by name, and init passes the
 * Context to the voice guide manager. Most methods pass their arguments straight through and
 * return the manager's result unchanged.
 */
package com.zendafen.libmmengine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zendafen.libmmengine.data.MMInfo;
import com.zendafen.libmmengine.data.MMParam;
import com.zendafen.libmmengine.data.RgGuideInfo;
import com.zendafen.libmmengine.data.RouteLineData;
import com.zendafen.libmmengine.data.VoiceGuideDefine;
import com.zendafen.libmmengine.data.VoiceGuideInfo;
import com.zendafen.libmmengine.data.nativedata.NativeIndoorHourAngleInfo;
import com.zendafen.libmmengine.data.nativedata.NativePointsPerMeterIndoor;
import com.zendafen.libmmengine.data.nativedata.NativeRouteInfo;
import com.zendafen.libmmengine.data.nativedata.NativeRouteInfoHeader;
import com.zendafen.libmmengine.data.nativedata.NativeRouteSubway;
import com.zendafen.libmmengine.data.nativedata.NativeSRouteItcInfo;
import com.zendafen.libmmengine.data.nativedata.NativeSectionInfo;
import com.zendafen.libmmengine.listener.RgManagerDelegate;
import com.zendafen.libmmengine.listener.VoiceGuideListener;
import com.zendafen.libmmengine.manager.MMEngineMgr;
import com.zendafen.libmmengine.manager.VoiceGuideManager;

import java.util.ArrayList;

public class MMEngineAdapter {

    /**
     * Shared instance for getInstance; because the constructor is public, other instances can also
     * exist alongside it.
     */
    private static MMEngineAdapter instance = null;
    private MMEngineMgr m_manager = null;
    private VoiceGuideManager m_voiceGuideMgr = null;
    private Context m_ctx = null;

    public MMEngineAdapter() {
        m_manager = new MMEngineMgr();
        m_voiceGuideMgr = new VoiceGuideManager();
    }

    public static MMEngineAdapter getInstance() {
        // The instance is created on the first call, and after release() the next call builds a
        // new adapter with new managers.
        if (instance == null) {
            instance = new MMEngineAdapter();
        }

        return instance;
    }

    public static void loadLib(Context context) {
        try {
            ApplicationInfo ai =
                    context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
            // The library name comes from a manifest meta-data entry; if the application has no
            // meta-data bundle, the resulting exception is caught like a failed load.
            String libName = ai.metaData.getString("android.app.mm_lib_name");
            System.loadLibrary(libName);
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void loadLibs(String nm) {
        // There is no catch here, so unlike in loadLib an UnsatisfiedLinkError reaches the caller.
        System.loadLibrary(nm);
    }

    public void init(Context ctx) {
        m_ctx = ctx;
        // The Context is handed to the voice guide manager; the route manager is not given it.
        m_voiceGuideMgr.init(ctx);
    }

    /**
     * The two arrays are passed to the manager as given, and the adapter neither allocates nor
     * reads them.
     */
    public MMInfo getRouteGuideInfo(MMParam mmParam, RgGuideInfo[] outRgGuideInfoAry, VoiceGuideInfo[] outOfVoiceGuiideAry) {
        return m_manager.getRouteGuideInfo(mmParam, outRgGuideInfoAry, outOfVoiceGuiideAry);
    }

    public MMInfo getMMInfo() {
        return m_manager.getMMInfo();
    }

    public void setRootPath(String rootPath) {
        m_manager.setRootPath(rootPath);
    }

    public boolean setLoadRgi(String strFileName) {
        int nSuccess = m_manager.setLoadRgi(strFileName);
        // The manager reports 0 for success, so any other code, such as -1, becomes false; the
        // four loader variants below follow the same rule.
        return nSuccess == 0 ? true : false;
    }

    public boolean setLoadRgiInCity(String strFileName) {
        int nSuccess = m_manager.setLoadRgiInCity(strFileName);
        return nSuccess == 0 ? true : false;
    }

    public boolean setLoadRgiOutCity(String strFileName) {
        int nSuccess = m_manager.setLoadRgiOutCity(strFileName);
        return nSuccess == 0 ? true : false;
    }

    public boolean setLoadRgiWalk(String strFileName) {
        int nSuccess = m_manager.setLoadRgiWalk(strFileName);
        return nSuccess == 0 ? true : false;
    }

    public boolean setLoadRgiSubway(String strFileName) {
        int nSuccess = m_manager.setLoadRgiSubway(strFileName);
        return nSuccess == 0 ? true : false;
    }

    /**
     * The index is forwarded, and the manager's int result is returned unchanged.
     */
    public int selectRouteInfo(int nIdx) {
        return m_manager.selectRouteInfo(nIdx);
    }

    public int getRouteCount() {
        return m_manager.getRouteCount();
    }

    public ArrayList<NativeRouteInfo> getRouteInfo() {
        ArrayList<NativeRouteInfo> ar = m_manager.getRouteInfo();
        return ar;
    }

    public boolean isForcedGetIn() {
        return m_manager.isForcedGetIn();
    }

    public boolean isTryFMTRPMatching() {
        return m_manager.isTryFMTRPMatching();
    }

    public NativeRouteInfo getCurrentRouteInfo() {
        NativeRouteInfo ri = m_manager.getCurrentRouteInfo();
        return ri;
    }

    public void getBuildingIDIndex(int idx) {
        m_manager.getBuildingIDIndex(idx);
    }

    public boolean getNearestMTRPDistance(double x, double y, int mot, double[] distance, int[] outMot) {
        return m_manager.getNearestMTRPDistance(x, y, mot, distance, outMot);
    }

    public void setRgManagerDelegate(RgManagerDelegate deleage) {
        m_manager.setRgManagerDelegate(deleage);
    }

    /**
     * getLinks and getLinksAll return the manager's lists directly, and this class makes no copy.
     */
    public ArrayList<Double[]> getLinks() {
        return m_manager.getLinks();
    }

    public ArrayList<Double[]> getLinksAll() {
        return m_manager.getLinksAll();
    }

    public void release() {
        m_manager.release();

        // Clearing the static reference makes getInstance build a new adapter, while callers still
        // holding this one keep its released managers.
        if (instance != null) {
            instance = null;
        }
    }

    public NativeRouteInfoHeader getSelectedRouteInfoHeader() {
        // A fresh header is created on each call and handed to the manager, and that same object
        // is returned, so no two calls share one.
        NativeRouteInfoHeader rih = new NativeRouteInfoHeader();
        m_manager.getSelectedRouteInfoHeader(rih);
        return rih;
    }

    public String getStringBuildingIdAtIndex(int nIdx) {
        return m_manager.getStringBuildingIdAtIndex(nIdx);
    }

    public boolean playVoiceGuide(VoiceGuideInfo vgInfo) {
        return m_voiceGuideMgr.playVoiceGuide(vgInfo);
    }

    public void setPrevVoiceGuideInfo(VoiceGuideInfo prevVgInfo) {
        m_voiceGuideMgr.setPrevVoiceGuideInfo(prevVgInfo);
    }

    public void setVolumeLevel(int nVolumeLevel) {
        m_voiceGuideMgr.setVolumeLevel(nVolumeLevel);
    }

    public void setCurForcePlaySubwayStationId(int curForcePlaySubwayStationId) {
        m_voiceGuideMgr.setCurForcePlaySubwayStationId(curForcePlaySubwayStationId);
    }

    public void setMute(boolean isMute) {
        m_voiceGuideMgr.setMute(isMute);
    }

    public void setVoiceGuideListener(VoiceGuideListener voiceGuideListener) {
        m_voiceGuideMgr.setListener(voiceGuideListener);
    }

    public void playVoiceCase(VoiceGuideDefine.VoiceGuideCase voiceGuideCase) {
        m_voiceGuideMgr.playVoiceCase(voiceGuideCase);
    }

    /**
     * The matching setters from here to setMatchingIsNewMatching only forward their values to the
     * route manager.
     */
    public void setMatchingDistance4_DFT(int dmt_dect) {
        m_manager.setMatchingDistance4_DFT(dmt_dect);
    }

    public void setMatchingDistance4_LinkType_61(int distanceOfLinkKind_61) {
        m_manager.setMatchingDistance4_LinkType_61(distanceOfLinkKind_61);
    }

    public void setMatchingDistance4_LinkType_62(int distanceOfLinkKind_62) {
        m_manager.setMatchingDistance4_LinkType_62(distanceOfLinkKind_62);
    }

    public void setMatchingIsNewMatching(boolean isNewMatching) {
        m_manager.setMatchingIsNewMatching(isNewMatching);
    }

    public ArrayList<NativeSectionInfo> getSectionInfo() {
        return m_manager.getSectionInfo();
    }

    /**
     * Forwards a start point along with building and floor ids, and returns the manager's int
     * result.
     */
    public int getSimpleRouteMatchingLinkId(double dDeparLon, double dDeparLat, String szBuildingId, String szFloor, int nMotType) {
        return m_manager.getSimpleRouteMatchingLinkId(dDeparLon, dDeparLat, szBuildingId, szFloor, nMotType);
    }

    public ArrayList<NativeSRouteItcInfo> getRouteSummaryIncity() {
        return m_manager.getRouteSummaryIncity();
    }

    public ArrayList<NativeSRouteItcInfo> getRouteSummaryWalk() {
        return m_manager.getRouteSummaryWalk();
    }

    public ArrayList<NativeSRouteItcInfo> getRouteSummaryOutCity() {
        // Delegates to the manager's getArr_Summary_OutCity, whose name differs from this
        // method's.
        return m_manager.getArr_Summary_OutCity();
    }

    public NativeRouteSubway getRouteSubway() {
        return m_manager.getRouteSubway();
    }

    public ArrayList<RouteLineData> getRouteLineData() {
        return m_manager.getRouteLineData();
    }

    /**
     * Indoor queries take the building and floor as strings and return the manager's objects as
     * they are.
     */
    public ArrayList<NativeIndoorHourAngleInfo> getHourAngleInfo(String szBuildingId, String szFloor) {
        return m_manager.getHourAngleInfo(szBuildingId, szFloor);
    }

    public NativePointsPerMeterIndoor getPointsPerMeterIndoor(String szBuildingId, String szFloor, int interval) {
        return m_manager.getPointsPerMeterIndoor(szBuildingId, szFloor, interval);
    }

}
