/*
 * Keeps all parsed DB data in three maps per instance; init ignores its arguments, so only the set
 * calls fill them. setBuildingListDb adds to the earlier building and AP entries until
 * finishBuildingList clears them, while setCalcDb replaces the calculation APs. MAC addresses are
 * matched in lower case. getDbStatus gives 1 for a missing file or one without a leading version
 * line, 2 for a version older than the one asked for, and 0 otherwise.
 */
package com.zendafen.wps.Positioning;

import com.zendafen.ihps.Beans.Building;
import com.zendafen.wps.Beans.ApQueryList;
import com.zendafen.wps.Beans.ApScanResult;
import com.zendafen.wps.Beans.CalculationResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native wps_engine library (NativeCall). The DB files it reads are the text
 * files the stand-in server ships in its zips: "version=N", then "building,id,ltLat,ltLon,rbLat,rbLon"
 * and "ap,buildingId,mac" lines in the global list DB, and "ap,mac,lat,lon,floor" lines in a
 * building DB. getBuildingID picks the building with most scanned APs; calculation is the
 * RSSI-weighted centre of the scanned APs found in the building DB.
 */
@Implements(NativeCall.class)
public class ShadowNativeCall {
    private final Map<String, double[]> mbrs = new HashMap<>();
    private final Map<String, String> apBuilding = new HashMap<>();
    private final Map<String, String[]> calcAps = new HashMap<>();

    @Implementation
    protected void init(String wpsDb, String bldgDb, int regionCode, int dbVersion, int agencyCode) {
    }

    @Implementation
    protected void deinit() {
        finishCalc();
        finishBuildingList();
    }

    @Implementation
    protected int getDbStatus(String path, int version, int encrypt) {
        List<String> lines = read(path);
        if (lines == null || lines.isEmpty() || !lines.get(0).startsWith("version=")) {
            return 1;
        }
        return Integer.parseInt(lines.get(0).substring(8).trim()) >= version ? 0 : 2;
    }

    @Implementation
    protected void finishCalc() {
        calcAps.clear();
    }

    @Implementation
    protected void finishBuildingList() {
        mbrs.clear();
        apBuilding.clear();
    }

    @Implementation
    protected int setBuildingListDb(String path, int version, int encrypt) {
        List<String> lines = read(path);
        if (lines == null) {
            return -1;
        }
        for (String line : lines) {
            String[] f = line.split(",");
            if (f[0].equals("building") && f.length == 6) {
                mbrs.put(f[1], new double[]{Double.parseDouble(f[2]), Double.parseDouble(f[3]),
                        Double.parseDouble(f[4]), Double.parseDouble(f[5])});
            } else if (f[0].equals("ap") && f.length == 3) {
                apBuilding.put(f[2].toLowerCase(), f[1]);
            }
        }
        return 0;
    }

    @Implementation
    protected int getBuildingMBR(ArrayList<Building> buildings) {
        int count = 0;
        for (Building b : buildings) {
            double[] m = mbrs.get(b.id);
            if (m != null) {
                b.ltLat = m[0];
                b.ltLon = m[1];
                b.rbLat = m[2];
                b.rbLon = m[3];
                b.rtLat = m[0];
                b.rtLon = m[3];
                b.lbLat = m[2];
                b.lbLon = m[1];
                count++;
            }
        }
        return count;
    }

    @Implementation
    protected String getBuildingID(ArrayList<ApScanResult> scanList) {
        Map<String, Integer> hits = new HashMap<>();
        String best = "";
        int bestHits = 0;
        for (ApScanResult scan : scanList) {
            String id = apBuilding.get(scan.mac.toLowerCase());
            if (id != null) {
                int n = hits.merge(id, 1, Integer::sum);
                if (n > bestHits) {
                    bestHits = n;
                    best = id;
                }
            }
        }
        return best;
    }

    @Implementation
    protected int setCalcDb(String path, int version, int encrypt) {
        List<String> lines = read(path);
        if (lines == null) {
            return 1;
        }
        calcAps.clear();
        for (String line : lines) {
            String[] f = line.split(",");
            if (f[0].equals("ap") && f.length == 5) {
                calcAps.put(f[1].toLowerCase(), f);
            }
        }
        return 0;
    }

    @Implementation
    protected int calculation(ArrayList<ApScanResult> scanList, String buildingId, int os, double pdrX, double pdrY,
                              CalculationResult result, ArrayList<ApQueryList> queryList) {
        double lat = 0, lon = 0, weights = 0;
        int strongest = Integer.MIN_VALUE;
        for (ApScanResult scan : scanList) {
            String[] ap = calcAps.get(scan.mac.toLowerCase());
            if (ap == null) {
                continue;
            }
            ApQueryList q = new ApQueryList();
            q.bssid = Long.parseLong(scan.mac.replaceAll(":", ""), 16);
            q.rssi = scan.rssi;
            q.freq = scan.frequency;
            q.lat = Double.parseDouble(ap[2]);
            q.lon = Double.parseDouble(ap[3]);
            q.floor = ap[4];
            queryList.add(q);
            double w = Math.max(1, 100 + scan.rssi);
            lat += q.lat * w;
            lon += q.lon * w;
            weights += w;
            if (scan.rssi > strongest) {
                strongest = scan.rssi;
                result.floor = q.floor;
            }
        }
        result.scanApCount = scanList.size();
        result.useApCount = queryList.size();
        if (queryList.isEmpty()) {
            result.result_code = 1;
            return 1;
        }
        result.latitude = lat / weights;
        result.longitude = lon / weights;
        result.accuracy = 5.0 * Math.max(1, 4 - queryList.size());
        result.useApMaxRssi = strongest;
        result.calc_type = 1;
        result.result_code = 0;
        return 0;
    }

    private static List<String> read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).lines()
                    .map(String::trim).filter(l -> !l.isEmpty()).collect(java.util.stream.Collectors.toList());
        } catch (IOException e) {
            return null;
        }
    }
}
