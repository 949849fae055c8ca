package com.zendafen.libmmengine.data.nativedata;

import java.util.ArrayList;

/**
 * The type Native mm info.
 *
 */
public class NativeMMInfo {

    /**
     * No setter here validates a range or derives one field from another. For example, m_nCount is
     * never computed from m_nCountSuccess and m_nCountFail; the caller sets each one.
     */
    private double m_nSX; // projection x 좌표(F0 floor 기준), unit: pixel
    private double m_nSY; // projection y 좌표(F0 floor 기준), unit: pixel

    private double m_nX; // projection x 좌표, unit: pixel
    private double m_nY; // projection y 좌표, unit: pixel
    private double m_nU; // projection 한 선의 사자루트 좌표, unit: pixel
    private int m_nLinkID; // 결과 Link ID
    private int m_nLinkIndex; // 결과 SubRoute sub-index
    private int m_nSubRouteIdx; // m_nRouteLinkIdx 업데이트 용
    private int m_nRouteLinkIdx; // routeLink index, start:0
    private int m_nLinkInPtIdx; // route link 의 pt index, start: 0
    private short m_nDegree; // positioning 된 결과 각도
    private short m_nGoogleDegree; // 기존 구글에서 받은 degree 각도
    private double m_nDist; // now fix 된 위치와 이전 fix 된 위치의 거리, 최초 0 이면 이전위치가 없는 첫 fix 이다
    private double m_nDistPrev; // 이전 fix 와 이전 fix 의 이전 fix 이 거리
    private short m_nLinkDegree; // 현재 매칭된 링크의 각도 (현재 링크의 2점(두번째 점 - 첫번째 점)의 각도)
    private double m_nTotalDist; // 이동해야할 전체 거리
    private double m_nTotalTime; // 이동해야할 전체 시간
    private double m_nSumDist; // 이동한 전체 거리
    private double m_nSumTime; // 이동한 전체 시간
    private int m_nCount; // 현재 가이드시작 후 this fix 까지의 횟수
    private int m_nCountSuccess; // 현재 가이드시작 후 RM 성공 횟수
    private int m_nCountFail; // 현재 가이드시작 후 RM 실패 횟수
    private int m_nCountBack; // 현재 가이드시작 후 역주행을 했던 횟수
    private int m_nRMResult; // this fix 의 rm 의 결과(시작부터 결과)
    private int m_nResult; // now fix 의 우선 결과(now fix 결과도 반영됨)

    private String m_strBuildingID = null; // 현재 속한 빌딩 ID
    private String m_strFloor = null;

    /**
     * Null until setPassedByBuildingID runs. The setter stores the caller's list itself, so later
     * changes to that list show here.
     */
    private ArrayList<NativePassedInfoByBuildingID> m_arrPassedByBuildingID;

    // Add Passed Line Array
    private ArrayList<double[]> m_passedLine = null; // [[x,y],....]

    /**
     * Starts at 0 with no separate unset marker, so an unset value cannot be told from a real zero
     * distance.
     */
    private double m_CurrentRMMaxDistance = 0;
    private String m_strProvider = null;

    // MMEngine Exception of FastZoneFix 처리
    private boolean bIsExceptionOfFastZoneFix = false;

    /**
     * Sets sx.
     *
     * @param sx the sx
     */
    public void setSX(double sx) {
        this.m_nSX = sx;
    }

    /**
     * Sets sy.
     *
     * @param sy the sy
     */
    public void setSY(double sy) {
        this.m_nSY = sy;
    }

    /**
     * Sets x.
     *
     * @param x the x
     */
    public void setX(double x) {
        this.m_nX = x;
    }

    /**
     * Sets y.
     *
     * @param y the y
     */
    public void setY(double y) {
        this.m_nY = y;
    }

    /**
     * Sets u.
     *
     * @param u the u
     */
    public void setU(double u) {
        this.m_nU = u;
    }

    /**
     * Sets link id.
     *
     * @param nLinkID the n link id
     */
    public void setLinkID(int nLinkID) {
        this.m_nLinkID = nLinkID;
    }

    /**
     * Sets link index.
     *
     * @param nLinkIndex the n link index
     */
    public void setLinkIndex(int nLinkIndex) {
        this.m_nLinkIndex = nLinkIndex;
    }

