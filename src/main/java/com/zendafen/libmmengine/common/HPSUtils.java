/*
 * Static shortcuts for distance and floor queries, each forwarding its arguments unchanged to the
 * MMEngineMgrCommon singleton, which getInstance creates on first use.
 */
package com.zendafen.libmmengine.common;

public class HPSUtils {

    static public double CalDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        return MMEngineMgrCommon.getInstance().CalDistance(startLatitude, startLongitude, endLatitude, endLongitude);
    }

    public static int getFloor(String floor) {
        return MMEngineMgrCommon.getInstance().getFloor(floor);
    }

    public static void getDistanceBetween(double startLatitude, double startLongitude,
                                          double endLatitude, double endLongitude,
                                          float[] results) {
        // The distance result is written into the caller's array, so a null array means nothing is
        // computed.
        if (results == null)
            return;

        MMEngineMgrCommon.getInstance().getDistanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
    }
}
