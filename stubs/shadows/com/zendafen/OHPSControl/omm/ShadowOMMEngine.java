package com.zendafen.OHPSControl.omm;

import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.OHPSControl.omm.util.LinkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the map-matching natives of libilsomm (no native build here): a Robolectric shadow.
 * LoadData keeps the walking-network bytes it is given, read in the layout RespLocationNetwork.parse
 * documents (little-endian header; nodes; links with floor name and vertices; then, when the header's
 * offset is positive, 10-character codes with one byte each, read here as building id and building
 * index). The map queries answer from those links: the nearest link, the link's
 * vertices and neighbours, links within a radius. The SelectLink family and Curv2Curv take the
 * position's env (Coord.env: 2 outdoors, the outdoor network of building index 0; 1 indoors, the
 * buildings' networks; other values: any) before its floor index, as every caller passes them, and
 * hand the matched link's env and floor index back in that order. Results reach Java through the
 * callbacks the native engine uses (SelectLink_native, LoadBuilding_native,
 * setLinkIDsWithinRange_Native, setDebugLinksForCurv2Curv, ...).
 */
@Implements(OMMEngine.class)
public class ShadowOMMEngine {
    private static final double M_PER_DEG = 111320.0;

    @RealObject
    private OMMEngine realEngine;

    private static final class Link {
        int id, sNode, eNode, bIndex, length;
        String floor;
        double[] lon, lat;
    }

    private static final class Building {
        String bid;
        int bIndex;
        final List<String> floors = new ArrayList<>();
    }

    private final Map<Integer, Link> links = new LinkedHashMap<>();
    private final List<Building> buildings = new ArrayList<>();

    @Implementation
    protected int LoadData(byte[] data) {
        links.clear();
        buildings.clear();
        if (data == null) return -1;
        try {
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            b.get();
            str(b, 4);
            b.getInt();
            str(b, 4);
            b.getInt();
            str(b, 4);
            int offsetData = b.getInt();
            short nodes = b.getShort();
            for (int i = 0; i < nodes; i++) {
                b.position(b.position() + 4 + 1 + 1 + 5 + 1 + 1 + 16);
            }
            short count = b.getShort();
            for (int i = 0; i < count; i++) {
                Link l = new Link();
                l.id = b.getInt();
                l.sNode = b.getInt();
                l.eNode = b.getInt();
                l.length = b.getShort();
                l.bIndex = b.get();
                b.position(b.position() + 7);
                l.floor = str(b, 5);
                b.position(b.position() + 3 + 32);
                int points = b.get();
                l.lon = new double[Math.max(points, 0)];
                l.lat = new double[Math.max(points, 0)];
                for (int j = 0; j < points; j++) {
                    l.lon[j] = b.getDouble();
                    l.lat[j] = b.getDouble();
                }
                int arrows = b.get();
                if (arrows > 0) b.position(b.position() + arrows * 5);
                links.put(l.id, l);
            }
            if (offsetData > 0) {
                int n = b.get();
                for (int i = 0; i < n; i++) {
                    Building bd = new Building();
                    bd.bid = str(b, 10);
                    bd.bIndex = b.get();
                    for (Link l : links.values()) {
                        if (l.bIndex == bd.bIndex && !bd.floors.contains(l.floor)) bd.floors.add(l.floor);
                    }
                    buildings.add(bd);
                }
            }
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            links.clear();
            buildings.clear();
            return -1;
        }
        return links.isEmpty() ? -1 : 0;
    }

    @Implementation
    protected boolean LoadBuilding() {
        if (buildings.isEmpty()) return false;
        realEngine.LoadBuilding_native();
        return true;
    }

    @Implementation
    protected int GetBInfoCount() {
        return buildings.size();
    }

    @Implementation
    protected BuildingInfo GetBInfo(int index) {
        Building bd = buildings.get(index);
        BuildingInfo info = new BuildingInfo();
        info.setBID(bd.bid);
        info.setBIndex(bd.bIndex);
        info.setFloor(String.join(",", bd.floors));
        return info;
    }

