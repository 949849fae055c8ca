/*
 * Holds the summary of a computed route for guidance: floors, totals, remaining distance and time,
 * start and goal positions, per-floor polylines, floor-change points, voice guide data and link
 * lists. Static helpers derive these values from a NativeRouteInfo by walking each sub-route's
 * link list. Each helper returns null when the route or its sub-route list is null or empty, and
 * skips sub-routes whose link list is null or empty. Building ids come from MMEngineAdapter by
 * each link's building index. Polylines and floor lists are keyed as building id, underscore,
 * floor code, and getFloorLinesOfBuilding looks lines up with that same key format.
 */
package com.zendafen.libmmengine.data;

import android.text.TextUtils;

import com.zendafen.libmmengine.MMEngineAdapter;
import com.zendafen.libmmengine.data.nativedata.NativeLinkInfo;
import com.zendafen.libmmengine.data.nativedata.NativeRouteInfo;
import com.zendafen.libmmengine.data.nativedata.NativeSubRouteInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class RgGuideHeaderInfo {
    /**
     * When filled from getFloors(NativeRouteInfo), entries are "buildingId_floor" strings rather
     * than bare floor codes.
     */
    private ArrayList<String> m_arrFloors = null;
    private int m_nFloorCount;
    private double m_nTotalDist;
    private double m_nTotalTime;
    private int m_nRemainDist;
    private int m_nRemainTime;
    /**
     * Polylines per "buildingId_floor" key; each value is a list of separate lines, and each line
     * is a list of {x, y} pairs.
     */
    private Hashtable<String, ArrayList<ArrayList<Double[]>>> m_tableFloorLines = null;
    /**
     * Floor-change positions keyed by the link's floor code alone, without a building id.
     */
    private Hashtable<String, ArrayList<HPosition>> m_tableFloorChangePosition = null;
    private ArrayList<NativeLinkInfo> m_arrLinkinfo = null;
    private ArrayList<String> m_arrServiceBuilding = null;
    private HPosition m_startPosition = null;
    private HPosition m_GoalPosition = null;
    private VoiceGuideInfo m_voiceGuideInfo = null;
    private ArrayList<Double[]> m_routeLineOutDoor = null;

    public RgGuideHeaderInfo() {
    }

    /**
     * Null input is ignored and the previous list is kept. Otherwise the old list is cleared
     * before it is replaced, so a list obtained earlier from getLinkInfo becomes empty. The stored
     * list is a shallow clone: it shares NativeLinkInfo elements with the caller's list but not
     * later adds or removes.
     */
    public void setLinkInfo(ArrayList<NativeLinkInfo> arrLinkinfo) {
        if (arrLinkinfo == null) {
            return;
        }
        if (m_arrLinkinfo != null) {
            m_arrLinkinfo.clear();
        }
        m_arrLinkinfo = (ArrayList<NativeLinkInfo>)arrLinkinfo.clone();
    }
    /**
     * Stores the caller's list reference, so later changes by the caller show through
     * getRouteLineOutDoor.
     */
    public void setRouteLineOutDoor(ArrayList<Double[]> linkOutDoor) {
        m_routeLineOutDoor = linkOutDoor;
    }
    public ArrayList<Double[]> getRouteLineOutDoor() {
        return m_routeLineOutDoor;
    }
    public ArrayList<NativeLinkInfo> getLinkInfo() {
        return m_arrLinkinfo;
    }

    /**
     * Stores the reference as given; no copy is made.
     */
    public void setFloors(ArrayList<String> floors) {
        m_arrFloors = floors;
    }
    public ArrayList<String> getFloors() {return m_arrFloors;}
    public void setFloorCount(int nFloorCount) {
        m_nFloorCount = nFloorCount;
    }
    public int getFloorCount() {return m_nFloorCount;}

    public void setTotalDist(double nTotalDist) {
        m_nTotalDist = nTotalDist;
    }
    public void setTotalTime(double nTotalTime) {
        m_nTotalTime = nTotalTime;
    }
    public double getTotalDist() {
        return m_nTotalDist;
    }
    public double getTotalTime() {
        return m_nTotalTime;
    }

    public void setRemainDist(int nRemainDist) {
        m_nRemainDist = nRemainDist;
    }
    public int getRemainDist() {
        return m_nRemainDist;
    }
    public void setRemainTime(int nRemainTime) {
        m_nRemainTime = nRemainTime;
    }
    public int getRemainTime() {
        return m_nRemainTime;
    }

    /**
     * Builds a new HPosition on every call, so an object returned earlier by getStartPosition
     * keeps its old values.
     */
    public void setStartPositionInfo(String nodeName, String strBuildingId, String strFloor, double nX, double nY) {
        m_startPosition = new HPosition();
        m_startPosition.setName(nodeName);
        m_startPosition.setBuildingId(strBuildingId);
        m_startPosition.setFloor(strFloor);
        m_startPosition.setX(nX);
        m_startPosition.setY(nY);
    }
    public HPosition getStartPosition() {return m_startPosition;}

    /**
     * Like the start position, a new object is created on each call and replaces the previous one.
     */
    public void setGoalPositionInfo(String nodeName, String strBuildingId, String strFloor, double nX, double nY) {
        m_GoalPosition = new HPosition();
        m_GoalPosition.setName(nodeName);
        m_GoalPosition.setBuildingId(strBuildingId);
        m_GoalPosition.setFloor(strFloor);
        m_GoalPosition.setX(nX);
        m_GoalPosition.setY(nY);
    }
    public HPosition getGoalPosition() {return m_GoalPosition;}

    /**
     * Stores the table as given; lookups expect the "building_floor" keys built by
     * getFloorsLinesOfBuilding.
     */
    public void setFloorLines(Hashtable<String, ArrayList<ArrayList<Double[]>>> tableFloorLines) {
        m_tableFloorLines = tableFloorLines;
    }
    /**
     * Joins building id and floor with an underscore to match the stored keys; for example,
     * building "B" and floor "1" look up "B_1". Returns null when no table is set or the key is
     * absent.
     */
    public ArrayList<ArrayList<Double[]>> getFloorLinesOfBuilding(String strBuildingID, String floor) {
        if (m_tableFloorLines == null) {
            return null;
        }
        if (!m_tableFloorLines.containsKey(strBuildingID + "_" + floor)) {
            return null;
        }
        return m_tableFloorLines.get(strBuildingID + "_" + floor);
    }

    /**
     * Stores the table as given; the lookup below reads it by bare floor code, matching the keys
     * built by the static getFloorChangePosition.
     */
    public void setFloorChangePosition(Hashtable<String, ArrayList<HPosition>> tableFloorChangePosition) {
        m_tableFloorChangePosition = tableFloorChangePosition;
    }
    /**
     * The key is the floor code only, so positions with the same floor code in different buildings
     * share one list.
     */
    public ArrayList<HPosition> getFloorChangePosition(String strFloor) {
        if (m_tableFloorChangePosition == null) {
            return null;
        }
        if (!m_tableFloorChangePosition.containsKey(strFloor)) {
            return null;
        }
        return m_tableFloorChangePosition.get(strFloor);
    }

    public VoiceGuideInfo getVoiceGuideInfo() {return m_voiceGuideInfo;}
    public void setVoiceGuideInfo(VoiceGuideInfo voiceGuideInfo) {
        m_voiceGuideInfo = voiceGuideInfo;
    }

    public ArrayList<String> getArrServiceBuilding() {
        return m_arrServiceBuilding;
    }
    public void setArrServiceBuilding(ArrayList<String> arrServiceBuilding) {
        m_arrServiceBuilding = arrServiceBuilding;
    }
    /**
     * Returns false for a null or empty list. Otherwise it matches by compareTo equal to zero,
     * which holds only for identical strings.
     */
    public boolean hasServiceBuilding(String strBuildingId) {
        if (m_arrServiceBuilding == null) {
            return false;
        }
        int size = m_arrServiceBuilding.size();
        if (size == 0) {
            return false;
        }
        for (String strTmp : m_arrServiceBuilding) {
            if (strBuildingId.compareTo(strTmp) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Includes only total distance, total time and remaining distance.
     */
    @Override
    public String toString() {
        return "RgGuideHeaderInfo{" +
                "m_nTotalDist=" + m_nTotalDist +
                ", m_nTotalTime=" + m_nTotalTime +
                ", m_nRemainDist=" + m_nRemainDist +
                '}';
    }

    /**
     * Appends points in link order into a current list. That list is stored under the previous
     * "building_floor" key when a link's building or floor differs from the previous link's. It is
     * also stored after any link with passage code 98 or end node id 0. Example: links on B/1, B/1
     * and B/2, with code 98 on the last, give "B_1" holding the first two links' points and "B_2"
     * holding the third's. Points collected after the last closing link are not stored.
     */
    public static Hashtable<String, ArrayList<ArrayList<Double[]>>> getFloorsLinesOfBuilding(NativeRouteInfo routeInfo) {
        if (routeInfo == null) {
            return null;
        }
        ArrayList<NativeSubRouteInfo> arrSubRouteInfo = routeInfo.getSubRouteInfos();
        if (arrSubRouteInfo == null) {
            return null;
        }
        int size = arrSubRouteInfo.size();
        if (size == 0) {
            return null;
        }
        Hashtable<String, ArrayList<ArrayList<Double[]>>> floorsLines = new Hashtable<String, ArrayList<ArrayList<Double[]>>>();
        ArrayList<Double[]> arrTmpLines;
        String strPreviousFloor = null;
        // The previous floor and building persist across sub-routes, so a change is also detected
        // at a sub-route boundary.
        String strPreviousBuildingId = null;

        for (NativeSubRouteInfo subRouteInfoTmp : arrSubRouteInfo) {
            ArrayList<NativeLinkInfo> arrEarthLinkInfoTmp = subRouteInfoTmp.getArrLinkInfos();
            if (arrEarthLinkInfoTmp == null) {
                continue;
            }
            int size2 = arrEarthLinkInfoTmp.size();
            if (size2 == 0) {
                continue;
            }
            // Each sub-route starts a fresh point list; unstored points from the previous
            // sub-route are not carried over.
            arrTmpLines = new ArrayList<Double[]>();
            for (NativeLinkInfo linkInfoTmp : arrEarthLinkInfoTmp) {
                String strFloor = linkInfoTmp.getFloorCode();
                String strBuildingId = MMEngineAdapter.getInstance().getStringBuildingIdAtIndex(linkInfoTmp.getBuildingIndex());
                // Links without a floor or a resolvable building id add no points and leave the
                // previous values unchanged.
                if (TextUtils.isEmpty(strFloor) || TextUtils.isEmpty(strBuildingId)) {
                    continue;
                }

                // When the building or floor changes, store the collected line under the previous "building_floor" key
                if (TextUtils.isEmpty(strPreviousFloor)) {
                    // Reached only for the first accepted link. Both previous values are assigned
                    // together and only from non-empty strings, so here both are still null and
                    // nothing is stored.
                    if (TextUtils.isEmpty(strPreviousBuildingId)) {

                    }
                    else if (strFloor.compareTo(strPreviousFloor) == 0 &&
                            strBuildingId.compareTo(strPreviousBuildingId) == 0){

                    }
                    else {
                        // Appends the finished list to any lines already stored for that key, so a
                        // building and floor visited twice keeps both passes as separate lines.
                        ArrayList<ArrayList<Double[]>> items = floorsLines.get(strPreviousBuildingId + "_" + strPreviousFloor);
                        if (items == null) {
                            items = new ArrayList<ArrayList<Double[]>>();
                            items.add(arrTmpLines);
                            floorsLines.put(strPreviousBuildingId + "_" + strPreviousFloor, items);
                            arrTmpLines = new ArrayList<Double[]>();
                        } else {
                            items.add(arrTmpLines);
                            floorsLines.put(strPreviousBuildingId + "_" + strPreviousFloor, items);
                            arrTmpLines = new ArrayList<Double[]>();
                        }
                    }
                }
                else if (strFloor.compareTo(strPreviousFloor) == 0 &&
                        strBuildingId.compareTo(strPreviousBuildingId) == 0){

                }
                else {
                    // Same storage step as above, taken whenever a previous link exists and its
                    // building or floor differs.
                    ArrayList<ArrayList<Double[]>> items = floorsLines.get(strPreviousBuildingId + "_" + strPreviousFloor);
                    if (items == null) {
                        items = new ArrayList<ArrayList<Double[]>>();
                        items.add(arrTmpLines);
                        floorsLines.put(strPreviousBuildingId + "_" + strPreviousFloor, items);
                        arrTmpLines = new ArrayList<Double[]>();
                    } else {
                        items.add(arrTmpLines);
                        floorsLines.put(strPreviousBuildingId + "_" + strPreviousFloor, items);
                        arrTmpLines = new ArrayList<Double[]>();
                    }
                }

                // Both branches copy every point of the link as a new two-element array holding
                // its first two values, so stored lines never share arrays with the link data.
                int nPointCount = arrTmpLines.size();
                if (nPointCount == 0) {
                    if (linkInfoTmp == null || linkInfoTmp.getArrDXY() == null || linkInfoTmp.getArrDXY().size() <= 0) {

                    }
                    else {
                        for (Double[] xyTmp : linkInfoTmp.getArrDXY()) {
                            Double[] xy = {xyTmp[0], xyTmp[1]};
                            arrTmpLines.add(xy);
                        }
                    }
                }
                else {
                    Double[] dTmp = arrTmpLines.get(nPointCount - 1);
                    if (linkInfoTmp == null || linkInfoTmp.getArrDXY() == null || linkInfoTmp.getArrDXY().size() <= 0) {

                    }
                    else {
                        for (Double[] xyTmp : linkInfoTmp.getArrDXY()) {
                            Double[] xy = {xyTmp[0], xyTmp[1]};
                            arrTmpLines.add(xy);
                        }
                    }
                }
                // Updated before the closing check so that a closing link stores the list under
                // its own building and floor.
                strPreviousFloor = strFloor;
                strPreviousBuildingId = strBuildingId;
                // Passage code 98 or an end node id of 0 also closes the current line
                if (linkInfoTmp.getPassageCode() == 98 || linkInfoTmp.getEndNodeId() == 0) {
                    // Storing and then resetting the list here makes the next link start a new
                    // line, even when it stays on the same floor.
                    ArrayList<ArrayList<Double[]>> items = floorsLines.get(strPreviousBuildingId + "_" + strPreviousFloor);
                    if (items == null) {
                        items = new ArrayList<ArrayList<Double[]>>();
                        items.add(arrTmpLines);
                        floorsLines.put(strPreviousBuildingId + "_" + strPreviousFloor, items);
                    }
                    else {
                        items.add(arrTmpLines);
                        floorsLines.put(strPreviousBuildingId + "_" + strPreviousFloor, items);
                    }
                    arrTmpLines = new ArrayList<Double[]>();
                }
            }
        }
        return floorsLines;
    }

    /**
     * Collects floor-change points from links with passage codes 91 to 96, taking the last point
     * of each such link as the position. Each position is filed under the link's floor code. The
     * position's own floor comes from the end node floor code, which can differ from the key. The
     * name gets one suffix for codes 91, 93 and 95 and another for 92, 94 and 96.
     */
    public static Hashtable<String, ArrayList<HPosition>> getFloorChangePosition(NativeRouteInfo routeInfo) {
        if (routeInfo == null) {
            return null;
        }
        ArrayList<NativeSubRouteInfo> arrSubRouteInfo = routeInfo.getSubRouteInfos();
        if (arrSubRouteInfo == null) {
            return null;
        }
        int size = arrSubRouteInfo.size();
        if (size == 0) {
            return null;
        }
        Hashtable<String, ArrayList<HPosition>> floorMap = new Hashtable<String, ArrayList<HPosition>>();
        HPosition posTmp;
        for (NativeSubRouteInfo subRouteInfoTmp : arrSubRouteInfo) {
            ArrayList<NativeLinkInfo> arrEarthLinkInfoTmp = subRouteInfoTmp.getArrLinkInfos();
            if (arrEarthLinkInfoTmp == null) {
                continue;
            }
            int size2 = arrEarthLinkInfoTmp.size();
            if (size2 == 0) {
                continue;
            }
            for (NativeLinkInfo linkInfoTmp : arrEarthLinkInfoTmp) {
                String strFloor = linkInfoTmp.getFloorCode();
                if (TextUtils.isEmpty(strFloor)) {
                    continue;
                }
                int nPasseageCode = linkInfoTmp.getPassageCode();
                // Only these six passage codes produce an entry; all other links are skipped.
                if (nPasseageCode == 91 || nPasseageCode == 92 || nPasseageCode == 93 || nPasseageCode == 94 || nPasseageCode == 95 || nPasseageCode == 96) {
                    posTmp = createPosition(linkInfoTmp,true);
                    String name = posTmp.getName();
                    if (nPasseageCode == 91 || nPasseageCode == 93 || nPasseageCode == 95) {
                        name += " 상행";
                    }
                    else {
                        name += " 하행";
                    }
                    posTmp.setName(name);
                    ArrayList<HPosition> floorInfos = null;
                    // Lists accumulate per floor, keeping route order and any repeats.
                    floorInfos = floorMap.get(strFloor);
                    if (floorInfos == null) {
                        floorInfos = new ArrayList<HPosition>();
                    }
                    floorInfos.add(posTmp);
                    floorMap.put(strFloor, floorInfos);
                }
            }
        }
        return floorMap;
    }

    /**
     * Returns null for a null link. Takes the last point when bLastPosition is true and otherwise
     * the first; x and y stay 0 when the link has no points. Name and floor come from the link's
     * end node, and the building id comes from MMEngineAdapter by building index.
     */
    private static HPosition createPosition(NativeLinkInfo linkInfo, boolean bLastPosition) {
        if (linkInfo == null ) {
            return null;
        }
        String name = linkInfo.getEndNodeName();
        double x = 0;
        double y = 0;
        int nBuildingIdx = linkInfo.getBuildingIndex();
        String endNodeFloor = linkInfo.getEndNodeFloorCode();

        if (linkInfo.getArrDXY() != null) {
            int size = linkInfo.getArrDXY().size();
            if (size == 0) {
            } else {
                if (bLastPosition) {
                    x = linkInfo.getArrDXY().get(size - 1)[0];
                    y = linkInfo.getArrDXY().get(size - 1)[1];
                }
                else {
                    x = linkInfo.getArrDXY().get(0)[0];
                    y = linkInfo.getArrDXY().get(0)[1];
                }
            }
        }
        String buildingID = MMEngineAdapter.getInstance().getStringBuildingIdAtIndex(nBuildingIdx);
        HPosition pos = new HPosition();
        pos.setBuildingId(buildingID);
        pos.setX(x);
        pos.setY(y);
        pos.setFloor(endNodeFloor);
        pos.setName(name);
        return pos;
    }

    /**
     * Returns distinct "building_floor" strings, not bare floors, because the Hashtable keyed by
     * that string drops repeats. Output order follows the Hashtable's key iteration, not route
     * order. Example: links on B/1, B/2 and B/1 yield two entries, "B_1" and "B_2".
     */
    public static ArrayList<String> getFloors(NativeRouteInfo routeInfo) {
        if (routeInfo == null) {
            return null;
        }
        ArrayList<NativeSubRouteInfo> arrSubRouteInfo = routeInfo.getSubRouteInfos();
        if (arrSubRouteInfo == null) {
            return null;
        }
        int size = arrSubRouteInfo.size();
        if (size == 0) {
            return null;
        }
        Hashtable<String,String> floorMap = new Hashtable<String, String>();
        for (NativeSubRouteInfo subRouteInfoTmp : arrSubRouteInfo) {
            ArrayList<NativeLinkInfo> arrEarthLinkInfoTmp = subRouteInfoTmp.getArrLinkInfos();
            if (arrEarthLinkInfoTmp == null) {
                continue;
            }
            int size2 = arrEarthLinkInfoTmp.size();
            if (size2 == 0) {
                continue;
            }
            for (NativeLinkInfo linkInfoTmp : arrEarthLinkInfoTmp) {
                String strFloor = linkInfoTmp.getFloorCode();
                String strBuildingId = MMEngineAdapter.getInstance().getStringBuildingIdAtIndex(linkInfoTmp.getBuildingIndex());
                if (TextUtils.isEmpty(strBuildingId) || TextUtils.isEmpty(strFloor)) {
                    continue;
                }
                floorMap.put(strBuildingId + "_" + strFloor, strFloor);
            }
        }
        ArrayList<String> arrFloors = new ArrayList<String>();
        for (String tmp : floorMap.keySet()) {
            arrFloors.add(tmp);
        }
        return arrFloors;
    }

    /**
     * Flattens every sub-route's links into one list in route order, adding the NativeLinkInfo
     * objects themselves. The list is empty when no sub-route has links.
     */
    public static ArrayList<NativeLinkInfo> getAllLinkInfos(NativeRouteInfo routeInfo) {
        if (routeInfo == null) {
            return null;
        }
        ArrayList<NativeSubRouteInfo> arrSubRouteInfo = routeInfo.getSubRouteInfos();
        if (arrSubRouteInfo == null) {
            return null;
        }
        int size = arrSubRouteInfo.size();
        if (size == 0) {
            return null;
        }
        ArrayList<NativeLinkInfo> allLinkInfos = new ArrayList<NativeLinkInfo>();
        for (NativeSubRouteInfo subRouteInfoTmp : arrSubRouteInfo) {
            ArrayList<NativeLinkInfo> arrEarthLinkInfoTmp = subRouteInfoTmp.getArrLinkInfos();
            if (arrEarthLinkInfoTmp != null) {
                if (arrEarthLinkInfoTmp.size() > 0) {
                    allLinkInfos.addAll(arrEarthLinkInfoTmp);
                }
            }
        }
        return allLinkInfos;
    }

    /**
     * Concatenates every link's point list in route order; the point arrays are the links' own, so
     * changing one changes the link data.
     */
    public static ArrayList<Double[]> getAllLinkPoint(NativeRouteInfo routeInfo) {
        if (routeInfo == null) {
            return null;
        }
        ArrayList<NativeSubRouteInfo> arrSubRouteInfo = routeInfo.getSubRouteInfos();
        if (arrSubRouteInfo == null) {
            return null;
        }
        int size = arrSubRouteInfo.size();
        if (size == 0) {
            return null;
        }
        ArrayList<Double[]> list = new ArrayList<Double[]>();

        for (NativeSubRouteInfo subRouteInfoTmp : arrSubRouteInfo) {
            ArrayList<NativeLinkInfo> arrEarthLinkInfoTmp = subRouteInfoTmp.getArrLinkInfos();
            for (NativeLinkInfo subItem : arrEarthLinkInfoTmp) {
                list.addAll(subItem.getArrDXY());
            }
        }
        return list;
    }

    /**
     * Returns each of the two listed building ids at most once, in the order first met along the
     * route, or an empty list when neither appears.
     */
    public static ArrayList<String> getServiceBuildings(NativeRouteInfo routeInfo) {
        if (routeInfo == null) {
            return null;
        }
        ArrayList<NativeSubRouteInfo> arrSubRouteInfo = routeInfo.getSubRouteInfos();
        if (arrSubRouteInfo == null) {
            return null;
        }
        int size = arrSubRouteInfo.size();
        if (size == 0) {
            return null;
        }
        ArrayList<String> arrayServices = new ArrayList<String>();
        for (NativeSubRouteInfo subRouteInfoTmp : arrSubRouteInfo) {
            ArrayList<NativeLinkInfo> arrEarthLinkInfoTmp = subRouteInfoTmp.getArrLinkInfos();
            if (arrEarthLinkInfoTmp == null) {
                continue;
            }
            int size2 = arrEarthLinkInfoTmp.size();
            if (size2 == 0) {
                continue;
            }
            for (NativeLinkInfo linkInfoTmp : arrEarthLinkInfoTmp) {
                String strServiceBuildingId = MMEngineAdapter.getInstance().getStringBuildingIdAtIndex(linkInfoTmp.getBuildingIndex());
                if (TextUtils.isEmpty(strServiceBuildingId)) {
                    continue;
                }
                // Only these building ids are collected as service buildings
                if (strServiceBuildingId.compareTo("1202001036") == 0 || strServiceBuildingId.compareTo("2001001001") == 0) {
                    // The contains check keeps out repeats, so the list never holds more than two
                    // ids.
                    if (arrayServices.contains(strServiceBuildingId)) {
                        continue;
                    }
                    arrayServices.add(strServiceBuildingId);
                }
            }
        }
        return arrayServices;
    }
}