    /**
     * Sets sub route idx.
     *
     * @param SubRouteIdx the sub route idx
     */
    public void setSubRouteIdx(int SubRouteIdx) {
        this.m_nSubRouteIdx = SubRouteIdx;
    }

    /**
     * Sets route link idx.
     *
     * @param nRouteLinkIdx the n route link idx
     */
    public void setRouteLinkIdx(int nRouteLinkIdx) {
        this.m_nRouteLinkIdx = nRouteLinkIdx;
    }

    /**
     * Sets link in pt idx.
     *
     * @param nLinkInPtIdx the n link in pt idx
     */
    public void setLinkInPtIdx(int nLinkInPtIdx) {
        this.m_nLinkInPtIdx = nLinkInPtIdx;
    }

    /**
     * Sets degree.
     *
     * @param nDegree the n degree
     */
    public void setDegree(short nDegree) {
        this.m_nDegree = nDegree;
    }

    /**
     * Sets google degree.
     *
     * @param nDegree the n degree
     */
    public void setGoogleDegree(short nDegree) {
        this.m_nGoogleDegree = nDegree;
    }

    /**
     * Sets dist.
     *
     * @param nDist the n dist
     */
    public void setDist(double nDist) {
        // A stored 0 marks a first fix with no previous position, so writing 0 for a later fix
        // makes it look like a first fix.
        this.m_nDist = nDist;
    }

    /**
     * Sets dist prev.
     *
     * @param nDistPrev the n dist prev
     */
    public void setDistPrev(double nDistPrev) {
        this.m_nDistPrev = nDistPrev;
    }

    /**
     * Sets link degree.
     *
     * @param nLinkDegree the n link degree
     */
    public void setLinkDegree(short nLinkDegree) {
        this.m_nLinkDegree = nLinkDegree;
    }

    /**
     * Sets total dist.
     *
     * @param nTotalDist the n total dist
     */
    public void setTotalDist(double nTotalDist) {
        this.m_nTotalDist = nTotalDist;
    }

    /**
     * Sets total time.
     *
     * @param nTotalTime the n total time
     */
    public void setTotalTime(double nTotalTime) {
        this.m_nTotalTime = nTotalTime;
    }

    /**
     * Sets sum dist.
     *
     * @param nSumDist the n sum dist
     */
    public void setSumDist(double nSumDist) {
        this.m_nSumDist = nSumDist;
    }

    /**
     * Sets sum time.
     *
     * @param nSumTime the n sum time
     */
    public void setSumTime(double nSumTime) {
        this.m_nSumTime = nSumTime;
    }

    /**
     * Sets count.
     *
     * @param nCount the n count
     */
    public void setCount(int nCount) {
        this.m_nCount = nCount;
    }

    /**
     * Sets count success.
     *
     * @param nCountSuccess the n count success
     */
    public void setCountSuccess(int nCountSuccess) {
        this.m_nCountSuccess = nCountSuccess;
    }

    /**
     * Sets count fail.
     *
     * @param nCountFail the n count fail
     */
    public void setCountFail(int nCountFail) {
        this.m_nCountFail = nCountFail;
    }

    /**
     * Sets count back.
     *
     * @param nCountBack the n count back
     */
    public void setCountBack(int nCountBack) {
        this.m_nCountBack = nCountBack;
    }

    /**
     * Sets rm result.
     *
     * @param nRMResult the n rm result
     */
    public void setRMResult(int nRMResult) {
        this.m_nRMResult = nRMResult;
    }

    /**
     * Sets result.
     *
     * @param nResult the n result
     */
    public void setResult(int nResult) {
        this.m_nResult = nResult;
    }

    /**
     * Add passed line.
     *
     * @param idx the idx
     * @param x   the x
     * @param y   the y
     */
    public void addPassedLine(int idx, double x, double y) {
        // The list is created on the first add, so getPassedLine returns null until then.
        if(m_passedLine == null)
            m_passedLine = new ArrayList<double[]>();

        // Entry layout is {x, y}: index 0 is x and index 1 is y.
        double[] points = {x, y};
        // Inserts at idx instead of appending. idx must lie between 0 and the current size, or
        // ArrayList throws IndexOutOfBoundsException. An idx below the size shifts later points
        // up. Example: with 2 points stored, idx 2 adds a third at the end, while idx 0 puts the
        // new point first and moves the old two to positions 1 and 2. Calling with idx 0, 1, 2 in
        // turn builds the line in order.
        m_passedLine.add(idx, points);
    }

