package com.zendafen.ihps.Positioning;

import android.content.Context;
import android.location.Location;

import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.OHPSControl.omm.util.LinkInfo;

import java.util.ArrayList;

/**
 * Answers HybridPositioning's floor-change questions from the walking network loaded in
 * OMMEngine: which moving links (links joining two floors) lie near a position, whether one is an
 * elevator (both ends at the same spot), a stairway (ends apart) or an escalator (ends apart,
 * joining the two given floors), and where the found link arrives on the new floor. x is the
 * longitude and y the latitude, as in Coord; the building index is 1 as elsewhere in the engine.
 */
public class LinkResolver {
	private static final int BUILDING = 1;
	private static final float SHAFT_METERS = 1.0f;

	private LinkInfo elevator;
	private LinkInfo stairway;
	private double stairwayX;
	private double stairwayY;
	private LinkInfo escalator;

	public int countMovingLinks(double x, double y, int floorIndex, int radius) {
		return movingLinks(x, y, floorIndex, radius).size();
	}

	public boolean isNearElevator(double x, double y, int floorIndex, int radius) {
		elevator = null;
		for (LinkInfo link : movingLinks(x, y, floorIndex, radius)) {
			if (length(link) < SHAFT_METERS) {
				elevator = link;
				return true;
			}
		}
		return false;
	}

	public boolean isNearStairway(double x, double y, int floorIndex, int radius) {
		stairway = null;
		for (LinkInfo link : movingLinks(x, y, floorIndex, radius)) {
			if (length(link) >= SHAFT_METERS) {
				stairway = link;
				stairwayX = x;
				stairwayY = y;
				return true;
			}
		}
		return false;
	}

	public boolean isNearEscalator(double x, double y, String fromFloor, String toFloor, int floorIndex, int radius) {
		escalator = null;
		for (LinkInfo link : movingLinks(x, y, floorIndex, radius)) {
			if (length(link) >= SHAFT_METERS && joins(link, fromFloor, toFloor)) {
				escalator = link;
				return true;
			}
		}
		return false;
	}

	/** The elevator found near the last position, at that position on the target floor. */
	public Coord findElevatorCoord(Context context, int buildingId, int floorIndex, Coord current) {
		if (elevator == null || current == null) {
			return null;
		}
		return new Coord(elevator.sNodeX, elevator.sNodeY, floorIndex, 1);
	}

	/** The far end of the stairway found last, on the target floor. */
	public Coord getStairwayCoord(int floorIndex) {
		if (stairway == null) {
			return null;
		}
		float[] toStart = new float[1];
		float[] toEnd = new float[1];
		Location.distanceBetween(stairwayY, stairwayX, stairway.sNodeY, stairway.sNodeX, toStart);
		Location.distanceBetween(stairwayY, stairwayX, stairway.eNodeY, stairway.eNodeX, toEnd);
		if (toEnd[0] < toStart[0]) {
			return new Coord(stairway.sNodeX, stairway.sNodeY, floorIndex, 1);
		}
		return new Coord(stairway.eNodeX, stairway.eNodeY, floorIndex, 1);
	}

	/** The end of the escalator found last that lies on the given floor. */
	public Coord findEscalatorCoord(Context context, double latitude, double longitude, String floor, int floorIndex) {
		if (escalator == null || floor == null) {
			return null;
		}
		if (floor.equals(escalator.sNodeFloor)) {
			return new Coord(escalator.sNodeX, escalator.sNodeY, floorIndex, 1);
		}
		if (floor.equals(escalator.eNodeFloor)) {
			return new Coord(escalator.eNodeX, escalator.eNodeY, floorIndex, 1);
		}
		return null;
	}

	private ArrayList<LinkInfo> movingLinks(double x, double y, int floorIndex, int radius) {
		ArrayList<LinkInfo> links = new ArrayList<>();
		ArrayList<Integer> ids = OMMEngine.getInstance().MMGetMovingLinkIDsWithinRange(x, y, floorIndex, BUILDING, radius);
		if (ids != null) {
			for (Integer id : ids) {
				LinkInfo link = OMMEngine.getInstance().MMGetLinkInfoAll(id);
				if (link != null) {
					links.add(link);
				}
			}
		}
		return links;
	}

	private static float length(LinkInfo link) {
		float[] result = new float[1];
		Location.distanceBetween(link.sNodeY, link.sNodeX, link.eNodeY, link.eNodeX, result);
		return result[0];
	}

	private static boolean joins(LinkInfo link, String a, String b) {
		return (a != null && b != null)
				&& ((a.equals(link.sNodeFloor) && b.equals(link.eNodeFloor))
				|| (b.equals(link.sNodeFloor) && a.equals(link.eNodeFloor)));
	}
}
