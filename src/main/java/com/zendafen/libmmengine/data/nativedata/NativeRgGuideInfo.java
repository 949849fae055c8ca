package com.zendafen.libmmengine.data.nativedata;

import java.util.ArrayList;

/**
 * Mutable snapshot of one guidance update, filled through setters. Plain fields keep Java defaults
 * (0, false, null) until set, but the transit and traffic turn fields start at -1. The station
 * lists are created lazily, so their getters return null until the matching add method runs.
 */
public class NativeRgGuideInfo {
    private int     m_nRemainDist;              //- 잔여거리
    private int     m_nRemainTime;              //- 잔여시간
    private int     m_nMoveDist;                //- 이동거리
    private int     m_nMoveDistOnlyCountryside; //- 시,군 단위 이동거리
    private float   m_nIdxSummary; //- 교차로 할수요약없음,교차로 요약 S, A, B, C 중 하나
    private int     m_nIdxSummaryDetail;        //- 교차로 요약 구간, Idx, 문자열은 (nIdxSummary, pszIdxSummary)사용 //교차로요약 정보 교차로 이름, 거리, 출구번호 등 //값 없을 시 0
    private int     m_nIdxSummaryDetail2;       //- 교차로 요약 구간, Idx, 문자열은 (nIdxSummary, pszIdxSummary)사용(구간단속)
    private int     m_nTurnInfo;                //- 00 00 00 00  00 직진ID 00 회전ID  //회전정보 표출용 코드, Driving Type 별 회전코드 특징은 직접 문의 required
    private int     m_nLinkRemainLen;           //- 링크ID + 미리보기 링크인덱스 + (횡단ID[기본 : 0]) + 링크 잔여거리) => 해당안됨
    private int     m_nLinkRemainTime;          //- 링크ID + 미리보기 링크인덱스 + 링크 잔여시간) => 해당안됨
    private String  m_strNodeName;              //- 교차로 명칭, 문자열은 pszNodeName사용

    private byte    m_nRealMap01; //- 실 지도 데이터 01byte 수신,01이면 한국지도, 00이면 중국지도 => 해당안됨
    private int     m_nMotRemainTime;   // 모톱 도착 예상 잔여 시간.

    private double  m_nLatitude;
    private double  m_nLongitude;

    // 대중교통 guide 정보.
    private int     m_nMotType;         // mmEngine.MM4EMotType. 표출해야할 대중교통 수단
    private int     m_nNextMotType;     // 다음 수단 타입.(현재 승차 지하철과 다음 승차 지하철 타입이 다른 경우 diisplay)
    private int     m_nStationId;       // 안내해야할 station 위치, index
    private int     m_nLineType;        // 현재 또는 다음에 타야할 지하철 노선타입. NativeMetroManager.PathFinderLineType
    private int     m_nBusId;           // sub Route Item index.
    private String  m_strBusNumber;     // 버스번호
    private String  m_strMetroTGN;      // 지하철 트랜스 번호.
    private byte    m_nMetroDirection;  // 지하철 갈아탈 때의 상, 하행선 구분(01:상행, 02:하행) 현재 대구에서만 사용
    private int     m_nSoundIdx; //- 음성 전송이 필요한 구간만 값을 가짐(R,S 생략)

    /**
     * 현재 위치 zone 이동. 1 : countryside --> city, 2 : city -> country
     */
    private int     m_nZoneTransition;

    /**
     * 현재 좌표부터의 타야할 대중교통 지하철, 버스의 이동 정보
     */
    private int m_nTotalDist;       // 대중교통 이동 간이도
    private int m_nTotalTime;       // 대중교통 이동 시간

    /**
     * 대구 지하철 출구번호 정보.  02번 출구
     */
    private String m_strMetroDirectionInfoOfExit;


    /**
     * stationItem 중 2개 이상의 stationItem이 이전 GuideInfo와 다를 경우 true가 된다.
     * true가 되면 수단별 지도표출 등등의 status를 reset해야 하는것.
     */
    private boolean m_isJustBeforeStationFromGetOffStation;

