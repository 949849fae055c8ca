/*
 * Holds one slot's values as plain private fields with getters and setters and no logic, checks or
 * copying. Every Coord field starts as its own new Coord, numbers start at 0 and the record starts
 * at null. Coord setters keep the caller's object, so slot and caller share it afterwards, and
 * getters hand back the stored object itself.
 */
package com.zendafen.OHPSControl.CPS;

import com.zendafen.OHPSControl.omm.util.Coord;

/**
 * One entry of a SlotBuffer: the coordinates, map-matched and route-matched variants, headings and
 * sensor values that PositionProcessor and RG/ObserverPositionCalculator keep per position record.
 * Coordinates start at 0,0 (no position).
 */
public class BufferSlot {
	/**
	 * Coord fields are built per slot, so no two slots share a starting Coord, and each Coord
	 * getter returns a non-null object until a setter stores null.
	 */
	private Coord anchorCoord = new Coord();
	private Coord correctedCoord = new Coord();
	private Coord cpsCoord = new Coord();
	/**
	 * Int floor, vertex and link id fields start at 0, so a 0 read back cannot be told apart from
	 * a value that was never set.
	 */
	private int cpsFloor;
	private Coord cpsMmCoord = new Coord();
	private Coord cpsRmmCoord = new Coord();
	private Coord cpsRouteCoord = new Coord();
	/**
	 * Float fields such as this route distance start at 0.0f; setters store any value, including
	 * negative or NaN, without a range check.
	 */
	private float cpsRouteDistance;
	private float cpsRouteHeading;
	/**
	 * The cps route link id and vertex sit beside the route coord, distance and heading; each has
	 * its own setter, so one full update of the route match takes five calls.
	 */
	private int cpsRouteLinkId;
	private int cpsRouteVertex;
	private Coord crmCoord = new Coord();
	private int crmFloor;
	private float crmValue;
	private int crmVertex;
	private Coord directedCoord = new Coord();
	private float directionAngle;
	private Coord gpsCoord = new Coord();
	private int gpsFloor;
	private Coord gpsMmCoord = new Coord();
	private int gpsMmLinkId;
	private Coord gpsRmmCoord = new Coord();
	/**
	 * The GPS route group mirrors the cps route group field for field and is written by its own
	 * five setters.
	 */
	private Coord gpsRouteCoord = new Coord();
	private float gpsRouteDistance;
	private float gpsRouteHeading;
	private int gpsRouteLinkId;
	private int gpsRouteVertex;
	private Coord grmCoord = new Coord();
	private int grmFloor;
	private float grmValue;
	private int grmVertex;
	private Coord gyroCoord = new Coord();
	private int gyroFloor;
	private float headingValue;
	private float lastHeading;
	/**
	 * lcoord1 to lcoord6 are six separate fields rather than an array, so code that walks them
	 * needs one getter per index.
	 */
	private Coord lcoord1 = new Coord();
	private Coord lcoord2 = new Coord();
	private Coord lcoord3 = new Coord();
	private Coord lcoord4 = new Coord();
	private Coord lcoord5 = new Coord();
	private Coord lcoord6 = new Coord();
	private float linkHeading;
	private int linkId;
	/**
	 * linkIdA to linkIdD and positionA to positionD share letters, but each is a separate field
	 * and no link between them is made here.
	 */
	private int linkIdA;
	private int linkIdB;
	private int linkIdC;
	private int linkIdD;
	/**
	 * The long, middle and short range positions each come as a Coord, a floor and a vertex, set
	 * by three separate calls.
	 */
	private Coord longRangePos = new Coord();
	private int longRangePosFloor;
	private int longRangePosVertex;
	private Coord matched = new Coord();
	private Coord middleRangePos = new Coord();
	private int middleRangePosFloor;
	private int middleRangePosVertex;
	private float moverAngle;
	private Coord networkCoord = new Coord();
	private Coord networkMmCoord = new Coord();
	private int networkMmLinkId;
	private Coord nodeAdjustedCoord = new Coord();
	private Coord npCoord = new Coord();
	private Coord pdrCoord = new Coord();
	private float pdrHeading;
	private Coord pdrMmCoord = new Coord();
	private int pdrMmLinkId;
	private Coord positionA = new Coord();
	private Coord positionB = new Coord();
	private Coord positionC = new Coord();
	private Coord positionD = new Coord();
	private float prevAngle;
	private Coord providerCoord = new Coord();
	/**
	 * record starts null and is never created here; getRecord returns null until setRecord has
	 * run.
	 */
	private PositionRecord record;
	private Coord referenceCoord = new Coord();
	private float routeHeading;
	/**
	 * sensor0 to sensor6 and sensorExtra are eight independent floats; each setter changes only
	 * its own value.
	 */
	private float sensor0;
	private float sensor1;
	private float sensor2;
	private float sensor3;
	private float sensor4;
	private float sensor5;
	private float sensor6;
	private float sensorExtra;
	private Coord shortRangePos = new Coord();
	private int shortRangePosFloor;
	private int shortRangePosVertex;
	private float stepLen;
	private Coord trackedCoord = new Coord();
	private int trackedFloor;
	private float velocityHeading;
	/**
	 * Each virtual group (base, final, first, long, middle, short) holds a Coord, floor, value and
	 * vertex that are read through four separate getters.
	 */
	private Coord virtualBaseCoord = new Coord();
	private int virtualBaseFloor;
	private float virtualBaseValue;
	private int virtualBaseVertex;
	private Coord virtualFinalCoord = new Coord();
	private int virtualFinalFloor;
	private float virtualFinalValue;
	private int virtualFinalVertex;
	private Coord virtualFirstCoord = new Coord();
	private int virtualFirstFloor;
	private float virtualFirstValue;
	private int virtualFirstVertex;
	private Coord virtualLongCoord = new Coord();
	private int virtualLongFloor;
	private float virtualLongValue;
	private int virtualLongVertex;
	private Coord virtualMiddleCoord = new Coord();
	private int virtualMiddleFloor;
	private float virtualMiddleValue;
	private int virtualMiddleVertex;
	/**
	 * virtualPos, virtualPos1 and virtualPos31 each carry their own floor and vertex, kept in
	 * fields apart from the Coord.
	 */
	private Coord virtualPos = new Coord();
	private Coord virtualPos1 = new Coord();
	private int virtualPos1Floor;
	private int virtualPos1Vertex;
	private Coord virtualPos31 = new Coord();
	private int virtualPos31Floor;
	private int virtualPos31Vertex;
	private int virtualPosFloor;
	private int virtualPosVertex;
	private Coord virtualShortCoord = new Coord();
	private int virtualShortFloor;
	private float virtualShortValue;
	private int virtualShortVertex;
	/**
	 * vpos1 to vpos6 are separate fields read one getter at a time, like lcoord1 to lcoord6.
	 */
	private Coord vpos1 = new Coord();
	private Coord vpos2 = new Coord();
	private Coord vpos3 = new Coord();
	private Coord vpos4 = new Coord();
	private Coord vpos5 = new Coord();
	private Coord vpos6 = new Coord();