    /**
     * Gets passed line.
     *
     * @return the passed line
     */
    public ArrayList<double[]> getPassedLine() {
        // Returns the live list, not a copy, or null before any point was added.
        return m_passedLine;
    }

    /**
     * Gets x.
     *
     * @return the x
     */
    public double getX() {
        return m_nX;
    }

    /**
     * Gets y.
     *
     * @return the y
     */
    public double getY() {
        return m_nY;
    }

    /**
     * Gets sx.
     *
     * @return the sx
     */
    public double getSX() {
        return m_nSX;
    }

    /**
     * Gets sy.
     *
     * @return the sy
     */
    public double getSY() {
        return m_nSY;
    }

    /**
     * Gets u.
     *
     * @return the u
     */
    public double getU() {
        return m_nU;
    }

    /**
     * Gets link id.
     *
     * @return the link id
     */
    public int getLinkID() {
        return m_nLinkID;
    }

    /**
     * Gets link index.
     *
     * @return the link index
     */
    public int getLinkIndex() {
        return m_nLinkIndex;
    }

    /**
     * Gets sub route idx.
     *
     * @return the sub route idx
     */
    public int getSubRouteIdx() {
        return m_nSubRouteIdx;
    }

    /**
     * Gets route link idx.
     *
     * @return the route link idx
     */
    public int getRouteLinkIdx() {
        return m_nRouteLinkIdx;
    }

    /**
     * Gets link in pt idx.
     *
     * @return the link in pt idx
     */
    public int getLinkInPtIdx() {
        return m_nLinkInPtIdx;
    }

    /**
     * Gets degree.
     *
     * @return the degree
     */
    public short getDegree() {
        return m_nDegree;
    }

    /**
     * Gets google degree.
     *
     * @return the google degree
     */
    public short getGoogleDegree() {
        return m_nGoogleDegree;
    }

    /**
     * Gets dist.
     *
     * @return the dist
     */
    public double getDist() {
        return m_nDist;
    }

    /**
     * Gets dist prev.
     *
     * @return the dist prev
     */
    public double getDistPrev() {
        return m_nDistPrev;
    }

    /**
     * Gets link degree.
     *
     * @return the link degree
     */
    public short getLinkDegree() {
        return m_nLinkDegree;
    }

    /**
     * Gets total dist.
     *
     * @return the total dist
     */
    public double getTotalDist() {
        return m_nTotalDist;
    }

    /**
     * Gets total time.
     *
     * @return the total time
     */
    public double getTotalTime() {
        return m_nTotalTime;
    }

    /**
     * Gets sum dist.
     *
     * @return the sum dist
     */
    public double getSumDist() {
        return m_nSumDist;
    }

    /**
     * Gets sum time.
     *
     * @return the sum time
     */
    public double getSumTime() {
        return m_nSumTime;
    }

    /**
     * Gets count.
     *
     * @return the count
     */
    public int getCount() {
        return m_nCount;
    }

    /**
     * Gets count success.
     *
     * @return the count success
     */
    public int getCountSuccess() {
        return m_nCountSuccess;
    }

    /**
     * Gets count fail.
     *
     * @return the count fail
     */
    public int getCountFail() {
        return m_nCountFail;
    }

    /**
     * Gets count back.
     *
     * @return the count back
     */
    public int getCountBack() {
        return m_nCountBack;
    }

    /**
     * Gets rm result.
     *
     * @return the rm result
     */
    public int getRMResult() {
        return m_nRMResult;
    }

    /**
     * Gets result.
     *
     * @return the result
     */
    public int getResult() {
        return m_nResult;
    }

    /**
     * Gets building id.
     *
     * @return the building id
     */
    public String getBuildingID() {
        return m_strBuildingID;
    }

    /**
     * Sets building id.
     *
     * @param strBuildingID the str building id
     */
    public void setBuildingID(String strBuildingID) {
        // Null until set; the getter returns null, not an empty string.
        this.m_strBuildingID = strBuildingID;
    }

