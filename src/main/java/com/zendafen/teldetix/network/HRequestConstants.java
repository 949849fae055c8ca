package com.zendafen.teldetix.network;

import android.app.Application;

import com.zendafen.teldetix.network.request.HRequestHeader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the server addresses plus the request header and log file name for the process. release
 * drops the instance, so the next getInstance starts with no header and no log file name.
 */
public class HRequestConstants {

    public static final String NETWORK_REQUEST_TAG = "network_request_tag";

    public enum API {
        //실외 위치정보 요청 API
        LocationAddress,
        //대중교통 경로 조회 API
        TransPath,
        //POI데이터 다운로드
        POIData,
        //실내 음성 초기화 목록 조회 API
        IndrInitSoundList,
        //실내 음성 자연어 검색 API
        IndrSearchResultList,
        //실내 음성 POI목록 상세 정보 조회 API
        IndrSearchResultPoiDetail,
        //실내 카테고리 조회 API
        IndrCategoryList,
        //실내 주변 POI 목록 조회 API
        IndrAroundInfoList,
        //실내 위치정보 요청 API
        IndrLocationAddress,
        //실내 도로맵 파일 URL 조회 API
        IndrFloorInfo,
        //실내 도로맵  IMG 파일 URL 다운로드
        IndrFloorMap,
        //실내 도로맵 MBR 파일 URL 다운로드
        IndrFloorMbr,
        //실내 도로맵 POI URL 다운로드
        IndrFloorPoi,
        //실내 대중교통 경로조회 API
        SubwayPath,
        //실내 도로맵 BuildingList URL 정보
        IndrBuildingList
    };

    //Host
    public static String SERVER_HOST = System.getProperty("fenvilix.server", "http://203.0.113.10:9092");

    /**
     * These are computed once from SERVER_HOST when the class loads. Reassigning SERVER_HOST later
     * does not change them.
     */
    public static String POI_URL = SERVER_HOST + "/download/v4/jvt";

    //indoor floor info download url
    public static String INDOOR_FLOOR_INFO_URL = SERVER_HOST + "/download/inside/";
    public static String FIlE_DOWNLOAD_URL = "";

    public static String NETWORK_URL = SERVER_HOST + "/rp/NetworkData/";

    private HRequestHeader m_requestHeader = null;
    private String m_logFileName = null;

    private static HRequestConstants instance=null;

    public static HRequestConstants getInstance() {
        if( instance == null) {
            instance = new HRequestConstants();
        }

        return instance;
    }

    public void init(Application application) {
        // getExternalFilesDir returns null when external storage is unavailable. This code relies
        // on it being mounted.
        File rootDir  = application.getExternalFilesDir("network");
        if( !rootDir.exists()) {
            rootDir.mkdirs();
        }

        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sdf.format(date);
        // The name comes from the yyyy-MM-dd date at init time. A session running past midnight
        // keeps writing to the file of the day init ran.
        m_logFileName = rootDir.getAbsolutePath() + File.separator + nowDate +".txt";
    }

    public void setHeader(String appVer, String os, String memId) {
        m_requestHeader = new HRequestHeader();
        m_requestHeader.setAppVer(appVer);
        m_requestHeader.setOs(os);
        m_requestHeader.setMberId(memId);
    }

    public HRequestHeader getHeader() {
        return m_requestHeader;
    }

    public String getLogFileName() {
        return m_logFileName;
    }

    /**
     * Throws if called before setHeader or after release.
     */
    public String getMemberID(){
        return m_requestHeader.getMberId();
    }

    public String getCtn(){
        return "1N3mIiY3dqgvqI4zwu340Q==";
    }

    public void release(){
        if( m_requestHeader != null) {
            m_requestHeader = null;
        }

        if( instance != null) {
            instance = null;
        }
    }
}
