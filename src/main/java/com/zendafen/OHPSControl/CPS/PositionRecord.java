/*
 * Holds one positioning result as mutable fields: coordinates from the raw fix through smoothed,
 * fused, Kalman, MM, RMM and weighted stages, per-source weights, the PDR snapshot, the
 * map-matching result, and building and floor identity. Getters hand back the stored references,
 * so a caller that edits a returned Coord or list edits this record. toString flattens a subset
 * into one comma-separated text line. It reads the coordinates, the PDR snapshot, the map-matching
 * result and the global CpsStatus.status at the moment it is called.
 */
package com.zendafen.OHPSControl.CPS;

import android.location.Location;

import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
import com.zendafen.OHPSControl.Service.LocationRecord;
import com.zendafen.OHPSControl.omm.util.Coord;

import java.util.ArrayList;

public class PositionRecord implements Cloneable {

	/**
	 * toString treats y as latitude and x as longitude here, as it does for the MM and RMM
	 * coordinates.
	 */
	private Coord rawCoord = new Coord();	 //원본좌표 
	
	private Coord smoothedCoord = new Coord();
	
	private Coord fusedCoord = new Coord();
	
	private Coord rmmCoord = new Coord();
	
	private Coord kalmanCoord = new Coord();
	
	private Coord mmCoord = new Coord();
	
	private Coord lastCoord=new Coord();
	
	
	/**
	 * Unlike the other coordinates this one starts null, so getEnvCoord returns null until
	 * setEnvCoord runs.
	 */
	private Coord envCoord;
	
	private LocationRecord locationRecord = new LocationRecord();
	
	private long timestamp;
	
	private int mode;
	
	/**
	 * Null until setFloorName runs; toString writes it under Floor, while the int floor field goes
	 * under positioning.
	 */
	private String floorName;
	
	private int sequence;
	
	private float confidence;
	
	private float accuracy;
	
	private float precision;
	
	/**
	 * Starts as an empty snapshot; toString dereferences it and its getPdr() without null checks,
	 * so setPdrState(null) makes toString throw a NullPointerException.
	 */
	private PositionSnapshot pdrState = new PositionSnapshot();

	private com.zendafen.OHPSControl.omm.util.MMResult mmResult = new com.zendafen.OHPSControl.omm.util.MMResult();
	
	private int rcode; //결과코드
	/**
	 * primaryIndices and secondaryIndices start as empty lists, while candidateIds starts null.
	 */
	private ArrayList<Integer> primaryIndices = new ArrayList<Integer>();
	
	private ArrayList<Integer> secondaryIndices = new ArrayList<Integer>();
	
	private ArrayList<Integer> candidateIds;
	/**
	 * setLocations stores the caller's list itself, so later changes on either side show in both.
	 */
	private ArrayList<Location> locations=new ArrayList<Location>();
	
	private int floor;
	
	/**
	 * Stays null until setBuildingId runs; toString then writes the text null in the buildingID
	 * column.
	 */
	private String buildingId=null;
	
	/**
	 * Starts at -1 rather than 0, so a record whose building was never set reads -1.
	 */
	private int buildingIndex=-1;
	
	public int getBuildingIndex() {
	    return buildingIndex;
	}

	public void setBuildingIndex(int buildingIndex) {
	    this.buildingIndex = buildingIndex;
	}

	/**
	 * kalmanLat and kalmanLon are held apart from kalmanCoord; nothing in this class keeps the two
	 * in step.
	 */
	private double kalmanLon=0.0;
	
	private double kalmanLat=0.0;
	
	/**
	 * heading and headingRad are set independently; this class does no degree-to-radian conversion
	 * between them.
	 */
	private double heading=0.0;
	private double headingRad=0.0;
	
	private double speed=0.0;
	
	private int mmLatency;
	
	private int fusionMode;
	
	private int inOut;
	
	private int wifiCount;
	
