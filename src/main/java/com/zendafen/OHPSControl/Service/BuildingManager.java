/*
 * Holds a process-wide list of buildings and a selected index, and answers building and floor
 * queries about them through static methods. Most getters read the building at the selected index
 * and turn any exception, such as an out-of-range index, into a default of -1, null, 0.0 or an
 * empty string. Floor lists are parsed from each building's comma-separated floor string on first
 * use and cached by building index, so removals clear the cache to keep those indices aligned.
 * Lookups by WPS building name or building ID scan the list and then use the index-based floor
 * queries.
 */
package com.zendafen.OHPSControl.Service;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BuildingManager {
	private static final String TAG = BuildingManager.class.getSimpleName();

	/**
	 * A building's position in this list is the key used both by the selection and by the floor
	 * cache.
	 */
	private static List<IBuilding> buildingList = new ArrayList();

	/**
	 * Parsed floor names keyed by building index; both getFloorList overloads read and fill this
	 * one map.
	 */
	private static Map<Integer, List<String>> floorList = new HashMap();

	private static int position = 0;

	public static void addBuildingItem(IBuilding buildingItem) {
		buildingList.add(buildingItem);
	}

	public static void clear() {
		clearBuildingList();
		clearFloorList();
	}

	public static void clearBuildingList() {
		if (buildingList != null)
			buildingList.clear();
	}

	public static void clearFloorList() {
		if (floorList != null)
			floorList.clear();
	}

	public static int getBIndex() {
		try {
			// An empty list or a selection past the end throws IndexOutOfBoundsException here,
			// which the catch turns into -1.
			return ((IBuilding) buildingList.get(position)).getBIndex();
		} catch (Exception e) {
		}
		return -1;
	}

	public static String getBaseFloor() {
		try {
			return ((IBuilding) buildingList.get(position)).getBaseFloor();
		} catch (Exception e) {
		}
		return null;
	}

	public static int getBaseFloorIndex() {
		try {
			return toFloorIndex(((IBuilding) buildingList.get(position))
					.getBaseFloor());
		} catch (Exception e) {
		}
		return -1;
	}

	public static double getBaseLatitude() {
		try {
			return ((IBuilding) buildingList.get(position)).getBaseLatitude();
		} catch (Exception e) {
		}
		return 0.0D;
	}

	public static double getBaseLongitude() {
		try {
			return ((IBuilding) buildingList.get(position)).getBaseLongitude();
		} catch (Exception e) {
		}
		return 0.0D;
	}

	public static String getBuildingID() {
		try {
			return ((IBuilding) buildingList.get(position)).getBuildingID();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns the first building whose ID equals id, or null; an exception during the scan, such
	 * as a building with a null ID, also ends the search with null.
	 */
	public static IBuilding getBuildingItem(String id) {
		try {
			Iterator iterator = buildingList.iterator();
			while (iterator.hasNext()) {
				IBuilding buildingItem = (IBuilding) iterator.next();
				if (buildingItem.getBuildingID().equals(id))
					return buildingItem;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it skip the floor-cache
	 * clearing done by removeBuildingItem.
	 */
	public static List<IBuilding> getBuildingList() {
		return buildingList;
	}

	/**
	 * Joins the IDs with commas and no trailing separator, e.g. IDs A and B give "A,B"; an empty
	 * list gives an empty string.
	 */
	public static String getBuildingListIds() {
		StringBuffer buff = new StringBuffer();
		int i = 0;
		while (i < buildingList.size()) {
			buff.append(((IBuilding) buildingList.get(i)).getBuildingID());
			i++;
			if (i != buildingList.size())
				buff.append(",");
		}
		return buff.toString();
	}

	public static String getBuildingName() {
		try {
			return ((IBuilding) buildingList.get(position)).getBuildingName();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * The argument is matched against building IDs, and the WPS building name of the match is
	 * returned; the selected building is tried first, and no match gives an empty string.
	 */
	public static String getBuildingName(String WPSBuildingName) {
		if ((buildingList == null) || (buildingList.size() == 0)) {
			return "";
		}
		if (TextUtils.isEmpty(WPSBuildingName))
			return "";
		if (WPSBuildingName.equals(getBuildingID())) {
			return getWpsBuildingName();
		}
		for (IBuilding b : buildingList) {
			if (WPSBuildingName.equals(b.getBuildingID())) {
				return b.getWpsBuildingName();
			}

		}
		return "";
	}

	public static String[] getFloorArray() {
		return getFloorStringArray().split(",");
	}

	/**
	 * Maps a list position back through its floor name, so with duplicate names the first match
	 * wins, e.g. floors [1F, 2F, 1F] and index 2 give 0.
	 */
	public static int getFloorIndex(int index) {
		return toFloorIndex((String) getFloorList().get(index));
	}

	public static List<String> getFloorList(int buildId) {
		// Parses once per index, e.g. "B1, 1F ,2F" becomes [B1, 1F, 2F]; a null floor string makes
		// split throw out of this method.
		if (!floorList.containsKey(Integer.valueOf(buildId))) {
			List floors = new ArrayList();
			String strFloors = getFloorStringArray(buildId);
			String[] split = strFloors.split(",");
			for (String floor1 : split) {
				floors.add(floor1.trim());
			}
			floorList.put(Integer.valueOf(buildId), floors);
		}

		return floorList.get(Integer.valueOf(buildId));
	}

	public static List<String> getFloorList() {
		// Keyed by the selected index in the same map as getFloorList(int), so both overloads
		// return one shared list for a building.
		if (!floorList.containsKey(Integer.valueOf(position))) {
			List floors = new ArrayList();
			String strFloors = getFloorStringArray();
			String[] split = strFloors.split(",");
			for (String floor : split) {
				floors.add(floor.trim());
			}
			floorList.put(Integer.valueOf(position), floors);
		}

		return (java.util.List) floorList.get(Integer.valueOf(position));
	}

	public static String getFloorString(int index) {
		return (String) getFloorList().get(index);
	}

	public static String getFloorStringArray() {
		try {
			return ((IBuilding) buildingList.get(position)).getFloorInfo();
		} catch (Exception e) {
		}
		return null;
	}

	public static String getFloorStringArray(int buildId) {
		try {
			return ((IBuilding) buildingList.get(buildId)).getFloorInfo();
		} catch (Exception e) {
		}
		return null;
	}

	public static int getSelection() {
		return position;
	}

	public static String getWpsBuildingName() {
		try {
			return ((IBuilding) buildingList.get(position))
					.getWpsBuildingName();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Removing shifts the later indices, so cached floor lists would attach to the wrong buildings
	 * unless the cache is cleared.
	 */
	public static void removeBuildingItem(int position) {
		buildingList.remove(position);
		clearFloorList();
	}

	public static void removeBuildingItem(IBuilding buildingItem) {
		buildingList.remove(buildingItem);
		clearFloorList();
	}

	public static void setSelection(int selection) {
		position = selection;
	}

	/**
	 * Returns -1 both when the name is absent and when the floor list cannot be built, since the
	 * catch swallows the exception.
	 */
	public static int toFloorIndex(String floor) {
		int index = -1;
		try {
			index = getFloorList().indexOf(floor);
		} catch (Exception e) {
		}
		return index;
	}

	/**
	 * Finds the building by WPS name, checking the selected one first, and uses the loop counter
	 * as its index into the floor cache; gives -1 when no building matches.
	 */
	public static int toFloorIndex(String wpsBuildingName, String floor) {
		if ((buildingList == null) || (buildingList.size() == 0)) {
			return -1;
		}
		if (TextUtils.isEmpty(wpsBuildingName))
			return -1;
		if (wpsBuildingName.equals(getWpsBuildingName())) {
			return getFloorList().indexOf(floor);
		}
		int i = 0;
		for (IBuilding b : buildingList) {
			if (wpsBuildingName.equals(b.getWpsBuildingName())) {
				return getFloorList(i).indexOf(floor);
			}

			i++;
		}

		return -1;
	}

	public static String toFloorString(int index) {
		try {
			return (String) getFloorList().get(index);
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Mirrors the two-argument toFloorIndex but returns the floor name at index in the matched
	 * building; an out-of-range index is caught and yields an empty string.
	 */
	public static String toFloorString(String wpsBuildingName, int index) {
		try {
			if ((buildingList == null) || (buildingList.size() == 0)) {
				return "";
			}
			if (TextUtils.isEmpty(wpsBuildingName))
				return "";
			if (wpsBuildingName.equals(getWpsBuildingName())) {
				return (String) getFloorList().get(index);
			}
			int i = 0;
			for (IBuilding b : buildingList) {
				if (wpsBuildingName.equals(b.getWpsBuildingName())) {
					return (String) getFloorList(i).get(index);
				}

				i++;
			}
		} catch (Exception e) {
		}
		return "";
	}
}
