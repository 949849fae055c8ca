/*
 * Rebuilds an indoor route for the current building and replays a recorded log against it. The
 * constructor opens the data file and a companion file with an "ll" suffix, whose ids become the
 * candidates that every map-matching call is limited to. One path chains link vertices into
 * linkRoute and resamples them every 10 m into vertices. The other reads Real and CPS rows,
 * map-matches the Real points and logs how far each CPS record lies from evenly spaced matched
 * points. Both paths write to vertices.
 */
package com.zendafen.OHPSControl.Route;

import android.content.Context;
import android.location.Location;

import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.Util.CsvReader;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.OHPSControl.omm.util.LinkInfo;
import com.zendafen.OHPSControl.omm.util.MMResult;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Replays a logged CSV route through map matching and performance evaluation.
 */
public class RouteBuilder {

    /**
     * loadCandidateLinks runs last because it appends to linkIds, which must already exist.
     */
    public RouteBuilder(Context context, String data) {
        this.fileName = data;
        dataReader = new CsvReader(fileName);
        dataReader.open();
        linkIdReader = new CsvReader(fileName+"ll");
        linkIdReader.open();
        segments = new ArrayList<>();
        linkIds = new ArrayList<>();
        linkRoute = new ArrayList<>();
        pathCoords = new ArrayList<>();
        vertices = new ArrayList<>();
        linkIds = new ArrayList<>();
        removeIndices = new ArrayList<>();
        this.context = context;
        startPicked = false;
        routeActive = false;
        firstSegment = true;
        builtSegments = new ArrayList<>();
        cpsRecords = new ArrayList<>();
        currentSegment = new RouteSegment();

        loadCandidateLinks();
    }

    /**
     * Treats the literal text "null" and the empty string as missing, so such CSV cells are
     * skipped instead of parsed.
     */
    public boolean isNullOrEmpty(String input){
        if(input.equals("null")){
            return true;
        }
        else if(input.equals("")){
            return true;
        }
        else if(input.equals(null)){
            return true;
        }
        return false;
    }

    /**
     * Returns the node that currentLink shares with newLink, trying currentLink's start node
     * first, or 0 if they share none. For example, start 5 and end 7 against start 7 and end 9
     * gives 7. currentLink must be set beforehand.
     */
    public int findSharedNode(LinkInfo newLink){
        int currentSNodeID = currentLink.nSNodeID;
        int currentENodeID = currentLink.nENodeID;
        int newSNodeID = newLink.nSNodeID;
        int newENodeID = newLink.nENodeID;
        if (currentSNodeID == newSNodeID || currentSNodeID == newENodeID) return currentSNodeID;
        if (currentENodeID == newSNodeID || currentENodeID == newENodeID) return currentENodeID;
        return 0;
    }
    

    ArrayList<Coord> pathCoords;
    /**
     * Output of the interpolation methods and removeClosePoints, and also the scratch list that
     * evaluateSegment fills with matched points and then clears.
     */
    ArrayList<Coord> vertices;
    ArrayList<Integer> linkIds;
    ArrayList<Integer> removeIndices;
    ArrayList<Coord> linkRoute;
    /**
     * Array copy of linkIds taken in the constructor, so ids that parseBuildingLinks adds later
     * are not among the map-matching candidates.
     */
    int[] candidateLinkIds;
    CsvReader dataReader;
    CsvReader linkIdReader;
    Context context;
    String fileName;
    LinkInfo currentLink;
    boolean startPicked;
    // Set once the start point is picked; CPS records are only collected while true.
    boolean routeActive;
    float scale;
    Coord pendingCoord;
    Coord startPoint;
    Coord endPoint;
    boolean firstSegment;
    ArrayList<RouteSegment> segments;
    ArrayList<RouteSegment> builtSegments;
    RouteSegment currentSegment;

    /**
     * CPS records gathered since the last Real row; evaluateSegment reads them and
     * parseRecordedData clears the list afterwards.
     */
    ArrayList<CpsRecord> cpsRecords;