    /**
     * 대중교통길안내 중 승차해야할 지하철 혹은 버스의 1st nearby position에 진입했음을 의미.
     * 다음 정보는 2nd nearby position에 관한 정보를 담고 있어야 한다.
     */
    private int m_nGuideProcessType;

    /**
     * 대중교통길안내 중 1st nearby position 진입 후 실제 위치를 화면에서 당기려할 때 set된다.
     * true : MM가 대중교통의 2nd point를 가리키고 있어야 함.
     * false : MM가 대중교통에 탑승해야할 정보를 표출
     */
    private boolean m_isPulledMMToStationPos;

    /**
     * 대중교통길안내 시 표출 여부에 대한 정보를 갖고 있다.
     * 예를 들어 첫번쨰 승차해야할 지하철이 부산 4호선이라 할 때 역삼에서 대중교통 길안내를 시작한 경우,
     * 부산 4호선은 아래 좌표보다 더 상향선에 위치해 있으므로 표출이 될 필요가 없지만, 구 위치는 표출이 되어야 하는 경우가 그러하다.
     * stationItem 내부에서도 shouldBeDisplayed member가 정의 되어있지만, 전체 stationItem 안에서 하나라도 표출을 해야 하는 것은
     * 여기서 표출 여부를 수행하는 것이 더 적합하다.
     */
    private int m_nIntercityRideHPSCounter;

    /**
     * 대중교통 안내 시 여러개의 stationitem이 존재할 수 있으므로 리스트로 관리하도록 한다.
     */
    private ArrayList<NativeStationVo>  m_arrStationVo;
    /**
     * 상동
     */
    private ArrayList<ArrayList<NativeStationVo>>  m_arrListStationVo;
    /**
     * 상동
     */
    private ArrayList<NativeStationVo>  m_arrStationVoTemp;
    /**
     * 상동
     */
    private ArrayList<NativeStationVo>  m_arrStationVoNext;

    /**
     * @brief Traffic turn info for tbt.
     */
    private int m_nNextTrafficTurnInfo = -1;
    /**
     * @brief Traffic remain dist for tbt.
     */
    private double m_nNextTrafficRemainDist = 0;

    /**
     * @brief To get TBT Node guide information.
     */
    private int m_nTBTVertexIdx;
    /**
     * @brief To get TBT Link guide information.
     */
    private int m_nTBTLinkIdx;

    /**
     * @brief For indexing 0 : Appear stop station info. 1 : Behind stop station info.
     */
    private boolean bResetStationInfo = false;

    //for NRtFacility
    private String linkname;
    /**
     * Starts at -1 rather than 0, so a reader can tell an unset value from a set 0.
     */
    private int n2ndTurnInfoForTransit = -1; //Turn info(거리X) for transit.
    /**
     * Also -1 until set, so a set distance of 0 stays different from no distance given.
     */
    private int n2ndTurnDistForTransit = -1; //Remain Dist info(거리 0) for transit.

    /**
     * @brief To get Homerun Suggestion.
     */
    private int vertexIdxOfSRI = 0;

    //Getter & Setter
    public int getTotalDist() {
        return m_nTotalDist;
    }

    public void setTotalDist(int nTotalDist) {
        this.m_nTotalDist = nTotalDist;
    }

    public int getTotalTime() {
        return m_nTotalTime;
    }

    public void setTotalTime(int nTotalTime) {
        this.m_nTotalTime = nTotalTime;
    }

    public String getStrMetroDirectionInfoOfExit() {
        return m_strMetroDirectionInfoOfExit;
    }

    public void setStrMetroDirectionInfoOfExit(String strMetroDirectionInfoOfExit) {
        this.m_strMetroDirectionInfoOfExit = strMetroDirectionInfoOfExit;
    }

    /**
     * Returns -1 if setN2ndTurnInfoForTransit was never called on this object.
     */
    public int getN2ndTurnInfoForTransit() {
        return n2ndTurnInfoForTransit;
    }

    public void setN2ndTurnInfoForTransit(int n2ndTurnInfoForTransit) {
        this.n2ndTurnInfoForTransit = n2ndTurnInfoForTransit;
    }

