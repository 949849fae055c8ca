package com.zendafen.ihps;

import android.location.Location;

import com.zendafen.ihps.Beans.Building;
import com.zendafen.ihps.Utility.HpsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// 건물 리스트 및 건물리스트에 대한 handle 클래스

public class BuildingListHandler	{
	public static final int REGION_OUTSIDE			= 0; // 임의의 위도 경도가 건물의 주변 영역 중 어디에도 해당되지 않을 경우
	public static final int REGION_INSIDE			= 1;
	public static final int REGION_EDGE			= 2;
	private static final double DEFAULT_DISTANCE = 100000d;

	// 빌딩 검색
	public static Building findBuilding(ArrayList<Building> buildingList, String building_id) {
		if (buildingList == null || building_id == null)
			return null;

		if (buildingList.size() <= 0)
			return null;

		// Returns the first entry whose id matches.
		for (Building building : buildingList) {
			if (building.id.equals(building_id)) {
				return building;
			}
		}

		return null;
	}

	// 받은 위치로부터 가장 가까운 건물을 가져옴
	public static Building nearestBuilding(ArrayList<Building> buildingList, double latitude, double longitude) {
		// 거리순 정렬
		sortByDistance(buildingList, latitude, longitude);

		if (buildingList.size() > 0)
			return buildingList.get(0);

		// An empty list yields an empty Building rather than null.
		return new Building();
	}

	// 방향값을 가져옴
	private static int sideOf(double x1, double y1, double x2, double y2, double x3, double y3) {
		// Twice the signed area of the triangle. It is positive when point 3 lies left of the
		// directed line from point 1 to point 2. Example: (0,0), (1,0), (0,1) gives 1, so a point
		// north of an eastward line returns 1.
		double area = x1 * y2 + x2 * y3 + x3 * y1 - x1 * y3 - x2 * y1 - x3 * y2;
		if (area > 0) return 1;
		if (area < 0) return -1;
		return 0;
	}

	/**
	 * 건물 주변 영역 중 임의의 위도 경도가 어디에 속하는지 확인
	 *
	 * @param building	타겟 건물
	 * @param latitude	위도
	 * @param longitude	경도
	 * @return 0 : region 을 벗어난 경우, 1 ~ 9 : 해당 영역 번호
	 */
	private static int regionOf(Building building, double latitude, double longitude) {
		// Splits the plane around the four corners into a 3x3 grid: 1 2 3 on the top row, 4 5 6 in
		// the middle, 7 8 9 on the bottom, with 5 inside. Longitude is x and latitude is y.
		int c1, c2, e1, e2;

		// c1 is 1 above the top edge line, c2 is 1 below the bottom one, e1 is 1 left of the left
		// edge, and e2 is 1 right of the right edge. A point exactly on a line counts as inside
		// for the top and left edges but outside for the bottom and right ones.
		c1 = sideOf(building.ltLon, building.ltLat, building.rtLon, building.rtLat, longitude, latitude);
		c1 = (c1 == 1) ? 1 : 0;
		c2 = sideOf(building.lbLon, building.lbLat, building.rbLon, building.rbLat, longitude, latitude);
		c2 = (c2 == 1) ? 0 : 1;

		e1 = sideOf(building.lbLon, building.lbLat, building.ltLon, building.ltLat, longitude, latitude);
		e1 = (e1 == 1) ? 1 : 0;
		e2 = sideOf(building.rbLon, building.rbLat, building.rtLon, building.rtLat, longitude, latitude);
		e2 = (e2 == 1) ? 0 : 1;

		int region = 1;
		if (c1 != 0) {
			if (e1 == 0)
				region = (e2 != 0) ? 3 : 2;
		} else {
			if (c2 != 0)
				region = (e1 != 0) ? 7 : (e2 != 0) ? 9 : 8;
			else
				region = (e1 != 0) ? 4 : (e2 != 0) ? 6 : 5;
		}

		// 마주보는 두 변의 바깥쪽에 동시에 있으면 어느 영역에도 속하지 않음
		if ((c1 != 0 && c2 != 0) || (e1 != 0 && e2 != 0))
			return REGION_OUTSIDE;

		return region;
	}

	//주어진 위도 경도와의 건물 4개 edge 간의 거리를 계산해서 가장 가까운 곳을 distance로 반환
	private static double distanceToBuilding(Building building, double latitude, double longitude) {
		// Corner regions measure to the corner and edge regions to the edge line, while the inside
		// is 0. REGION_OUTSIDE keeps DEFAULT_DISTANCE.
		int region = regionOf(building, latitude, longitude);
		float[] results = new float[3];
		double distance = DEFAULT_DISTANCE;	// 기본 거리, 100000m

		switch (region) {
			case 1:	// left top node
				Location.distanceBetween(latitude, longitude, building.ltLat, building.ltLon, results);
				distance = results[0];
				break;
			case 2:	// top edge
				distance = distanceToSegment(building.ltLat, building.ltLon, building.rtLat, building.rtLon, latitude, longitude);
				break;
			case 3:	// right top node
				Location.distanceBetween(latitude, longitude, building.rtLat, building.rtLon, results);
				distance = results[0];
				break;
			case 4:	// left edge
				distance = distanceToSegment(building.lbLat, building.lbLon, building.ltLat, building.ltLon, latitude, longitude);
				break;
			case 5:	// internal
				distance = 0.0d;
				break;
			case 6:	// right edge
				distance = distanceToSegment(building.rtLat, building.rtLon, building.rbLat, building.rbLon, latitude, longitude);
				break;
			case 7:	// left bottom node
				Location.distanceBetween(latitude, longitude, building.lbLat, building.lbLon, results);
				distance = results[0];
				break;
			case 8:	// bottom edge
				distance = distanceToSegment(building.rbLat, building.rbLon, building.lbLat, building.lbLon, latitude, longitude);
				break;
			case 9:	// right bottom node
				Location.distanceBetween(latitude, longitude, building.rbLat, building.rbLon, results);
				distance = results[0];
				break;
		}
		return distance;
	}