    @Implementation
    protected void ReleaseData() {
        links.clear();
        buildings.clear();
    }

    @Implementation
    protected boolean SelectLink(double x, double y, int env, int floor) {
        return select(x, y, floor, env, null);
    }

    @Implementation
    protected boolean SelectLink2(double x, double y, int env, int floor) {
        return select(x, y, floor, env, null);
    }

    @Implementation
    protected boolean SelectLinkWithState(double x, double y, int env, int floor, int state) {
        return select(x, y, floor, env, null);
    }

    @Implementation
    protected boolean SelectLinkWithState2(double x, double y, int env, int floor, int state) {
        return select(x, y, floor, env, null);
    }

    /**
     * Matches a GPS track to the network. Its caller (CpsEngine.matchWithCurve) passes the track's
     * bearing (degrees from north) as target_id, the search distance in metres as distfromstart and
     * its log level as direction. Of the env's links on that floor within the distance, the one
     * whose course (either way) lies closest to the bearing, and within 45 degrees of it, is
     * selected; the links within the distance and the selected one are reported as the route and
     * selected links.
     */
    @Implementation
    protected boolean Curv2Curv(double x, double y, int env, int floor, int bearing, int distance, int direction) {
        List<Long> near = new ArrayList<>();
        Link best = null;
        double bestTurn = 45;
        for (Link l : links.values()) {
            if (!inEnv(l, env) || floorIndex(l) != floor || project(l, x, y)[2] > distance) continue;
            near.add((long) l.id);
            double course = Math.toDegrees(Math.atan2((l.lon[l.lon.length - 1] - l.lon[0]) * Math.cos(Math.toRadians(y)),
                    l.lat[l.lat.length - 1] - l.lat[0]));
            double turn = Math.abs(((bearing - course) % 180 + 270) % 180 - 90);
            if (turn <= bestTurn) {
                bestTurn = turn;
                best = l;
            }
        }
        if (best == null) return false;
        long[] routeLinks = new long[near.size()];
        for (int i = 0; i < routeLinks.length; i++) routeLinks[i] = near.get(i);
        realEngine.setDebugLinksForCurv2Curv(routeLinks, new long[]{best.id});
        reportMatch(best, x, y);
        return true;
    }

    @Implementation
    protected boolean SelectLinkWithInCandidateLink(double x, double y, int[] ids, int size) {
        List<Integer> allowed = new ArrayList<>();
        for (int i = 0; i < size; i++) allowed.add(ids[i]);
        return select(x, y, -1, -1, allowed);
    }

    @Implementation
    protected boolean DR(double x, double y) {
        return select(x, y, -1, -1, null);
    }

    @Implementation
    protected boolean HasLinkID(int linkId) {
        return links.containsKey(linkId);
    }

    @Implementation
    protected LinkInfo GetLinkInfoAll(int linkId) {
        Link l = links.get(linkId);
        if (l == null) return null;
        LinkInfo info = new LinkInfo();
        info.nLinkID = l.id;
        info.BIndex = l.bIndex;
        info.floorStr = l.floor;
        info.floorIndex = floorIndex(l);
        info.nLinkLen = l.length;
        info.nSNodeID = l.sNode;
        info.nENodeID = l.eNode;
        info.sNodeFloor = l.floor;
        info.eNodeFloor = l.floor;
        int last = l.lon.length - 1;
        info.sNodeX = l.lon[0];
        info.sNodeY = l.lat[0];
        info.eNodeX = l.lon[last];
        info.eNodeY = l.lat[last];
        for (Building bd : buildings) {
            if (bd.bIndex == l.bIndex) info.BuildingID = bd.bid;
        }
        info.pConLinkID.addAll(adjacent(l));
        info.sNodeConNum = info.pConLinkID.size();
        info.eNodeConNum = info.pConLinkID.size();
        for (int i = 0; i <= last; i++) {
            info.listVertexInfo.add(new Coord(l.lon[i], l.lat[i], info.floorIndex, l.bIndex));
        }
        return info;
    }

