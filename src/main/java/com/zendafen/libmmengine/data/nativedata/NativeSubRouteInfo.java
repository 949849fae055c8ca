/*
 * Carries one leg of a route: its mode, distance, required time and cost, plus the start node and
 * next node with name, ID, coordinates and city code. It also holds lists of mode details, vertex
 * indices, vertex angles and links. Each list is created on its first add call, so its getter
 * returns null until then and afterwards returns the live list, which callers can change.
 * m_baseRouteInfo and m_nRefIdx tie the leg back to an owning route.
 */
package com.zendafen.libmmengine.data.nativedata;

import java.util.ArrayList;

public class NativeSubRouteInfo
{
    private byte				m_nMot;
    private int 				m_nDistance;
    private int 				m_nRequiredTime;
    private int					m_nCoast;
    /**
     * Kept apart from m_strNodeName and not derived from it; setting one never updates the other.
     */
    private byte				m_nNodeNameLength;
    private String			m_strNodeName = null;
    private int					m_nNodeID;
    private int					m_nNodeCoordX;
    private int					m_nNodeCoordY;
    /**
     * Like the node name length, this is set separately from m_strNextNodeName and not checked
     * against it.
     */
    private byte				m_nNextNodeNameLength;
    private String			m_strNextNodeName = null;
    private int					m_nNextNodeID;
    private int					m_nNextNodeCoordX;
    private int					m_nNextNodeCoordY;

    /**
     * Set independently of m_arrMotInfos; addMotInfo does not change it.
     */
    private byte				m_nMotTypeCount;
    private ArrayList<NativeMotInfo> m_arrMotInfos;

    /**
     * Filled only through addVertexIndex and addVertexAngle, which append to two separate lists;
     * neither checks the other's size.
     */
    private ArrayList<Integer> m_arrVertexIndex;
    private ArrayList<Integer> m_arrVertexAngle;

    /**
     * Stored as a short and set independently of m_arrLinkInfos.
     */
    private short				m_nLinkCount;
    private ArrayList<NativeLinkInfo> m_arrLinkInfos;

    /**
     * Null and -1 until set, meaning the leg is not yet linked to a route.
     */
    private NativeRouteInfo m_baseRouteInfo = null;
    private int	m_nRefIdx = -1;

    /**
     * 0 means no city code has been set.
     */
    private int m_nNodeCityCode = 0;
    private int m_nNextNodeCityCode = 0;

    private int m_taxiCoast = 0;

    public int getTaxiCoast() {
        return m_taxiCoast;
    }

    public void setTaxiCoast(int taxiCoast) {
        m_taxiCoast = taxiCoast;
    }

    /**
     * Restates the field defaults; the numeric fields not listed stay 0 and the lists stay null.
     */
    public NativeSubRouteInfo()
    {
        m_strNodeName = null;
        m_strNextNodeName = null;
        m_nRefIdx = -1;
        m_baseRouteInfo = null;
        m_nNodeCityCode = 0;
        m_nNextNodeCityCode = 0;
    }


    public byte getMot()
    {
        return m_nMot;
    }
    public void setMot(byte nMot)
    {
        this.m_nMot = nMot;
    }
    public int getDistance()
    {
        return m_nDistance;
    }
    public void setDistance(int nDistance)
    {
        this.m_nDistance = nDistance;
    }
    public int getRequiredTime()
    {
        return m_nRequiredTime;
    }
    public void setRequiredTime(int nRequiredTime)
    {
        this.m_nRequiredTime = nRequiredTime;
    }
    public int getCoast()
    {
        return m_nCoast;
    }
    public void setCoast(int nCoast)
    {
        this.m_nCoast = nCoast;
    }
    public byte getNodeNameLength()
    {
        return m_nNodeNameLength;
    }
    public void setNodeNameLength(byte nNodeNameLength)
    {
        this.m_nNodeNameLength = nNodeNameLength;
    }
    public String getNodeName()
    {
        return m_strNodeName;
    }
    public void setNodeName(String strNodeName)
    {
        this.m_strNodeName = strNodeName;
    }
    public int getNodeID()
    {
        return m_nNodeID;
    }
    public void setNodeID(int nNodeID)
    {
        this.m_nNodeID = nNodeID;
    }
    public int getNodeCoordX()
    {
        return m_nNodeCoordX;
    }
    public void setNodeCoordX(int nNodeCoordX)
    {
        this.m_nNodeCoordX = nNodeCoordX;
    }
    public int getNodeCoordY()
    {
        return m_nNodeCoordY;
    }
    public void setNodeCoordY(int nNodeCoordY)
    {
        this.m_nNodeCoordY = nNodeCoordY;
    }
    public byte getNextNodeNameLength()
    {
        return m_nNextNodeNameLength;
    }
    public void setNextNodeNameLength(byte nNextNodeNameLength)
    {
        this.m_nNextNodeNameLength = nNextNodeNameLength;
    }
    public String getNextNodeName()
    {
        return m_strNextNodeName;
    }
    public void setNextNodeName(String strNextNodeName)
    {
        this.m_strNextNodeName = strNextNodeName;
    }
    public int getNextNodeID()
    {
        return m_nNextNodeID;
    }
    public void setNextNodeID(int nNextNodeID)
    {
        this.m_nNextNodeID = nNextNodeID;
    }
    public int getNextNodeCoordX()
    {
        return m_nNextNodeCoordX;
    }
    public void setNextNodeCoordX(int nNextNodeCoordX)
    {
        this.m_nNextNodeCoordX = nNextNodeCoordX;
    }
    public int getNextNodeCoordY()
    {
        return m_nNextNodeCoordY;
    }
    public void setNextNodeCoordY(int nNextNodeCoordY)
    {
        this.m_nNextNodeCoordY = nNextNodeCoordY;
    }
    public byte getMotTypeCount()
    {
        return m_nMotTypeCount;
    }
    public void setMotTypeCount(byte nMotTypeCount)
    {
        this.m_nMotTypeCount = nMotTypeCount;
    }

