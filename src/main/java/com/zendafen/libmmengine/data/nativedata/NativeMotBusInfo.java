/*
 * Holds bus-related values as plain mutable state under NativeMotInfo: an int ID, byte-sized
 * lengths and codes, and strings for the number, direction and two arrival times, each with its
 * own getter and setter. No setter checks or links values, so a length and its string agree only
 * if the caller sets both.
 */
package com.zendafen.libmmengine.data.nativedata;

public class NativeMotBusInfo extends NativeMotInfo {
	private int m_nBusId;
	/**
	 * A byte holds -128 to 127, and setBusNumber never updates this field.
	 */
	private byte m_nBusNumberLength;
	private String m_strBusNumber;
	private byte m_nBusLineType;
	private byte m_nDirectionInfoLenght;
	private String m_strDirectionInfo;
	/**
	 * Starts at 0, as the other numeric fields do by Java default; the strings start as null until
	 * set.
	 */
	private byte m_nBusFareOffer = 0;
	private String m_strArriveTimeSecond1;
	private String m_strArriveTimeSecond2;

	public NativeMotBusInfo() {
	}

	public int getBusId() {
		return m_nBusId;
	}

	public void setBusId(int nBusId) {
		this.m_nBusId = nBusId;
	}

	public byte getBusNumberLength() {
		return m_nBusNumberLength;
	}

	public void setBusNumberLength(byte nBusNumberLength) {
		this.m_nBusNumberLength = nBusNumberLength;
	}

	public String getBusNumber() {
		return m_strBusNumber;
	}

	public void setBusNumber(String strBusNumber) {
		this.m_strBusNumber = strBusNumber;
	}

	public byte getBusLineType() {
		return m_nBusLineType;
	}

	public void setBusLineType(byte nBusLineType) {
		this.m_nBusLineType = nBusLineType;
	}

	public byte getDirectionInfoLenght() {
		return m_nDirectionInfoLenght;
	}

	public void setDirectionInfoLenght(byte nDirectionInfoLenght) {
		this.m_nDirectionInfoLenght = nDirectionInfoLenght;
	}

	public String getDirectionInfo() {
		return m_strDirectionInfo;
	}

	public void setDirectionInfo(String strDirectionInfo) {
		this.m_strDirectionInfo = strDirectionInfo;
	}

	public byte getBusFareOffer() {
		return m_nBusFareOffer;
	}

	public void setBusFareOffer(byte nBusFareOffer) {
		this.m_nBusFareOffer = nBusFareOffer;
	}

	public String getArriveTimeSecond1() {
		return m_strArriveTimeSecond1;
	}

	public void setArriveTimeSecond1(String strArriveTimeSecond1) {
		this.m_strArriveTimeSecond1 = strArriveTimeSecond1;
	}

	public String getArriveTimeSecond2() {
		return m_strArriveTimeSecond2;
	}

	public void setArriveTimeSecond2(String strArriveTimeSecond2) {
		this.m_strArriveTimeSecond2 = strArriveTimeSecond2;
	}
}
