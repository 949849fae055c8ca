/*
 * Holds one building's ID, index and comma-separated floor string, plus the floor names split out
 * of that string.
 */
package com.zendafen.OHPSControl.omm;

import java.util.ArrayList;
import java.util.List;

public class BuildingInfo {
	private String BID;
	private int BIndex;
	private String Floor;
	private List<String> floorList = new ArrayList<>();

	public BuildingInfo() {
	}

	/**
	 * Resets to sentinel values, index -1 and null strings; the list object is emptied rather than
	 * replaced, so anyone holding getFloorList sees it cleared.
	 */
	public void InitBuildingInfo() {

		BID = null;
		BIndex = -1;
		Floor = null;
		floorList.clear();
	}

	/**
	 * Appends rather than replaces, and getFloor must not be null; for "B1, 1F ,2F" the list gains
	 * B1, 1F and 2F.
	 */
	public void addFloorList() {
		String[] FloorInfo = getFloor().split(",");
		for (String item : FloorInfo){
			floorList.add(item.trim());
		}
	}

	/**
	 * Copies ID, index and floor string but not the split names, so the copy's floorList starts
	 * empty until addFloorList runs.
	 */
	public BuildingInfo(BuildingInfo _Info) {
		BID = _Info.getBID();
		BIndex = _Info.getBIndex();
		Floor = _Info.getFloor();
	}

	public String getBID() {
		return BID;
	}

	public int getBIndex() {
		return BIndex;
	}

	public String getFloor() {
		return Floor;
	}

	public List<String> getFloorList() {
		return floorList;
	}

	public void setBID(String BID) {
		this.BID = BID;
	}

	public void setBIndex(int BIndex) {
		this.BIndex = BIndex;
	}

	public void setFloor(String floor) {
		Floor = floor;
	}

	public void setFloorList(List<String> floorList) {
		this.floorList = floorList;
	}

}
