package com.zendafen.libmmengine.data.nativedata;

import java.util.ArrayList;

/**
 * The type Native link info.
 *
 */
public class NativeLinkInfo {
    private static final int FLOOR_CODE_LENGTH = 5;
    private static final int END_NODE_FLOOR_CODE_LENGTH = 5;

    /**
     * Java byte is signed, so values above 127 read back negative; use & 0xFF for 0 to 255.
     */
    private byte m_nBuildingIndex = 0;
    private int m_nLinkId = 0;
    private byte m_nLinkType = 0;
    private String m_strFloorCode = null;

    private byte m_nPassageCode = 0;
    private int m_nRequiredTime = 0;
    private int m_nLinkLength = 0;

    private String m_strEndNodeFloorCode = null;
    private byte m_nEndNodeNameLength = 0;
    private String m_strEndNodeName = null;
    private int m_nEndNodeId = 0;

    private byte m_nRealMap01 = 0;

    private byte m_nGroundType = 0;
    private short m_nEndNodeNameSoundIndex = 0;

    /**
     * Only setXYCount changes this. Adding points does not update it, so it can differ from the
     * size of either point list. A short tops out at 32767.
     */
    private short m_nXYCount = 0;
    private ArrayList<Double[]> m_arrDXY = null;
    private ArrayList<Integer[]> m_arrIXY = null;

    /**
     * Both name lengths are set apart from their strings, and no setter derives one from the
     * other.
     */
    private short m_nLinkNameLength = 0;
    private String m_nLinkName = null;

    private byte busStationType = 0;

    /**
     * Held by reference, so changes made through the sub-route object are seen here.
     */
    private NativeSubRouteInfo m_baseRouteInfo = null;

    /**
     * Gets bus station type.
     *
     * @return the bus station type
     */
    public byte getBusStationType() {
        return busStationType;
    }

    /**
     * Sets bus station type.
     *
     * @param busStationType the bus station type
     */
    public void setBusStationType(byte busStationType) {
        this.busStationType = busStationType;
    }

    /**
     * Gets link name.
     *
     * @return the link name
     */
    public String getLinkName() {
        return m_nLinkName;
    }

    /**
     * Sets link name.
     *
     * @param m_nLinkName the m n link name
     */
    public void setLinkName(String m_nLinkName) {
        this.m_nLinkName = m_nLinkName;
    }

    /**
     * Gets link name length.
     *
     * @return the link name length
     */
    public short getLinkNameLength() {
        return m_nLinkNameLength;
    }

    /**
     * Sets link name length.
     *
     * @param m_nLinkNameLength the m n link name length
     */
    public void setLinkNameLength(short m_nLinkNameLength) {
        this.m_nLinkNameLength = m_nLinkNameLength;
    }

    /**
     * Gets building index.
     *
     * @return the building index
     */
    public byte getBuildingIndex() {
        return m_nBuildingIndex;
    }

    /**
     * Sets building index.
     *
     * @param nBuildingIndex the n building index
     */
    public void setBuildingIndex(byte nBuildingIndex) {
        this.m_nBuildingIndex = nBuildingIndex;
    }

    /**
     * Gets link id.
     *
     * @return the link id
     */
    public int getLinkId() {
        return m_nLinkId;
    }

    /**
     * Sets link id.
     *
     * @param nLinkId the n link id
     */
    public void setLinkId(int nLinkId) {
        this.m_nLinkId = nLinkId;
    }

    /**
     * Gets link type.
     *
     * @return the link type
     */
    public byte getLinkType() {
        return m_nLinkType;
    }

    /**
     * Sets link type.
     *
     * @param nLinkType the n link type
     */
    public void setLinkType(byte nLinkType) {
        this.m_nLinkType = nLinkType;
    }

    /**
     * Gets floor code.
     *
     * @return the floor code
     */
    public String getFloorCode() {
        return m_strFloorCode;
    }

    /**
     * Sets floor code.
     *
     * @param strFloorCode the str floor code
     */
    public void setFloorCode(String strFloorCode) {
        this.m_strFloorCode = strFloorCode;
    }

