/*
 * Static helpers that unpack a Bundle of PDR or WPS result fields and pass them to the
 * CsLogManager singleton, through saveStepEvent or saveWpsResult. Neither method keeps state. Both
 * read the building key into serviceId and the floor key into appKey before saving.
 */
package logging;

import android.os.Bundle;

import com.zendafen.cs.log.CsLogConstants;
import com.zendafen.cs.log.CsLogManager;

import java.util.ArrayList;

public class ResultLogger {
    /**
     * Copies PDR fields from the bundle into CsLogManager. Absent ints become 0, except phone state,
     * which becomes -1. Absent strings arrive as null.
     */
    public static void logPdrResult(Bundle bundle) {
        long ts = bundle.getLong(CsLogConstants.collectTimeKey);
        String pdrPos = bundle.getString(CsLogConstants.hpsPosKey);
        int distance = bundle.getInt(CsLogConstants.hpsDistanceKey, 0);
        int step = bundle.getInt(CsLogConstants.hpsHeadingKey, 0);
        int angle = bundle.getInt("CS_HPS_D_TURN", 0);
        int phoneState = bundle.getInt("CS_HPS_D_PHONESTATE", -1);
        int linkId = bundle.getInt("CS_HPS_D_LINKID");
        String mmResult = bundle.getString("CS_HPS_D_MM_RESULT");

        String serviceId = bundle.getString(CsLogConstants.buildingKey);
        String appKey = bundle.getString(CsLogConstants.floorKey);

        CsLogManager.getInstance().saveStepEvent(serviceId, appKey, pdrPos, ts, step, distance, angle,
                phoneState, linkId, mmResult);
    }

    /**
     * Copies WPS fields from the bundle into CsLogManager, adding the mean third field of the
     * CS_WPS_D_APS entries and the entry count; a missing list leaves both at 0.
     */
    public static void logWpsResult(Bundle bundle) {
        long ts = bundle.getLong(CsLogConstants.collectTimeKey);
        String wpsPos = bundle.getString("CS_WPS_D_POS");
        String fwpsPos = bundle.getString("CS_WPS_D_FPOS");
        ArrayList<String> info = bundle.getStringArrayList("CS_WPS_D_APS");
        long scanTime = bundle.getLong("CS_WPS_D_APS_TIME");

        String serviceId = bundle.getString(CsLogConstants.buildingKey);
        String appKey = bundle.getString(CsLogConstants.floorKey);

        // Like the PDR ints, absent ints and longs here become 0, while absent strings and the AP
        // list arrive as null.
        int linkId = bundle.getInt("CS_WPS_D_LINKID");
        String mmResult = bundle.getString("CS_WPS_D_MM_RESULT");
        int matchResult = bundle.getInt("CS_WPS_D_POS_RESULT");

        double meanRss = 0.0;
        int is = 0;

        if (info != null) {
            int size = info.size();
            // The divisor is the full list size, so entries that fail to parse still count. For
            // example, with entries "a,b,-60" and "a,b,x", the sum is -60 and the mean is -30.
            double sum = 0.0f;

            // average of the third comma-separated field of each entry; unparsable entries are skipped
            for (String arr : info) {
                try {
                    // An entry with fewer than three fields, a non-numeric third field or a null
                    // value throws here and is swallowed by the empty catch.
                    double num = Double.valueOf(arr.split(",")[2]);
                    sum += num;
                } catch (Exception e) {

                }
            }
            meanRss = size > 0 ? sum / size : 0.0;
            is = size;
        }


        CsLogManager.getInstance().saveWpsResult(serviceId, ts, appKey, wpsPos, fwpsPos, scanTime, info,
                linkId, mmResult, meanRss, is, matchResult);
    }
}
