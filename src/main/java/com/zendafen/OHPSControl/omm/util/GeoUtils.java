/*
 * Converts coordinates between geographic longitude/latitude and two Transverse Mercator grids on
 * the Bessel ellipsoid, and measures distances and bearings between them. convertCoord drives the
 * conversion. It inverse-projects (or converts degrees to radians), moves the point through
 * Earth-centred Cartesian space with a fixed translation in convertDatum, then forward-projects or
 * converts back to degrees. All of these steps read per-datum ellipsoid and projection tables that
 * the static initializer fills once. The file also has a Vincenty-style destination-point solver,
 * rectangle and segment intersection tests, byte-array number readers, and a JSON builder for cell
 * and Wi-Fi scan data.
 */
package com.zendafen.OHPSControl.omm.util;

import android.location.Location;

import com.zendafen.OHPSControl.PSModel.CellInfo2;
import com.zendafen.OHPSControl.PSModel.WifiScan;
import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.Util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoUtils {


    /**
     * Datum indexes select a slot in every per-datum table below. In convertCoord, DATUM_NONE
     * means plain longitude/latitude in degrees, while DATUM_1 and DATUM_2 mean projected
     * easting/northing in metres.
     */
    public static final int DATUM_NONE = 0;
    public static final int DATUM_1 = 1;
    public static final int DATUM_2 = 2;
    public static final int DATUM_3 = 3;
    /**
     * Convergence limit, in radians, for the footpoint-latitude iteration in inverseProject.
     */
    private static double tolerance = 1e-10;

    /**
     * Mutable working point whose fields change meaning by stage: longitude/latitude/height in
     * radians and metres, projected easting/northing, or Cartesian X/Y/Z in metres.
     */
    static class GeoPoint {
        double east;
        double north;
        double up;
    }

    private static final double HALF_PI = Math.PI * 0.5;
    /**
     * Threshold on the cosine of latitude that cartesianToGeodetic uses to pick which height
     * formula to apply.
     */
    private static final double SIN_22_5_DEG = 0.3826834323650898;
    /**
     * Scale applied to the Cartesian Z value before cartesianToGeodetic forms its first estimate
     * of the parametric latitude.
     */
    private static final double HEIGHT_CORRECTION = 1.0026;

    // Sphere or Ellipsoid 플래그
    private static double sphereFlags[] = new double[3];

    // 이심률 제곱 및 두 번째 이심률 제곱
    private static double eccSq[] = new double[3];
    private static double secondEccSq[] = new double[3];

    // 투영 변환 파라미터
    private static double originArc[] = new double[3];
    /**
     * Both originArc and arcLength get the same meridian distance to the origin latitude;
     * inverseProject reads originArc and forwardProject reads arcLength.
     */
    private static double arcLength[] = new double[3];
    private static double semiMajor[] = new double[3];
    private static double semiMinor[] = new double[3];
    private static double scaleFactor[] = new double[3];
    private static double originLon[] = new double[3];
    private static double originLat[] = new double[3];
    private static double falseNorthing[] = new double[3];
    private static double falseEasting[] = new double[3];
    /**
     * Translation in metres on Cartesian X, Y and Z. It is added when leaving datum 1 or 2 and
     * subtracted when entering one of them.
     */
    private static double wgs84Shift[] = new double[3];

    private String tag = "GeoUtils";

    static {
        // 0: WGS84 타원체 경위도
        scaleFactor[0] = 1.0;
        originLon[0] = 0.0;
        originLat[0] = 0.0;
        falseNorthing[0] = 0.0;
        falseEasting[0] = 0.0;
        semiMajor[0] = 6.378137E06;
        semiMinor[0] = 6.3567523142E06;

        // 1, 2: Bessel 타원체 TM 투영
        scaleFactor[1] = 0.9996;
        originLon[1] = 2.22529479629277;
        originLat[1] = 0.663225115757845;
        falseNorthing[1] = 600000.0;
        falseEasting[1] = 400000.0;
        semiMajor[1] = 6.377397155E06;
        semiMinor[1] = 6.356078963342249E06;

        scaleFactor[2] = 1.0;
        originLon[2] = 2.21661859489671;
        originLat[2] = 0.663225115757845;
        falseNorthing[2] = 500000.0;
        falseEasting[2] = 200000.0;
        semiMajor[2] = 6.377397155E06;
        semiMinor[2] = 6.356078963342249E06;

        // Bessel -> WGS84 이동량
        wgs84Shift[0] = -146.43;
        wgs84Shift[1] = 507.89;
        wgs84Shift[2] = 681.46;

        // e² = 1 − (b/a)². For slot 0, b/a = 6356752.3142 / 6378137 ≈ 0.99664719, so e² ≈
        // 0.00669438. The sphere flag is set only when e² falls below 1e-5.
        double ratio0 = semiMinor[0] / semiMajor[0];
        eccSq[0] = 1.0 - ratio0 * ratio0;
        secondEccSq[0] = eccSq[0] / (1.0 - eccSq[0]);
        if (eccSq[0] < 1e-05) {
            sphereFlags[0] = 1.0;
        } else {
            sphereFlags[0] = 0.0;
        }

        double ratio1 = semiMinor[1] / semiMajor[1];
        eccSq[1] = 1.0 - ratio1 * ratio1;
        secondEccSq[1] = eccSq[1] / (1.0 - eccSq[1]);
        if (eccSq[1] < 1e-05) {
            sphereFlags[1] = 1.0;
        } else {
            sphereFlags[1] = 0.0;
        }

        double ratio2 = semiMinor[2] / semiMajor[2];
        eccSq[2] = 1.0 - ratio2 * ratio2;
        secondEccSq[2] = eccSq[2] / (1.0 - eccSq[2]);
        if (eccSq[2] < 1e-05) {
            sphereFlags[2] = 1.0;
        } else {
            sphereFlags[2] = 0.0;
        }

        // Must run after the eccentricity values above, because every series coefficient is
        // derived from eccSq. For slot 0 the origin latitude is 0, so both arcs are 0.
        originArc[0] = semiMajor[0] * meridianArc(seriesCoefficientA(eccSq[0]), seriesCoefficientB(eccSq[0]),
                seriesCoefficientC(eccSq[0]), seriesCoefficientD(eccSq[0]), originLat[0]);
        arcLength[0] = semiMajor[0] * meridianArc(seriesCoefficientA(eccSq[0]), seriesCoefficientB(eccSq[0]),
                seriesCoefficientC(eccSq[0]), seriesCoefficientD(eccSq[0]), originLat[0]);
        originArc[1] = semiMajor[1] * meridianArc(seriesCoefficientA(eccSq[1]), seriesCoefficientB(eccSq[1]),
                seriesCoefficientC(eccSq[1]), seriesCoefficientD(eccSq[1]), originLat[1]);
        arcLength[1] = semiMajor[1] * meridianArc(seriesCoefficientA(eccSq[1]), seriesCoefficientB(eccSq[1]),
                seriesCoefficientC(eccSq[1]), seriesCoefficientD(eccSq[1]), originLat[1]);
        originArc[2] = semiMajor[2] * meridianArc(seriesCoefficientA(eccSq[2]), seriesCoefficientB(eccSq[2]),
                seriesCoefficientC(eccSq[2]), seriesCoefficientD(eccSq[2]), originLat[2]);
        arcLength[2] = semiMajor[2] * meridianArc(seriesCoefficientA(eccSq[2]), seriesCoefficientB(eccSq[2]),
                seriesCoefficientC(eccSq[2]), seriesCoefficientD(eccSq[2]), originLat[2]);
    }

    // 자오선 호장 계산
    private static double meridianArc(double A, double B, double C, double D, double X) {
        // Normalised meridian distance from the equator to latitude X (radians), as a sine series;
        // callers multiply by the semi-major axis to get metres.
        return A * X - B * Math.sin(2 * X) + C * Math.sin(4 * X) - D * Math.sin(6 * X);
    }

    // 주어진 좌표 t1, t2가 사각형 p1, p2와 교차하는지 확인하는 메서드
    public static boolean rectIntersects(Coord p1, Coord p2, Coord t1, Coord t2) {
        // 사각형의 다른 두 꼭지점 좌표 설정
        Coord p3 = new Coord();
        Coord p4 = new Coord();
        // p3 and p4 are the remaining corners of rectangle p, and t3 and t4 those of rectangle t.
        // The tests below assume the first corner has the smaller x and larger y, and the second
        // the larger x and smaller y.
        p3.x = p2.x;
        p3.y = p1.y;
        p4.x = p1.x;
        p4.y = p2.y;

        // 사각형의 두 다른 꼭지점 좌표 설정
        Coord t3 = new Coord();
        Coord t4 = new Coord();
        t3.x = t2.x;
        t3.y = t1.y;
        t4.x = t1.x;
        t4.y = t2.y;

        // 두 직사각형이 겹치는지 확인하는 조건들
        if (((p1.x <= t1.x && p2.x >= t1.x) && (p1.y >= t1.y && p2.y <= t1.y)) ||
                ((p1.x <= t2.x && p2.x >= t2.x) && (p1.y >= t2.y && p2.y <= t2.y)) ||
                ((p1.y >= t1.y && p1.x <= t1.x) && (p2.y <= t2.y && p2.x >= t2.x)) ||
                ((p1.y <= t1.y && p1.x >= t1.x) && (p2.y >= t2.y && p2.x <= t2.x)) ||
                (segmentsIntersect(p1, p3, t1, t4) || segmentsIntersect(p4, p2, t1, t4) ||
                        segmentsIntersect(p1, p3, t3, t2) || segmentsIntersect(p4, p2, t3, t2) ||
                        segmentsIntersect(p1, p4, t1, t3) || segmentsIntersect(p1, p4, t4, t2) ||
                        segmentsIntersect(p3, p2, t1, t3) || segmentsIntersect(p3, p2, t4, t2))) {
            // True when a corner of t lies inside p, when one rectangle contains the other, or
            // when a horizontal edge of one crosses a vertical edge of the other. Parallel edge
            // pairs are never tested because segmentsIntersect rejects them.
            return true;
        }

        return false;
    }

    // asin 계산을 위해 범위를 벗어난 값은 -1 또는 1로 제한
    private static double safeAsin(double i) {
        // Clamps rounding overshoot so asin never sees |i| > 1; for example, 1.0000000002 gives
        // π/2 instead of NaN.
        return Math.asin(Math.abs(i) > 1.0 ? (i > 0 ? 1 : -1) : i);
    }

    // 좌표계 2의 두 좌표를 경위도로 바꾼 뒤 Haversine 공식으로 거리(km) 계산
    public static double distanceKm(Coord c1, Coord c2) {

        // Inputs must be DATUM_2 grid coordinates; both are turned into degrees before the
        // great-circle formula.
        Coord wgsPt1 = GeoUtils.convertCoord(DATUM_2, DATUM_NONE, c1);
        Coord wgsPt2 = GeoUtils.convertCoord(DATUM_2, DATUM_NONE, c2);
        double dis = haversineDistance(wgsPt1, wgsPt2);
        return  dis;
    }

    // 변환 값을 60으로 나눈 값 반환 (올림)
    public static long ceilEncodedMinutes(double value) {
        // Divides as a double so Math.ceil rounds up: 0.1 → 90 → 2, and −0.1 → −90 → −1.
        return (long) Math.ceil(encodeArcQuarterSeconds(value) / 60.0);
    }

    // 값에 3600 / 4를 곱해 반올림하여 반환
    private static long encodeArcQuarterSeconds(double value) {
        // Multiplies by 900 and rounds half up. For example, 1.0 becomes 900; −1/1800 gives −0.5,
        // which Math.round makes 0.
        return Math.round(value * 3600 / 4.0);
    }

    // 현재 좌표를 기준으로 대각선 방향의 좌표 반환
    public static Coord[] diagonalCorners(Coord coord, float distance) {
        Coord points[] = new Coord[2];
        points[0] = new Coord();
        points[1] = new Coord();

        Coord coord1, coord2;
        // Copies are passed because destinationPoint overwrites its argument's x and y with
        // radians. Bearing 315 gives the north-west corner and 135 the south-east corner, each
        // distance metres away.
        coord1 = destinationPoint(new Coord(coord), 315, distance);
        coord2 = destinationPoint(new Coord(coord), 135, distance);

        // Only x and y are carried over; the other Coord fields keep their defaults.
        points[0].x = coord1.x;
        points[0].y = coord1.y;

        points[1].x = coord2.x;
        points[1].y = coord2.y;

        return points;
    }

    // 좌표계 1의 두 좌표를 경위도로 바꾼 뒤 거리(km) 계산
    public static double distanceKmAlt(Coord c1, Coord c2) {

        Coord wgsPt1 = GeoUtils.convertCoord(DATUM_1, DATUM_NONE, c1);
        Coord wgsPt2 = GeoUtils.convertCoord(DATUM_1, DATUM_NONE, c2);

        double dis = haversineDistance(wgsPt1, wgsPt2);

        return  dis;
    }

    // 바이트 배열에서 long 값 읽기
    public static long readLong(byte[] b, int startIndex, boolean isLittleEndian) {
        // A null array yields 0. An index too close to the end throws
        // ArrayIndexOutOfBoundsException. For example, bytes 01 00 00 00 00 00 00 00 read
        // little-endian give 1, and big-endian give 2^56.
        long retVal = 0;
        if (isLittleEndian) {
            if (b != null) {
                retVal = ((long) (b[startIndex + 7] & 0xff)) << 56 |
                        ((long) (b[startIndex + 6] & 0xff)) << 48 |
                        ((long) (b[startIndex + 5] & 0xff)) << 40 |
                        ((long) (b[startIndex + 4] & 0xff)) << 32 |
                        ((long) (b[startIndex + 3] & 0xff)) << 24 |
                        ((long) (b[startIndex + 2] & 0xff)) << 16 |
                        ((long) (b[startIndex + 1] & 0xff)) << 8 |
                        ((long) (b[startIndex + 0] & 0xff));
            }
        } else {
            if (b != null) {
                retVal = ((long) (b[startIndex + 0] & 0xff)) << 56 |
                        ((long) (b[startIndex + 1] & 0xff)) << 48 |
                        ((long) (b[startIndex + 2] & 0xff)) << 40 |
                        ((long) (b[startIndex + 3] & 0xff)) << 32 |
                        ((long) (b[startIndex + 4] & 0xff)) << 24 |
                        ((long) (b[startIndex + 5] & 0xff)) << 16 |
                        ((long) (b[startIndex + 6] & 0xff)) << 8 |
                        ((long) (b[startIndex + 7] & 0xff));
            }
        }
        return retVal;
    }

    // 바이트 배열에서 short 값 읽기
    public static short readShort(byte[] b, int startIndex, boolean isLittleEndian) {
        short retVal = 0;
        if (isLittleEndian) {
            if (b != null) {
                // For example, bytes {0x01, 0x02} give 0x0201 = 513 little-endian and 0x0102 = 258
                // big-endian. {0xFF, 0xFF} gives −1 after the short cast.
                retVal = (short) (((b[startIndex + 1] & 0xff) << 8) |
                        ((b[startIndex + 0] & 0xff)));
            }
        } else {
            if (b != null) {
                retVal = (short) (((b[startIndex + 0] & 0xff) << 8) |
                        ((b[startIndex + 1] & 0xff)));
            }
        }
        return retVal;
    }

    // 현재 좌표를 기준으로 특정 거리 떨어진 목적 좌표 반환
    public static Coord destinationPoint(Coord coord, float bearing, float distanceInMeters) {

        // rad picks which arrg entry becomes the azimuth: 0 uses the caller's bearing, 1 (north
        // pole) forces 180, and 2 (south pole) forces 0.
        int rad = 0;
        double arrg[] = {0, 180, 0};

        Coord dpoint = new Coord();

        // A latitude of exactly ±90 is nudged just inside the pole so tan(latitude) in
        // directGeodesic stays finite.
        if (coord.y == 90) {
            coord.y = 89.999999999;
            rad = 1;
        }
        if (coord.y == -90) {
            coord.y = -89.999999999;
            rad = 2;
        }

        // Mutates the caller's Coord in place; after this call its x and y hold radians.
        coord.x = toRadians(coord.x);
        coord.y = toRadians(coord.y);

        arrg[0] = bearing;

        // Only the chosen element is converted, so the forced pole azimuths become π and 0.
        arrg[rad] = toRadians(arrg[rad]);

        // Uses the slot-0 axes; directGeodesic also hard-codes the matching flattening.
        Coord destinationPoint = directGeodesic(coord, arrg[rad], (double) distanceInMeters, semiMajor[DATUM_NONE], semiMinor[DATUM_NONE]);

        dpoint.y = toDegrees(destinationPoint.y);
        // One wrap into [−π, π]. For example, a result of 3.2 rad becomes 3.2 − 2π ≈ −3.083 rad
        // before conversion to degrees.
        dpoint.x = toDegrees(normalizeAngle(destinationPoint.x));

        return dpoint;
    }

    // 숫자 범위 체크
    public static boolean isInRange(int value) {
        // Inclusive range check: 320000001 and 400000000 pass; 320000000 and 400000001 fail.
        return (320000001 <= value && value <= 400000000);
    }

    // 지리적 좌표를 카르테시안 좌표로 변환
    private static boolean geodeticToCartesian(int datum, GeoPoint pointt) {

        double east, north, up;
        double sinLat, sinLong;
        double cosLat, cosLong;
        double g;

        east = pointt.east;
        north = pointt.north;
        up = pointt.up;

        // Latitudes up to 0.1% past a pole are clamped to it. Anything further returns true and
        // leaves the point unchanged.
        if (north < -HALF_PI && north > -1.001 * HALF_PI) {
            north = -HALF_PI;
        } else if (north > HALF_PI && north < 1.001 * HALF_PI) {
            north = HALF_PI;
        } else if ((north < -HALF_PI) || (north > HALF_PI)) {
            return true;
        }

        // Longitudes above π are shifted down by 2π; values below −π are not adjusted.
        if (east > Math.PI)
            east -= (2 * Math.PI);

        sinLat = Math.sin(north);
        cosLat = Math.cos(north);
        g = eccSq[datum] * (sinLat * sinLat);
        // g becomes the prime-vertical radius N = a / √(1 − e² sin²φ).
        g = semiMajor[datum] / Math.sqrt(1.0 - g);
        sinLong = Math.sin(east);
        cosLong = Math.cos(east);
        // east first holds (N + h)·cos φ so north can reuse it as Y before east is multiplied by
        // cos λ into X; swapping these two lines would change Y.
        pointt.east = (g + up) * cosLat;
        pointt.north = pointt.east * sinLong;
        pointt.up = ((g * (1 - eccSq[datum])) + up) * sinLat;
        pointt.east = pointt.east * cosLong;

        return false;
    }

    // 역투영 계산
    public static void inverseProject(int datum, GeoPoint in, GeoPoint out) {
        double t, M, N, R, D, DD, T, TT, C, CC, sinPhi, cosPhi;
        double n, con, ds, delta;
        int count = 0;
        double phi1;
        GeoPoint e = new GeoPoint();

        e.east = in.east;
        e.north = in.north;

        if (sphereFlags[datum] != 0) {

            ds = Math.exp(in.east / (semiMajor[datum] * scaleFactor[datum]));
            n = 0.5 * (ds - 1 / ds);

            ds = originLat[datum] + e.north / (semiMajor[datum] * scaleFactor[datum]);

            con = Math.cos(ds);

            out.north = Math.sqrt((1 - (con * con)) / (1 + (n * n)));
            out.north = safeAsin(out.north);

            if (ds < 0) {
                out.north *= -1.0;
            }

            if (n == 0 && con == 0) {
                out.east = originLon[datum];
            } else {
                out.east = Math.atan(n / con) + originLon[datum];
            }
        }


        // False origin offsets are removed before the ellipsoidal inversion below.
        e.east -= falseEasting[datum];
        e.north -= falseNorthing[datum];

        // 정규화된 자오선 호장, 위도 반복 계산의 초기값
        M = (originArc[datum] + (e.north / scaleFactor[datum])) / semiMajor[datum];
        phi1 = M;

        // Solves A·φ − B sin 2φ + C sin 4φ − D sin 6φ = M for the footpoint latitude by
        // fixed-point iteration starting at φ = M. It stops when a step is ≤ tolerance or after at
        // most seven passes.
        do {
            delta = (seriesCoefficientB(eccSq[datum]) * Math.sin(2 * phi1) + M
                    - seriesCoefficientC(eccSq[datum]) * Math.sin(4 * phi1)
                    + seriesCoefficientD(eccSq[datum]) * Math.sin(6 * phi1)) / seriesCoefficientA(eccSq[datum]) - phi1;
            phi1 = phi1 + delta;
        } while (Math.abs(delta) > tolerance && count++ < 6);

        // Away from the poles, standard inverse Transverse Mercator series in D = easting / (k0·N)
        // correct the footpoint latitude and give the longitude offset from the central meridian.
        if (Math.abs(phi1) < HALF_PI) {
            sinPhi = Math.sin(phi1);
            cosPhi = Math.cos(phi1);
            t = Math.tan(phi1);
            C = secondEccSq[datum] * cosPhi * cosPhi;
            CC = C * C;
            T = t * t;
            TT = T * T;
            con = 1 - eccSq[datum] * sinPhi * sinPhi;
            N = semiMajor[datum] / Math.sqrt(con);
            R = (1 - eccSq[datum]) * N / con;
            D = e.east / (scaleFactor[datum] * N);
            DD = D * D;
            double latTerm = T * 3.0 + 5.0 + 10.0 * C - 4.0 * CC - secondEccSq[datum] * 9.0;
            double latTerm2 = 90.0 * T + 61.0 + 298.0 * C + 45.0 * TT - secondEccSq[datum] * 252.0;
            double cc3 = CC * 3.0;
            out.north = phi1 - N * t * DD / R * (0.5 - DD / 24.0 * (latTerm - DD / 30.0 * (latTerm2 - cc3)));
            out.east = originLon[datum] + D * (1.0 - DD / 6.0 * (T * 2.0 + 1.0 + C
                    - DD / 20.0 * (5.0 - C * 2.0 + T * 28.0 - cc3 + secondEccSq[datum] * 8.0 + TT * 24.0))) / cosPhi;
        } else {
            // At or beyond a pole the series would divide by cos φ ≈ 0, so longitude falls back to
            // the central meridian.
            out.north = Math.sin(e.north) * HALF_PI;
            out.east = originLon[datum];
        }
    }

    // 시작점에서 방위각과 거리로 목적 좌표 계산
    private static Coord directGeodesic(Coord start, double azimuth, double distance, double major, double minor) {
        double b, c, D, sigma, sigmaP, sigma0, cos_sigma, sin_sigma, sigma1, temp;
        double delta_sigma, A, C, cos_2sigma_m, delta_longi, longitude;
        double latitude, B1, B2, B3;

        // Vincenty's direct solution. B1 and B2 hold sin and cos of the azimuth; temp becomes tan
        // of the reduced latitude, with B3 its cosine and b its sine.
        B1 = Math.sin(azimuth);
        B2 = Math.cos(azimuth);
        // WGS84 기준 (1 - 편평률)
        temp = Math.tan(start.y) * 0.9966471893352525;
        B3 = 1.0 / Math.sqrt(1.0 + temp * temp);
        b = temp * B3;

        // Angular distance on the auxiliary sphere from the equator to the start point along the
        // geodesic.
        sigma1 = Math.atan2(temp, B2);

        D = B3 * B1;

        // c is u² = cos²α·(a² − b²)/b², with D = sin α of the geodesic at the equator.
        c = (1.0 - D * D) * (major * major - minor * minor) / (minor * minor);

        // A here is the series coefficient that multiplies the σ correction terms; the denominator
        // of sigma0 uses the companion series.
        A = c / 1024.0 * (256 + c * (c * (74.0 - 47.0 * c) - 128.0));

        // First estimate of σ: the distance divided by b times the length series.
        sigma0 = distance / (minor * (1.0 + c / 16384.0 * (4096.0 + c * (c * (320 - 175.0 * c) - 768.0))));

        sigma = sigma0;
        // Starting sigmaP at 2π makes the loop body run at least once for normal distances.
        sigmaP = 2 * Math.PI;
        sin_sigma = 0;
        cos_sigma = 0;
        cos_2sigma_m = 0;

        // Repeats until σ changes by at most 1e-12 between passes, refining cos 2σm and Δσ each
        // time.
        while (Math.abs(sigma - sigmaP) > 1e-12) {
            cos_2sigma_m = Math.cos(2.0 * sigma1 + sigma);
            sin_sigma = Math.sin(sigma);
            cos_sigma = Math.cos(sigma);

            delta_sigma = A * sin_sigma * (cos_2sigma_m +
                    A / 4.0 * (cos_sigma * (2.0 * cos_2sigma_m * cos_2sigma_m - 1.0) -
                            A / 6.0 * cos_2sigma_m * (4.0 * sin_sigma * sin_sigma - 3.0) *
                                    (4.0 * cos_2sigma_m * cos_2sigma_m - 3.0)));
            sigmaP = sigma;
            sigma = sigma0 + delta_sigma;
        }

        // The 0.99664… factor restores geodetic latitude from the reduced-latitude terms.
        temp = b * sin_sigma - B3 * cos_sigma * B2;
        latitude = Math.atan2(b * cos_sigma + B3 * sin_sigma * B2,
                0.9966471893352525 * Math.sqrt(D * D + temp * temp));

        longitude = Math.atan2(sin_sigma * B1, B3 * cos_sigma - b * sin_sigma * B2);

        // 0.0033528106647474805 is 1 minus the 0.99664… factor (the flattening f), and the leading
        // constant is f/16, giving C = f/16·cos²α·(4 + f(4 − 3cos²α)).
        C = 0.00020955066654671753 * (1.0 - D * D) * (4.0 + 0.0033528106647474805 * (4.0 - 3.0 * (1.0 - D * D)));

        delta_longi = longitude - (1.0 - C) * 0.0033528106647474805 * D * (sigma + C *
                sin_sigma * (cos_2sigma_m + C * cos_sigma * (2.0 * cos_2sigma_m * cos_2sigma_m - 1.0)));

        Coord result = new Coord();
        result.y = latitude;
        // Longitude is not wrapped here; destinationPoint normalises it.
        result.x = start.x + delta_longi;
        return result;
    }

    // 현재 위치로부터 Coord 객체 생성
    public static Coord fromLocation(Location location) {
        // x takes longitude and y latitude in degrees; the building index and the floor index of
        // "1F" come from BuildingManager.
        return new Coord(location.getLongitude(), location.getLatitude(), BuildingManager.getBIndex(), BuildingManager.toFloorIndex("1F"));
    }

    // 좌표계 from에서 좌표계 to로 변환 (0은 도 단위 경위도)
    public static Coord convertCoord(int from, int to, Coord c) {
        double retX = c.x, retY = c.y;

        GeoPoint ii = new GeoPoint(), oo = new GeoPoint(), pp = new GeoPoint();
        pp.east = retX;
        pp.north = retY;

        // Degree input only needs converting to radians; grid input is inverse-projected into
        // radians.
        if (from == DATUM_NONE) {
            ii.east = toRadians(retX);
            ii.north = toRadians(pp.north);
        } else {
            GeoUtils.inverseProject(from, pp, ii);
        }

        // The GeoPoint's up field starts at 0, so the Cartesian step treats the point as lying on
        // its ellipsoid.
        GeoUtils.convertDatum(from, to, ii);

        if (to == DATUM_NONE) {
            oo.east = toDegrees(ii.east);
            oo.north = toDegrees(ii.north);
        } else {
            // For example, convertCoord(DATUM_1, DATUM_2, c) inverse-projects on datum 1, shifts
            // to WGS84 and back, then forward-projects onto datum 2.
            GeoUtils.forwardProject(to, ii, oo);
        }

        retX = oo.east;
        retY = oo.north;

        // Floor and degree pass through unchanged; only x and y are converted.
        return new Coord(retX, retY, c.floor, c.degree);
    }

    // 경위도(라디안)를 TM 평면 좌표로 변환하는 정투영 계산
    public static void forwardProject(int datum, GeoPoint in, GeoPoint out) {
        double n, t, c, a1, a2, m, tt, tttt, con;
        double lam;

        // Longitude offset from the datum's central meridian, in radians.
        lam = in.east - originLon[datum];

        double sinPhi = Math.sin(in.north);
        double cosPhi = Math.cos(in.north);

        a1 = lam * cosPhi;
        a2 = a1 * a1;

        c = secondEccSq[datum] * cosPhi * cosPhi;
        t = Math.tan(in.north);
        tt = t * t;

        con = 1 - eccSq[datum] * sinPhi * sinPhi;
        n = semiMajor[datum] / Math.sqrt(con);
        // Meridian distance in metres from the equator to the point's latitude; arcLength is
        // subtracted from it below so northing is measured from the origin latitude.
        m = semiMajor[datum] * meridianArc(seriesCoefficientA(eccSq[datum]), seriesCoefficientB(eccSq[datum]), seriesCoefficientC(eccSq[datum]), seriesCoefficientD(eccSq[datum]), in.north);

        double k = scaleFactor[datum] * n * a1;
        tttt = tt * tt;

        // Easting = k0·N·A·(1 + A²/6·(1 − T + C) + A⁴/120·(…)) + false easting, where A = λ·cos φ,
        // T = tan²φ and C = e′²·cos²φ.
        out.east = k * (a2 / 6.0 * (1 - tt + c + a2 / 20.0 * (5 - 18 * tt + tttt + 72 * c - secondEccSq[datum] * 58)) + 1) + falseEasting[datum];
        // Northing adds the N·tan φ series in even powers of A to the meridian-distance
        // difference, scales by k0, then adds the false northing.
        out.north = scaleFactor[datum] * (m - arcLength[datum] + n * t * (a2 * (a2 / 24.0 * (5 - tt + 9 * c + 4 * c * c
                + a2 / 30.0 * (61 - tt * 58 + tttt + c * 600 - secondEccSq[datum] * 330)) + 0.5))) + falseNorthing[datum];
    }

    private static void convertDatum(int oldDatum, int newDatum, GeoPoint pointt) {
        // Same source and target means no datum change, so the point is returned in radians
        // untouched.
        if (oldDatum == newDatum) {
            return;
        } else if (oldDatum == DATUM_NONE && newDatum == DATUM_NONE) {
            return;
        } else {

            // geodeticToCartesian's out-of-range flag is not checked; the point then continues
            // unchanged.
            geodeticToCartesian(oldDatum, pointt);

            // Converting from a Bessel grid adds the shift to reach WGS84 Cartesian; converting to
            // one subtracts it.
            if (oldDatum != DATUM_NONE)
                addWgs84Shift(pointt);

            if (newDatum != DATUM_NONE)
                removeWgs84Shift(pointt);

            cartesianToGeodetic(newDatum, pointt);
        }
    }

    // 결과는 km 단위 (12753 = 지구 지름 km)
    public static double haversineDistance(Coord coord1, Coord coord2) {

        double diameterKm = 12753;
        double lat1 = toRadians(coord1.y);
        double lon1 = toRadians(coord1.x);
        double lat2 = toRadians(coord2.y);
        double dLon = toRadians(coord2.x) - lon1;

        // Haversine term a. For example, two equator points 1° apart give a = sin²(0.0087266) ≈
        // 7.615e-5, and atan2(√a, √(1−a)) ≈ 0.0087266 times 12753 ≈ 111.29 km.
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        // atan2 yields half the central angle, which is why it is multiplied by the diameter
        // rather than the radius.
        double dis = Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * diameterKm;
        return dis;
    }


    private static void cartesianToGeodetic(int datum, GeoPoint pointt) {

        double w2, w, t0, scaledUp;
        double sineB, cosineB;
        double height, sum, diff, s1, sinePhi, cosinePhi;
        double n;
        double lon;
        double lat = 0;

        boolean bo_east = false;

        double e = pointt.east;
        double n_1 = pointt.north;
        double u = pointt.up;

        // Longitude comes from atan2(Y, X). On the Z axis it is fixed at 0 and latitude at ±π/2 by
        // the sign of Z.
        if (e != 0)
            lon = Math.atan2(n_1, e);
        else if (n_1 > 0)
            lon = HALF_PI;
        else if (n_1 < 0)
            lon = -HALF_PI;
        else {
            // Marks the polar case so the later atan step does not overwrite the preset latitude.
            bo_east = true;
            if (u > 0) {
                lon = 0;
                lat = HALF_PI;
            } else if (u < 0) {
                lon = 0;
                lat = -HALF_PI;
            } else {
                // 원점: 값을 바꾸지 않고 종료
                height = -semiMinor[datum];
                return;
            }
        }

        // w is the distance from the Z axis. sineB and cosineB estimate the parametric latitude,
        // and sum and diff give a one-step latitude estimate from which sinePhi and cosinePhi
        // follow.
        w2 = (e * e) + (n_1 * n_1);
        w = Math.sqrt(w2);
        scaledUp = HEIGHT_CORRECTION * u;
        t0 = Math.sqrt(scaledUp * scaledUp + w2);
        sineB = scaledUp / t0;
        cosineB = w / t0;
        sum = semiMinor[datum] * secondEccSq[datum] * (sineB * sineB * sineB) + u;
        diff = w - semiMajor[datum] * eccSq[datum] * cosineB * cosineB * cosineB;
        s1 = Math.sqrt((sum * sum) + (diff * diff));
        sinePhi = sum / s1;
        cosinePhi = diff / s1;
        n = semiMajor[datum] / Math.sqrt(1 - eccSq[datum] * sinePhi * sinePhi);

        // Where |cos φ| ≥ sin 22.5°, height comes from w / cos φ − N. Nearer the poles it uses Z /
        // sin φ, which avoids dividing by a small cosine.
        if (cosinePhi >= SIN_22_5_DEG)
            height = (w / cosinePhi) - n;
        else if (cosinePhi <= -SIN_22_5_DEG)
            height = (w / -cosinePhi) - n;
        else
            height = (u / sinePhi) + (n * (eccSq[datum] - 1));

        if (!bo_east) {
            lat = Math.atan(sinePhi / cosinePhi);
        }
        pointt.east = lon;
        pointt.north = lat;
        pointt.up = height;
    }

    private static void addWgs84Shift(GeoPoint pointt) {
        // Converts Bessel-based Cartesian coordinates to the WGS84 frame; removeWgs84Shift
        // reverses it exactly.
        pointt.east += wgs84Shift[0];
        pointt.north += wgs84Shift[1];
        pointt.up += wgs84Shift[2];
    }

    private static double toRadians(double degree) {
        return (degree * Math.PI / 180);
    }

    private static double toDegrees(double radians) {
        return (radians * 180) / Math.PI;
    }

    public static int readInt(byte[] b, int start, boolean isLittleEndian) {
        // For example, bytes {0x00, 0x00, 0x01, 0x00} read little-endian give 65536 and big-endian
        // give 256; a null array gives 0.
        int retVal = 0;
        if (isLittleEndian) {
            if (b != null) {
                retVal = (b[start + 3] & 0xff) << 24 |
                        (b[start + 2] & 0xff) << 16 |
                        (b[start + 1] & 0xff) << 8 |
                        (b[start + 0] & 0xff);
            }
        } else {
            if (b != null) {
                retVal = (b[start + 0] & 0xff) << 24 |
                        (b[start + 1] & 0xff) << 16 |
                        (b[start + 2] & 0xff) << 8 |
                        (b[start + 3] & 0xff);
            }
        }
        return retVal;
    }

    private static void removeWgs84Shift(GeoPoint pointt) {
        pointt.east -= wgs84Shift[0];
        pointt.north -= wgs84Shift[1];
        pointt.up -= wgs84Shift[2];
    }

    private static double seriesCoefficientA(double esq) {
        // A, B, C and D are the e² power series for the meridian-arc sine terms; for example, A =
        // 1 − e²/4 − 3e⁴/64 − 5e⁶/256 in the squared eccentricity.
        return 1.0 - 0.25 * esq * (esq / 16.0 * (esq * 1.25 + 3.0) + 1.0);
    }

    // isBigEndian이 true이면 첫 바이트를 최상위 바이트로 읽는다
    public static double readDouble(byte[] bytes, int startIndex, boolean isBigEndian) {
        // A single-element array, so the loop reads exactly one 8-byte value at startIndex.
        double doubleArray[] = new double[1];
        if (isBigEndian) {
            for (int i = 0; i < doubleArray.length; i++) {
                int base = startIndex + i * 8;
                // The high 32 bits are shifted into place. The low 32 bits are masked with
                // 0xFFFFFFFFL so a negative int does not sign-extend over the high half.
                doubleArray[i] = Double.longBitsToDouble(
                        (long) (((bytes[base] & 0xff) << 24) + ((bytes[base + 1] & 0xff) << 16)
                                + ((bytes[base + 2] & 0xff) << 8) + ((bytes[base + 3] & 0xff) << 0)) << 32
                                | (((bytes[base + 4] & 0xff) << 24) + ((bytes[base + 5] & 0xff) << 16)
                                + ((bytes[base + 6] & 0xff) << 8) + ((bytes[base + 7] & 0xff) << 0)) & 0xFFFFFFFFL);
            }
        } else {
            for (int i = 0; i < doubleArray.length; i++) {
                int base = startIndex + i * 8;
                doubleArray[i] = Double.longBitsToDouble(
                        (long) (((bytes[7 + base] & 0xff) << 24) + ((bytes[6 + base] & 0xff) << 16)
                                + ((bytes[5 + base] & 0xff) << 8) + ((bytes[4 + base] & 0xff) << 0)) << 32
                                | (((bytes[3 + base] & 0xff) << 24) + ((bytes[2 + base] & 0xff) << 16)
                                + ((bytes[1 + base] & 0xff) << 8) + ((bytes[base] & 0xff) << 0)) & 0xFFFFFFFFL);
            }
        }
        return doubleArray[0];
    }

    private static double seriesCoefficientB(double esq) {
        // B = 3/8·(e² + e⁴/4 + 15e⁶/128); C and D below follow the same series, with 0.05859375 =
        // 15/256.
        return 0.375 * esq * (0.25 * esq * (esq * 0.46875 + 1.0) + 1.0);
    }

    private static double seriesCoefficientC(double esq) {
        return (0.05859375 * esq * esq * (1.0 + (0.75 * esq)));
    }

    private static double seriesCoefficientD(double esq) {
        return (esq * esq * esq * (35.0 / 3072.0));
    }

    private static double normalizeAngle(double lam) {
        // One wrap only. For example, 4 rad becomes 4 − 2π ≈ −2.283; inputs more than a full turn
        // out stay out of range.
        if (lam > Math.PI) {
            lam = lam - (2 * Math.PI);
        } else if (lam < -Math.PI) {
            lam = lam + (2 * Math.PI);
        }
        return (lam);
    }

    public static float bearingDegrees(Coord s, Coord e) {
        double dx = 0;
        double dy = 0;
        int quadrant = 0;

        // Picks a quadrant from the signs of the offsets to e and works with absolute dx and dy;
        // the result is clockwise from +y in degrees.
        if (s.x >= e.x) {
            dx = s.x - e.x;
            if (s.y >= e.y) {
                dy = s.y - e.y;
                quadrant = 3;
            } else {
                dy = e.y - s.y;
                quadrant = 4;
            }
        } else {
            dx = e.x - s.x;
            if (s.y >= e.y) {
                dy = s.y - e.y;
                quadrant = 2;
            } else {
                dy = e.y - s.y;
                quadrant = 1;
            }
        }

        double angle = Math.atan2(dy, dx) * 180 / Math.PI;

        // Examples from s = (0,0): e = (1,1) gives 45, (1,−1) gives 135, (−1,−1) gives 225, and
        // (−1,1) gives 315. Due north (0,1) gives 360, not 0, and equal points give 270.
        if (1 == quadrant)
            return (float) (90 - angle);
        else if (2 == quadrant)
            return (float) (90 + angle);
        else if (3 == quadrant)
            return (float) (270 - angle);
        else if (4 == quadrant)
            return (float) (270 + angle);

        return 0;
    }

    // 두 선분 p1p2와 p3p4가 교차하는지 확인하는 메서드
    static boolean segmentsIntersect(Coord p1, Coord p2, Coord p3, Coord p4) {
        double t1, t2, d;

        // Parametric test. d is the cross product of the two directions; t1 is the position along
        // p1p2 and t2 along p3p4.
        double a1 = p4.y - p3.y;
        double a2 = p2.x - p1.x;
        double a3 = p4.x - p3.x;
        double a4 = p2.y - p1.y;

        d = a1 * a2 - a3 * a4;
        // Parallel or collinear segments have d = 0 and are reported as not crossing, even when
        // they overlap.
        if (d == 0) {
            return false;
        }

        double b1 = p1.y - p3.y;
        double b2 = p1.x - p3.x;

        double num1 = a3 * b1 - a1 * b2;
        double num2 = b1 * a2 - a4 * b2;

        t1 = num1 / d;
        t2 = num2 / d;

        // Endpoints count: parameters of exactly 0 or 1 pass. For example, (0,0)-(2,2) against
        // (0,2)-(2,0) gives d = −8 and t1 = t2 = 0.5, so it returns true.
        if (t1 < 0 || t1 > 1 || t2 < 0 || t2 > 1)
            return false;

        // Both numerators are zero only when the segments meet exactly at p1 = p3; that contact
        // returns false.
        return num1 != 0 || num2 != 0;
    }

    public static float[] toLocalOffset(double x, double y) {
        Coord coord = GeoUtils.convertCoord(DATUM_NONE, DATUM_1, new Coord(x, y));
        // Subtracts fixed offsets from the DATUM_1 grid values so the local result fits a float
        // with finer precision.
        float retX = (float) (coord.x - 360000.0);
        float retY = (float) (coord.y - 540000.0);

        return new float[]{retX, retY};
    }

    public static double[] fromLocalOffset(float x, float y) {
        // The addition is done in float. Near 540000 a float resolves only 1/16 m and near 360000
        // only 1/32 m, so sub-step detail is lost before conversion.
        Coord coord = GeoUtils.convertCoord(DATUM_1, DATUM_NONE, new Coord(x + 360000.0F, y + 540000.0F));
        return new double[]{coord.x, coord.y};
    }

    public static String buildGeolocationJson(CellInfo2 serv, ArrayList<WifiScan.AccessPoint> result) {
        try {
            // Top-level fields come from the serving cell, with radioType always "gsm".
            JSONObject result_json = new JSONObject();
            result_json.put("homeMobileCountryCode", serv.getMcc());
            result_json.put("homeMobileNetworkCode", serv.getMnc());
            result_json.put("radioType", "gsm");
            result_json.put("carrier", serv.getOperatorName());


            JSONArray cell_array = new JSONArray();

            JSONObject cell = new JSONObject();
            cell.put("cellId", serv.getCellId());
            cell.put("locationAreaCode", serv.getLac());
            cell.put("mobileCountryCode", serv.getMcc());
            cell.put("mobileNetworkCode", serv.getMnc());
            cell_array.put(cell);

            JSONArray ssid_array = new JSONArray();

            JSONObject ssid = null;

            // Each scanned access point contributes only its BSSID, under "macAddress".
            for (WifiScan.AccessPoint data : result) {
                ssid = new JSONObject();
                ssid.put("macAddress", data.getBssid());
                ssid_array.put(ssid);
            }

            // "wifiAccessPoints" is added only when at least one access point was scanned;
            // "cellTowers" always has exactly one entry.
            if (result.size() > 0) {
                result_json.put("wifiAccessPoints", ssid_array);
            }
            result_json.put("cellTowers", cell_array);
            Logger.logInfo("jk", "---------------------------------------------");
            Logger.logInfo("jk", result_json.toString());
            Logger.logInfo("jk", "----------------------------------------------");


            return result_json.toString();
        } catch (JSONException e) {
            // Any JSON building error returns null, so callers must handle a null string.
            return null;
        }
    }
}
