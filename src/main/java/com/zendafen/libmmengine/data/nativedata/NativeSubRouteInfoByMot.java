/*
 * Plain holder for one sub-route's data: a required time, start and end position names with their
 * lengths and node ids, a total, and a byte code. All fields are public and start at zero or null,
 * so they can be read either directly or through the matching getter and setter, which do nothing
 * else.
 */
package com.zendafen.libmmengine.data.nativedata;

public class NativeSubRouteInfoByMot {

    public int m_nRequiredTime;
    /**
     * Stored separately from the name; setStartingPosName leaves this value unchanged, so a caller
     * that sets a new name must also set the length if the two need to agree.
     */
    public int m_nStartingPosNameLength;
    public String m_nStartingPosName;
    public int m_nStartingNodeId;
    /**
     * Likewise independent of m_nEndPosName; no setter updates one from the other.
     */
    public int m_nEndPosNameLength;
    public String m_nEndPosName;
    public int m_nEndNodeId;
    public int m_nTotalCoast;
    /**
     * Byte-sized field; setTrainCode takes a byte, so an int code must be cast, which keeps only
     * the low 8 bits (300 becomes 44).
     */
    public byte m_nTrainCode;

    public NativeSubRouteInfoByMot() {
        m_nRequiredTime = 0;
        m_nStartingPosNameLength = 0;
        m_nStartingPosName = null;
        m_nStartingNodeId = 0;
        m_nEndPosNameLength = 0;
        m_nEndPosName = null;
        m_nEndNodeId = 0;
        m_nTotalCoast = 0;
        m_nTrainCode = 0;
    }

    public int getRequiredTime() {
        return m_nRequiredTime;
    }

    public void setRequiredTime(int m_nRequiredTime) {
        this.m_nRequiredTime = m_nRequiredTime;
    }

    public int getStartingPosNameLength() {
        return m_nStartingPosNameLength;
    }

    public void setStartingPosNameLength(int m_nStartingPosNameLength) {
        this.m_nStartingPosNameLength = m_nStartingPosNameLength;
    }

    public String getStartingPosName() {
        return m_nStartingPosName;
    }

    public void setStartingPosName(String m_nStartingPosName) {
        this.m_nStartingPosName = m_nStartingPosName;
    }

    public int getStartingNodeId() {
        return m_nStartingNodeId;
    }

    public void setStartingNodeId(int m_nStartingNodeId) {
        this.m_nStartingNodeId = m_nStartingNodeId;
    }

    public int getEndPosNameLength() {
        return m_nEndPosNameLength;
    }

    public void setEndPosNameLength(int m_nEndPosNameLength) {
        this.m_nEndPosNameLength = m_nEndPosNameLength;
    }

    public String getEndPosName() {
        return m_nEndPosName;
    }

    public void setEndPosName(String m_nEndPosName) {
        this.m_nEndPosName = m_nEndPosName;
    }

    public int getEndNodeId() {
        return m_nEndNodeId;
    }

    public void setEndNodeId(int m_nEndNodeId) {
        this.m_nEndNodeId = m_nEndNodeId;
    }

    public int getTotalCoast() {
        return m_nTotalCoast;
    }

    public void setTotalCoast(int m_nTotalCoast) {
        this.m_nTotalCoast = m_nTotalCoast;
    }

    public byte getTrainCode() {
        return m_nTrainCode;
    }

    public void setTrainCode(byte m_nTrainCode) {
        this.m_nTrainCode = m_nTrainCode;
    }
}