    /**
     * For each pair, appends the first point and then floor(distance / 10) points every 10 m along
     * the initial bearing, without clearing vertices first. For example, a 35 m gap adds points at
     * 10, 20 and 30 m.
     */
    public void interpolatePath(){
        if(pathCoords != null) {
            float[] results = new float[2];
            for (int i = 0; i < pathCoords.size()-1; i++) {
                double lat1 = pathCoords.get(i).y;
                double lon1 = pathCoords.get(i).x;
                double lat2 = pathCoords.get(i + 1).y;
                double lon2 = pathCoords.get(i + 1).x;
                Location.distanceBetween(lat1, lon1, lat2, lon2, results);
                int numPoints = (int) (results[0] / 10);

                // distanceBetween gives bearings from -180 to 180 degrees; adding 360 to a
                // negative one maps it into 0 to 360, so -90 becomes 270.
                if(results[1]<0){
                    results[1] = 360 + results[1];
                }

                vertices.add(pathCoords.get(i));
                for (int j = 0; j < numPoints; j++) {
                    // The offset goes in as kilometres; index 0 of the result is latitude and
                    // index 1 is longitude, and Coord takes longitude first.
                    double[] newPoint = GeoUtil.inverseVincenty(pathCoords.get(i).y, pathCoords.get(i).x, results[1], (j + 1) * 10 / 1000f);
                    vertices.add(new Coord(newPoint[1], newPoint[0]));
                }
            }
        }else{
            Logger.broadcastDebug(context,"경로가 로딩되지 않았음");
        }
    }

    /**
     * Chains the links in linkIds into one vertex list. When the second link arrives, the first is
     * copied reversed if their shared node is its start node and forward otherwise, so linkRoute
     * ends at the shared node. Each later link is then added starting from the shared node, with
     * its duplicate vertex dropped.
     */
    public void collectLinkRoute(){
        if(linkIds!=null){
            for(int i=0; i<linkIds.size(); i++){
                LinkInfo newLink = OMMEngine.getInstance().MMGetLinkInfoAll(linkIds.get(i));
                Logger.logDebug("fuck","link ID : "+newLink.nLinkID);
                if(i==0){
                    currentLink = newLink;
                }else if(i==1){
                    int nodeId = findSharedNode(newLink);
                    if(touchesNode(nodeId)) {
                        // The reverse copy runs down to j = 0, so vertex 0 is included.
                        for (int j = currentLink.listVertexInfo.size()-1; j >= 0; j--) {
                            linkRoute.add(currentLink.listVertexInfo.get(j));
                        }
                    }else{
                        linkRoute.addAll(currentLink.listVertexInfo);
                    }
                    currentLink = newLink;
                    // currentLink is now the new link, so this asks whether the shared node is its
                    // start. If not, the last (shared) vertex is dropped and the rest are added
                    // backwards; if so, the first vertex is dropped and the rest are added
                    // forward.
                    if(!touchesNode(nodeId)){
                        currentLink.listVertexInfo.remove(currentLink.listVertexInfo.size()-1);
                        for (int j = currentLink.listVertexInfo.size()-1; j >= 0; j--) {
                            linkRoute.add(currentLink.listVertexInfo.get(j));
                        }
                    }else{
                        currentLink.listVertexInfo.remove(0);
                        linkRoute.addAll(currentLink.listVertexInfo);
                    }

                }else{
                    int nodeId = findSharedNode(newLink);
                    currentLink = newLink;
                    if(!touchesNode(nodeId)){
                        currentLink.listVertexInfo.remove(currentLink.listVertexInfo.size()-1);
                        for (int j = currentLink.listVertexInfo.size()-1; j >= 0; j--) {
                            linkRoute.add(currentLink.listVertexInfo.get(j));
                        }
                    }else{
                        currentLink.listVertexInfo.remove(0);
                        linkRoute.addAll(currentLink.listVertexInfo);
                    }
                }
            }

        }else{
            Logger.broadcastDebug(context,"링크 리스트가 없음");
        }
    }

