/*
 * Describes one transit station: its type, identifier, name, coordinates, ground level, line and
 * transfer value, plus fields used while following a route. Every int field and both coordinates
 * start at -1 to mark them unset, and strings start null. m_prevStationVo lets stations form a
 * backward-linked chain.
 */
package com.zendafen.libmmengine.data.nativedata;

public class NativeStationVo {

    /**
     * Intended values for m_nStationType; the setter does not check them, so any int is accepted.
     */
    public final static int TYPE_BUS=0;
    public final static int TYPE_SUBWAY=1;

    /**
     * Intended values for m_nGroundType; like the type constants, they are not enforced.
     */
    public final static int GROUND_ON = 0;
    public final static int GROUND_UNDER = 1;


    private int m_subRouteIdx;
    private int  cntOfNearPos;
    private int passageCode;
    /**
     * Reference to the preceding station, null when never set; following it repeatedly walks the
     * chain back to its start.
     */
    private NativeStationVo m_prevStationVo =null;

    private int		 		m_nStationType = -1;
    private String			m_strID= null;
    private String			m_strName = null;
    private double 			m_nLatitude= -1;
    private double 			m_nLongitude = -1;
    private int				m_nGroundType = -1;
    private int				m_nLine = -1;
    private int 			m_nTransferStaion = -1;


    /**
     * Sets the route-related fields to their unset markers (-1 and null); the other fields get
     * theirs from their initializers.
     */
    public NativeStationVo() {
        m_prevStationVo =null;
        m_subRouteIdx = -1;
        cntOfNearPos = -1;
        passageCode = -1;
    }

    public int getStationType() {
        return m_nStationType;
    }

    public void setStationType(int nStationType) {
        this.m_nStationType = nStationType;
    }

    public String getID() {
        return m_strID;
    }

    public void setID(String strID) {
        this.m_strID = strID;
    }

    public String getName() {
        return m_strName;
    }

    public void setName(String strName) {
        this.m_strName = strName;
    }

    public double getLatitude() {
        return m_nLatitude;
    }

    public void setLatitude(double nLatitude) {
        this.m_nLatitude = nLatitude;
    }

    public double getLongitude() {
        return m_nLongitude;
    }

    public void setLongitude(double nLongitude) {
        this.m_nLongitude = nLongitude;
    }

    public int getGroundType() {
        return m_nGroundType;
    }

    public void setGroundType(int nGroundType) {
        this.m_nGroundType = nGroundType;
    }

    public int getLine() {
        return m_nLine;
    }

    public void setLine(int nLine) {
        this.m_nLine = nLine;
    }

    public int getTransferStaion() {
        return m_nTransferStaion;
    }

    public void setTransferStaion(int nTransferStaion) {
        this.m_nTransferStaion = nTransferStaion;
    }



    public NativeStationVo getPrevStationVo() {
        return m_prevStationVo;
    }

    public void setPrevStationVo(NativeStationVo prevStationVo) {
        this.m_prevStationVo = prevStationVo;
    }

    public int getSubRouteIdx() {
        return m_subRouteIdx;
    }

    public void setSubRouteIdx(int subRouteIdx) {
        this.m_subRouteIdx = subRouteIdx;
    }

    public int getPassageCode() {
        return passageCode;
    }

    public void setPassageCode(int passageCode) {
        this.passageCode = passageCode;
    }

    public int getCntOfNearPos() {
        return cntOfNearPos;
    }

    public void setCntOfNearPos(int cntOfNearPos) {
        this.cntOfNearPos = cntOfNearPos;
    }

    /**
     * Leaves out m_prevStationVo, so printing a station shows only its own fields and does not
     * walk or print the whole chain.
     */
    @Override
    public String toString() {
        return "NativeStationVo{" +
                "m_nStationType=" + m_nStationType +
                ", m_strID='" + m_strID + '\'' +
                ", m_strName='" + m_strName + '\'' +
                ", m_nLatitude=" + m_nLatitude +
                ", m_nLongitude=" + m_nLongitude +
                ", m_nGroundType=" + m_nGroundType +
                ", m_nLine=" + m_nLine +
                ", m_subRouteIdx=" + m_subRouteIdx +
                ", m_nTransferStaion=" + m_nTransferStaion +
                ", cntOfNearPos=" + cntOfNearPos +
                ", passageCode=" + passageCode +
                '}';
    }
}