    /**
     * Gets passage code.
     *
     * @return the passage code
     */
    public byte getPassageCode() {
        return m_nPassageCode;
    }

    /**
     * Sets passage code.
     *
     * @param nPassageCode the n passage code
     */
    public void setPassageCode(byte nPassageCode) {
        this.m_nPassageCode = nPassageCode;
    }

    /**
     * Gets required time.
     *
     * @return the required time
     */
    public int getRequiredTime() {
        return m_nRequiredTime;
    }

    /**
     * Sets required time.
     *
     * @param nRequiredTime the n required time
     */
    public void setRequiredTime(int nRequiredTime) {
        this.m_nRequiredTime = nRequiredTime;
    }

    /**
     * Gets link length.
     *
     * @return the link length
     */
    public int getLinkLength() {
        return m_nLinkLength;
    }

    /**
     * Sets link length.
     *
     * @param nLinkLength the n link length
     */
    public void setLinkLength(int nLinkLength) {
        this.m_nLinkLength = nLinkLength;
    }

    /**
     * Gets end node floor code.
     *
     * @return the end node floor code
     */
    public String getEndNodeFloorCode() {
        return m_strEndNodeFloorCode;
    }

    /**
     * Sets end node floor code.
     *
     * @param strEndNodeFloorCode the str end node floor code
     */
    public void setEndNodeFloorCode(String strEndNodeFloorCode) {
        this.m_strEndNodeFloorCode = strEndNodeFloorCode;
    }

    /**
     * Gets end node name length.
     *
     * @return the end node name length
     */
    public byte getEndNodeNameLength() {
        return m_nEndNodeNameLength;
    }

    /**
     * Sets end node name length.
     *
     * @param nEndNodeNameLength the n end node name length
     */
    public void setEndNodeNameLength(byte nEndNodeNameLength) {
        this.m_nEndNodeNameLength = nEndNodeNameLength;
    }

    /**
     * Gets end node name.
     *
     * @return the end node name
     */
    public String getEndNodeName() {
        return m_strEndNodeName;
    }

    /**
     * Sets end node name.
     *
     * @param strEndNodeName the str end node name
     */
    public void setEndNodeName(String strEndNodeName) {
        this.m_strEndNodeName = strEndNodeName;
    }

    /**
     * Gets end node id.
     *
     * @return the end node id
     */
    public int getEndNodeId() {
        return m_nEndNodeId;
    }

    /**
     * Sets end node id.
     *
     * @param nEndNodeId the n end node id
     */
    public void setEndNodeId(int nEndNodeId) {
        this.m_nEndNodeId = nEndNodeId;
    }

    /**
     * Gets real map 01.
     *
     * @return the real map 01
     */
    public byte getRealMap01() {
        return m_nRealMap01;
    }

    /**
     * Sets real map 01.
     *
     * @param nRealMap01 the n real map 01
     */
    public void setRealMap01(byte nRealMap01) {
        this.m_nRealMap01 = nRealMap01;
    }

    /**
     * Gets m n ground type.
     *
     * @return the m n ground type
     */
    public byte getM_nGroundType() {
        return m_nGroundType;
    }

    /**
     * Sets ground type.
     *
     * @param nGroundType the n ground type
     */
    public void setGroundType(byte nGroundType) {
        this.m_nGroundType = nGroundType;
    }

    /**
     * Gets end node name sound index.
     *
     * @return the end node name sound index
     */
    public short getEndNodeNameSoundIndex() {
        return m_nEndNodeNameSoundIndex;
    }

    /**
     * Sets end node name sound index.
     *
     * @param nEndNodeNameSoundIndex the n end node name sound index
     */
    public void setEndNodeNameSoundIndex(short nEndNodeNameSoundIndex) {
        this.m_nEndNodeNameSoundIndex = nEndNodeNameSoundIndex;
    }

    /**
     * Gets x y count.
     *
     * @return the x y count
     */
    public short getXYCount() {
        return m_nXYCount;
    }

    /**
     * Sets x y count.
     *
     * @param nXYCount the n xy count
     */
    public void setXYCount(short nXYCount) {
        this.m_nXYCount = nXYCount;
    }

