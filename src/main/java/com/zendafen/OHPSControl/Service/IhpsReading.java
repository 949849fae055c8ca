/*
 * Plain holder with no logic: the public bps fields are written directly, the rest go through
 * setters, and the copy constructor makes a separate snapshot.
 */
package com.zendafen.OHPSControl.Service;

/**
 * The iHPS engine's latest readings as ControlIHPS collects them: the WPS fix (result code,
 * position, floor, accuracy), the BPS fix, the PDR step and the barometer's altitude change.
 * A copy goes to the sensor snapshot with every engine callback.
 */
public class IhpsReading {
	/**
	 * The BPS fields are public and have no accessors, so callers read and write them directly;
	 * the copy constructor still copies each one.
	 */
	public int bpsResultCode;
	public double bpsAccuracy;
	public double bpsLatitude;
	public double bpsLongitude;
	public String bpsBuildingId;
	public String bpsFloor;

	private long timestamp;
	private int resultCode;
	private double latitude;
	private double longitude;
	private double accuracy;
	private String buildingId;
	private String floor;
	private int floorIndex;
	private double fixLatitude;
	private double fixLongitude;
	private int fixSpeed;
	private long apScanTime;
	private double altitudeDiff;
	private double altitudeSpeed;
	private double x;
	private double y;
	/**
	 * direction starts as a three-element array of zeros; setDirection stores the caller's array
	 * as is, so its length is whatever the caller passed.
	 */
	private double[] direction = new double[3];
	private int stepFloor;
	private int step;
	private int stepLength;
	private int findLinkCount;
	private int turnDegree;
	private int phoneStatus;

	public IhpsReading() {
	}

	/**
	 * Copies every field; direction is cloned so the copy gets its own array, while the Strings
	 * are shared because they are immutable. A null argument, or a direction set to null, throws
	 * NullPointerException.
	 */
	public IhpsReading(IhpsReading r) {
		bpsResultCode = r.bpsResultCode;
		bpsAccuracy = r.bpsAccuracy;
		bpsLatitude = r.bpsLatitude;
		bpsLongitude = r.bpsLongitude;
		bpsBuildingId = r.bpsBuildingId;
		bpsFloor = r.bpsFloor;
		timestamp = r.timestamp;
		resultCode = r.resultCode;
		latitude = r.latitude;
		longitude = r.longitude;
		accuracy = r.accuracy;
		buildingId = r.buildingId;
		floor = r.floor;
		floorIndex = r.floorIndex;
		fixLatitude = r.fixLatitude;
		fixLongitude = r.fixLongitude;
		fixSpeed = r.fixSpeed;
		apScanTime = r.apScanTime;
		altitudeDiff = r.altitudeDiff;
		altitudeSpeed = r.altitudeSpeed;
		x = r.x;
		y = r.y;
		// Cloning matters because setDirection keeps the caller's array; without it the copy and
		// the original would share one array, and a write to it would change both.
		direction = r.direction.clone();
		stepFloor = r.stepFloor;
		step = r.step;
		stepLength = r.stepLength;
		findLinkCount = r.findLinkCount;
		turnDegree = r.turnDegree;
		phoneStatus = r.phoneStatus;
	}

	public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
	public void setResultCode(int resultCode) { this.resultCode = resultCode; }
	public int getResultCode() { return resultCode; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLatitude() { return latitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public double getLongitude() { return longitude; }
	public void setAccuracy(double accuracy) { this.accuracy = accuracy; }
	public double getAccuracy() { return accuracy; }
	public void setBuildingId(String buildingId) { this.buildingId = buildingId; }
	/**
	 * The int overload stores the decimal text, so 1203 becomes "1203", and getBuildingId returns
	 * text whichever overload was used.
	 */
	public void setBuildingId(int buildingId) { this.buildingId = String.valueOf(buildingId); }
	public String getBuildingId() { return buildingId; }
	public void setFloor(String floor) { this.floor = floor; }
	/** The PDR step's building floor index (PDRCalcResult.BIndex). */
	public void setFloor(int floorIndex) { this.floorIndex = floorIndex; }
	/**
	 * Returns only what setFloor(String) stored; a floor given as an int goes to floorIndex and
	 * does not show up here, so this stays null if only the int overload is used.
	 */
	public String getFloor() { return floor; }
	public void setFixLatitude(double fixLatitude) { this.fixLatitude = fixLatitude; }
	public void setFixLongitude(double fixLongitude) { this.fixLongitude = fixLongitude; }
	public void setFixSpeed(int fixSpeed) { this.fixSpeed = fixSpeed; }
	public void setApScanTime(long apScanTime) { this.apScanTime = apScanTime; }
	public void setAltitudeDiff(double altitudeDiff) { this.altitudeDiff = altitudeDiff; }
	public double getAltitudeDiff() { return altitudeDiff; }
	public void setAltitudeSpeed(double altitudeSpeed) { this.altitudeSpeed = altitudeSpeed; }
	public double getAltitudeSpeed() { return altitudeSpeed; }
	public void setX(double x) { this.x = x; }
	public double getX() { return x; }
	public void setY(double y) { this.y = y; }
	public double getY() { return y; }
	/** Headings of the step: [0] magnetic, [1] gyro, [2] fused PDR heading. */
	public void setDirection(double[] direction) { this.direction = direction; }
	/**
	 * Returns the live array, not a copy; writes through it change this reading.
	 */
	public double[] getDirection() { return direction; }
	public void setStepFloor(int stepFloor) { this.stepFloor = stepFloor; }
	public void setStep(int step) { this.step = step; }
	public int getStep() { return step; }
	public void setStepLength(int stepLength) { this.stepLength = stepLength; }
	public int getStepLength() { return stepLength; }
	public void setFindLinkCount(int findLinkCount) { this.findLinkCount = findLinkCount; }
	public void setTurnDegree(int turnDegree) { this.turnDegree = turnDegree; }
	public void setPhoneStatus(int phoneStatus) { this.phoneStatus = phoneStatus; }
}