	/**
	 * Returns the stored object, not a copy, so a change made to it is a change to this slot's
	 * value.
	 */
	public Coord getAnchorCoord() {
		return anchorCoord;
	}

	public Coord getCorrectedCoord() {
		return correctedCoord;
	}

	/**
	 * Stores the reference as given, so the caller and the slot then share one Coord; null is
	 * accepted, and getCorrectedCoord then returns null.
	 */
	public void setCorrectedCoord(Coord correctedCoord) {
		this.correctedCoord = correctedCoord;
	}

	public Coord getCpsCoord() {
		return cpsCoord;
	}

	public int getCpsFloor() {
		return cpsFloor;
	}

	public Coord getCpsMmCoord() {
		return cpsMmCoord;
	}

	public Coord getCpsRmmCoord() {
		return cpsRmmCoord;
	}

	/**
	 * Replaces only the route coord; distance, heading, link id and vertex keep their earlier
	 * values until their own setters run.
	 */
	public void setCpsRouteCoord(Coord cpsRouteCoord) {
		this.cpsRouteCoord = cpsRouteCoord;
	}

	public void setCpsRouteDistance(float cpsRouteDistance) {
		this.cpsRouteDistance = cpsRouteDistance;
	}

	public void setCpsRouteHeading(float cpsRouteHeading) {
		this.cpsRouteHeading = cpsRouteHeading;
	}

	public void setCpsRouteLinkId(int cpsRouteLinkId) {
		this.cpsRouteLinkId = cpsRouteLinkId;
	}

	public void setCpsRouteVertex(int cpsRouteVertex) {
		this.cpsRouteVertex = cpsRouteVertex;
	}

