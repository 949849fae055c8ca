/*
 * Holds one GPS result: latitude, longitude, a list of text entries and an integer trust value.
 * Until set, the coordinates and trust read 0 and the list reads null.
 */
package com.zendafen.cs.log.datatype;

import java.util.List;

public class RawGPSData {
	private double latitude;
	private double longitude;
	/**
	 * The list is kept by reference, so the caller and this object share it.
	 */
	private List<String> gpsInfos;
	private int trust;
	public List<String> getGpsInfos() {
		return gpsInfos;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public int getTrust() {
		return trust;
	}
	public void setGpsInfos(List<String> gpsInfos) {
		this.gpsInfos = gpsInfos;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setTrust(int trust) {
		this.trust = trust;
	}
}