    /**
     * Keeps only rows whose first column equals the current building id. Column 1 adds a link id,
     * and rows with at least four columns add a point with longitude from column 2 and latitude
     * from column 3. Coordinates carry over between rows from an initial 0, so an empty longitude
     * reuses the previous row's value.
     */
    public void parseBuildingLinks(){
        double longitude = 0;
        double latitude = 0;

        while(true) {
            String buffer = dataReader.readNextLine();
            if (buffer == null) break;
            // split with a negative limit keeps empty fields, so an empty column gives an empty
            // string in its own place.
            String[] fields = buffer.split(",", -1);

            String buildingNum = fields[0];
            Logger.logDebug("fuck",buildingNum);


            if(BuildingManager.getBuildingID().equals(buildingNum)){
                String tempLink = fields[1];
                if(!isNullOrEmpty(tempLink)) {
                    int linkId = Integer.parseInt(tempLink);
                    linkIds.add(linkId);
                }
                if(fields.length > 3){
                    String longitudeStr = fields[2];
                    if(!isNullOrEmpty(longitudeStr)){
                        longitude = Double.parseDouble(longitudeStr);
                    }
                    String latitudeStr = fields[3];
                    if(!isNullOrEmpty(latitudeStr)){
                        latitude = Double.parseDouble(latitudeStr);
                    }
                    pathCoords.add(new Coord(longitude, latitude));
                }
            }
        }
    }

    /**
     * Replays the log. The first Real row sets the map-matched startPoint; each later one becomes
     * endPoint, closes a segment with the CPS records gathered since, and becomes the next start.
     * Real rows give latitude then longitude after an ignored field. CPS rows give longitude and
     * latitude for A and B, skip a field, then give C.
     */
    public void parseRecordedData(){
        MMResult result;
        Logger.logDebug("fuck", "ParceData");
        while(true){
            String buffer = dataReader.readNextLine();
            if(buffer == null) break;
            // StringTokenizer skips empty tokens, so an empty column shifts later values left
            // instead of yielding an empty string.
            StringTokenizer st = new StringTokenizer(buffer, ",");
            String bufferName = st.nextToken();
            if(bufferName.equals("Real")){
                st.nextToken();
                if(!startPicked) {
                    double y = Double.parseDouble(st.nextToken());
                    double x = Double.parseDouble(st.nextToken());
                    result = OMMEngine.getInstance().MMSelectLinkWithInCandidate(x,y,BuildingManager.getBIndex(),BuildingManager.toFloorIndex("1F"), candidateLinkIds,candidateLinkIds.length);
                    startPoint = result.GetMMCoord();
                    startPicked = true;
                    routeActive = true;
                    firstSegment = true;
                }else{
                    double y = Double.parseDouble(st.nextToken());
                    double x = Double.parseDouble(st.nextToken());
                    result = OMMEngine.getInstance().MMSelectLinkWithInCandidate(x,y,BuildingManager.getBIndex(),BuildingManager.toFloorIndex("1F"), candidateLinkIds,candidateLinkIds.length);

                    endPoint = result.GetMMCoord();
                    Logger.logInfo(startPoint.y+","+startPoint.x+","+endPoint.y+","+endPoint.x,"f");
                    Logger.logDebugDefault(startPoint.y+","+startPoint.x+","+endPoint.y+","+endPoint.x);
                    // evaluateSegment receives cpsRecords itself, so the list may be cleared only
                    // after the call returns.
                    evaluateSegment(startPoint,endPoint, cpsRecords, firstSegment);
                    firstSegment = false;
                    cpsRecords.clear();
                    startPoint = endPoint;
                }

            }else if(bufferName.equals("CPS")){
                CpsRecord record = new CpsRecord();
                st.nextToken();
                if(routeActive){
                    double longA = Double.parseDouble(st.nextToken());
                    double latA = Double.parseDouble(st.nextToken());
                    record.setPointA(new Coord(longA,latA));

                    double longB = Double.parseDouble(st.nextToken());
                    double latB = Double.parseDouble(st.nextToken());
                    record.setPointB(new Coord(longB,latB));

                    st.nextToken();
                    double longC = Double.parseDouble(st.nextToken());
                    double latC = Double.parseDouble(st.nextToken());
                    record.setPointC(new Coord(longC,latC));

                    cpsRecords.add(record);


                }
            }
        }
    }

    public void printLinkRoute(){
        if(linkRoute!=null) {
            for (Coord coord : linkRoute) {
                Logger.logDebug("fuck", coord.y + "," + coord.x);
            }
        }else {
            Logger.broadcastDebug(context,"linkRoute가 없음");
        }
    }
    public void printVertices(){
        if(vertices!=null) {
            for (Coord coord : vertices) {
                Logger.logDebug("fuck", coord.y + "," + coord.x);
            }
        }else {
            Logger.broadcastDebug(context,"vertex가 없음");
        }
    }