    /**
     * Lazily creates the list and appends the item; m_nMotTypeCount is not touched.
     */
    public void addMotInfo(NativeMotInfo item)
    {
        if(m_arrMotInfos == null)
        {
            m_arrMotInfos = new ArrayList<NativeMotInfo>();
        }

        m_arrMotInfos.add(item);
    }
    public ArrayList<NativeMotInfo> getArrMotInfos()
    {
        return m_arrMotInfos;
    }

    /**
     * Autoboxes each int into an Integer, in a list created on the first call.
     */
    public void addVertexIndex(int nIndex)
    {
        if(m_arrVertexIndex == null)
        {
            m_arrVertexIndex = new ArrayList<Integer>();
        }
        m_arrVertexIndex.add(nIndex);
    }
    public ArrayList<Integer> getVertexIndexList()
    {
        return m_arrVertexIndex;
    }

    public void addVertexAngle(int nAngle)
    {
        if(m_arrVertexAngle == null)
        {
            m_arrVertexAngle = new ArrayList<Integer>();
        }
        m_arrVertexAngle.add(nAngle);
    }
    public ArrayList<Integer> getVertexAngleList()
    {
        return m_arrVertexAngle;
    }

    public short getLinkCount()
    {
        return m_nLinkCount;
    }
    public void setLinkCount(short nLinkCount)
    {
        this.m_nLinkCount = nLinkCount;
    }
    public ArrayList<NativeLinkInfo> getArrLinkInfos()
    {
        return m_arrLinkInfos;
    }
    /**
     * Replaces the list wholesale, null included; a later addArrLinkInfosItem on null starts a new
     * list.
     */
    public void setArrLinkInfos(ArrayList<NativeLinkInfo> m_arrLinkInfos)
    {
        this.m_arrLinkInfos = m_arrLinkInfos;
    }
    public void addArrLinkInfosItem(NativeLinkInfo item)
    {
        if(m_arrLinkInfos == null)
        {
            m_arrLinkInfos = new ArrayList<NativeLinkInfo>();
        }

        m_arrLinkInfos.add(item);
    }

    public int getRefIdx()
    {
        return m_nRefIdx;
    }
    public void setRefIdx(int nRefIdx)
    {
        this.m_nRefIdx = nRefIdx;
    }
    public NativeRouteInfo getBaseRouteInfo()
    {
        return m_baseRouteInfo;
    }
    public void setBaseRouteInfo(NativeRouteInfo baseRouteInfo)
    {
        this.m_baseRouteInfo = baseRouteInfo;
    }

    public int getNodeCityCode()
    {
        return m_nNodeCityCode;
    }
    public void setNodeCityCode(int nodeCityCode)
    {
        this.m_nNodeCityCode = nodeCityCode;
    }
    public int getNextNodeCityCode()
    {
        return m_nNextNodeCityCode;
    }
    public void setNextNodeCityCode(int nextNodeCityCode)
    {
        this.m_nNextNodeCityCode = nextNodeCityCode;
    }

    /**
     * Prints only whether m_baseRouteInfo is present instead of its contents, keeping the output
     * to this leg. The vertex lists are omitted, while the mode and link lists are printed through
     * their own toString.
     */
    @Override
    public String toString() {
        return "NativeSubRouteInfo{" +
                "m_nMot=" + m_nMot +
                ", m_nDistance=" + m_nDistance +
                ", m_nRequiredTime=" + m_nRequiredTime +
                ", m_nCoast=" + m_nCoast +
                ", m_nNodeNameLength=" + m_nNodeNameLength +
                ", m_strNodeName='" + m_strNodeName + '\'' +
                ", m_nNodeID=" + m_nNodeID +
                ", m_nNodeCoordX=" + m_nNodeCoordX +
                ", m_nNodeCoordY=" + m_nNodeCoordY +
                ", m_nNextNodeNameLength=" + m_nNextNodeNameLength +
                ", m_strNextNodeName='" + m_strNextNodeName + '\'' +
                ", m_nNextNodeID=" + m_nNextNodeID +
                ", m_nNextNodeCoordX=" + m_nNextNodeCoordX +
                ", m_nNextNodeCoordY=" + m_nNextNodeCoordY +
                ", m_nMotTypeCount=" + m_nMotTypeCount +
                ", m_arrMotInfos=" + m_arrMotInfos +
                ", m_nLinkCount=" + m_nLinkCount +
                ", m_arrLinkInfos=" + m_arrLinkInfos +
                ", m_nRefIdx=" + m_nRefIdx +
                ", m_baseRouteInfo=" + (m_baseRouteInfo != null ? "exist" : "null") +
                ", m_nNodeCityCode=" + m_nNodeCityCode +
                ", m_nNextNodeCityCode=" + m_nNextNodeCityCode +
                ", m_taxiCoast=" + m_taxiCoast +
                '}';
    }
}
