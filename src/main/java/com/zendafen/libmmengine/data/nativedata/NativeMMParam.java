package com.zendafen.libmmengine.data.nativedata;

/**
 * The type Native mm param.
 *
 */
public class NativeMMParam {
    /**
     * False until setFromStart(true) is called.
     */
    private boolean m_isFromStart;

    /**
     * Longitude and latitude default to 0.0, which is a real coordinate, so an unset position
     * cannot be told from one at 0,0. Values are stored as given, with no range check.
     */
    private double m_nLongitude;
    private double m_nLatitude;
    /**
     * These int codes default to 0, so 0 also means "never set".
     */
    private int m_nVehicleStatus;
    private double m_nMeter;
    private String m_strProvider;
    private int m_nInOut;
    /**
     * Stored as given; nothing wraps it into 0 to 359 or rejects negative values.
     */
    private int m_nHeading;

    private int m_nGuideProcessType;

    /**
     * A float, unlike the double fields here, so it keeps only about seven significant digits.
     */
    private float m_nMMDist;

    private int m_nConuntrysideBoard;

    /**
     * The three strings stay null until their setters run, and the getters return null.
     */
    private String m_strBuildingID = null;
    private String m_strFloor = null;
    private String m_strVersion = null;

    /**
     * Is from start boolean.
     *
     * @return the boolean
     */
    public boolean isFromStart() {
        return m_isFromStart;
    }

    /**
     * Sets from start.
     *
     * @param isFromStart the is from start
     */
    public void setFromStart(boolean isFromStart) {
        this.m_isFromStart = isFromStart;
    }

    /**
     * Sets longitude.
     *
     * @param longitude the longitude
     */
    public void setLongitude(double longitude) {
        this.m_nLongitude = longitude;
    }

    /**
     * Sets latitude.
     *
     * @param latitude the latitude
     */
    public void setLatitude(double latitude) {
        this.m_nLatitude = latitude;
    }

    /**
     * Sets vehicle status.
     *
     * @param nVehicleStatus the n vehicle status
     */
    public void setVehicleStatus(int nVehicleStatus) {
        this.m_nVehicleStatus = nVehicleStatus;
    }

    /**
     * Sets meter.
     *
     * @param nMeter the n meter
     */
    public void setMeter(double nMeter) {
        this.m_nMeter = nMeter;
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
     * Sets in out.
     *
     * @param nInOut the n in out
     */
    public void setInOut(int nInOut) {
        this.m_nInOut = nInOut;
    }

    /**
     * Sets heading.
     *
     * @param nHeading the n heading
     */
    public void setHeading(int nHeading) {
        this.m_nHeading = nHeading;
    }

    /**
     * Sets guide process type.
     *
     * @param nGuideProcessType the n guide process type
     */
    public void setGuideProcessType(int nGuideProcessType) {
        this.m_nGuideProcessType = nGuideProcessType;
    }

    /**
     * Sets mm dist.
     *
     * @param nMMDist the n mm dist
     */
    public void setMMDist(float nMMDist) {
        this.m_nMMDist = nMMDist;
    }

    /**
     * Sets conuntryside board.
     *
     * @param nConuntrysideBoard the n conuntryside board
     */
    public void setConuntrysideBoard(int nConuntrysideBoard) {
        this.m_nConuntrysideBoard = nConuntrysideBoard;
    }

    /**
     * Gets longitude.
     *
     * @return the longitude
     */
    public double getLongitude() {
        return m_nLongitude;
    }

    /**
     * Gets latitude.
     *
     * @return the latitude
     */
    public double getLatitude() {
        return m_nLatitude;
    }

    /**
     * Gets vehicle status.
     *
     * @return the vehicle status
     */
    public int getVehicleStatus() {
        return m_nVehicleStatus;
    }

    /**
     * Gets meter.
     *
     * @return the meter
     */
    public double getMeter() {
        return m_nMeter;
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
     * Gets in out.
     *
     * @return the in out
     */
    public int getInOut() {
        return m_nInOut;
    }

    /**
     * Gets heading.
     *
     * @return the heading
     */
    public int getHeading() {
        return m_nHeading;
    }

    /**
     * Gets guide process type.
     *
     * @return the guide process type
     */
    public int getGuideProcessType() {
        return m_nGuideProcessType;
    }

    /**
     * Gets mm dist.
     *
     * @return the mm dist
     */
    public float getMMDist() {
        return m_nMMDist;
    }

    /**
     * Gets conuntryside board.
     *
     * @return the conuntryside board
     */
    public int getConuntrysideBoard() {
        return m_nConuntrysideBoard;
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
    public void setFloor(String strFloor) { this.m_strFloor = strFloor; }

    /**
     * Gets version.
     *
     * @return the version
     */
    public String getVersion() { return m_strVersion; }

    /**
     * Sets version.
     *
     * @param strVersion the str version
     */
    public void setVersion(String strVersion) { this.m_strVersion = strVersion; }
}
