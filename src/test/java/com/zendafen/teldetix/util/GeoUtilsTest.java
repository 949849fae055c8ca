/*
 * Checks GeoUtils against independent math. DistanceWGS84 is compared with a local haversine
 * formula and must agree within 0.3 %. The WGS84 to custom KATEC conversion and its inverse must
 * return the starting point within 1e-6 degrees.
 */
package com.zendafen.teldetix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The search result distance (SearchRepository) and the custom KATEC coordinates rest on GeoCoordConv. */
public class GeoUtilsTest {

    /** Haversine distance in metres on the mean Earth radius, for comparison. */
    static double greatCircle(double lon1, double lat1, double lon2, double lat2) {
        double dp = Math.toRadians(lat2 - lat1), dl = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dp / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dl / 2), 2);
        // 6371008.8 m is the mean Earth radius, and 2·r·asin(√a) is the haversine great-circle
        // distance.
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    @Test
    public void distanceWgs84MatchesGreatCircle() {
        double d = GeoUtils.DistanceWGS84(127.033311, 37.5611326, 127.0500, 37.5450);
        // The tolerance is relative: the first pair is about 2.3 km apart, so about 7 m is
        // allowed, while the far pair is about 327 km apart, so about 1 km is allowed.
        assertEquals(greatCircle(127.033311, 37.5611326, 127.0500, 37.5450), d, d * 0.003);
        double far = GeoUtils.DistanceWGS84(127.033311, 37.5611326, 129.0360, 35.1040);
        assertEquals(greatCircle(127.033311, 37.5611326, 129.0360, 35.1040), far, far * 0.003);
    }

    @Test
    public void customKatecRoundTrip() {
        float[] katec = GeoUtils.WGS84toCustomKATEC(127.033311, 37.5611326);
        // The forward direction takes two calls that both return float arrays. The inverse is a
        // single call on doubles, hence the casts.
        float[] custom = GeoUtils.toCustomKATEC(katec[0], katec[1]);
        double[] lonLat = GeoUtils.CustomKATECtoWGS84((double) custom[0], (double) custom[1]);
        assertEquals(127.033311, lonLat[0], 1e-6);
        assertEquals(37.5611326, lonLat[1], 1e-6);
    }
}
