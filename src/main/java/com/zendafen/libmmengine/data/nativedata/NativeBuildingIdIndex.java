package com.zendafen.libmmengine.data.nativedata;

/**
 * The type Native building id index.
 *
 */
public class NativeBuildingIdIndex {
    private static final int BUILDING_ID_LENGTH = 10;

    /**
     * Java byte is signed, so an index above 127 reads back negative; use value & 0xFF to get 0 to
     * 255.
     */
    private byte m_nBuildingIndex = 0;
    /**
     * Both strings stay null until their setters run, so the getters return null rather than an
     * empty string.
     */
    private String m_strBuildingID = null;
    /**
     * Stored apart from m_strBuildingFloors and neither setter updates the other, so a caller
     * changing one must keep the two in step. Signed like the index.
     */
    private byte m_nBuildingFloorsLength = 0;
    private String m_strBuildingFloors = null;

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
        this.m_strBuildingID = strBuildingID;
    }

    /**
     * Gets building floors length.
     *
     * @return the building floors length
     */
    public byte getBuildingFloorsLength() {
        return m_nBuildingFloorsLength;
    }

    /**
     * Sets building floors length.
     *
     * @param nBuildingFloorsLength the n building floors length
     */
    public void setBuildingFloorsLength(byte nBuildingFloorsLength) {
        this.m_nBuildingFloorsLength = nBuildingFloorsLength;
    }

    /**
     * Gets building floors.
     *
     * @return the building floors
     */
    public String getBuildingFloors() {
        return m_strBuildingFloors;
    }

    /**
     * Sets building floors.
     *
     * @param strBuildingFloors the str building floors
     */
    public void setBuildingFloors(String strBuildingFloors) {
        this.m_strBuildingFloors = strBuildingFloors;
    }
}