    /**
     * Returns -1 if setN2ndTurnDistForTransit was never called on this object.
     */
    public int getN2ndTurnDistForTransit() {
        return n2ndTurnDistForTransit;
    }

    public void setN2ndTurnDistForTransit(int n2ndTurnDistForTransit) {
        this.n2ndTurnDistForTransit = n2ndTurnDistForTransit;
    }
    
    public int getRemainDist() {
        return m_nRemainDist;
    }

    public void setRemainDist(int nRemainDist) {
        this.m_nRemainDist = nRemainDist;
    }

    public int getRemainTime() {
        return m_nRemainTime;
    }

    public void setRemainTime(int nRemainTime) {
        this.m_nRemainTime = nRemainTime;
    }

    public int getMoveDist() {
        return m_nMoveDist;
    }

    public void setMoveDist(int nMoveDist) {
        this.m_nMoveDist = nMoveDist;
    }

    public int getMoveDistOnlyCountryside() {
        return m_nMoveDistOnlyCountryside;
    }

    public void setMoveDistOnlyCountryside(int nMoveDistOnlyCountryside) {
        this.m_nMoveDistOnlyCountryside = nMoveDistOnlyCountryside;
    }

    public float getIdxSummary() {
        return m_nIdxSummary;
    }

    public void setIdxSummary(float nIdxSummary) {
        this.m_nIdxSummary = nIdxSummary;
    }

    public int getIdxSummaryDetail() {
        return m_nIdxSummaryDetail;
    }

    public void setIdxSummaryDetail(int nIdxSummaryDetail) {
        this.m_nIdxSummaryDetail = nIdxSummaryDetail;
    }

    public int getIdxSummaryDetail2() {
        return m_nIdxSummaryDetail2;
    }

    public void setIdxSummaryDetail2(int nIdxSummaryDetail2) {
        this.m_nIdxSummaryDetail2 = nIdxSummaryDetail2;
    }

    public int getTurnInfo() {
        return m_nTurnInfo;
    }

    public void setTurnInfo(int nTurnInfo) {
        this.m_nTurnInfo = nTurnInfo;
    }

    public int getLinkRemainLen() {
        return m_nLinkRemainLen;
    }

    public void setLinkRemainLen(int nLinkRemainLen) {
        this.m_nLinkRemainLen = nLinkRemainLen;
    }

    public int getLinkRemainTime() {
        return m_nLinkRemainTime;
    }

    public void setLinkRemainTime(int nLinkRemainTime) {
        this.m_nLinkRemainTime = nLinkRemainTime;
    }

    public String getNodeName() {
        return m_strNodeName;
    }

    public void setNodeName(String strNodeName) {
        this.m_strNodeName = strNodeName;
    }

    public byte getRealMap01() {
        return m_nRealMap01;
    }

    public void setRealMap01(byte nRealMap01) {
        this.m_nRealMap01 = nRealMap01;
    }

    public int getMotRemainTime() {
        return m_nMotRemainTime;
    }

    public void setMotRemainTime(int nMotRemainTime) {
        this.m_nMotRemainTime = nMotRemainTime;
    }

    public double getLatitude() {
        return m_nLatitude;
    }

    public void setLatitude(double nLatitude) {
        m_nLatitude = nLatitude;
    }

    public double getLongitude() {
        return m_nLongitude;
    }

    public void setLongitude(double nLongitude) {
        m_nLongitude = nLongitude;
    }

    public int getMotType() {
        return m_nMotType;
    }

    public void setMotType(int nMotType) {
        this.m_nMotType = nMotType;
    }

    public int getNextMotType() {
        return m_nNextMotType;
    }

    public void setNextMotType( int nNextMotType ) {
        this.m_nNextMotType = nNextMotType;
    }

    public int getStationId() {
        return m_nStationId;
    }

    public void setStationId(int nStationId) {
        this.m_nStationId = nStationId;
    }

    public int getLineType() {
        return m_nLineType;
    }

    public void setLineType(int nLineType) {
        this.m_nLineType = nLineType;
    }