    @Implementation
    protected ArrayList<Integer> GetAdjLinkIDs(int linkId) {
        Link l = links.get(linkId);
        return l == null ? new ArrayList<>() : adjacent(l);
    }

    @Implementation
    protected boolean GetLinkInfoByPos(double x, double y, int bid, int fidx) {
        Link best = nearest(x, y, fidx, bid, null);
        if (best == null) return false;
        double[] p = project(best, x, y);
        int[] con = new int[0];
        realEngine.SetLinkInfoByPos_native(p[0], p[1], best.bIndex, floorIndex(best), best.id, 1, 0, con, best.lon.clone(), best.lat.clone());
        return true;
    }

    @Implementation
    protected boolean GetAllLinkIDsWithinRange(double x, double y, int bid, int fidx, double radius) {
        List<Long> ids = new ArrayList<>();
        for (Link l : links.values()) {
            if (project(l, x, y)[2] <= radius) ids.add((long) l.id);
        }
        long[] arr = new long[ids.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = ids.get(i);
        realEngine.setLinkIDsWithinRange_Native(arr);
        return true;
    }

    private boolean select(double x, double y, int floor, int env, List<Integer> allowed) {
        Link best = nearest(x, y, floor, env, allowed);
        if (best == null) return false;
        reportMatch(best, x, y);
        return true;
    }

    /** Hands the point of the link nearest to (x, y), with the link's env and floor index, to Java. */
    private void reportMatch(Link best, double x, double y) {
        double[] p = project(best, x, y);
        realEngine.SelectLink_native(p[0], p[1], best.bIndex == 0 ? 2 : 1, floorIndex(best), best.id, 1);
    }

    /** Nearest link in the env and on the floor asked for (a negative floor: any). */
    private Link nearest(double x, double y, int floor, int env, List<Integer> allowed) {
        Link best = null;
        double bestDist = Double.MAX_VALUE;
        for (Link l : links.values()) {
            if (allowed != null && !allowed.contains(l.id)) continue;
            if (!inEnv(l, env)) continue;
            if (floor >= 0 && floorIndex(l) != floor) continue;
            double d = project(l, x, y)[2];
            if (d < bestDist) {
                bestDist = d;
                best = l;
            }
        }
        return best;
    }

    private static boolean inEnv(Link l, int env) {
        return env == 2 ? l.bIndex == 0 : env != 1 || l.bIndex != 0;
    }

    /** The point of the link nearest to (x = lon, y = lat), and its distance in metres. */
    private static double[] project(Link l, double x, double y) {
        double cos = Math.cos(Math.toRadians(y));
        double[] best = {l.lon[0], l.lat[0], Double.MAX_VALUE};
        int segments = Math.max(l.lon.length - 1, 1);
        for (int i = 0; i < segments; i++) {
            int j = Math.min(i + 1, l.lon.length - 1);
            double ax = l.lon[i] * cos, ay = l.lat[i], bx = l.lon[j] * cos, by = l.lat[j];
            double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x * cos - ax) * dx + (y - ay) * dy) / len));
            double px = ax + t * dx, py = ay + t * dy;
            double d = Math.hypot(x * cos - px, y - py) * M_PER_DEG;
            if (d < best[2]) best = new double[]{px / cos, py, d};
        }
        return best;
    }

    private ArrayList<Integer> adjacent(Link l) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Link o : links.values()) {
            if (o != l && (o.sNode == l.sNode || o.sNode == l.eNode || o.eNode == l.sNode || o.eNode == l.eNode)) {
                ids.add(o.id);
            }
        }
        return ids;
    }

    private int floorIndex(Link l) {
        for (Building bd : buildings) {
            if (bd.bIndex == l.bIndex) return bd.floors.indexOf(l.floor);
        }
        return 0;
    }

    private static String str(ByteBuffer b, int n) {
        byte[] bytes = new byte[n];
        b.get(bytes);
        return new String(bytes, StandardCharsets.US_ASCII).trim();
    }
}
