/*
 * Groups a building ID string with a list of per-floor NativePassedInfoByFloor entries. Both are
 * stored and returned by reference, so changes to the list show through the getter.
 */
package com.zendafen.libmmengine.data.nativedata;

import java.util.ArrayList;

public class NativePassedInfoByBuildingID {

	private String m_strBuildingID;
	private ArrayList<NativePassedInfoByFloor> m_arrPassedInfoByFloor;

	public String getBuildingID() {
		return m_strBuildingID;
	}

	public void setBuildingID(String strBuildingID) {
		m_strBuildingID = strBuildingID;
	}

	public ArrayList<NativePassedInfoByFloor> getPassedInfoByFloor() {
		return m_arrPassedInfoByFloor;
	}

	public void setPassedInfoByFloor(ArrayList<NativePassedInfoByFloor> arrPassedInfoByFloor) {
		m_arrPassedInfoByFloor = arrPassedInfoByFloor;
	}

}
