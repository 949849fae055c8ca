package com.zendafen.libmmengine.common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the common natives of the mm engine library (no native build here): a Robolectric
 * shadow that answers the distance and floor natives from their inputs. The log natives stay no-ops.
 */
@Implements(MMEngineMgrCommon.class)
public class ShadowMMEngineMgrCommon {
    private static final double EARTH_RADIUS_M = 6371008.8;

    @Implementation
    protected double nativeCalDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        double dLat = Math.toRadians(endLatitude - startLatitude);
        double dLon = Math.toRadians(endLongitude - startLongitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(startLatitude)) * Math.cos(Math.toRadians(endLatitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Implementation
    protected void nativeDistanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude, float[] results) {
        results[0] = (float) nativeCalDistance(startLatitude, startLongitude, endLatitude, endLongitude);
    }

    /** "B2" is -2, "1F" and "1" are 1. */
    @Implementation
    protected int nativeGetFloor(String floor) {
        if (floor == null || floor.isEmpty()) return 0;
        String f = floor.toUpperCase();
        boolean below = f.startsWith("B");
        String digits = f.replaceAll("[^0-9]", "");
        int n = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        return below ? -n : n;
    }
}