    /**
     * Gets floor.
     *
     * @return the floor
     */
    public String getFloor() {
        return m_strFloor;
    }

    /**
     * Sets floor.
     *
     * @param strFloor the str floor
     */
    public void setFloor(String strFloor) {
        this.m_strFloor = strFloor;
    }

    /**
     * Gets passed by building id.
     *
     * @return the passed by building id
     */
    public ArrayList<NativePassedInfoByBuildingID> getPassedByBuildingID() {
        return m_arrPassedByBuildingID;
    }

    /**
     * Sets passed by building id.
     *
     * @param arrPassedByBuildingID the arr passed by building id
     */
    public void setPassedByBuildingID(ArrayList<NativePassedInfoByBuildingID> arrPassedByBuildingID) {
        this.m_arrPassedByBuildingID = arrPassedByBuildingID;
    }

    /**
     * Sets current rm max distance.
     *
     * @param CurrentRMMaxDistance the current rm max distance
     */
    public void setCurrentRMMaxDistance(double CurrentRMMaxDistance) {
        this.m_CurrentRMMaxDistance = CurrentRMMaxDistance;
    }

    /**
     * Gets current rm max distance.
     *
     * @return the current rm max distance
     */
    public double getCurrentRMMaxDistance() {
        return this.m_CurrentRMMaxDistance;
    }

    /**
     * Gets provider.
     *
     * @return the provider
     */
    public String getProvider() {
        return m_strProvider;
    }

    /**
     * Sets provider.
     *
     * @param strProvider the str provider
     */
    public void setProvider(String strProvider) {
        this.m_strProvider = strProvider;
    }

    /**
     * Is exception of fast zone fix boolean.
     *
     * @return the boolean
     */
    public boolean isExceptionOfFastZoneFix() {
        return bIsExceptionOfFastZoneFix;
    }

    /**
     * Sets is exception of fast zone fix.
     *
     * @param isExceptionOfFastZoneFix the is exception of fast zone fix
     */
    public void setIsExceptionOfFastZoneFix(boolean isExceptionOfFastZoneFix) {
        // False until set here; no other shown code changes it.
        bIsExceptionOfFastZoneFix = isExceptionOfFastZoneFix;
    }


    @Override
    public String toString() {
        String strPaseedLine = "";

        if(m_passedLine != null && m_passedLine.size() > 0) {
            int idx = 0;
            strPaseedLine = "";
            for(double[] values : m_passedLine) {
                double x = values[0];
                double y = values[1];

                strPaseedLine += "(" + idx + ")" + "x= " + x + ", y= " + y + ", ";
                idx++;
            }
        }

        // The summary lists only the numeric fields and m_CurrentRMMaxDistance. Building, floor,
        // provider, google degree, the passed data and the fast-zone flag do not appear in it.
        return "NativeMMInfo{" +
                "m_nSX=" + m_nSX +
                ", m_nSY=" + m_nSY +
                ", m_nX=" + m_nX +
                ", m_nY=" + m_nY +
                ", m_nU=" + m_nU +
                ", m_nLinkID=" + m_nLinkID +
                ", m_nLinkIndex=" + m_nLinkIndex +
                ", m_nSubRouteIdx=" + m_nSubRouteIdx +
                ", m_nRouteLinkIdx=" + m_nRouteLinkIdx +
                ", m_nLinkInPtIdx=" + m_nLinkInPtIdx +
                ", m_nDegree=" + m_nDegree +
                ", m_nDist=" + m_nDist +
                ", m_nDistPrev=" + m_nDistPrev +
                ", m_nLinkDegree=" + m_nLinkDegree +
                ", m_nTotalDist=" + m_nTotalDist +
                ", m_nTotalTime=" + m_nTotalTime +
                ", m_nSumDist=" + m_nSumDist +
                ", m_nSumTime=" + m_nSumTime +
                ", m_nCount=" + m_nCount +
                ", m_nCountSuccess=" + m_nCountSuccess +
                ", m_nCountFail=" + m_nCountFail +
                ", m_nCountBack=" + m_nCountBack +
                ", m_nRMResult=" + m_nRMResult +
                ", m_nResult=" + m_nResult +
                ", m_CurrentRMMaxDistance=" + m_CurrentRMMaxDistance +
                '}';
    }
}
