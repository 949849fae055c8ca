/*
 * Wraps the shared MMEngineAdapter behind one process-wide manager that loads route data files,
 * runs map matching and route guidance for each position, and relays voice-guide and matching
 * settings. Construction loads the native library and points the engine at a default root folder
 * and route file; the setLoadRgi methods reinitialise the adapter and load another file. Each
 * getMMInfo call sends one position to the engine and wraps the results in an MmRgData. A route
 * header and link list are built lazily on the first call that finds a route and then reused, so
 * setLoadRgi, setLoadRgiInCity, setLoadRgiWalk and releseInstance clear them to force a rebuild.
 */
package com.zendafen.teldetix.mmEngine;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.zendafen.teldetix.location.LocationInfo;
import com.zendafen.libmmengine.MMEngineAdapter;
import com.zendafen.libmmengine.data.HPosition;
import com.zendafen.libmmengine.data.MMInfo;
import com.zendafen.libmmengine.data.MMParam;
import com.zendafen.libmmengine.data.RgGuideHeaderInfo;
import com.zendafen.libmmengine.data.RgGuideInfo;
import com.zendafen.libmmengine.data.VoiceGuideDefine;
import com.zendafen.libmmengine.data.VoiceGuideInfo;
import com.zendafen.libmmengine.data.nativedata.NativeLinkInfo;
import com.zendafen.libmmengine.data.nativedata.NativeRouteInfo;
import com.zendafen.libmmengine.data.nativedata.NativeRouteInfoHeader;
import com.zendafen.libmmengine.data.nativedata.NativeSRouteItcInfo;
import com.zendafen.libmmengine.data.nativedata.NativeSectionInfo;
import com.zendafen.libmmengine.data.nativedata.NativeSubRouteInfo;
import com.zendafen.libmmengine.listener.RgManagerDelegate;
import com.zendafen.libmmengine.listener.VoiceGuideListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class MmEngineManager {
    private Context mContext;
    /**
     * The single shared manager; the Context from the first getInstance call is the one later
     * adapter init calls use.
     */
    private static MmEngineManager instance;
    /**
     * Header for the current route, built once by generateRgGuideHeaderInfo and afterwards only
     * updated; null means it has not been built yet.
     */
    private RgGuideHeaderInfo m_headerInfo = null;
    /**
     * All link infos of the current route, filled at the same moment as m_headerInfo and null
     * until then.
     */
    private ArrayList<NativeLinkInfo> arrLinkInfo = null;

    /**
     * Creates the manager on the first call; later calls return it and ignore their Context
     * argument until releseInstance clears the instance.
     */
    public static MmEngineManager getInstance(Context mContext) {
        if (instance == null) {
            instance = new MmEngineManager(mContext);
        }
        return instance;
    }

    private MmEngineManager(Context mContext) {
        this.mContext = mContext;
        // The library is loaded first, and init then configures the adapter straight away.
        MMEngineAdapter.loadLib(mContext);
        init();
    }

    private void init() {
        m_headerInfo = null;
        if(arrLinkInfo!=null){
            arrLinkInfo.clear();
            arrLinkInfo = null;
        }
        // The root is the external storage directory plus a resource folder, e.g. /sdcard/resource
        // when storage is at /sdcard.
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"resource";
        MMEngineAdapter.getInstance().setMute(false);
        MMEngineAdapter.getInstance().setRootPath(rootPath);
        // Loads a fixed default route file name relative to the root path just set.
        MMEngineAdapter.getInstance().setLoadRgi("hps_20160525-120658302.rgi");
    }

    /**
     * Clears cached route data, reinitialises the adapter, makes rgiPath the root and loads
     * fileName relative to it; returns the adapter's load result.
     */
    public boolean setLoadRgi(String rgiPath,String fileName){
        m_headerInfo = null;
        if(arrLinkInfo!=null){
            arrLinkInfo.clear();
            arrLinkInfo = null;
        }
        MMEngineAdapter.getInstance().init(mContext);
        MMEngineAdapter.getInstance().setRootPath(rgiPath);
        boolean isSuccess = MMEngineAdapter.getInstance().setLoadRgi(fileName);
        return isSuccess;
    }
    /**
     * Unlike setLoadRgi, the root path is left unchanged and the joined path is passed instead,
     * e.g. "/data/r" and "a.rgi" give "/data/r/a.rgi".
     */
    public boolean setLoadRgiInCity(String rgiPath,String fileName){
        m_headerInfo = null;
        if(arrLinkInfo!=null){
            arrLinkInfo.clear();
            arrLinkInfo = null;
        }
        MMEngineAdapter.getInstance().init(mContext);
        boolean isSuccess = MMEngineAdapter.getInstance().setLoadRgiInCity(rgiPath+ File.separator+fileName);
        return isSuccess;
    }
    /**
     * Same cache reset and joined-path loading as setLoadRgiInCity, going through the adapter's
     * setLoadRgiWalk.
     */
    public boolean setLoadRgiWalk(String rgiPath,String fileName){
        m_headerInfo = null;
        if(arrLinkInfo!=null){
            arrLinkInfo.clear();
            arrLinkInfo = null;
        }
        MMEngineAdapter.getInstance().init(mContext);
        boolean isSuccess = MMEngineAdapter.getInstance().setLoadRgiWalk(rgiPath + File.separator + fileName);
        return isSuccess;
    }
    /**
     * Reinitialises the adapter and loads the joined path; m_headerInfo and arrLinkInfo are left
     * as they are.
     */
    public boolean setLoadRgiSubway(String rgiPath,String fileName){
        MMEngineAdapter.getInstance().init(mContext);
        boolean isSuccess = MMEngineAdapter.getInstance().setLoadRgiSubway(rgiPath + File.separator + fileName);
        return isSuccess;
    }
    public ArrayList<Double[]> getLinks(){
        return MMEngineAdapter.getInstance().getLinks();
    }
    public ArrayList<Double[]> getLinksAll(){
        return MMEngineAdapter.getInstance().getLinksAll();
    }


    /**
     * Releases the adapter and drops cached route data, then nulls the instance, so the next
     * getInstance builds a new manager that reloads the library and reruns init.
     */
    public void releseInstance() {
        MMEngineAdapter.getInstance().release();
        m_headerInfo = null;
        if(arrLinkInfo!=null){
            arrLinkInfo.clear();
            arrLinkInfo = null;
        }
        instance=null;
    }

    public int setSelectRoute(int routeIdx) { return MMEngineAdapter.getInstance().selectRouteInfo(routeIdx); }

    /**
     * Builds the engine query from pLocationInfo with vehicle status 0 and Guide processing;
     * returns null when the input or the engine's match result is null.
     */
    public MmRgData getMMInfo(LocationInfo pLocationInfo){
        if(pLocationInfo==null)return null;

        MMParam mmParam = new MMParam()
                .setLongitude(pLocationInfo.getLon())
                .setLatitude(pLocationInfo.getLat())
                .setVehicleStatus(0)
                .setProvider(pLocationInfo.getProvider())
                .setInOut(pLocationInfo.getInout())
                .setHeading(pLocationInfo.getPdrHeading())
                .setMMDist(pLocationInfo.getMMDist())
                .setBuildingID(pLocationInfo.getBuildingID())//현재 층정보 셋팅
                .setFloor(pLocationInfo.getFloor())
                .setGuideProcessType(MMParam.GuideProcessType.Guide);

        // These arrays are output slots for the adapter, two guide entries and one voice entry,
        // and only index 0 of each is read here.
        RgGuideInfo[] infos = new RgGuideInfo[2];
        VoiceGuideInfo[] voiceGuideInfos = new VoiceGuideInfo[1];

        MMInfo mmInfo = MMEngineAdapter.getInstance().getRouteGuideInfo(mmParam, infos, voiceGuideInfos);

        if(mmInfo!=null){
            Log.e("!!@@","MMEngineAdapter.getInstance().getRouteGuideInfo : "+ Arrays.toString(infos));

            NativeRouteInfo routeInfo = MMEngineAdapter.getInstance().getCurrentRouteInfo();
            NativeRouteInfoHeader infoHeader = MMEngineAdapter.getInstance().getSelectedRouteInfoHeader();

            // When the cache is empty this condition ensures infoHeader is non-null, so generation
            // succeeds and m_headerInfo can be used below.
            if(routeInfo!=null&&(m_headerInfo!=null||infoHeader!=null)){
                //헤더정보 생성
                if(m_headerInfo==null){
                    generateRgGuideHeaderInfo(routeInfo, infoHeader);
                }
                //변경된 안내 정보 바인딩
                m_headerInfo.setVoiceGuideInfo(voiceGuideInfos[0]);

                // Remaining distance and time are refreshed from the first guide entry on each
                // call, while totals and floor data keep their first-built values.
                if(infos[0]!=null) {
                    m_headerInfo.setRemainDist(infos[0].getRemainDist());
                    m_headerInfo.setRemainTime(infos[0].getRemainTime());
                }
            }
            // m_headerInfo is still null here when no route is loaded, so the returned data can
            // carry no header.
            return  new MmRgData(infos,mmInfo, m_headerInfo);
        }else return null;
    }

    /**
     * Handles the header like the LocationInfo overload, but the caller builds the query. The
     * header is updated before the null check, so voice and remaining values change even when null
     * is returned.
     */
    public MmRgData getMMInfo(MMParam mmParam){
        RgGuideInfo[] infos = new RgGuideInfo[2];
        VoiceGuideInfo[] voiceGuideInfos = new VoiceGuideInfo[1];
        MMInfo mmInfo = MMEngineAdapter.getInstance().getRouteGuideInfo(mmParam, infos, voiceGuideInfos);
        NativeRouteInfo routeInfo = MMEngineAdapter.getInstance().getCurrentRouteInfo();
        NativeRouteInfoHeader infoHeader = MMEngineAdapter.getInstance().getSelectedRouteInfoHeader();

        if(routeInfo!=null&&(m_headerInfo!=null||infoHeader!=null)){
            //헤더정보 생성
            if(m_headerInfo==null){
                generateRgGuideHeaderInfo(routeInfo, infoHeader);
            }
            //변경된 안내 정보 바인딩
            m_headerInfo.setVoiceGuideInfo(voiceGuideInfos[0]);

            if(infos[0]!=null) {
                m_headerInfo.setRemainDist(infos[0].getRemainDist());
                m_headerInfo.setRemainTime(infos[0].getRemainTime());
            }
        }

        if(mmInfo != null){
            return  new MmRgData(infos,mmInfo, m_headerInfo);
        }else{
            return  null;
        }

    }
    /**
     * Builds the header on demand when a route exists; returns null when no route is loaded or
     * when no header was cached and the selected-route header is missing.
     */
    public RgGuideHeaderInfo getHeaderInfo(){
        NativeRouteInfo routeInfo = MMEngineAdapter.getInstance().getCurrentRouteInfo();
        NativeRouteInfoHeader infoHeader = MMEngineAdapter.getInstance().getSelectedRouteInfoHeader();

        if(routeInfo!=null){
            if(m_headerInfo==null){
                generateRgGuideHeaderInfo(routeInfo, infoHeader);
            }
        }
        return m_headerInfo;
    }

    public boolean voiceGuidePlay(VoiceGuideInfo voiceGuideInfo) {
        return MMEngineAdapter.getInstance().playVoiceGuide(voiceGuideInfo);
    }
    public void setPrevVoiceGuideInfo(VoiceGuideInfo voiceGuideInfo) {
        MMEngineAdapter.getInstance().setPrevVoiceGuideInfo(voiceGuideInfo);
    }
    public void setCurForcePlaySubwayStationId(int stationId) {
        MMEngineAdapter.getInstance().setCurForcePlaySubwayStationId(stationId);
    }

    public void setForcePlayNodeId(int NodeId) {
    }
    public void setMute(boolean mute) {
        MMEngineAdapter.getInstance().setMute(mute);
    }

    public void setVoiceGuideListener(VoiceGuideListener voiceGuideListener) {
        MMEngineAdapter.getInstance().setVoiceGuideListener(voiceGuideListener);
    }

    public void playVoiceCase(VoiceGuideDefine.VoiceGuideCase case_) {
        MMEngineAdapter.getInstance().playVoiceCase(case_);
    }

    public void setMatchingDistance4_DFT(int distance) {
        MMEngineAdapter.getInstance().setMatchingDistance4_DFT(distance);
    }

    public void setMatchingDistance4_LinkType_61(int distance) {
        MMEngineAdapter.getInstance().setMatchingDistance4_LinkType_61(distance);
    }
    public void setMatchingDistance4_LinkType_62(int distance) {
        MMEngineAdapter.getInstance().setMatchingDistance4_LinkType_62(distance);
    }
    /**
     * Stops at the first sub-route with mot 1; returns false when no route is loaded, the list is
     * empty, or no sub-route matches.
     */
    public boolean isSubwayRoute(){
        boolean isSubway = false;
        NativeRouteInfo routeInfo = MMEngineAdapter.getInstance().getCurrentRouteInfo();
        if(routeInfo == null)
            return isSubway;
        ArrayList<NativeSubRouteInfo> subRouteInfo = routeInfo.getSubRouteInfos();
        for(int i=0; i<subRouteInfo.size(); i++){
            // Mot 1 = 지하철
            if(subRouteInfo.get(i).getMot() == 1){
                return true;
            }

        }

        return isSubway;
    }

    public void setRgManagerDelegate(RgManagerDelegate delegate) {
        MMEngineAdapter.getInstance().setRgManagerDelegate(delegate);
    }

    public ArrayList<NativeSectionInfo> getSectionInfo() { return MMEngineAdapter.getInstance().getSectionInfo(); }
    public ArrayList<NativeSRouteItcInfo> getRouteSummaryIncity() { return MMEngineAdapter.getInstance().getRouteSummaryIncity(); }
    public ArrayList<NativeSRouteItcInfo> getRouteSummaryWalk() { return MMEngineAdapter.getInstance().getRouteSummaryWalk(); }
    /**
     * Passes the coordinates, inputMot and the caller's distance and outMot arrays straight to the
     * adapter and returns its success flag.
     */
    public boolean getNearestMTRPDistance(double x, double y, int inputMot,
                                          double[] distance, int[] outMot) {
        boolean isSuccess=MMEngineAdapter.getInstance().getNearestMTRPDistance(x, y, inputMot, distance, outMot);
        return isSuccess;
    }

    /**
     * Only generateRgGuideHeaderInfo fills this list, so it is null until a header is built and
     * again after setLoadRgi, setLoadRgiInCity, setLoadRgiWalk or releseInstance.
     */
    public ArrayList<com.zendafen.libmmengine.data.nativedata.NativeLinkInfo>getNativeLinkInfo(){
        return arrLinkInfo;
    }

    /**
     * Returns the current route's sub-routes, or null when no route is loaded.
     */
    public ArrayList<NativeSubRouteInfo> getRouteDetailInfo()
    {
        ArrayList<NativeSubRouteInfo> detailInfo = null;
        NativeRouteInfo info = MMEngineAdapter.getInstance().getCurrentRouteInfo();
        if(info != null)
            detailInfo = info.getSubRouteInfos();
        return detailInfo;

    }
    /**
     * Derives floors, per-floor line geometry, floor-change points, service buildings and all link
     * infos from the route. It then fills a new header with totals and with start and goal
     * positions from infoHeader. With either argument null it returns without touching
     * m_headerInfo or arrLinkInfo.
     */
    private void generateRgGuideHeaderInfo(NativeRouteInfo routeInfo, NativeRouteInfoHeader infoHeader) {
        if(routeInfo==null||infoHeader==null)return;
        ArrayList<String> arrFloors = RgGuideHeaderInfo.getFloors(routeInfo);
        Hashtable<String, ArrayList<ArrayList<Double[]>>> tableFloorLines = RgGuideHeaderInfo.getFloorsLinesOfBuilding(routeInfo);
        Hashtable<String, ArrayList<HPosition>> floorChangePosition = RgGuideHeaderInfo.getFloorChangePosition(routeInfo); // 각 층에서 층변경될수 있는 링크들 최근접점들을 구한다.
        ArrayList<String> arrServiceBuildings= RgGuideHeaderInfo.getServiceBuildings(routeInfo);
        arrLinkInfo = RgGuideHeaderInfo.getAllLinkInfos(routeInfo);

        m_headerInfo = new RgGuideHeaderInfo();
        m_headerInfo.setTotalDist(routeInfo.getDistance());
        m_headerInfo.setTotalTime(routeInfo.getRequiredTime());
        // The floor count comes from the floor list's size, e.g. three floors give 3.
        m_headerInfo.setFloorCount(arrFloors.size());
        m_headerInfo.setFloors(arrFloors);
        m_headerInfo.setFloorLines(tableFloorLines);
        // The header gets no link info; the list lives only in arrLinkInfo and is served by
        // getNativeLinkInfo.
        m_headerInfo.setLinkInfo(null);
        m_headerInfo.setFloorChangePosition(floorChangePosition);// 각 층에서 층변경될수 있는 링크들 최근접점들을 넣어준다.
        m_headerInfo.setArrServiceBuilding(arrServiceBuildings);

        String startBid = infoHeader.getStartBuildingID();
        String startFloor = infoHeader.getStartFloor();
        String startName = infoHeader.getStartName();
        double startX = infoHeader.getStartX();
        double startY = infoHeader.getStartY();
        m_headerInfo.setStartPositionInfo(startName, startBid, startFloor, startX, startY);

        String goalBid = infoHeader.getGoalBuildingID();
        String goalFloor = infoHeader.getGoalFloor();
        String goalName = infoHeader.getGoalName();
        double goalX = infoHeader.getGoalX();
        double goalY = infoHeader.getGoalY();
        m_headerInfo.setGoalPositionInfo(goalName, goalBid, goalFloor, goalX, goalY);

    }

}
