/*
 * Holds the header of a route result: two version numbers, a start point and a goal point, and a
 * route count. Each point has a building ID, X/Y coordinates as doubles, a floor, a name, a
 * category, a city and a region. It is a plain mutable holder with paired getters and setters and
 * no logic, parceling or validation. Every value is exactly what the last setter call or direct
 * field write stored.
 */
package com.zendafen.libmmengine.data.nativedata;

public class NativeRouteInfoHeader {
	/**
	 * The fields have package-private access, so other classes in this package can read and write
	 * them without the setters. Ints and doubles that were never set read as 0, and strings read
	 * as null.
	 */
	int m_nRgiVersion;
	int m_nNetWorkDataVer;
	String m_strStartBuildingID;
	double m_nStartX;
	double m_nStartY;
	String m_strStartFloor;
	/**
	 * Each length field is stored apart from its string, and nothing here keeps them in step. For
	 * example, setStartName does not update m_nStartNameLength, so a caller that changes one must
	 * set the other itself if any reader relies on the length.
	 */
	int m_nStartNameLength;
	String m_strStartName;
	int m_nStartCategoryLength;
	String m_strStartCategory;
	String m_strStartCityName;
	String m_strStartRegion;

	/**
	 * The goal fields mirror the start fields one for one, with the same types. They have the same
	 * lack of coupling between each name or category and its length.
	 */
	String m_strGoalBuildingID;
	double m_nGoalX;
	double m_nGoalY;
	String m_strGoalFloor;
	int m_nGoalNameLength;
	String m_strGoalName;
	int m_nGoalCategoryLength;
	String m_strGoalCategory;
	String m_strGoalCityName;
	String m_strGoalRegion;
	/**
	 * The route count is a standalone number. This class holds no list of routes, so nothing
	 * checks the count against an actual collection.
	 */
	int m_nRouteCnt;

	public int getRgiVersion() {
		return m_nRgiVersion;
	}

	public void setRgiVersion(int m_nRgiVersion) {
		this.m_nRgiVersion = m_nRgiVersion;
	}

	public int getNetWorkDataVer() {
		return m_nNetWorkDataVer;
	}

	public void setNetWorkDataVer(int m_nNetWorkDataVer) {
		this.m_nNetWorkDataVer = m_nNetWorkDataVer;
	}

	public String getStartBuildingID() {
		return m_strStartBuildingID;
	}

	public void setStartBuildingID(String m_strStartBuildingID) {
		this.m_strStartBuildingID = m_strStartBuildingID;
	}

	public double getStartX() {
		return m_nStartX;
	}

	public void setStartX(double m_nStartX) {
		this.m_nStartX = m_nStartX;
	}

	public double getStartY() {
		return m_nStartY;
	}

	public void setStartY(double m_nStartY) {
		this.m_nStartY = m_nStartY;
	}

	public String getStartFloor() {
		return m_strStartFloor;
	}

	public void setStartFloor(String m_strStartFloor) {
		this.m_strStartFloor = m_strStartFloor;
	}

	public int getStartNameLength() {
		return m_nStartNameLength;
	}

	public void setStartNameLength(int m_nStartNameLength) {
		this.m_nStartNameLength = m_nStartNameLength;
	}

	public String getStartName() {
		return m_strStartName;
	}

	public void setStartName(String m_strStartName) {
		this.m_strStartName = m_strStartName;
	}

	public int getStartCategoryLength() {
		return m_nStartCategoryLength;
	}

	public void setStartCategoryLength(int m_nStartCategoryLength) {
		this.m_nStartCategoryLength = m_nStartCategoryLength;
	}

	public String getStartCategory() {
		return m_strStartCategory;
	}

	public void setStartCategory(String m_strStartCategory) {
		this.m_strStartCategory = m_strStartCategory;
	}

	public String getStartCityName() {
		return m_strStartCityName;
	}

	public void setStartCityName(String m_strStartCityName) {
		this.m_strStartCityName = m_strStartCityName;
	}

	public String getStartRegion() {
		return m_strStartRegion;
	}

	public void setStartRegion(String m_strStartRegion) {
		this.m_strStartRegion = m_strStartRegion;
	}

	public String getGoalBuildingID() {
		return m_strGoalBuildingID;
	}

	public void setGoalBuildingID(String m_strGoalBuildingID) {
		this.m_strGoalBuildingID = m_strGoalBuildingID;
	}

	public double getGoalX() {
		return m_nGoalX;
	}

	public void setGoalX(double m_nGoalX) {
		this.m_nGoalX = m_nGoalX;
	}

	public double getGoalY() {
		return m_nGoalY;
	}

	public void setGoalY(double m_nGoalY) {
		this.m_nGoalY = m_nGoalY;
	}

	public String getGoalFloor() {
		return m_strGoalFloor;
	}

	public void setGoalFloor(String m_strGoalFloor) {
		this.m_strGoalFloor = m_strGoalFloor;
	}

	public int getGoalNameLength() {
		return m_nGoalNameLength;
	}

	public void setGoalNameLength(int m_nGoalNameLength) {
		this.m_nGoalNameLength = m_nGoalNameLength;
	}

	public String getGoalName() {
		return m_strGoalName;
	}

	public void setGoalName(String m_strGoalName) {
		this.m_strGoalName = m_strGoalName;
	}

	public int getGoalCategoryLength() {
		return m_nGoalCategoryLength;
	}

	public void setGoalCategoryLength(int m_nGoalCategoryLength) {
		this.m_nGoalCategoryLength = m_nGoalCategoryLength;
	}

	public String getGoalCategory() {
		return m_strGoalCategory;
	}

	public void setGoalCategory(String m_strGoalCategory) {
		this.m_strGoalCategory = m_strGoalCategory;
	}

	public String getGoalCityName() {
		return m_strGoalCityName;
	}

	public void setGoalCityName(String m_strGoalCityName) {
		this.m_strGoalCityName = m_strGoalCityName;
	}

	public String getGoalRegion() {
		return m_strGoalRegion;
	}

	public void setGoalRegion(String m_strGoalRegion) {
		this.m_strGoalRegion = m_strGoalRegion;
	}

	public int getRouteCnt() {
		return m_nRouteCnt;
	}

	public void setRouteCnt(int m_nRouteCnt) {
		this.m_nRouteCnt = m_nRouteCnt;
	}
}