	public Coord getCrmCoord() {
		return crmCoord;
	}

	public int getCrmFloor() {
		return crmFloor;
	}

	public float getCrmValue() {
		return crmValue;
	}

	public int getCrmVertex() {
		return crmVertex;
	}

	public Coord getDirectedCoord() {
		return directedCoord;
	}

	/**
	 * Swaps in the given object instead of copying into the current one, so a Coord fetched
	 * earlier with getDirectedCoord no longer belongs to the slot.
	 */
	public void setDirectedCoord(Coord directedCoord) {
		this.directedCoord = directedCoord;
	}

	public float getDirectionAngle() {
		return directionAngle;
	}

	public Coord getGpsCoord() {
		return gpsCoord;
	}

	/**
	 * After this call getGpsCoord returns the very object passed in; later changes to it by the
	 * caller show up in the slot.
	 */
	public void setGpsCoord(Coord gpsCoord) {
		this.gpsCoord = gpsCoord;
	}

	public int getGpsFloor() {
		return gpsFloor;
	}

	public Coord getGpsMmCoord() {
		return gpsMmCoord;
	}

	public void setGpsMmCoord(Coord gpsMmCoord) {
		this.gpsMmCoord = gpsMmCoord;
	}

	/**
	 * The GPS match link id is set apart from its coord; nothing here checks that the two describe
	 * the same match.
	 */
	public void setGpsMmLinkId(int gpsMmLinkId) {
		this.gpsMmLinkId = gpsMmLinkId;
	}

	public Coord getGpsRmmCoord() {
		return gpsRmmCoord;
	}

	/**
	 * Like setCpsRouteCoord, this touches only the coord of the GPS route group.
	 */
	public void setGpsRouteCoord(Coord gpsRouteCoord) {
		this.gpsRouteCoord = gpsRouteCoord;
	}

	public void setGpsRouteDistance(float gpsRouteDistance) {
		this.gpsRouteDistance = gpsRouteDistance;
	}

	public void setGpsRouteHeading(float gpsRouteHeading) {
		this.gpsRouteHeading = gpsRouteHeading;
	}

	public void setGpsRouteLinkId(int gpsRouteLinkId) {
		this.gpsRouteLinkId = gpsRouteLinkId;
	}

	public void setGpsRouteVertex(int gpsRouteVertex) {
		this.gpsRouteVertex = gpsRouteVertex;
	}

	public Coord getGrmCoord() {
		return grmCoord;
	}

	public int getGrmFloor() {
		return grmFloor;
	}

	public float getGrmValue() {
		return grmValue;
	}

	public int getGrmVertex() {
		return grmVertex;
	}

	public Coord getGyroCoord() {
		return gyroCoord;
	}

	public int getGyroFloor() {
		return gyroFloor;
	}

	public float getHeadingValue() {
		return headingValue;
	}

	public float getLastHeading() {
		return lastHeading;
	}

	public Coord getLcoord1() {
		return lcoord1;
	}

	public Coord getLcoord2() {
		return lcoord2;
	}

	public Coord getLcoord3() {
		return lcoord3;
	}

	public Coord getLcoord4() {
		return lcoord4;
	}

	public Coord getLcoord5() {
		return lcoord5;
	}

	public Coord getLcoord6() {
		return lcoord6;
	}

	public float getLinkHeading() {
		return linkHeading;
	}

	public int getLinkId() {
		return linkId;
	}

	public int getLinkIdA() {
		return linkIdA;
	}

	public int getLinkIdB() {
		return linkIdB;
	}

	public int getLinkIdC() {
		return linkIdC;
	}

	public int getLinkIdD() {
		return linkIdD;
	}

	/**
	 * Sets only the long range Coord; its floor and vertex are set by their own calls below.
	 */
	public void setLongRangePos(Coord longRangePos) {
		this.longRangePos = longRangePos;
	}

	public void setLongRangePosFloor(int longRangePosFloor) {
		this.longRangePosFloor = longRangePosFloor;
	}

	public void setLongRangePosVertex(int longRangePosVertex) {
		this.longRangePosVertex = longRangePosVertex;
	}

	/**
	 * The matched Coord has a getter only, so it keeps its starting object, whose contents change
	 * only through the returned reference.
	 */
	public Coord getMatched() {
		return matched;
	}

	public void setMiddleRangePos(Coord middleRangePos) {
		this.middleRangePos = middleRangePos;
	}

