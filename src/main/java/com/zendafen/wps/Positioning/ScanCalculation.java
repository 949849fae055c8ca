/*
 * Runs one position calculation over a list of Wi-Fi scan results. calculate passes the scans, an
 * optional building id and an OS code to the engine, which fills the supplied result and query
 * list. Afterwards each scan's SSID is copied onto the query entry with the matching numeric
 * BSSID. If the engine call fails, the result's position and PDR fields are cleared.
 */
package com.zendafen.wps.Positioning;

import com.zendafen.wps.Beans.ApQueryList;
import com.zendafen.wps.Beans.ApScanResult;
import com.zendafen.wps.Beans.CalculationResult;

import java.util.ArrayList;
import java.util.Iterator;

public class ScanCalculation {
    private final ArrayList<ApScanResult> scans;
    private boolean hasBuildingId = false;
    /**
     * "NaN" is the marker meaning no building id; the two-argument constructor leaves this default
     * in place.
     */
    private String buildingId = "NaN";

    public ScanCalculation(ArrayList<ApScanResult> scans) {
        this.scans = scans;
    }

    public int calculate(int os, CalculationResult result, ArrayList<ApQueryList> queryList) {
        // The stored id is sent only when hasBuildingId is true, so a non-"NaN" id passed with
        // false is ignored.
        String bldId = this.hasBuildingId ? this.buildingId : "NaN";
        // The PDR inputs are always zero here; the float literals widen to the native method's
        // double parameters.
        int ret = WpsEngine.getInstance().calculation(scans, bldId, os, 0.0f, 0.0f, result, queryList);
        Iterator it = scans.iterator();

        // copy the SSID of each scanned AP onto the matching query entry
        while(it.hasNext()) {
            ApScanResult scan = (ApScanResult) it.next();
            // Strips the colons and parses the MAC as hex, e.g. "00:00:00:00:00:1A" becomes 26. A
            // six-byte MAC is at most twelve hex digits, which fits in a long; a malformed MAC
            // throws NumberFormatException.
            long bssid = Long.parseLong(scan.mac.replaceAll(":", ""), 16);

            for (int i = 0; i < queryList.size(); i++) {
                // Only the first query entry with an equal BSSID receives the SSID; any later
                // duplicates keep their own.
                if (bssid == queryList.get(i).bssid) {
                    queryList.get(i).ssid = scan.ssid;
                    break;
                }
            }
        }
        // On a nonzero engine return, the position fields are zeroed and calc_type is set to -1.
        // result_code keeps any nonzero code the engine set; otherwise it takes the engine's return value.
        if(ret != 0)  {
            if (result.result_code == 0) {
                result.result_code = ret;
            }
            result.latitude = 0;
            result.longitude = 0;
            result.accuracy = 0;
            result.dop = 0;
            result.floor = "NaN";
            result.floor_stable = 0;

            result.calc_type = -1;
            result.pdr_x = 0;
            result.pdr_y = 0;

            result.pdr_floor = 0;

            result.pdr_stepCount = 0;
            result.pdr_heading = 0;
            result.pdr_stdev = 0;
            result.avgPoint = 0;
            result.pdrPoint = 0;
        }

        // When the engine returns 0, this is whatever result_code the engine left in the result.
        return result.result_code;
    }

    public ScanCalculation(ArrayList<ApScanResult> scans, boolean hasBuildingId, String buildingId) {
        this.scans = scans;
        this.hasBuildingId = hasBuildingId;
        this.buildingId = buildingId;
    }
}