	private int angle;
	
	
	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}
	
	public Coord getRmmCoord() {
		return rmmCoord;
	}
	public int getRcode() {
		return rcode;
	}
	public int getMode() {
		return mode;
	}
	
	public String getBuildingId() {
		return buildingId;
	}

	public float getConfidence() {
		return confidence;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public Coord getLastCoord() {
		return lastCoord;
	}
	
	public com.zendafen.OHPSControl.omm.util.MMResult getMmResult() {
		return mmResult;
	}
	public ArrayList<Integer> getPrimaryIndices() {
		return primaryIndices;
	}
	public ArrayList<Integer> getSecondaryIndices() {
		return secondaryIndices;
	}
	public void setLocations(ArrayList<Location> locations) {
		this.locations = locations;
	}
	public void setPrimaryIndices(ArrayList<Integer> primaryIndices) {
		this.primaryIndices = primaryIndices;
	}
	
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	public void setInOut(int inOut) {
		this.inOut = inOut;
	}
	
	public void setMmLatency(int mmLatency) {
		this.mmLatency = mmLatency;
	}
	
	public String getFloorName() {
		return floorName;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public double getKalmanLat() {
		return kalmanLat;
	}
	public float getAccuracy() {
		return accuracy;
	}
	
	public Coord getFusedCoord() {
		return fusedCoord;
	}
	public ArrayList<Location> getLocations() {
		return locations;
	}
	public LocationRecord getLocationRecord() {
		return locationRecord;
	}
	
	public int getInOut() {
		return inOut;
	}
	
	public double getHeadingRad() {
		return headingRad;
	}
	public Coord getKalmanCoord() {
		return kalmanCoord;
	}
	public double getSpeed() {
		return speed;
	}
	public Coord getMmCoord() {
		return mmCoord;
	}
	public int getMmLatency() {
		return mmLatency;
	}
	
	public Coord getEnvCoord() {
		return envCoord;
	}
	

	public double getHeading() {
		return heading;
	}
	public Coord getSmoothedCoord() {
		return smoothedCoord;
	}
	public int getFloor() {
		return floor;
	}
	
	public PositionSnapshot getPdrState() {
		return pdrState;
	}
	
	/**
	 * Each value follows its label and all are joined by commas, so the line alternates name and
	 * value. The exception is the PDR angle label, which is followed by seven values. A fresh
	 * record with timestamp 1000 starts Time,1000,Rcode,0,buildingID,null,Floor,null.
	 */
	@Override
	public String toString() 
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Time,").append(getTimestamp());
		sb.append(",Rcode,").append(getRcode()); 
		sb.append(",buildingID,").append(getBuildingId());
		sb.append(",Floor,").append(getFloorName());
		// A null coordinate writes zeros for all four columns, so the column count stays the same.
		// The default Coord fields are never null, so this branch runs only after a setter stores
		// null.
		if(getRawCoord()!=null){
			
	    	sb.append(",lat,").append(getRawCoord().y);
	    	sb.append(",lon,").append(getRawCoord().x);
	    	sb.append(",floor,").append(getRawCoord().floor);
	    	sb.append(",env,").append(getRawCoord().env);
		}else{
			sb.append(",lat,").append(0.0);
	    	sb.append(",lon,").append(0.0);
	    	sb.append(",floor,").append(0);
	    	sb.append(",env,").append(0);
	    }
			
		if(getMmCoord()!=null){
			
			sb.append(",MMlat,").append(getMmCoord().y);
			sb.append(",MMlon,").append(getMmCoord().x);
			sb.append(",MMfloor,").append(getMmCoord().floor);
			// This column reads the MM coordinate's env.
			sb.append(",MMenv,").append(getMmCoord().env);
		}else{
			sb.append(",MMlat,").append(0.0);
			sb.append(",MMlon,").append(0.0);
			sb.append(",MMfloor,").append(0);
			sb.append(",MMenv,").append(0);
		}
		if(getRmmCoord()!=null)
    	{	
    		sb.append(",RMMlat,").append(getRmmCoord().y);
    		sb.append(",RMMlon,").append(getRmmCoord().x);
    		sb.append(",RMMfloor,").append(getRmmCoord().floor);
    		sb.append(",RMMenv,").append(getRmmCoord().env);
    	}else{
    		sb.append(",RMMlat,").append(0.0);
    		sb.append(",RMMlon,").append(0.0);
    		sb.append(",RMMfloor,").append(0);
    		sb.append(",RMMenv,").append(0);
    	}
		// The PDR step column carries the snapshot's GPS mode, and the seven values after PDR
		// angle come from its distances array.
		sb.append(",PDR step,").append(getPdrState().getGpsMode()); 
		// getDistances() must hold at least seven elements, or an ArrayIndexOutOfBoundsException is
		// thrown.
		sb.append(",PDR angle,").append(getPdrState().getPdr().getDistances()[0]+","+getPdrState().getPdr().getDistances()[1]+","+getPdrState().getPdr().getDistances()[2]+","+getPdrState().getPdr().getDistances()[3]+","+getPdrState().getPdr().getDistances()[4]+","+getPdrState().getPdr().getDistances()[5]+","+getPdrState().getPdr().getDistances()[6]); 
		sb.append(",MMLatency,").append(getMmLatency());
		// mmResult is read without a null check, so setMmResult(null) makes toString throw.
		sb.append(",linkType,").append(getMmResult().GetMMLinkType());
		sb.append(",linkID,").append(getMmResult().GetMMLinkID());
		// EnvCode carries wifiCount, and positioning below carries the integer floor.
		sb.append(",EnvCode,").append(getWifiCount());
		sb.append(",angle,").append(getAngle());
		sb.append(",positioning,").append(getFloor()); 
		// CpsStatus.status is static, so this column shows the status when toString runs, not when
		// the record was filled.
		sb.append(",state,").append(CpsStatus.status); 
		sb.append(",InOut,").append(getInOut());
		return sb.toString();
		
		
	}
	
	
	public void setMmResult(com.zendafen.OHPSControl.omm.util.MMResult mmResult) {
		this.mmResult = mmResult;
	}
	
	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}
	
	public void setConfidence(float confidence) {
		this.confidence = confidence;
	}
	
	public void setSecondaryIndices(ArrayList<Integer> secondaryIndices) {
		this.secondaryIndices = secondaryIndices;
	}
		
	public void setEnvCoord(Coord envCoord) {
		this.envCoord = envCoord;
	}
	public void setRmmCoord(Coord rmmCoord) {
		this.rmmCoord = rmmCoord;
	}
	
	public int getWifiCount() {
		return wifiCount;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	
	public int getSequence() {
		return sequence;
	}
	public float getPrecision() {
		return precision;
	}
	
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	
	public void setWifiCount(int wifiCount) {
		this.wifiCount = wifiCount;
	}
	public void resetCoord(Coord orgCoord) {
	}	
	public void setMmCoord(Coord mmcoord) {
		this.mmCoord = mmcoord;
	}	
	
	public ArrayList<Integer> getCandidateIds() {
		return candidateIds;
	}
	public int getFusionMode() {
		return fusionMode;
	}
	
	public void setPrecision(float precision) {
		this.precision = precision;
	}
	
	public int getAngle() {
		return angle;
	}

	public void setKalmanCoord(Coord kalmanCoord) {
		this.kalmanCoord = kalmanCoord;
	}	
	public double getKalmanLon() {
		return kalmanLon;
	}
	
	public void setHeading(double heading) {
		this.heading = heading;
	}
	
	public void setAngle(int angle) {
		this.angle = angle;
	}
	
	public void setFusedCoord(Coord fusedCoord) {
		this.fusedCoord = fusedCoord;
	}
	public Coord getRawCoord() {
		return rawCoord;
	}
	
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	
	public void setLocationRecord(LocationRecord locationRecord) {
		this.locationRecord = locationRecord;
	}
	public void setFusionMode(int fusionMode) {
		this.fusionMode = fusionMode;
	}
	
	public void setHeadingRad(double headingRad) {
		this.headingRad = headingRad;
	}	
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setKalmanLat(double kalmanLat) {
		this.kalmanLat = kalmanLat;
	}
	
	public void setRawCoord(Coord orgCoord) {
		this.rawCoord = orgCoord;
	}
	
	public void setPdrState(PositionSnapshot pdrState) {
		this.pdrState = pdrState;
	}
	
	public void setCandidateIds(ArrayList<Integer> candidateIds) {
		this.candidateIds = candidateIds;
	}

	public void setKalmanLon(double kalmanLon) {
		this.kalmanLon = kalmanLon;
	}

	/**
	 * gpsCoord and weightedCoord start as empty Coords like the coordinates above, and none of the
	 * fields from here down are written by toString.
	 */
	private Coord gpsCoord = new Coord();
	private Coord weightedCoord = new Coord();
	private float gpsAccuracy;
	private int sensorState;
	private double cpsWeight;
	private double gpsWeight;
	private double networkWeight;
	private double lguWeight;
	private double ktWeight;
	private float stepDistance;
	private int bearing;
	/**
	 * gpsTrack has no setter; callers fill it through getGpsTrack, which returns the held list.
	 */
	private ArrayList<Location> gpsTrack = new ArrayList<Location>();
	private int nodeId;
	private int sampleFlag;
	private String spotId;

	public Coord getGpsCoord() {
		return gpsCoord;
	}

	public void setGpsCoord(Coord gpsCoord) {
		this.gpsCoord = gpsCoord;
	}


	public Coord getWeightedCoord() {
		return weightedCoord;
	}

	public void setWeightedCoord(Coord weightedCoord) {
		this.weightedCoord = weightedCoord;
	}

	public float getGpsAccuracy() {
		return gpsAccuracy;
	}

	public void setGpsAccuracy(float gpsAccuracy) {
		this.gpsAccuracy = gpsAccuracy;
	}

	public void setSensorState(int sensorState) {
		this.sensorState = sensorState;
	}

	public double getCpsWeight() {
		return cpsWeight;
	}

	public void setCpsWeight(double cpsWeight) {
		this.cpsWeight = cpsWeight;
	}

	public double getGpsWeight() {
		return gpsWeight;
	}

	public void setGpsWeight(double gpsWeight) {
		this.gpsWeight = gpsWeight;
	}

	public double getNetworkWeight() {
		return networkWeight;
	}

	public void setNetworkWeight(double networkWeight) {
		this.networkWeight = networkWeight;
	}

	public double getLguWeight() {
		return lguWeight;
	}

	public void setLguWeight(double lguWeight) {
		this.lguWeight = lguWeight;
	}

	public void setKtWeight(double ktWeight) {
		this.ktWeight = ktWeight;
	}

	public void setStepDistance(float stepDistance) {
		this.stepDistance = stepDistance;
	}

	public void setBearing(int bearing) {
		this.bearing = bearing;
	}

	public ArrayList<Location> getGpsTrack() {
		return gpsTrack;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public int getSampleFlag() {
		return sampleFlag;
	}

	public String getSpotId() {
		return spotId;
	}
}