    /**
     * Gets arr d xy.
     *
     * @return the arr d xy
     */
    public ArrayList<Double[]> getArrDXY() {
        // Returns the live list, or null if no point was ever added or set.
        return m_arrDXY;
    }

    /**
     * Sets arr d xy.
     *
     * @param arrDXY the arr dxy
     */
    public void setArrDXY(ArrayList<Double[]> arrDXY) {
        // Keeps the caller's list, not a copy, so later changes on either side show up in both.
        this.m_arrDXY = arrDXY;
    }

    /**
     * Add arr dxy item.
     *
     * @param x the x
     * @param y the y
     */
    public void addArrDXYItem(double x, double y) {
        // The list is created on first add, so points can be added without calling setArrDXY
        // first.
        if (m_arrDXY == null)
            m_arrDXY = new ArrayList<Double[]>();

        // Each entry is a two-element array: index 0 is x and index 1 is y. For example,
        // addArrDXYItem(1.5, 2.0) appends {1.5, 2.0}.
        Double[] value = { new Double(x), new Double(y) };
        m_arrDXY.add(value);
    }

    /**
     * Gets arr ixy.
     *
     * @return the arr ixy
     */
    public ArrayList<Integer[]> getArrIXY() {
        return m_arrIXY;
    }

    /**
     * Sets arr ixy.
     *
     * @param arrIXY the arr ixy
     */
    public void setArrIXY(ArrayList<Integer[]> arrIXY) {
        // Keeps the caller's list as given, the same as setArrDXY.
        this.m_arrIXY = arrIXY;
    }

    /**
     * Add arr ixy item.
     *
     * @param x the x
     * @param y the y
     */
    public void addArrIXYItem(int x, int y) {
        if(m_arrIXY == null)
            m_arrIXY = new ArrayList<Integer[]>();

        // Same [x, y] layout as the double list. The two lists are filled independently, so
        // nothing keeps their sizes equal.
        Integer[] value = {new Integer(x), new Integer(y)};
        m_arrIXY.add(value);
    }
    /**
     * Gets base route info.
     *
     * @return the base route info
     */
    public NativeSubRouteInfo getBaseRouteInfo() {
        return m_baseRouteInfo;
    }

    /**
     * Sets base route info.
     *
     * @param baseRouteInfo the base route info
     */
    public void setBaseRouteInfo(NativeSubRouteInfo baseRouteInfo) {
        this.m_baseRouteInfo = baseRouteInfo;
    }

    @Override
    public String toString() {
        // The point lists print through ArrayList.toString, and Java arrays have no content-based
        // toString, so each point appears as a type-and-hash string rather than its x and y.
        // m_baseRouteInfo prints only as "exist" or "null", never its contents.
        return "NativeLinkInfo{" + "m_nBuildingIndex=" + m_nBuildingIndex + ", m_nLinkId=" + m_nLinkId
                + ", m_nLinkType=" + m_nLinkType + ", m_strFloorCode='" + m_strFloorCode + '\''
                + ", m_nPassageCode=" + m_nPassageCode + ", m_nRequiredTime=" + m_nRequiredTime + ", m_nLinkLength="
                + m_nLinkLength + ", m_strEndNodeFloorCode='" + m_strEndNodeFloorCode + '\''
                + ", m_nEndNodeNameLength=" + m_nEndNodeNameLength + ", m_strEndNodeName='" + m_strEndNodeName + '\''
                + ", m_nEndNodeId=" + m_nEndNodeId + ", m_nRealMap01=" + m_nRealMap01 + ", m_nGroundType="
                + m_nGroundType + ", m_nEndNodeNameSoundIndex=" + m_nEndNodeNameSoundIndex + ", m_nXYCount="
                + m_nXYCount + ", m_arrDXY=" + m_arrDXY + ", m_arrIXY=" + m_arrIXY + ", busStationType="
                + busStationType + ", m_baseRouteInfo=" + (m_baseRouteInfo != null ? "exist" : "null")
                + ", m_nLinkName=" + m_nLinkName + '}';
    }
}
