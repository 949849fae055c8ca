/*
 * Holds the summary of one searched route: totals for distance, time, walking, fare and calories,
 * plus the transfer count, map key, path option and an ordered list of NativeSubRouteInfo
 * segments. Values arrive one at a time through setters, and segments through addSubRouteInfoItem,
 * which creates the list on first use. Nothing here computes a total or checks it against the
 * segments.
 */
package com.zendafen.libmmengine.data.nativedata;

import java.util.ArrayList;

public class NativeRouteInfo {
    private int     m_nTotalMaxCoast;
    private byte    m_nMot;
    private int     m_nDistanceWalk;    //어려울 정도로 걸어야 하는 전체 구간. sub route 중 하나라도 사람이 타야 하는 교통수단일 경우 더해야 한다.(구간단위)
    private int     m_nTotalTimeWalk;   //어려울 정도로 걸어야 하는 전체 구간. sub route 중 하나라도 사람이 타야 하는 교통수단일 경우 더해야 한다.(구간단위)
    private int     m_nRequiredTime;    //전체 경로 소요 시간.
    /**
     * The byte-typed counts and codes in this class hold only -128 to 127, so a caller narrowing a
     * larger int such as 200 would store -56.
     */
    private byte    m_nTransferTimes;   //환승 횟수.
    private int     m_nDistance;        //전체 경로 거리
    /**
     * Set separately from m_strMapKey; setMapKey does not update it, so the two match only if the
     * caller sets both.
     */
    private byte    m_nMapKeyLength;    //맵키 길이.
    private String  m_strMapKey;        //맵키 스트링
    private byte    m_nPathOption;      //Alphabet A, B, C matching 되는 index정보, C:경로정보를 문자열로 리턴.
    private int     m_nTotalCoast;      //전체 요금 정보.
    /**
     * Kept apart from m_arrSubRouteInfo; adding segments does not change it, so it can differ from
     * getSubRouteInfos().size().
     */
    private byte    m_nSubRouteCount;   //sub route 개수.
    private int     m_nLinkCount;       //링크 개수.
    private int     m_nVertexCount;     //버텍스 개수.
    private int     m_nKCal;            //전체 경로 소비 칼로리.
    /**
     * Stays null until the first addSubRouteInfoItem call; segments keep the order in which they
     * were added.
     */
    private ArrayList<NativeSubRouteInfo> m_arrSubRouteInfo;

    // default constructor.
    public NativeRouteInfo() {
        // These five assignments repeat the Java defaults, and the remaining fields start at 0
        // anyway, so a fresh instance reads 0 or null everywhere.
        m_strMapKey     = null;
        m_arrSubRouteInfo = null;
        m_nLinkCount = 0;
        m_nVertexCount = 0;
        m_nKCal = 0;
    }

    public int getKCal() {
        return m_nKCal;
    }

    public void seKCal(int kCal) {
        this.m_nKCal = kCal;
    }

    public byte getMot() {
        return m_nMot;
    }

    public void setMot(byte nMot) {
        this.m_nMot = nMot;
    }

    public int getDistanceWalk() {
        return m_nDistanceWalk;
    }

    public void setDistanceWalk(int nDistanceWalk) {
        this.m_nDistanceWalk = nDistanceWalk;
    }

    public int getTotalTimeWalk() {
        return m_nTotalTimeWalk;
    }

    public void setTotalTimeWalk(int nTotalTimeWalk) {
        this.m_nTotalTimeWalk = nTotalTimeWalk;
    }

    public int getRequiredTime() {
        return m_nRequiredTime;
    }

    public void setRequiredTime(int nRequiredTime) {
        this.m_nRequiredTime = nRequiredTime;
    }

    public byte getTransferTimes() {
        return m_nTransferTimes;
    }

    public void setTransferTimes(byte nTransferTimes) {
        this.m_nTransferTimes = nTransferTimes;
    }

    public int getDistance() {
        return m_nDistance;
    }

    public void setDistance(int nDistance) {
        this.m_nDistance = nDistance;
    }

    public byte getMapKeyLength() {
        return m_nMapKeyLength;
    }

    public void setMapKeyLength(byte nMapKeyLength) {
        this.m_nMapKeyLength = nMapKeyLength;
    }

    public String geMapKey() {
        return m_strMapKey;
    }

    public void setMapKey(String mapKey) {
        this.m_strMapKey = mapKey;
    }

    public byte getPathOption() {
        return m_nPathOption;
    }

    public void setPathOption(byte nPathOption) {
        this.m_nPathOption = nPathOption;
    }

    public int getTotalCoast() {
        return m_nTotalCoast;
    }

    public void setTotalCoast(int nTotalCoast) {
        this.m_nTotalCoast = nTotalCoast;
    }

    public byte getSubRouteCount() {
        return m_nSubRouteCount;
    }

    public void setSubRouteCount(byte nSubRouteCount) {
        this.m_nSubRouteCount = nSubRouteCount;
    }

    /**
     * Appends in call order without any null or duplicate check, and leaves m_nSubRouteCount
     * untouched.
     */
    public void addSubRouteInfoItem( NativeSubRouteInfo i_subRouteInfo ) {
        if( m_arrSubRouteInfo == null ) {
            m_arrSubRouteInfo = new ArrayList<NativeSubRouteInfo>();
        }

        m_arrSubRouteInfo.add( i_subRouteInfo );
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter this route; it returns null
     * when no segment has been added.
     */
    public ArrayList<NativeSubRouteInfo> getSubRouteInfos() {
        return m_arrSubRouteInfo;
    }

    public int getLinkCount() {
        return m_nLinkCount;
    }

    public void setLinkCount(int nLinkCount) {
        this.m_nLinkCount = nLinkCount;
    }

    public int getVertexCount() {
        return m_nVertexCount;
    }

    public void setVertexCount(int nVertexCount) {
        this.m_nVertexCount = nVertexCount;
    }

    public int getTotalMaxCoast() {
        return m_nTotalMaxCoast;
    }

    public void setTotalMaxCoast(int TotalMaxCoast) {
        this.m_nTotalMaxCoast = TotalMaxCoast;
    }

    @Override
    public String toString() {
        // Prints the sub-route list through its elements' own toString, and prints
        // m_nTotalMaxCoast last.
        return "NativeRouteInfo{" +
                "m_nMot="+m_nMot +
                ", m_nDistanceWalk="+m_nDistanceWalk +
                ", m_nTotalTimeWalk="+m_nTotalTimeWalk +
                ", m_nRequiredTime="+m_nRequiredTime +
                ", m_nTransferTimes="+m_nTransferTimes +
                ", m_nDistance="+m_nDistance +
                ", m_nMapKeyLength="+m_nMapKeyLength +
                ", m_strMapKey='"+m_strMapKey +'\'' +
                ", m_nPathOption="+m_nPathOption +
                ", m_nTotalCoast="+m_nTotalCoast +
                ", m_nSubRouteCount="+m_nSubRouteCount +
                ", m_nLinkCount="+m_nLinkCount +
                ", m_nVertexCount="+m_nVertexCount +
                ", m_nKCal="+m_nKCal +
                ", m_arrSubRouteInfo="+m_arrSubRouteInfo +
                ", m_nTotalMaxCoast="+m_nTotalMaxCoast +
                '}';
    }
}