    public int getBusId() {
        return m_nBusId;
    }

    public void setBusId( int nBusId ) {
        this.m_nBusId = nBusId;
    }

    public String getBusNumber() {
        return m_strBusNumber;
    }

    public void setBusNumber( String strBusNumber ) {
        this.m_strBusNumber = strBusNumber;
    }

    public String getMetroTGN() {
        return m_strMetroTGN;
    }

    public void setMetroTGN( String strMetroTGN ) { this.m_strMetroTGN = strMetroTGN; }

    public byte getMetroDirection() {
        return m_nMetroDirection;
    }

    public void setMetroDirection(byte nMetroDirection) {
        this.m_nMetroDirection = nMetroDirection;
    }

    public int getSoundIdx() {
        return m_nSoundIdx;
    }

    public void setSoundIdx(int nSoundIdx) {
        m_nSoundIdx = nSoundIdx;
    }

    public int getZoneTransition() {
        return m_nZoneTransition;
    }

    public void setZoneTransition( int nZoneTransition ) {
        this.m_nZoneTransition = nZoneTransition;
    }

    public boolean isJustBeforeStationFromGetOffStation() {
        return m_isJustBeforeStationFromGetOffStation;
    }

    public void setIsJustBeforeStationFromGetOffStation( boolean justBeforeStationFromGetOffStation ) {
        this.m_isJustBeforeStationFromGetOffStation = justBeforeStationFromGetOffStation;
    }

    public int getGuideProcessType() {
        return m_nGuideProcessType;
    }

    public void setGuideProcessType( int guideProcessType ) {
        this.m_nGuideProcessType = guideProcessType;
    }

    public boolean isPulledMMToStationPos() {
        return m_isPulledMMToStationPos;
    }

    public void setIsPulledMMToStationPos( boolean isPulledMMToStationPos ) {
        this.m_isPulledMMToStationPos = isPulledMMToStationPos;
    }

    public int getIntercityRideHPSCounter() {
        return m_nIntercityRideHPSCounter;
    }

    public void setIntercityRideHPSCounter( int intercityRideHPSCounter ) {
        this.m_nIntercityRideHPSCounter = intercityRideHPSCounter;
    }

    public void
    addStationVoItem( int idx, int stationType, String id, String name, double latitude, double longitude,
                      int groundType, int line, int transferStaion, int subRouteIdx, int cntOfNearPos,
                      int passageCode, NativeStationVo prevStationVo ) {
        // Created on first use. Because the new list is empty, the first call must pass idx 0.
        if( m_arrStationVo == null ) {
            m_arrStationVo = new ArrayList<>();
        }
        // A new item is built on every call, so two calls never share one NativeStationVo.
        NativeStationVo item = new NativeStationVo();
        item.setStationType( stationType );
        item.setID( id );
        item.setName( name );
        item.setLatitude( latitude );
        item.setLongitude( longitude );
        item.setGroundType( groundType );
        item.setLine( line );
        item.setTransferStaion( transferStaion );
        item.setSubRouteIdx( subRouteIdx );
        item.setCntOfNearPos( cntOfNearPos );
        item.setPassageCode( passageCode );
        item.setPrevStationVo( prevStationVo );

        // add(idx, item) inserts and shifts later items right; it does not replace. idx must be
        // from 0 to the current size, or IndexOutOfBoundsException is thrown. Example: with 2
        // items, idx 2 appends, idx 0 puts the new item first, and idx 3 throws.
        m_arrStationVo.add( idx, item );
    }

    public void
    addStationVoItemNext( int idx, int stationType, String id, String name, double latitude, double longitude,
                          int groundType, int line, int transferStaion, int subRouteIdx, int cntOfNearPos,
                          int passageCode, NativeStationVo prevStationVo ) {
        // Same field mapping as addStationVoItem, but into the next-station list. When
        // NativeStationVo gains a field, keep all three builders in step.
        if( m_arrStationVoNext == null ) {
            m_arrStationVoNext = new ArrayList<>();
        }
        NativeStationVo item = new NativeStationVo();
        item.setStationType( stationType );
        item.setID( id );
        item.setName( name );
        item.setLatitude( latitude );
        item.setLongitude( longitude );
        item.setGroundType( groundType );
        item.setLine( line );
        item.setTransferStaion( transferStaion );
        item.setSubRouteIdx( subRouteIdx );
        item.setCntOfNearPos( cntOfNearPos );
        item.setPassageCode( passageCode );
        item.setPrevStationVo( prevStationVo );

        // Same insert-at-index rule as addStationVoItem: idx from 0 to size, later items shift
        // right.
        m_arrStationVoNext.add( idx, item );
    }