	public void setMiddleRangePosFloor(int middleRangePosFloor) {
		this.middleRangePosFloor = middleRangePosFloor;
	}

	public void setMiddleRangePosVertex(int middleRangePosVertex) {
		this.middleRangePosVertex = middleRangePosVertex;
	}

	public float getMoverAngle() {
		return moverAngle;
	}

	public Coord getNetworkCoord() {
		return networkCoord;
	}

	/**
	 * Stores the reference; a Coord fetched earlier with getNetworkCoord stays with its holder and
	 * is no longer the slot's.
	 */
	public void setNetworkCoord(Coord networkCoord) {
		this.networkCoord = networkCoord;
	}

	public Coord getNetworkMmCoord() {
		return networkMmCoord;
	}

	public void setNetworkMmCoord(Coord networkMmCoord) {
		this.networkMmCoord = networkMmCoord;
	}

	/**
	 * Link ids for the network and PDR matches are written apart from their coords, each by its
	 * own setter.
	 */
	public void setNetworkMmLinkId(int networkMmLinkId) {
		this.networkMmLinkId = networkMmLinkId;
	}

	public void setNodeAdjustedCoord(Coord nodeAdjustedCoord) {
		this.nodeAdjustedCoord = nodeAdjustedCoord;
	}

	public Coord getNpCoord() {
		return npCoord;
	}

	public Coord getPdrCoord() {
		return pdrCoord;
	}

	public float getPdrHeading() {
		return pdrHeading;
	}

	public Coord getPdrMmCoord() {
		return pdrMmCoord;
	}

	public void setPdrMmCoord(Coord pdrMmCoord) {
		this.pdrMmCoord = pdrMmCoord;
	}

	public void setPdrMmLinkId(int pdrMmLinkId) {
		this.pdrMmLinkId = pdrMmLinkId;
	}

	public Coord getPositionA() {
		return positionA;
	}

	public Coord getPositionB() {
		return positionB;
	}

	public Coord getPositionC() {
		return positionC;
	}

	public Coord getPositionD() {
		return positionD;
	}

	public float getPrevAngle() {
		return prevAngle;
	}

	public Coord getProviderCoord() {
		return providerCoord;
	}

	public PositionRecord getRecord() {
		return record;
	}

	/**
	 * Keeps the record reference without copying it, so changes to that record are seen through
	 * getRecord.
	 */
	public void setRecord(PositionRecord record) {
		this.record = record;
	}

	public Coord getReferenceCoord() {
		return referenceCoord;
	}

	public float getRouteHeading() {
		return routeHeading;
	}

	/**
	 * Each sensor setter writes one float as given, with no scaling or range check.
	 */
	public void setSensor0(float sensor0) {
		this.sensor0 = sensor0;
	}

	public void setSensor1(float sensor1) {
		this.sensor1 = sensor1;
	}

	public void setSensor2(float sensor2) {
		this.sensor2 = sensor2;
	}

	public void setSensor3(float sensor3) {
		this.sensor3 = sensor3;
	}

	public void setSensor4(float sensor4) {
		this.sensor4 = sensor4;
	}

	public void setSensor5(float sensor5) {
		this.sensor5 = sensor5;
	}

	public void setSensor6(float sensor6) {
		this.sensor6 = sensor6;
	}

	public void setSensorExtra(float sensorExtra) {
		this.sensorExtra = sensorExtra;
	}

	/**
	 * Sets only the short range Coord, sharing the caller's object; its floor and vertex are
	 * written by the two setters below.
	 */
	public void setShortRangePos(Coord shortRangePos) {
		this.shortRangePos = shortRangePos;
	}

	public void setShortRangePosFloor(int shortRangePosFloor) {
		this.shortRangePosFloor = shortRangePosFloor;
	}

	public void setShortRangePosVertex(int shortRangePosVertex) {
		this.shortRangePosVertex = shortRangePosVertex;
	}

	public float getStepLen() {
		return stepLen;
	}

	public Coord getTrackedCoord() {
		return trackedCoord;
	}

	public int getTrackedFloor() {
		return trackedFloor;
	}

	public float getVelocityHeading() {
		return velocityHeading;
	}

	/**
	 * Returns the stored Coord of the base group; its floor, value and vertex come from their own
	 * getters and are not kept in step with it here.
	 */
	public Coord getVirtualBaseCoord() {
		return virtualBaseCoord;
	}

