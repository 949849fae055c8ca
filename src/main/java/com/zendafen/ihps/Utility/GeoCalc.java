package com.zendafen.ihps.Utility;

/**
 * Vincenty direct geodesic on the WGS84 ellipsoid; public angles are in degrees, internal ones in
 * radians.
 */
public class GeoCalc {

    /**
     * Slots of the 4-element array from bearingDistance; destEllipse fills the same slots.
     */
    public static final int
            // Index to latitude variable in the return array
            LAT = 0,
            // Index to longitude variable in the return array
            LON = 1,
            // Index to final bearing variable in the return array
            FINALBRG = 2,
            // Index to back bearing variable in the return array
            BACKBRG = 3;
    private static final double
            // semi-major axis of Earth in meter
            m_semiMajorAxis = 6378137,
            // Earth ellipsoid inverse flattening
            m_flat = 298.257223563;

    /**
     * Calculates target lat, long given source coordinate, bearing, and distance
     * using Vincenty's direct formula on the WGS84 ellipsoid.
     *
     * @param lat     Latitude of the source coordinate.
     * @param lon     Longitude of the source coordinate.
     * @param bearing bearing from the source coordinate
     * @param Dist    distance to the target coodinate from source coordinate in kilo meters [Km]
     * @return returns target coordinates (latitude, longitude, final bearing and back
     * bearing, in degrees) information in the return array.
     */
    public static double[] bearingDistance(double lat, double lon, double bearing, double Dist) {
        // Bearing table: slot 0 gets the caller's bearing, slot 1 the north-pole bearing 180 and
        // slot 2 the south-pole bearing 0. index picks one.
        double[] earthInfo = {0.0, 180, 0.0};

        /*------------------------------------------------------------------------------
        *             Input lat and lon are in degrees.
        *             lat is latitude, + for north - for south
        *             lon is longitude, + for east - for west
        *             bearing is bearing, in degrees, clockwise from north
        *             dist is distance in km.
        *
        *             The return value is an array of 4 double values.
        *             0 is latitude, + for north
        *             1 is longitude, + for east
        *             2 is final bearing at destination
        *             3 is back bearing to origin
        *------------------------------------------------------------------------------*/

        // -- to handle input at the north(south) pole.
        // -- there the bearing is replaced by 180 (north) or 0 (south) degrees.
        int index = 0;

        // Only exact ±90 is caught. The nudged latitude keeps tan(lat) in destEllipse finite.
        if (lat == 90) {
            lat = 89.999999999;
            index = 1;
        }
        if (lat == -90) {
            lat = -89.999999999;
            index = 2;
        }

        // -- generate internal lat/lon from input parameters
        lat = rad(lat);
        lon = rad(lon);
        // Slot 0 is filled after the pole checks, so at a pole the given bearing is ignored. Only
        // the chosen slot is converted to radians.
        earthInfo[0] = bearing;
        earthInfo[index] = rad(earthInfo[index]);
        double maj = m_semiMajorAxis;
        double flat = m_flat;
        double min = getSemiMinor(maj, flat);
        double[] result = destEllipse(lat, lon, earthInfo[index], Dist, maj, min);
        result[LAT] = deg(result[LAT]);
        // Source longitude plus the computed offset can leave [-PI, PI]. One wrap is enough while
        // it stays within ±3PI.
        result[LON] = deg(normalizeLongitude(result[LON]));
        // FINALBRG arrives as revAz + 2PI, with revAz from atan2 in (-PI, PI], so one subtraction
        // lands it in [0, 2PI).
        result[FINALBRG] = deg(normalizeBearing(result[FINALBRG]));
        result[BACKBRG] = deg(normalizeBearing(result[BACKBRG]));



        return result;
    }