    public void
    addStationVoItemTemp( int idx, int stationType, String id, String name, double latitude, double longitude,
                          int groundType, int line, int transferStaion, int subRouteIdx, int cntOfNearPos,
                          int passageCode, NativeStationVo prevStationVo ) {
        // The temp list collects one group of stations until addAndClearStationVoItemTemp moves it
        // into m_arrListStationVo.
        if( m_arrStationVoTemp == null ) {
            m_arrStationVoTemp = new ArrayList<>();
        }
        NativeStationVo item = new NativeStationVo();
        item.setStationType( stationType );
        item.setID( id );
        item.setName( name );
        item.setLatitude( latitude );
        item.setLongitude( longitude );
        item.setGroundType( groundType );
        item.setLine( line );
        item.setTransferStaion( transferStaion );
        item.setSubRouteIdx( subRouteIdx );
        item.setCntOfNearPos( cntOfNearPos );
        item.setPassageCode( passageCode );
        item.setPrevStationVo( prevStationVo );

        // Same insert-at-index rule as the other two builders. Indexes count within the current
        // group only.
        m_arrStationVoTemp.add( idx, item );
    }

    /**
     * Closes the current temp group. It appends a copy as a new inner list at the end of
     * m_arrListStationVo, then empties the temp list for the next group. A null or empty temp list
     * adds nothing, but the outer list is still created.
     */
    public void addAndClearStationVoItemTemp() {
        if( m_arrListStationVo == null ) {
            m_arrListStationVo = new ArrayList<>();
        }

        if( m_arrStationVoTemp != null && m_arrStationVoTemp.size() > 0 ) {
            // Copy before clearing. If m_arrStationVoTemp itself were added, the clear below would
            // empty the stored group, and every later group would share that one list.
            ArrayList<NativeStationVo> inputArray = new ArrayList<>();
            inputArray.addAll( m_arrStationVoTemp );
            m_arrListStationVo.add( inputArray );
            // The temp list object stays in place and is now empty, so the next
            // addStationVoItemTemp must start again at idx 0.
            m_arrStationVoTemp.clear();
        }
    }

    /**
     * Null until addAndClearStationVoItemTemp has run once, and non-null after that even if every
     * group was empty. Returns the field itself, so a caller's changes change this object.
     */
    public ArrayList<ArrayList<NativeStationVo>> getStationVoListForList() {
        return m_arrListStationVo;
    }

    /**
     * Null until the first addStationVoItem. Returns the field itself, not a copy.
     */
    public ArrayList<NativeStationVo> getStationVoList() {
        return m_arrStationVo;
    }

    /**
     * Null until the first addStationVoItemNext. Returns the field itself, not a copy.
     */
    public ArrayList<NativeStationVo> getStationVoNextList() {
        return m_arrStationVoNext;
    }

    /**
     * Returns -1 until setNextTrafficTurnInfo is called.
     */
    public int getNextTrafficTurnInfo() {
        return m_nNextTrafficTurnInfo;
    }

    public void setNextTrafficTurnInfo(int nextTrafficTurnInfo) {
        this.m_nNextTrafficTurnInfo = nextTrafficTurnInfo;
    }

    public double getNextTrafficRemainDist() {
        return m_nNextTrafficRemainDist;
    }

    public void setNextTrafficRemainDist(double nextTrafficRemainDist) {
        this.m_nNextTrafficRemainDist = nextTrafficRemainDist;
    }
    
    public int getTBTVertexIdx() {
        return m_nTBTVertexIdx;
    }