	public int getVirtualBaseFloor() {
		return virtualBaseFloor;
	}

	public float getVirtualBaseValue() {
		return virtualBaseValue;
	}

	public int getVirtualBaseVertex() {
		return virtualBaseVertex;
	}

	public Coord getVirtualFinalCoord() {
		return virtualFinalCoord;
	}

	public int getVirtualFinalFloor() {
		return virtualFinalFloor;
	}

	public float getVirtualFinalValue() {
		return virtualFinalValue;
	}

	public int getVirtualFinalVertex() {
		return virtualFinalVertex;
	}

	public Coord getVirtualFirstCoord() {
		return virtualFirstCoord;
	}

	public int getVirtualFirstFloor() {
		return virtualFirstFloor;
	}

	public float getVirtualFirstValue() {
		return virtualFirstValue;
	}

	public int getVirtualFirstVertex() {
		return virtualFirstVertex;
	}

	public Coord getVirtualLongCoord() {
		return virtualLongCoord;
	}

	public int getVirtualLongFloor() {
		return virtualLongFloor;
	}

	public float getVirtualLongValue() {
		return virtualLongValue;
	}

	public int getVirtualLongVertex() {
		return virtualLongVertex;
	}

	public Coord getVirtualMiddleCoord() {
		return virtualMiddleCoord;
	}

	public int getVirtualMiddleFloor() {
		return virtualMiddleFloor;
	}

	public float getVirtualMiddleValue() {
		return virtualMiddleValue;
	}

	public int getVirtualMiddleVertex() {
		return virtualMiddleVertex;
	}

	public Coord getVirtualPos() {
		return virtualPos;
	}

	/**
	 * Replaces the stored object; the floor and vertex of virtualPos stay as they were until
	 * setVirtualPosFloor and setVirtualPosVertex run.
	 */
	public void setVirtualPos(Coord virtualPos) {
		this.virtualPos = virtualPos;
	}

	public Coord getVirtualPos1() {
		return virtualPos1;
	}

	/**
	 * Stores the given Coord for virtualPos1; its floor and vertex are separate fields with their
	 * own setters.
	 */
	public void setVirtualPos1(Coord virtualPos1) {
		this.virtualPos1 = virtualPos1;
	}

	public int getVirtualPos1Floor() {
		return virtualPos1Floor;
	}

	public void setVirtualPos1Floor(int virtualPos1Floor) {
		this.virtualPos1Floor = virtualPos1Floor;
	}

	public int getVirtualPos1Vertex() {
		return virtualPos1Vertex;
	}

	public void setVirtualPos1Vertex(int virtualPos1Vertex) {
		this.virtualPos1Vertex = virtualPos1Vertex;
	}

	public void setVirtualPos31(Coord virtualPos31) {
		this.virtualPos31 = virtualPos31;
	}

	public void setVirtualPos31Floor(int virtualPos31Floor) {
		this.virtualPos31Floor = virtualPos31Floor;
	}

	public void setVirtualPos31Vertex(int virtualPos31Vertex) {
		this.virtualPos31Vertex = virtualPos31Vertex;
	}

	public int getVirtualPosFloor() {
		return virtualPosFloor;
	}

	/**
	 * Stores the floor as given; no range is enforced, so negative values pass through.
	 */
	public void setVirtualPosFloor(int virtualPosFloor) {
		this.virtualPosFloor = virtualPosFloor;
	}

	public int getVirtualPosVertex() {
		return virtualPosVertex;
	}

	public void setVirtualPosVertex(int virtualPosVertex) {
		this.virtualPosVertex = virtualPosVertex;
	}

	public Coord getVirtualShortCoord() {
		return virtualShortCoord;
	}

	public int getVirtualShortFloor() {
		return virtualShortFloor;
	}

	public float getVirtualShortValue() {
		return virtualShortValue;
	}

	public int getVirtualShortVertex() {
		return virtualShortVertex;
	}

	/**
	 * Returns the slot's own vpos1 object; the same holds for vpos2 to vpos6.
	 */
	public Coord getVpos1() {
		return vpos1;
	}

	public Coord getVpos2() {
		return vpos2;
	}

	public Coord getVpos3() {
		return vpos3;
	}

	public Coord getVpos4() {
		return vpos4;
	}

	public Coord getVpos5() {
		return vpos5;
	}

	public Coord getVpos6() {
		return vpos6;
	}
}