    /**
     * Calculates latitude, longitude, final bearing, and back bearing from the
     * latitude, longitude, bearing, distance, major axis(semi major axis), and minor axis
     * of the earth ellipsoid (Vincenty's direct problem). The flattening used for the
     * reduced latitude is the WGS84 one.
     *
     * @param lat         latitude of the source coordinates.
     * @param lon         longitude of the source coordinates.
     * @param bearing     bearing from the source coordinate in radians.
     * @param dist        distance to the target coodinate from source coordinate in kilo meters [Km].
     * @param majorAxis   major axis of earth ellipsoid in meters [m].
     * @param minorAxis   minior axis of earth ellipsoid in meters [m].
     * @return returns target coordinates and bearings (latitude [radians], longitude [radians],
     *         final bearing [radians], and back bearing [radians])
     *         information in the return array.
     */
    private static double[] destEllipse(double lat, double lon, double bearing,
                                        double dist, double majorAxis, double minorAxis) {
        double results[] = new double[4];

        // These fix the flattening whatever majorAxis and minorAxis are passed, so changing the
        // ellipsoid means changing them too.
        final double
                // 1 - f of the WGS84 ellipsoid
                oneMinusF = 0.9966471893352525,
                // f of the WGS84 ellipsoid
                ff = 0.0033528106647474805,
                // Resolution of the iteration on sigma
                Res = 1.0e-12;

        // dist is kilo meter shift to meter shift
        double Dist = 1000.0 * dist;
        double sinAlpha1 = Math.sin(bearing);
        double cosAlpha1 = Math.cos(bearing);
        // reduced latitude
        double tanU1 = Math.tan(lat) * oneMinusF;
        double cosU1 = 1.0 / Math.sqrt(tanU1 * tanU1 + 1.0);
        double sinU1 = tanU1 * cosU1;
        // angular distance on the sphere from the equator to the source
        double sigma1 = Math.atan2(tanU1, cosAlpha1);
        double sinAlpha = cosU1 * sinAlpha1;
        double sinSqAlpha = sinAlpha * sinAlpha;
        double cosSqAlpha = 1.0 - sinSqAlpha;
        double bSq = minorAxis * minorAxis;
        // uSq = cos^2(alpha)(a^2 - b^2)/b^2. Going due east or west on the equator gives uSq = 0,
        // so B = 0 and sigmaStart = Dist / minorAxis.
        double uSq = (majorAxis * majorAxis - bSq) * cosSqAlpha / bSq;
        double B = uSq / 1024.0 * (uSq * ((74.0 - 47.0 * uSq) * uSq + -128.0) + 256.0);
        // First guess sigma = s / (b*A), where A is the bracketed series. The loop refines it.
        double sigmaStart = Dist / (minorAxis * (uSq / 16384.0
                * (((320.0 - 175.0 * uSq) * uSq + -768.0) * uSq + 4096.0) + 1.0));
        double sinSigma = 0.0;
        double sigma = sigmaStart;
        double cosSigma = 0.0;
        double cos2SigmaM = 0.0;

        // iterate until the change of sigma is negligible
        double sigmaPrev = 2 * Math.PI;
        while (Math.abs(sigma - sigmaPrev) > Res) {
            cos2SigmaM = Math.cos(sigma1 * 2.0 + sigma);
            sinSigma = Math.sin(sigma);
            cosSigma = Math.cos(sigma);
            sigmaPrev = sigma;
            sigma = sigmaStart + B * sinSigma * (cos2SigmaM + B / 4.0
                    * ((2.0 * cos2SigmaM * cos2SigmaM + -1.0) * cosSigma
                    - B / 6.0 * cos2SigmaM * (sinSigma * 4.0 * sinSigma + -3.0)
                    * (4.0 * cos2SigmaM * cos2SigmaM + -3.0)));
        }

        // Calculate latitude and longitude, final and back bearing
        double sinU1SinSigma = sinU1 * sinSigma;
        double cosU1CosSigma = cosU1 * cosSigma;
        double tmp = sinU1SinSigma - cosU1CosSigma * cosAlpha1;
        // sinSigma, cosSigma and cos2SigmaM still belong to the previous sigma, which differs from
        // the final one by at most Res.
        double lat2 = Math.atan2(cosU1 * sinSigma * cosAlpha1 + sinU1 * cosSigma,
                oneMinusF * Math.sqrt(sinSqAlpha + tmp * tmp));
        double lambda = Math.atan2(sinAlpha1 * sinSigma, cosU1CosSigma - sinU1SinSigma * cosAlpha1);
        // The constant equals ff / 16, so C = f/16 * cos^2(alpha) * (4 + f(4 - 3cos^2(alpha))).
        double C = 0.00020955066654671753 * cosSqAlpha * ((4.0 - cosSqAlpha * 3.0) * ff + 4.0);
        double revAz = Math.atan2(sinAlpha, -tmp);

        results[LAT] = lat2;
        // Source longitude plus the ellipsoidal difference; it is not wrapped here.
        results[LON] = lon + (lambda - (1.0 - C) * ff * sinAlpha
                * (sigma + sinSigma * C * (cos2SigmaM + C * cosSigma * (2.0 * cos2SigmaM * cos2SigmaM + -1.0))));
        results[FINALBRG] = revAz + 2 * Math.PI;
        results[BACKBRG] = revAz + Math.PI;

        return results;
    }

    /**
     * flatFctr is the inverse flattening, so b = a - a/flatFctr. With the class constants, b ≈
     * 6356752.314 m.
     */
    private static double getSemiMinor(double majorAxis, double flatFctr) {
        return (majorAxis - (majorAxis / flatFctr));
    }

    /**
     * Normalizes the longitude value.
     * converts longitude value to a range -PI to PI
     *
     * @param longitude longitude coordinate in radians
     * @return returns normalized longitude value
     */
    private static double normalizeLongitude(double longitude) {
        double normalizeLon = longitude;

        // Only one 2PI wrap: a value beyond ±3PI comes out still outside the range.
        if (longitude > Math.PI)
            normalizeLon = longitude - 2 * Math.PI;
        else if (longitude < -Math.PI)
            normalizeLon = longitude + 2 * Math.PI;

        return normalizeLon;
    }

    /**
     * Normalizes the bearing value.
     * converts bearing value to a range of 0 to 2*PI
     *
     * @param bearing bearing angle in radians
     * @return return the normalized bearing angle in radiants.
     */
    private static double normalizeBearing(double bearing) {
        double normalize = bearing;

        // One wrap only. Input in [-2PI, 4PI) gives a result in [0, 2PI).
        if (bearing < 0.0)
            normalize = bearing + 2 * Math.PI;
        else if (bearing >= 2 * Math.PI)
            normalize = bearing - 2 * Math.PI;

        return normalize;
    }

    /**
     * Radians to degrees converter.
     *
     * @param radVal input value in radians.
     * @return returns the corresponding value in degrees.
     */
    public static double deg(double radVal) {
        return radVal * 180.0 / Math.PI;
    }

    /**
     * Degrees to radians converter.
     *
     * @param degVal input value in degrees.
     * @return return input value in radian.
     */
    public static double rad(double degVal) {
        return degVal * Math.PI / 180.0;
    }
}