    /**
     * Reads one integer id per line until readNextLine returns null. It then copies linkIds into
     * the int array that the map-matching calls take along with its length; an empty file gives a
     * zero-length array.
     */
    public void loadCandidateLinks(){
        while(true){
            String line = linkIdReader.readNextLine();
            if(line==null) break;
            linkIds.add(Integer.parseInt(line));

        }
        candidateLinkIds = new int[linkIds.size()];
        for(int i = 0; i<linkIds.size(); i++){
            candidateLinkIds[i] = linkIds.get(i);
        }
    }

    public boolean touchesNode(int nodeId) {
        if (currentLink.nSNodeID == nodeId) {
            return true;
        }

        if (currentLink.nENodeID == nodeId) {
            return false;
        }

        return false;
    }

    /**
     * Resamples linkRoute every 10 m measured along the whole polyline. distance is how far past
     * the current vertex the next sample falls. A segment no longer than that only reduces it;
     * otherwise samples are placed along the segment's bearing and the leftover carries over.
     * Starting at 10, a 35 m segment gets samples at 10, 20 and 30 m and leaves 5. A 3 m segment
     * then leaves 2, and a 14 m one gets samples at 2 and 12 m and leaves 8.
     */
    public void interpolateLinkRoute() {
        if(linkRoute!=null&&linkRoute.size()>0) {
            float[] results = new float[2];
            vertices.clear();
            float distance = 10;
            vertices.add(linkRoute.get(0));
            for (int i = 0; i < linkRoute.size() - 1; i++) {
                double lat1 = linkRoute.get(i).y;
                double lon1 = linkRoute.get(i).x;
                double lat2 = linkRoute.get(i + 1).y;
                double lon2 = linkRoute.get(i + 1).x;
                Location.distanceBetween(lat1, lon1, lat2, lon2, results);
                if(results[0] > distance) {
                    if (results[0] > 10) {
                        // Samples fall at distance, distance+10, ... up to the segment length,
                        // hence floor((length - distance) / 10) + 1.
                        int numPoints = (int) ((results[0] - distance) / 10) + 1;
                        Logger.logDebug("fuck", "count : " + numPoints + ",distance : " + results[0]);
                        if (results[1] < 0) {
                            results[1] = 360 + results[1];
                        }
                        if (numPoints > 1) {


                            float firstDistance = distance;
                            for (int j = 0; j < numPoints; j++) {
                                Logger.logDebug("fuck", "last distance: " + distance);
                                double[] newPoint = GeoUtil.inverseVincenty(linkRoute.get(i).y, linkRoute.get(i).x, results[1], (firstDistance + 10 * j) / 1000f);
                                Logger.logDebug("fuck", "1111distance : " + results[0]);
                                vertices.add(new Coord(newPoint[1], newPoint[0]));
                                distance = 10;

                            }
                            // The gap from the last sample to the segment's end vertex is
                            // measured, and 10 minus that gap becomes the offset into the next
                            // segment.
                            Location.distanceBetween(vertices.get(vertices.size() - 1).y, vertices.get(vertices.size() - 1).x, linkRoute.get(i + 1).y, linkRoute.get(i + 1).x, results);
                            Logger.logDebug("fuck", "distance : " + results[0]);
                            distance = distance - results[0];
                        } else {

                            // Only one sample fits, so the new offset is 10 minus the part of the
                            // segment beyond it: a 12 m segment with offset 4 gets a sample at 4 m
                            // and leaves 2.
                            double[] newPoint = GeoUtil.inverseVincenty(linkRoute.get(i).y, linkRoute.get(i).x, results[1], distance / 1000f);
                            Logger.logDebug("fuck", "1111distance : " + results[0]);
                            vertices.add(new Coord(newPoint[1], newPoint[0]));
                            distance = 10 - (results[0] - distance);
                            Logger.logDebug("fuck", "distance : " + results[0]);
                        }
                    } else {
                        if (results[1] < 0) {
                            results[1] = 360 + results[1];
                        }
                        double[] newPoint = GeoUtil.inverseVincenty(linkRoute.get(i).y, linkRoute.get(i).x, results[1], distance / 1000f);
                        vertices.add(new Coord(newPoint[1], newPoint[0]));
                        distance = 10 - (results[0] - distance);
                    }

                }else{
                    distance -= results[0];
                }
            }


        }else{
            Logger.broadcastDebug(context,"경로가 로딩되지 않았음");
        }
    }
    /**
     * Each of the n records gets the point (j+1)/(n+1) of the way along the straight line from
     * start to end, map-matched onto candidate links on floor 1F and stored in vertices. Record j
     * is then logged with that point, its three coordinates and the distance in metres to each.
     * With no records nothing is logged. vertices is cleared at the end, discarding what it held
     * before.
     */
    public void evaluateSegment(Coord start, Coord end, ArrayList<CpsRecord> recordsBetween, boolean isFirstSegment) {
        float[] results = new float[2];
        Location.distanceBetween(start.y, start.x, end.y, end.x, results);
        int numPoints = recordsBetween.size();
        // The step is the straight distance divided by (record count + 1); for example, 30 m with
        // 5 records gives 5 m.
        float segmentLength = results[0] / (numPoints + 1);
        if (results[1] < 0) {
            results[1] = 360 + results[1];
        }
        for (int j = 0; j < numPoints; j++) {
            double[] newPoint = GeoUtil.inverseVincenty(start.y, start.x, results[1], (j + 1) * segmentLength / 1000f);
            MMResult result = OMMEngine.getInstance().MMSelectLinkWithInCandidate(newPoint[1], newPoint[0], BuildingManager.getBIndex(), BuildingManager.toFloorIndex("1F"), candidateLinkIds, candidateLinkIds.length);
            vertices.add(result.GetMMCoord());
        }
        for (int j = 0; j < recordsBetween.size(); j++) {

            float[] dist1 = new float[2];
            float[] dist2 = new float[2];
            float[] dist3 = new float[2];
            Location.distanceBetween(vertices.get(j).y, vertices.get(j).x, recordsBetween.get(j).getPointA().y, recordsBetween.get(j).getPointA().x, dist1);
            Location.distanceBetween(vertices.get(j).y, vertices.get(j).x, recordsBetween.get(j).getPointB().y, recordsBetween.get(j).getPointB().x, dist2);
            Location.distanceBetween(vertices.get(j).y, vertices.get(j).x, recordsBetween.get(j).getPointC().y, recordsBetween.get(j).getPointC().x, dist3);
            // The second argument is "CPSPerf_" plus whole minutes since the epoch, so calls
            // within the same minute share it.
            Logger.logInfo(vertices.get(j).y + "," + vertices.get(j).x + "," + recordsBetween.get(j).getPointA().y + "," + recordsBetween.get(j).getPointA().x + ","
                    + recordsBetween.get(j).getPointB().y + "," + recordsBetween.get(j).getPointB().x + "," + recordsBetween.get(j).getPointC().y + "," + recordsBetween.get(j).getPointC().x + "," + dist1[0] + "," + dist2[0] + "," + dist3[0], "CPSPerf_" + System.currentTimeMillis() / (1000 * 60));
        }
        vertices.clear();

    }

    public Coord resolveLinkCoord(LinkInfo currentLink) {

        return null;
    }

    /**
     * Thins vertices so that kept points are at least 20 m apart, measuring each point from the
     * last kept point rather than from its neighbour. For example, points at 0, 10, 25 and 45 m
     * keep 0, 25 and 45. Lists with fewer than two points are unchanged.
     */
    public void removeClosePoints(){
        Coord lastPoint = null;
        removeIndices.clear();
        if(vertices!=null) {
            float[] results = new float[2];
            for(int i=0; i<vertices.size()-1; i++){
                if(!removeIndices.contains(i)) lastPoint = vertices.get(i);
                Location.distanceBetween(lastPoint.y, lastPoint.x, vertices.get(i + 1).y, vertices.get(i + 1).x, results);
                if(results[0]<20){
                    removeIndices.add(i+1);
                }
    }
            // Remove from the back so earlier removals do not shift the remaining indices
            for(int k = removeIndices.size() - 1; k >= 0; k--){
        // intValue() selects ArrayList.remove(int index); passing the Integer would call
        // remove(Object), which looks for an equal element instead.
        vertices.remove(removeIndices.get(k).intValue());
    }
        }else {
            Logger.broadcastDebug(context,"vertex가 없음");
        }
}



}
