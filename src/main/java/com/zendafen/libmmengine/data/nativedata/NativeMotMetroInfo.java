/*
 * Holds metro-related values as plain mutable fields under NativeMotInfo, each reached through its
 * own getter and setter, plus a toString that dumps them all. Several strings have a separate byte
 * length field, and no setter ties the two together, so whoever fills the object must keep each
 * pair consistent. Nothing is computed or validated here. Numeric fields start at 0 except the
 * door direction, and strings start as null.
 */
package com.zendafen.libmmengine.data.nativedata;

public class NativeMotMetroInfo extends NativeMotInfo {
	private byte m_nMetroStationCode = 0;
	/**
	 * The only code field held as a short (-32768 to 32767); the other codes and lengths are bytes
	 * (-128 to 127).
	 */
	private short m_nMetroLineType = 0;
	private byte m_nMetroDirection = 0;
	/**
	 * Paired with m_strMetroDirectionInfoOfProgress but set independently; setting the string
	 * leaves this value unchanged, and the exit and TGN pairs below work the same way.
	 */
	private byte m_nMetroDirectionInfoOfProgressLength = 0;
	private String m_strMetroDirectionInfoOfProgress = null;
	private byte m_nMetroDirectionInfoOfExitLength = 0;
	private String m_strMetroDirectionInfoOfExit = null;
	private byte m_nMetroGN = 0;
	private byte m_nMetroTGNLength = 0;
	private String m_strMetroTGN = null;
	/**
	 * Starts at -1 while every other numeric field starts at 0, so this is the one field where a
	 * value never set differs from an explicit 0.
	 */
	private byte m_arriveDoorDirection = -1;
	/**
	 * Paired with m_strMetroForStationName; its getter and setter sit above the constructor but
	 * behave like the other pairs.
	 */
	private byte m_nMetroForStationNameLengh = 0;
	private String m_strMetroForStationName = null;

	public String getMetroForStationName() {
		return m_strMetroForStationName;
	}

	public void setMetroForStationName(String m_strMetroForStationName) {
		this.m_strMetroForStationName = m_strMetroForStationName;
	}

	public byte getMetroForStationNameLengh() {
		return m_nMetroForStationNameLengh;
	}

	public void setMetroForStationNameLengh(byte m_nMetroForStationNameLengh) {
		this.m_nMetroForStationNameLengh = m_nMetroForStationNameLengh;
	}

	public NativeMotMetroInfo() {
		super();
	}

	public byte getMetroStationCode() {
		return m_nMetroStationCode;
	}

	public void setMetroStationCode(byte nMetroStationCode) {
		this.m_nMetroStationCode = nMetroStationCode;
	}

	public short getMetroLineType() {
		return m_nMetroLineType;
	}

	public void setMetroLineType(short nMetroLineType) {
		this.m_nMetroLineType = nMetroLineType;
	}

	public byte getMetroDirection() {
		return m_nMetroDirection;
	}

	public void setMetroDirection(byte nMetroDirection) {
		this.m_nMetroDirection = nMetroDirection;
	}

	public byte getMetroDirectionInfoOfProgressLength() {
		return m_nMetroDirectionInfoOfProgressLength;
	}

	public void setMetroDirectionInfoOfProgressLength(byte nMetroDirectionInfoOfProgressLength) {
		this.m_nMetroDirectionInfoOfProgressLength = nMetroDirectionInfoOfProgressLength;
	}

	public String getMetroDirectionInfoOfProgress() {
		return m_strMetroDirectionInfoOfProgress;
	}

	public void setMetroDirectionInfoOfProgress(String strMetroDirectionInfoOfProgress) {
		this.m_strMetroDirectionInfoOfProgress = strMetroDirectionInfoOfProgress;
	}

	public byte getMetroDirectionInfoOfExitLength() {
		return m_nMetroDirectionInfoOfExitLength;
	}

	public void setMetroDirectionInfoOfExitLength(byte nMetroDirectionInfoOfExitLength) {
		this.m_nMetroDirectionInfoOfExitLength = nMetroDirectionInfoOfExitLength;
	}

	public String getMetroDirectionInfoOfExit() {
		return m_strMetroDirectionInfoOfExit;
	}

	public void setMetroDirectionInfoOfExit(String strMetroDirectionInfoOfExit) {
		this.m_strMetroDirectionInfoOfExit = strMetroDirectionInfoOfExit;
	}

	public byte getMetroGN() {
		return m_nMetroGN;
	}

	public void setMetroGN(byte nMetroGN) {
		this.m_nMetroGN = nMetroGN;
	}

	public byte getMetroTGNLength() {
		return m_nMetroTGNLength;
	}

	public void setMetroTGNLength(byte nMetroTGNLength) {
		this.m_nMetroTGNLength = nMetroTGNLength;
	}

	public String getMetroTGN() {
		return m_strMetroTGN;
	}

	public void setMetroTGN(String strMetroTGN) {
		this.m_strMetroTGN = strMetroTGN;
	}

	public byte getArriveDoorDirection() {
		return m_arriveDoorDirection;
	}

	public void setArriveDoorDirection(byte arriveDoorDirection) {
		this.m_arriveDoorDirection = arriveDoorDirection;
	}

	@Override
	public String toString() {
		return "NativeMotMetroInfo{" + "m_nMetroStationCode=" + m_nMetroStationCode + ", m_nMetroLineType=" + m_nMetroLineType + ", m_nMetroDirection=" + m_nMetroDirection + ", m_nMetroDirectionInfoOfProgressLength=" + m_nMetroDirectionInfoOfProgressLength + ", m_strMetroDirectionInfoOfProgress='" + m_strMetroDirectionInfoOfProgress + '\'' + ", m_nMetroDirectionInfoOfExitLength=" + m_nMetroDirectionInfoOfExitLength + ", m_strMetroDirectionInfoOfExit='" + m_strMetroDirectionInfoOfExit + '\'' + ", m_nMetroGN=" + m_nMetroGN + ", m_nMetroTGNLength=" + m_nMetroTGNLength + ", m_strMetroTGN='" + m_strMetroTGN + '\'' + ", m_arriveDoorDirection=" + m_arriveDoorDirection + ", m_nMetroForStationNameLengh=" + m_nMetroForStationNameLengh + ", m_strMetroForStationName='" + m_strMetroForStationName + '\'' + '}';
	}
}