    public void setTBTVertexIdx(int TBTVertexIdx) {
        this.m_nTBTVertexIdx = TBTVertexIdx;
    }

    public int getTBTLinkIdx() {
        return m_nTBTLinkIdx;
    }

    public void setTBTLinkIdx(int TBTLinkIdx) {
        this.m_nTBTLinkIdx = TBTLinkIdx;
    }

    public boolean getbResetStationInfo() {
        return bResetStationInfo;
    }

    public void setbResetStationInfo(boolean bResetStationInfo) {
        this.bResetStationInfo = bResetStationInfo;
    }

    public String getLinkname() {
        return linkname;
    }

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public int getVertexIdxOfSRI() {
        return vertexIdxOfSRI;
    }

    public void setVertexIdxOfSRI(int vertexIdxOfSRI) {
        this.vertexIdxOfSRI = vertexIdxOfSRI;
    }

    @Override
    public String toString() {
        // Fields are listed by hand, so a new field shows in logs only if added here.
        // m_arrListStationVo, m_arrStationVoTemp, m_nTBTVertexIdx and vertexIdxOfSRI are not
        // printed. Station lists print through each element's toString, or as null.
        return "NativeRgGuideInfo{" +
                "m_nRemainDist="+m_nRemainDist +
                ", m_nRemainTime="+m_nRemainTime +
                ", m_nMoveDist="+m_nMoveDist +
                ", m_nMoveDistOnlyCountryside="+m_nMoveDistOnlyCountryside +
                ", m_nIdxSummary="+m_nIdxSummary +
                ", m_nIdxSummaryDetail="+m_nIdxSummaryDetail +
                ", m_nIdxSummaryDetail2="+m_nIdxSummaryDetail2 +
                ", m_nTurnInfo="+m_nTurnInfo +
                ", m_nLinkRemainLen="+m_nLinkRemainLen +
                ", m_nLinkRemainTime="+m_nLinkRemainTime +
                ", m_strNodeName='"+m_strNodeName +'\'' +
                ", m_nRealMap01="+m_nRealMap01 +
                ", m_nMotRemainTime="+m_nMotRemainTime +
                ", m_nLatitude="+m_nLatitude +
                ", m_nLongitude="+m_nLongitude +
                ", m_nMotType="+m_nMotType +
                ", m_nNextMotType="+m_nNextMotType +
                ", m_nStationId="+m_nStationId +
                ", m_nLineType="+m_nLineType +
                ", m_nBusId="+m_nBusId +
                ", m_strBusNumber='"+m_strBusNumber +'\'' +
                ", m_strMetroTGN='"+m_strMetroTGN +'\'' +
                ", m_nMetroDirection="+m_nMetroDirection +
                ", m_nSoundIdx="+m_nSoundIdx +
                ", m_nZoneTransition="+m_nZoneTransition +
                ", m_isJustBeforeStationFromGetOffStation="+m_isJustBeforeStationFromGetOffStation +
                ", m_nGuideProcessType="+m_nGuideProcessType +
                ", m_isPulledMMToStationPos="+m_isPulledMMToStationPos +
                ", m_nIntercityRideHPSCounter="+m_nIntercityRideHPSCounter +
                ", m_arrStationVo="+m_arrStationVo +
                ", m_nNextTrafficTurnInfo="+m_nNextTrafficTurnInfo +
                ", m_nNextTrafficRemainDist="+m_nNextTrafficRemainDist +
                ", m_nTBTLinkIdx="+m_nTBTLinkIdx +
                ", bResetStationInfo="+bResetStationInfo +
                ", linkname="+linkname +
                ", strMetroDirectionInfoOfExit="+m_strMetroDirectionInfoOfExit +
                ", m_arrStationVoNext="+m_arrStationVoNext +
                ", n2ndTurnInfoForTransit="+n2ndTurnInfoForTransit +
                ", m_nTotalDist="+m_nTotalDist +
                ", m_nTotalTime="+m_nTotalTime +
                ", n2ndTurnDistForTransit="+n2ndTurnDistForTransit +
                '}';
    }
}
