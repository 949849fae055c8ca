/*
 * Keeps one loaded route and the last position parameter as instance state, so nativeSetLoadRgi
 * (or nativeSetLoadRgiInCity, which calls it) must run before the route getters, and a failed load
 * clears the route again. A relative file name is resolved against the folder given to
 * nativeSetRootPath. The getters that read the route report failure, add nothing or return 0 while
 * no route is loaded. Vertex distances are rescaled so that they add up to the file's total, and
 * times are prorated from that total. nativeGetMMInfo recomputes the match for the position last
 * passed to nativeGetRouteGuideInfo, and nativeRelease clears both the route and that position.
 */
package com.zendafen.libmmengine.manager;

import com.zendafen.libmmengine.data.VoiceGuideDefine;
import com.zendafen.libmmengine.data.nativedata.NativeBuildingIdIndex;
import com.zendafen.libmmengine.data.nativedata.NativeLinkInfo;
import com.zendafen.libmmengine.data.nativedata.NativeMMInfo;
import com.zendafen.libmmengine.data.nativedata.NativeMMParam;
import com.zendafen.libmmengine.data.nativedata.NativeRgGuideInfo;
import com.zendafen.libmmengine.data.nativedata.NativeRouteInfo;
import com.zendafen.libmmengine.data.nativedata.NativeRouteInfoHeader;
import com.zendafen.libmmengine.data.nativedata.NativeRouteSubway;
import com.zendafen.libmmengine.data.nativedata.NativeSRouteItcInfo;
import com.zendafen.libmmengine.data.nativedata.NativeSoundOption;
import com.zendafen.libmmengine.data.nativedata.NativeSubRouteInfo;
import com.zendafen.libmmengine.data.nativedata.NativeVoiceGuideData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map-matching / route-guidance natives of the mm engine library (no native build
 * here): a Robolectric shadow of MMEngineMgr. It reads the route file the stand-in server writes
 * (text lines: "start|goal x y buildingID floor name", "total metres seconds",
 * "vertex lon lat buildingID floor"), matches each position to the route polyline and fills the
 * Java objects from that: remaining distance and time, the next turn, and the voice options of the
 * VoiceGuideDefine tables. Natives not listed here keep Robolectric's defaults.
 */