	// 주어진 위도경도와 edge와의 거리를 구함
	// AB edge, P(x,y) point
	private static double distanceToSegment(double Ay, double Ax, double By, double Bx, double Py, double Px) {
		float[] results = new float[3];

		Location.distanceBetween(Ay, Ax, Py, Px, results);    // AP line
		double distAP = results[0];
		Location.distanceBetween(By, Bx, Py, Px, results);    // BP line
		double distBP = results[0];
		Location.distanceBetween(Ay, Ax, By, Bx, results);    // AB edge
		double distAB = results[0];
		double distAP2 = distAP * distAP;

		// P에서 AB 직선까지의 수선 길이
		return Math.sqrt(distAP2 - Math.pow((distAP2 - distBP * distBP + distAB * distAB) / (distAB * 2.0), 2.0));
	}


	static class BuildingDistanceComparator implements Comparator<Building> {

		@Override
		public int compare(Building arg0, Building arg1) {
			int retval = 0;
			if (arg0.distance > arg1.distance)	{
				retval = 1;
			} else if (arg0.distance < arg1.distance)	{
				retval = -1;
			}
			return retval;
		}
	}

	// 위도 경도와의 거리를 계산해서 건물리스트를 sort
	public static void sortByDistance(ArrayList<Building> m_building_list, double latitude, double longitude) {
		int i=0;

		for(i=0; i<m_building_list.size(); i++) {
			if(m_building_list.get(i).id.equals("0000000000"))	{
				m_building_list.get(i).distance = DEFAULT_DISTANCE;
			} else	{
				m_building_list.get(i).distance = distanceToBuilding((m_building_list.get(i)), latitude, longitude);
			}
		}

		// Any exception from sorting is only logged, so the order afterwards is not guaranteed.
		try {
			Collections.sort(m_building_list, new BuildingDistanceComparator());
		} catch (Exception e) {
			HpsLogger.logcatError(null, "building list sort fail!!:" + e.getMessage() + "\n");
			HpsLogger.fileError("building list sort fail!!:" + e.getMessage());
		}
	}

	// 건물 아이디에 해당하는 건물의 다운로드 상태 업데이트
	public synchronized static void updateDownloadStatus(ArrayList<Building> buildingList, String building_id, int status, int percent) {
		if (buildingList == null || building_id == null)
			return;

		if (buildingList.size() <= 0)
			return;

		// Every entry with a matching id is updated, not just the first.
		for(int i=0; i<buildingList.size(); i++) {
			if (buildingList.get(i).id.equals(building_id)) {
				buildingList.get(i).downloadStatus = status;
				buildingList.get(i).downloadPercent = percent;
			}
		}
	}

	// 임의의 점(latitude, longitude)으로부터 radius이내에 있는, 다운로드 상태가 0인 건물 반환
	public synchronized static Building findBuildingInRadius(ArrayList<Building> buildingList, double latitude, double longitude, double radius) {
		if (buildingList != null && buildingList.size() > 0) {
			for (int i = 0; i < buildingList.size(); i++) {

				if(buildingList.get(i).id.equals("0000000000"))	{
					buildingList.get(i).distance = DEFAULT_DISTANCE;
				} else	{
					buildingList.get(i).distance = distanceToBuilding(buildingList.get(i), latitude, longitude);
				}

				HpsLogger.logcatError(null, String.format("@@building_id:%s, lat=%f, lon=%f, dis=%f, radius=%f", buildingList.get(i).id,
						Double.valueOf(latitude), Double.valueOf(longitude), Double.valueOf(buildingList.get(i).distance), Double.valueOf(radius)));

				// Returns the first entry in list order that qualifies, not the nearest. The
				// radius test is strict and in metres. Every entry visited gets its distance field
				// overwritten.
				if(buildingList.get(i).downloadStatus == 0 &&
						buildingList.get(i).distance < radius) {
					return buildingList.get(i);
				}
			}
		}
		return null;
	}

	public synchronized static int getDownloadStatus(ArrayList<Building> buildingList, String building_id)	{
		if(buildingList == null || building_id == null)	{
			return 0;
		}
		if(buildingList.size() <= 0)	{
			return 0;
		}
		for (Building building : buildingList) {
			if (building.id.equals(building_id)) {
				return building.downloadStatus;
			}
		}
		// A missing building reports 0, the same as a stored status of 0.
		return 0;
	}

}
