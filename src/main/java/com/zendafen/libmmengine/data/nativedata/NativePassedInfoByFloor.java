/*
 * Pairs a floor string with a list of double arrays; the setter keeps the caller's list itself,
 * and both fields stay null until set.
 */
package com.zendafen.libmmengine.data.nativedata;

import java.util.ArrayList;

public class NativePassedInfoByFloor {

	private String m_strFloor = null;
	private ArrayList<double[]> m_passedLine = null;
	
	public String getFloor() {
		return m_strFloor;
	}
	public void setFloor(String strFloor) {
		m_strFloor = strFloor;
	}
	public ArrayList<double[]> getPassedLine() {
		return m_passedLine;
	}

	public void setPassedLine(ArrayList<double[]> arrPoints) {
		m_passedLine = arrPoints;
	}
}