@Implements(MMEngineMgr.class)
public class ShadowMMEngineMgr {
    private static final double EARTH_RADIUS_M = 6371008.8;
    /** Within this many metres of the goal the destination is reached. */
    private static final double ARRIVAL_M = 5;
    private static final int[] DIST_CODES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 40, 50};

    @RealObject
    private MMEngineMgr realObject;

    private String rootPath;
    private Route route;
    private NativeMMParam lastParam;

    /** One route file. */
    static class Route {
        String[] start, goal;
        int totalDist, totalTime;
        final List<double[]> lonLat = new ArrayList<>();
        final List<String[]> place = new ArrayList<>(); // buildingID, floor per vertex
        final List<String> buildings = new ArrayList<>();
        double[][] xy; // local metres
        double[] cum;  // metres from the start, scaled to totalDist

        static Route read(File file) throws IOException {
            Route r = new Route();
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split(" ", 6);
                switch (f[0]) {
                    case "start": r.start = f; break;
                    case "goal": r.goal = f; break;
                    case "total": r.totalDist = Integer.parseInt(f[1]); r.totalTime = Integer.parseInt(f[2]); break;
                    case "vertex":
                        r.lonLat.add(new double[]{Double.parseDouble(f[1]), Double.parseDouble(f[2])});
                        r.place.add(new String[]{f[3], f[4]});
                        if (!r.buildings.contains(f[3])) r.buildings.add(f[3]);
                        break;
                    default: break;
                }
            }
            if (r.start == null || r.goal == null || r.lonLat.size() < 2) throw new IOException("not a route file");
            int n = r.lonLat.size();
            r.xy = new double[n][];
            for (int i = 0; i < n; i++) r.xy[i] = r.local(r.lonLat.get(i)[0], r.lonLat.get(i)[1]);
            double[] raw = new double[n];
            for (int i = 1; i < n; i++) raw[i] = raw[i - 1] + dist(r.xy[i - 1], r.xy[i]);
            r.cum = new double[n];
            for (int i = 0; i < n; i++) r.cum[i] = raw[n - 1] > 0 ? raw[i] * r.totalDist / raw[n - 1] : 0;
            return r;
        }

        double[] local(double lon, double lat) {
            double lat0 = Math.toRadians(lonLat.get(0)[1]);
            return new double[]{Math.toRadians(lon - lonLat.get(0)[0]) * Math.cos(lat0) * EARTH_RADIUS_M,
                    Math.toRadians(lat - lonLat.get(0)[1]) * EARTH_RADIUS_M};
        }

        int last() { return lonLat.size() - 1; }

        int buildingIndex(int vertex) { return buildings.indexOf(place.get(vertex)[0]); }

        int timeFor(double metres) { return totalDist > 0 ? (int) Math.round(totalTime * metres / totalDist) : 0; }

        /** Clock direction (0 straight, 3 right, 9 left) to take at a vertex; the goal gives -1. */
        int turnAt(int v) {
            if (v <= 0 || v >= last()) return -1;
            double delta = bearing(xy[v], xy[v + 1]) - bearing(xy[v - 1], xy[v]);
            return (int) Math.round(((delta % 360) + 360) % 360 / 30) % 12;
        }

        static double dist(double[] a, double[] b) { return Math.hypot(b[0] - a[0], b[1] - a[1]); }

        static double bearing(double[] a, double[] b) { return Math.toDegrees(Math.atan2(b[0] - a[0], b[1] - a[1])); }
    }

    /** Where a position lies on the route: link index, position along it and the point itself. */
    private static class Match {
        int link; double along; double[] lonLat; double offRoute;
    }

    private Match match(NativeMMParam p) {
        Route r = route;
        double[] pt = r.local(p.getLongitude(), p.getLatitude());
        Match best = null;
        for (int k = 0; k < r.last(); k++) {
            double[] a = r.xy[k], b = r.xy[k + 1];
            double dx = b[0] - a[0], dy = b[1] - a[1], len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((pt[0] - a[0]) * dx + (pt[1] - a[1]) * dy) / len2));
            double off = Route.dist(pt, new double[]{a[0] + t * dx, a[1] + t * dy});
            if (best == null || off < best.offRoute) {
                best = new Match();
                best.link = k;
                best.offRoute = off;
                best.along = r.cum[k] + t * (r.cum[k + 1] - r.cum[k]);
                double[] la = r.lonLat.get(k), lb = r.lonLat.get(k + 1);
                best.lonLat = new double[]{la[0] + t * (lb[0] - la[0]), la[1] + t * (lb[1] - la[1])};
            }
        }
        return best;
    }

    private File file(String name) {
        File f = new File(name);
        return f.isAbsolute() || rootPath == null ? f : new File(rootPath, name);
    }

    @Implementation
    protected void nativeSetRootPath(String path) {
        rootPath = path;
    }

    @Implementation
    protected int nativeSetLoadRgi(String name) {
        try {
            route = Route.read(file(name));
            return 0;
        } catch (IOException | RuntimeException e) {
            route = null;
            return 1;
        }
    }

    private int loadSummary(String path, ArrayList<NativeSRouteItcInfo> out) {
        if (nativeSetLoadRgi(path) != 0) return 1;
        NativeSRouteItcInfo item = new NativeSRouteItcInfo();
        item.setDistance(route.totalDist);
        item.setDistanceWalk(route.totalDist);
        item.setRequiredTime(route.totalTime);
        item.setSubRouteCount((byte) 1);
        item.addSubRouteInfoItem(subRoute());
        out.add(item);
        return 0;
    }

    @Implementation
    protected int nativeSetLoadRgiInCity(String path, ArrayList<NativeSRouteItcInfo> out) {
        return loadSummary(path, out);
    }

    /** The stand-in routes are walks: no intercity or subway data in them. */
    @Implementation
    protected int nativeSetLoadRgiOutCity(String path, ArrayList<NativeSRouteItcInfo> out) {
        return 1;
    }

    @Implementation
    protected int nativeSetLoadRgiSubway(String path, NativeRouteSubway out) {
        return 1;
    }

    @Implementation
    protected int nativeGetRouteCount() {
        return route == null ? 0 : 1;
    }

    @Implementation
    protected int nativeSelectRouteInfo(int index) {
        return index;
    }

    @Implementation
    protected void nativeGetRouteInfo(ArrayList<NativeRouteInfo> out) {
        NativeRouteInfo info = new NativeRouteInfo();
        if (nativeGetRGIInfo(info)) out.add(info);
    }

    @Implementation
    protected void nativeGetVertexPerLink() {
        if (route != null) for (double[] v : route.lonLat) realObject.addRouteLineItem(v[0], v[1]);
    }

    @Implementation
    protected void nativeGetVertexPerLinkAll() {
        if (route != null) for (double[] v : route.lonLat) realObject.addRouteLineItemAll(v[0], v[1]);
    }

    private NativeSubRouteInfo subRoute() {
        Route r = route;
        NativeSubRouteInfo sub = new NativeSubRouteInfo();
        sub.setMot((byte) 0);
        sub.setDistance(r.totalDist);
        sub.setRequiredTime(r.totalTime);
        sub.setNodeName(r.start[5]);
        sub.setNextNodeName(r.goal[5]);
        sub.setLinkCount((short) r.last());
        for (int k = 0; k < r.last(); k++) {
            NativeLinkInfo link = new NativeLinkInfo();
            link.setLinkId(k + 1);
            link.setBuildingIndex((byte) r.buildingIndex(k));
            link.setFloorCode(r.place.get(k)[1]);
            link.setEndNodeFloorCode(r.place.get(k + 1)[1]);
            link.setEndNodeId(k + 2);
            link.setLinkLength((int) Math.round(r.cum[k + 1] - r.cum[k]));
            link.setRequiredTime(r.timeFor(r.cum[k + 1] - r.cum[k]));
            if (k + 1 == r.last()) {
                link.setEndNodeName(r.goal[5]);
                link.setPassageCode((byte) 98);
            }
            link.addArrDXYItem(r.lonLat.get(k)[0], r.lonLat.get(k)[1]);
            link.addArrDXYItem(r.lonLat.get(k + 1)[0], r.lonLat.get(k + 1)[1]);
            link.setXYCount((short) 2);
            sub.addArrLinkInfosItem(link);
            sub.addVertexIndex(k);
            sub.addVertexAngle(Math.max(0, r.turnAt(k)) * 30);
        }
        return sub;
    }

    @Implementation
    protected boolean nativeGetRGIInfo(NativeRouteInfo info) {
        if (route == null) return false;
        info.setMot((byte) 0);
        info.setDistance(route.totalDist);
        info.setDistanceWalk(route.totalDist);
        info.setRequiredTime(route.totalTime);
        info.setTotalTimeWalk(route.totalTime);
        info.setSubRouteCount((byte) 1);
        info.setLinkCount(route.last());
        info.setVertexCount(route.lonLat.size());
        info.addSubRouteInfoItem(subRoute());
        return true;
    }

    @Implementation
    protected void nativeGetSelectedRouteInfoHeader(NativeRouteInfoHeader header) {
        if (route == null) return;
        header.setRgiVersion(1);
        header.setRouteCnt(1);
        header.setStartX(Double.parseDouble(route.start[1]));
        header.setStartY(Double.parseDouble(route.start[2]));
        header.setStartBuildingID(route.start[3]);
        header.setStartFloor(route.start[4]);
        header.setStartName(route.start[5]);
        header.setGoalX(Double.parseDouble(route.goal[1]));
        header.setGoalY(Double.parseDouble(route.goal[2]));
        header.setGoalBuildingID(route.goal[3]);
        header.setGoalFloor(route.goal[4]);
        header.setGoalName(route.goal[5]);
    }

    @Implementation
    protected boolean nativGetBuildingIDIndex(int index, NativeBuildingIdIndex item) {
        if (route == null || index < 0 || index >= route.buildings.size()) return false;
        item.setBuildingIndex((byte) index);
        item.setBuildingID(route.buildings.get(index));
        return true;
    }

    @Implementation
    protected boolean nativeGetRouteGuideInfo(NativeMMParam param, NativeMMInfo mmInfo,
            NativeRgGuideInfo first, NativeRgGuideInfo second, NativeVoiceGuideData voice) {
        if (route == null) return false;
        lastParam = param;
        Match m = fillMMInfo(param, mmInfo);
        Route r = route;
        int next = m.link + 1;
        fillGuide(first, next, r.cum[next] - m.along, param, m);
        if (next < r.last()) fillGuide(second, next + 1, r.cum[next + 1] - r.cum[next], param, m);
        fillVoice(voice, next, r.cum[next] - m.along, r.totalDist - m.along);
        return true;
    }

    @Implementation
    protected boolean nativeGetMMInfo(NativeMMInfo mmInfo) {
        if (route == null || lastParam == null) return false;
        fillMMInfo(lastParam, mmInfo);
        return true;
    }

    @Implementation
    protected void nativeRelease() {
        route = null;
        lastParam = null;
    }

    private Match fillMMInfo(NativeMMParam p, NativeMMInfo mm) {
        Route r = route;
        Match m = match(p);
        mm.setSX(p.getLongitude());
        mm.setSY(p.getLatitude());
        mm.setX(m.lonLat[0]);
        mm.setY(m.lonLat[1]);
        mm.setLinkID(m.link + 1);
        mm.setLinkIndex(m.link);
        mm.setRouteLinkIdx(m.link);
        mm.setSubRouteIdx(0);
        mm.setDist(m.offRoute);
        mm.setDegree((short) ((Route.bearing(r.xy[m.link], r.xy[m.link + 1]) + 360) % 360));
        mm.setTotalDist(r.totalDist);
        mm.setTotalTime(r.totalTime);
        mm.setSumDist(m.along);
        mm.setSumTime(r.timeFor(m.along));
        mm.setBuildingID(r.place.get(m.link)[0]);
        mm.setFloor(r.place.get(m.link)[1]);
        mm.setProvider(p.getProvider());
        for (int i = 0; i <= m.link; i++) mm.addPassedLine(i, r.lonLat.get(i)[0], r.lonLat.get(i)[1]);
        mm.addPassedLine(m.link + 1, m.lonLat[0], m.lonLat[1]);
        return m;
    }

    /** Guidance towards vertex {@code node}, {@code toNode} metres ahead. */
    private void fillGuide(NativeRgGuideInfo g, int node, double toNode, NativeMMParam p, Match m) {
        Route r = route;
        int remain = (int) Math.round(r.totalDist - m.along);
        g.setTotalDist(r.totalDist);
        g.setTotalTime(r.totalTime);
        g.setRemainDist(remain);
        g.setRemainTime(r.timeFor(remain));
        g.setMotType(0);
        g.setNextMotType(0);
        g.setTurnInfo(node == r.last() ? 98 : r.turnAt(node));
        g.setMoveDist((int) Math.round(toNode));
        g.setLinkRemainLen((int) Math.round(toNode));
        g.setLinkRemainTime(r.timeFor(toNode));
        g.setNodeName(node == r.last() ? r.goal[5] : "");
        g.setLongitude(r.lonLat.get(node)[0]);
        g.setLatitude(r.lonLat.get(node)[1]);
        g.setTBTVertexIdx(node);
        g.setTBTLinkIdx(node - 1);
        g.setGuideProcessType(p.getGuideProcessType());
    }

    /**
     * Announces the next vertex once it is 55 m or less ahead: "N metres ahead, turn" (or
     * "destination"), and at the goal "destination, arrival".
     */
    private void fillVoice(NativeVoiceGuideData voice, int node, double toNode, double toGoal) {
        ArrayList<NativeSoundOption> options = new ArrayList<>();
        voice.setNodeId(node + 1);
        voice.setOptions(options);
        boolean goal = node == route.last();
        if (goal && toGoal <= ARRIVAL_M) {
            voice.setType(VoiceGuideDefine.GuidePlayType.DestArrive.ordinal());
            options.add(option(VoiceGuideDefine.GuidePlayOption.Words, VoiceGuideDefine.GuidePlayOptionWordsCode.destination.ordinal()));
            options.add(option(VoiceGuideDefine.GuidePlayOption.Words, VoiceGuideDefine.GuidePlayOptionWordsCode.arrival.ordinal()));
            return;
        }
        int bin = (int) (toNode / 5) * 5;
        if (bin > 55) {
            voice.setType(VoiceGuideDefine.GuidePlayType.WalkStrignht.ordinal());
            return;
        }
        voice.setType(bin < 10 ? VoiceGuideDefine.GuidePlayType.Walk0.ordinal()
                : VoiceGuideDefine.GuidePlayType.Walk55.ordinal() + (55 - bin) / 5);
        int spoken = 0;
        for (int code : DIST_CODES) if (code <= toNode) spoken = code;
        if (spoken > 0) {
            options.add(option(VoiceGuideDefine.GuidePlayOption.Dist, spoken));
            options.add(option(VoiceGuideDefine.GuidePlayOption.Words, VoiceGuideDefine.GuidePlayOptionWordsCode.meterFront.ordinal()));
        }
        options.add(goal ? option(VoiceGuideDefine.GuidePlayOption.Words, VoiceGuideDefine.GuidePlayOptionWordsCode.destination.ordinal())
                : option(VoiceGuideDefine.GuidePlayOption.Turn, route.turnAt(node)));
    }

    private static NativeSoundOption option(VoiceGuideDefine.GuidePlayOption kind, int value) {
        NativeSoundOption o = new NativeSoundOption();
        o.setOption(kind.ordinal());
        o.setValue(value);
        return o;
    }
}
