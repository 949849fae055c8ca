/*
 * Carries one location result as a plain mutable object. Each value is written and read through
 * its own accessor, with no validation or derived fields. The copy constructor duplicates a record
 * so one instance can be changed without touching the other.
 */
package com.zendafen.OHPSControl.Service;

public class LocationRecord {
	/**
	 * cellId, wifiCount, floor, areaCode and resultCode start at -1, so an unset value reads as -1
	 * and not 0.
	 */
	private int cellId = -1;
	private long timestamp = 0;
	private double latitude = 0;
	private double longitude = 0;
	private double altitude = 0;
	private String name = null;
	private String address = null;
	private int accuracy = 0;
	private double speed = 0;
	private double heading = 0;
	private int wifiCount = -1;
	private int floor = -1;
	private int areaCode = -1;
	private String provider = null;
	/**
	 * Unlike the -1 defaults around it, zoneId starts at 0, so an unset zone reads the same as
	 * zone 0.
	 */
	private int zoneId;
	private String buildingId = null;
	private int resultCode = -1;
	
	/**
	 * Leaves every field at its declared default.
	 */
	public LocationRecord(){
		
	}
	
	/**
	 * Copies field by field and throws NullPointerException if r is null. zoneId is copied as well.
	 * The String fields share the same instances.
	 */
	public LocationRecord(LocationRecord r){
		// Only the seventeen fields declared above are copied. locationType, profile,
		// confidenceRadius, reason and dbVersion stay at their defaults in the copy.
		this.cellId = r.cellId;
		this.timestamp = r.timestamp;
		this.latitude = r.latitude;
		this.longitude = r.longitude;
		this.altitude = r.altitude;
		this.name = r.name;
		this.address = r.address;
		this.accuracy = r.accuracy;
		this.speed = r.speed;
		this.heading = r.heading;
		this.wifiCount = r.wifiCount;
		this.floor = r.floor;
		this.areaCode = r.areaCode;
		this.provider = r.provider;
		this.zoneId = r.zoneId;
		this.buildingId = r.buildingId;
		this.resultCode = r.resultCode;
	}
	
	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}
	
	public void setLatitude(double latitude){
		this.latitude = latitude;
	}
	
	public void setCellId(int cellId){
		this.cellId = cellId;
	}
	
	public void setSpeed(double speed){
		this.speed = speed;
	}
	
	public double getLatitude(){
		return this.latitude;
	}
	
	public double getLongitude(){
		return this.longitude;
	}
	
	public double getAltitude(){
		return this.altitude;
	}
	
	public int getAccuracy(){
		return this.accuracy;
	}
	
	public double getSpeed(){
		return this.speed;
	}
	
	public int getCellId(){
		return this.cellId;
	}
	
	public long getTimestamp(){
		return this.timestamp;
	}
	
	public String getProvider(){
		return this.provider;
	}

	public int getZoneId() {
		return zoneId;
	}

	public int getAreaCode() {
		return areaCode;
	}

	public int getFloor() {
		return floor;
	}

	public int getWifiCount() {
		return wifiCount;
	}

	public double getHeading() {
		return heading;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setLongitude(double longitude){
		this.longitude = longitude;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public void setWifiCount(int wifiCount) {
		this.wifiCount = wifiCount;
	}

	public void setHeading(double heading) {
		this.heading = heading;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}
	
	public void setProvider(String provider) {
		this.provider = provider;
	}
	
	public String getName() {
		return this.name;
	}

	public String getAddress() {
		return this.address;
	}
	
	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	/**
	 * Stores the decimal text of the number, so 1203 becomes "1203" and -5 becomes "-5".
	 * getBuildingId() returns a String whichever overload was used.
	 */
	public void setBuildingId(int buildingId) {
		this.buildingId = String.valueOf(buildingId);
	}

	public String getBuildingId() {
		return this.buildingId;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	/**
	 * These three fields, along with reason and dbVersion below, have setters but no getters, so
	 * this class can write them but never read them back.
	 */
	private int locationType;
	private String profile;
	private double confidenceRadius;

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public void setConfidenceRadius(double confidenceRadius) {
		this.confidenceRadius = confidenceRadius;
	}

	private int reason;
	private int dbVersion;

	public void setReason(int reason) {
		this.reason = reason;
	}

	public void setDbVersion(int dbVersion) {
		this.dbVersion = dbVersion;
	}
}
