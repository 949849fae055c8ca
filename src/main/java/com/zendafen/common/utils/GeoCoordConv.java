/*
 * Converts a point from one numbered system to another through WGS84 longitude/latitude. The
 * source is first unprojected and, for KATEC, moved from the Bessel to the WGS84 datum; the result
 * is then projected into the destination system. Both projections are series expansions of
 * transverse Mercator built on the meridian arc helper, and the datum step goes through
 * Earth-centred coordinates. An instance holds only the two system numbers, so one converter
 * serves any number of points.
 */
package com.zendafen.common.utils;

/**
 * Coordinate conversion between the systems the GeoUtils classes name by number:
 * 1 = WGS84 (x = longitude, y = latitude, degrees), 4 = KATEC (Bessel 1841, transverse Mercator
 * lat0 38, lon0 128, k 0.9999, false easting/northing 400000/600000, Tokyo datum shifted to WGS84 by
 * -146.43, 507.89, 681.46 m), 7 = UTM-K (GRS80, transverse Mercator lat0 38, lon0 127.5, k 0.9996,
 * false easting/northing 1000000/2000000).
 */
public class GeoCoordConv {
    public static final int WGS84 = 1;
    public static final int KATEC = 4;
    public static final int UTMK = 7;

    /**
     * Origin of the custom KATEC coordinates (GeoUtils.toCustomKATEC / CustomKATECtoWGS84): the
     * KATEC false origin, so custom coordinates are metres east/north of lat 38, lon 128.
     */
    public static final int START_BASE_POS_X = 400000;
    public static final int START_BASE_POS_Y = 600000;

    /**
     * Semi-major axes in metres and flattenings: KATEC uses Bessel, UTM-K uses GRS80, and WGS84 is
     * the target datum of the KATEC shift.
     */
    private static final double BESSEL_A = 6377397.155, BESSEL_F = 1 / 299.1528128;
    private static final double GRS80_A = 6378137.0, GRS80_F = 1 / 298.257222101;
    private static final double WGS84_A = 6378137.0, WGS84_F = 1 / 298.257223563;
    /**
     * Geocentric x, y, z offsets in metres, added going from Bessel to WGS84 and subtracted going
     * back.
     */
    private static final double[] TOKYO_TO_WGS84 = {-146.43, 507.89, 681.46};

    /**
     * Mutable result pair: for WGS84 output dOutX is longitude and dOutY latitude; for projected
     * output they are easting and northing in metres.
     */
    public static class DPoint {
        public double dOutX;
        public double dOutY;

        public DPoint(double x, double y) {
            dOutX = x;
            dOutY = y;
        }
    }

    private final int src;
    private final int dst;

    public GeoCoordConv(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }

    /**
     * An unknown source or destination number throws IllegalArgumentException here, not in the
     * constructor. Example: WGS84 to WGS84 returns the input unchanged, while KATEC to UTM-K runs
     * the inverse Bessel projection, the datum shift, then the forward GRS80 projection.
     */
    public DPoint Conv(double x, double y) {
        double[] lonLat = toWgs84(src, x, y);
        return fromWgs84(dst, lonLat[0], lonLat[1]);
    }

    private static double[] toWgs84(int type, double x, double y) {
        switch (type) {
            case KATEC: {
                double[] bessel = tmInverse(x, y, BESSEL_A, BESSEL_F, 38, 128, 0.9999, 400000, 600000);
                // The KATEC inverse yields Bessel (Tokyo datum) coordinates, so the shift with
                // sign 1 follows; the UTM-K result is used as WGS84 with no shift.
                return shiftDatum(bessel[0], bessel[1], BESSEL_A, BESSEL_F, WGS84_A, WGS84_F, 1);
            }
            case UTMK:
                return tmInverse(x, y, GRS80_A, GRS80_F, 38, 127.5, 0.9996, 1000000, 2000000);
            case WGS84:
                return new double[]{x, y};
            default:
                throw new IllegalArgumentException("coordinate type " + type);
        }
    }

    private static DPoint fromWgs84(int type, double lon, double lat) {
        switch (type) {
            case KATEC: {
                double[] bessel = shiftDatum(lon, lat, WGS84_A, WGS84_F, BESSEL_A, BESSEL_F, -1);
                return tmForward(bessel[0], bessel[1], BESSEL_A, BESSEL_F, 38, 128, 0.9999, 400000, 600000);
            }
            case UTMK:
                return tmForward(lon, lat, GRS80_A, GRS80_F, 38, 127.5, 0.9996, 1000000, 2000000);
            case WGS84:
                return new DPoint(lon, lat);
            default:
                throw new IllegalArgumentException("coordinate type " + type);
        }
    }

    /** Meridian arc length from the equator to latitude phi (radians). */
    private static double meridian(double a, double e2, double phi) {
        // Series in the eccentricity squared e2 and its powers up to e6; phi is in radians and the
        // result in metres.
        double e4 = e2 * e2, e6 = e4 * e2;
        return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));
    }

    private static DPoint tmForward(double lon, double lat, double a, double f, double lat0, double lon0,
                                    double k0, double fe, double fn) {
        // e2 is the first eccentricity squared and ep2 the second.
        double e2 = f * (2 - f), ep2 = e2 / (1 - e2);
        double phi = Math.toRadians(lat);
        double sin = Math.sin(phi), cos = Math.cos(phi), tan = Math.tan(phi);
        double n = a / Math.sqrt(1 - e2 * sin * sin);
        double t = tan * tan, c = ep2 * cos * cos;
        // aa is the longitude offset from the central meridian times cos(latitude); the series
        // below run in its powers.
        double aa = Math.toRadians(lon - lon0) * cos;
        double m = meridian(a, e2, phi), m0 = meridian(a, e2, Math.toRadians(lat0));
        // Worked case: at lat0, lon0, aa is 0 and m equals m0, so x is fe and y is fn; for KATEC,
        // lat 38, lon 128 maps to exactly 400000, 600000.
        double x = fe + k0 * n * (aa + (1 - t + c) * Math.pow(aa, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(aa, 5) / 120);
        double y = fn + k0 * (m - m0 + n * tan * (aa * aa / 2
                + (5 - t + 9 * c + 4 * c * c) * Math.pow(aa, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(aa, 6) / 720));
        return new DPoint(x, y);
    }

    private static double[] tmInverse(double x, double y, double a, double f, double lat0, double lon0,
                                      double k0, double fe, double fn) {
        double e2 = f * (2 - f), ep2 = e2 / (1 - e2), e4 = e2 * e2, e6 = e4 * e2;
        // Meridian distance of the footpoint: the arc to the origin latitude plus the northing
        // beyond the false northing, divided by k0.
        double m = meridian(a, e2, Math.toRadians(lat0)) + (y - fn) / k0;
        double mu = m / (a * (1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
        double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
        // phi1 is the footpoint latitude, whose meridian arc equals m, obtained from the
        // rectifying latitude mu by a series in e1.
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
        double sin = Math.sin(phi1), cos = Math.cos(phi1), tan = Math.tan(phi1);
        double c1 = ep2 * cos * cos, t1 = tan * tan;
        double n1 = a / Math.sqrt(1 - e2 * sin * sin);
        double r1 = a * (1 - e2) / Math.pow(1 - e2 * sin * sin, 1.5);
        // d is the easting from the central meridian in units of the prime vertical radius; at x
        // equal to fe it is 0, so phi becomes phi1 and the longitude lon0.
        double d = (x - fe) / (n1 * k0);
        double phi = phi1 - (n1 * tan / r1) * (d * d / 2
                - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lam = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
        // Longitude first, then latitude, both in degrees, the order toWgs84 and fromWgs84 read.
        return new double[]{lon0 + Math.toDegrees(lam), Math.toDegrees(phi)};
    }

    /**
     * Moves a geodetic point between datums through geocentric coordinates with the Tokyo-to-WGS84
     * shift, applied forwards (sign 1) or backwards (sign -1).
     */
    private static double[] shiftDatum(double lon, double lat, double srcA, double srcF, double dstA, double dstF, int sign) {
        double srcE2 = srcF * (2 - srcF);
        double phi = Math.toRadians(lat), lam = Math.toRadians(lon);
        // The point is taken at ellipsoid height 0; n is the prime vertical radius on the source
        // ellipsoid.
        double n = srcA / Math.sqrt(1 - srcE2 * Math.sin(phi) * Math.sin(phi));
        double gx = n * Math.cos(phi) * Math.cos(lam) + sign * TOKYO_TO_WGS84[0];
        double gy = n * Math.cos(phi) * Math.sin(lam) + sign * TOKYO_TO_WGS84[1];
        double gz = n * (1 - srcE2) * Math.sin(phi) + sign * TOKYO_TO_WGS84[2];

        double dstE2 = dstF * (2 - dstF);
        double p = Math.sqrt(gx * gx + gy * gy);
        // Latitude on the destination ellipsoid is refined from this start by five fixed passes,
        // each recomputing the height h; the height is then dropped, and the longitude needs no
        // iteration.
        double outPhi = Math.atan2(gz, p * (1 - dstE2));
        for (int i = 0; i < 5; i++) {
            double outN = dstA / Math.sqrt(1 - dstE2 * Math.sin(outPhi) * Math.sin(outPhi));
            double h = p / Math.cos(outPhi) - outN;
            outPhi = Math.atan2(gz, p * (1 - dstE2 * outN / (outN + h)));
        }
        return new double[]{Math.toDegrees(Math.atan2(gy, gx)), Math.toDegrees(outPhi)};
    }
}
