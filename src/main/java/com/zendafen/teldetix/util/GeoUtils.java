/*
 * Converts coordinates between geographic and planar systems and runs small geometry tests on
 * them. Most conversions build a fresh GeoCoordConv for a source and target type code, call Conv
 * once and copy dOutX and dOutY into a new array, so calls share only the static bUseKatec switch
 * and the Mercator scale factors. The Mercator pair, the bearing, the polygon test and the
 * quadrilateral test are computed here directly, and pointInRectangle checks only the fixed
 * quadrilaterals in MBR_DATA.
 */
package com.zendafen.teldetix.util;

import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.common.utils.GeoCoordConv;

import java.util.ArrayList;

public class GeoUtils
{
    private static final String TAG =  "!!@@" + GeoUtils.class.getSimpleName();

    public static final double NORTH_POLE =  90.0;
    public static final double SOUTH_POLE = -90.0;
    public static final double DATELINE   = 180.0;
    public static final double LON_RANGE  = 360.0;


    public transient static final double wgs84_earthEquatorialRadiusMeters_D = 6378137.0; ///< earth equatorial radius (meters)
    public transient static final double    HALF_PI_D = Math.PI/2.0;

    public static double DEG_TO_RAD = Math.PI / 180.0;
    public static double EARTH_RADIUS_IN_METER = 6372797.560856;
    /**
     * Read on every CustomKATECtoWGS84 call: true converts from GeoCoordConv type 4, false from
     * type 7; as a mutable static it affects all callers at once.
     */
    public static boolean bUseKatec = true;

    /**
     * Both factors equal the equatorial radius, so 180 degrees of longitude maps to about
     * 20037508.34.
     */
    private static  double latfac = wgs84_earthEquatorialRadiusMeters_D;
    private static  double lonfac = wgs84_earthEquatorialRadiusMeters_D;


    /**
     * Each row is one quadrilateral given as four latitude, longitude pairs A, B, C, D in order;
     * pointInRectangle's sign tests depend on this order, so reordering corners changes which side
     * counts as inside.
     */
    private static final double[][] MBR_DATA = {
            {
                35.865287, 128.592099, // A
                35.863575, 128.599212, // B
                35.874070, 128.602015, // C
                35.875599, 128.594332  // D
            }
    };

    // return float[] = { x, y }
    public static float[] WGS84toCustomKATEC(double x, double y)
    {
        GeoCoordConv conv = new GeoCoordConv(1, 4);
        GeoCoordConv.DPoint pnt = conv.Conv(x, y);
        float[] ret = new float[]{ (float)pnt.dOutX, (float)pnt.dOutY };
        return ret;
    }

    // return double[] = { lon, lat }
    public static double[] CustomKATECtoWGS84(float x, float y)
    {
        GeoCoordConv conv;
        if(bUseKatec) {
            conv = new GeoCoordConv(4, 1);
        } else {
            conv = new GeoCoordConv(7, 1);
        }

        // Adds back the START_BASE_POS offsets that toCustomKATEC subtracts, so input is expected
        // in that offset form.
        GeoCoordConv.DPoint pnt = conv.Conv(x + GeoCoordConv.START_BASE_POS_X, y + GeoCoordConv.START_BASE_POS_Y);
        double[] ret = new double[]{ pnt.dOutX, pnt.dOutY };
        return ret;
    }

    // return double[] = { lon, lat }
    public static double[] CustomKATECtoWGS84(double x, double y)
    {
        // Same steps as the float overload, without narrowing the inputs to float.
        GeoCoordConv conv;
        if(bUseKatec) {
            conv = new GeoCoordConv(4, 1);
        } else {
            conv = new GeoCoordConv(7, 1);
        }

        GeoCoordConv.DPoint pnt = conv.Conv(x + GeoCoordConv.START_BASE_POS_X, y + GeoCoordConv.START_BASE_POS_Y);
        double[] ret = new double[]{ pnt.dOutX, pnt.dOutY };
        return ret;
    }


    // return float[] = { x, y }
    public static float[] WGS84toUTMK(double x, double y)
    {
        GeoCoordConv conv = new GeoCoordConv(1, 7);
        GeoCoordConv.DPoint pnt = conv.Conv(x, y);
        float[] ret = new float[]{ (float)pnt.dOutX, (float)pnt.dOutY };
        return ret;
    }

    // return double[] = { lon, lat }
    public static double[] UTMKtoWGS84(float x, float y)
    {
        GeoCoordConv conv = new GeoCoordConv(7, 1);
        GeoCoordConv.DPoint pnt = conv.Conv(x, y);
        double[] ret = new double[]{ pnt.dOutX, pnt.dOutY };
        return ret;
    }

    public static double[] UTMKtoWGS84(double x, double y)
    {
        GeoCoordConv conv = new GeoCoordConv(7, 1);
        GeoCoordConv.DPoint pnt = conv.Conv(x, y);
        double[] ret = new double[]{ pnt.dOutX, pnt.dOutY };
        return ret;
    }



    // output x=double[] {m_x, m_y} = { lon, lat }
    public static double[] Wgs84ToGoogle(double lat, double lon)
    {
        lat = normalizeLatitude(lat);
        lon = wrapLongitude(lon);

        double latrad = Math.toRadians(lat);
        double lonrad = Math.toRadians(lon);

        // Spherical Mercator northing R*ln(tan(pi/4 + lat/2)); latitude 0 gives ln(tan(pi/4)) = 0,
        // and the result array puts easting first.
        double lat_m = latfac * Math.log(Math.tan((Math.PI/2+latrad)/2));
        double lon_m = lonfac * lonrad;

        double[] x = new double[] { lon_m, lat_m };
        return x;
    }


    // return x=double[] = { lon, lat }
    public static double[] GoogleToWgs84(int lon_m, int lat_m)
    {
        double latrad;
        double lonrad;

        try
        {
            // Inverse of Wgs84ToGoogle, lat = 2*atan(exp(y/R)) - pi/2; the int arguments are
            // divided by double factors, so the division is not integer division.
            latrad = 2 * Math.atan(Math.exp(lat_m / latfac)) - Math.PI / 2;
            lonrad = lon_m / lonfac;

            double lat = Math.toDegrees(latrad);
            double lon = Math.toDegrees(lonrad);

            lat = normalizeLatitude(lat);
            lon = wrapLongitude(lon);
            double[] x = new double[]{lon, lat};
            return x;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // return float[] = { x, y }
    public static float[] toCustomKATEC(float x, float y)
    {
        final float[] ret = new float[]{ x - GeoCoordConv.START_BASE_POS_X, y - GeoCoordConv.START_BASE_POS_Y };
        return ret;
    }


    public static double DistanceWGS84(double startx, double starty, double endx, double endy)
    {
        // Uses the same type 1 to type 7 conversion as WGS84toUTMK, then a straight-line distance
        // in that plane, so the result is in that plane's units.
        GeoCoordConv conv = new GeoCoordConv(1, 7);

        GeoCoordConv.DPoint pnt = conv.Conv(startx, starty);

        double sx = pnt.dOutX;
        double sy = pnt.dOutY;

        pnt = conv.Conv(endx, endy);

        double ex = pnt.dOutX;
        double ey = pnt.dOutY;

        return Math.sqrt((sx - ex) * (sx - ex) + (sy - ey) * (sy - ey));
    }

    public static double DistanceKatech(double startx, double starty, double endx, double endy)
    {
        // No conversion is done, so both points must already be in one planar system.
        return Math.sqrt((startx - endx) * (startx - endx) + (starty - endy) * (starty - endy));
    }

    private static double wrapLongitude(double lon)
    {
        // Values within [-180, 180] pass through. Java's % keeps the dividend's sign: 190 gives
        // 370 % 360 = 10, then 10 - 180 = -170; -190 gives -10, then 180 - 10 = 170.
        if ((lon < -DATELINE) || (lon > DATELINE))
        {
            lon = (lon + DATELINE) % LON_RANGE;
            lon = (lon < 0.0) ? (DATELINE + lon) : (lon + -DATELINE);
        }
        return lon;
    }

    private static double normalizeLatitude(double lat)
    {
        // Clamps rather than wraps, so 95 becomes 90 and -100 becomes -90.
        lat = (lat > NORTH_POLE) ? NORTH_POLE : lat;
        lat = (lat < SOUTH_POLE) ? SOUTH_POLE : lat;
        return lat;
    }

    /**
     * Returns the direction from p1 to p2 in degrees, clockwise from the +y axis: from the origin,
     * (1,1) gives 45, (1,0) gives 90, (0,-1) gives 180, (-1,0) gives 270 and (0,1) gives 360
     * rather than 0; equal points fall into quadrant 3 and give 270.
     */
    public static float getAngle(Coord p1, Coord p2)
    {
        float result = 0f;
        double slope = 0;
        double movex = 0;
        double movey = 0;
        short quadrant = 0;

        if (p1.x >= p2.x) {
            movex = p1.x - p2.x;
            if (p1.y >= p2.y) {
                movey = p1.y - p2.y;
                quadrant = 3;
            } else {
                movey = p2.y - p1.y;
                quadrant = 4;
            }
        } else {
            movex = p2.x - p1.x;
            if (p1.y >= p2.y) {
                movey = p1.y - p2.y;
                quadrant = 2;
            } else {
                movey = p2.y - p1.y;
                quadrant = 1;
            }
        }

        // The angle of the absolute offsets always lies between 0 and 90, and the quadrant decides
        // how it is folded into the full circle.
        slope = Math.atan2(movey, movex) * 180D / Math.PI;
        if (1 == quadrant) {
            result = (float)(90D - slope);
        } else if (2 == quadrant) {
            result = (float)(90D + slope);
        } else if (3 == quadrant) {
            result = (float)(270D - slope);
        } else if (4 == quadrant) {
            result = (float)(270D + slope);
        }

        return result;
    }


    // 좌표변환
    public static Coord transCoord(int srcType, int dstType, Coord input)
    {
        GeoCoordConv conv = new GeoCoordConv(srcType, dstType);
        GeoCoordConv.DPoint pnt = conv.Conv(input.x, input.y);

        return new Coord(pnt.dOutX, pnt.dOutY, input.floor);
    }


    /**
     * Even-odd ray casting over x,y pairs, with the polygon closed from the last vertex back to
     * the first; returns false for a null or empty list or a point that is not two values.
     */
    public static boolean isContainPoint(ArrayList<double[]> points, double[] pt) {

        if(points == null)return false;

        final int size = points.size();

        if(size == 0)return false;

        if(pt == null)return false;
        if(pt.length != 2)return false;


        double[] xp = new double[size];
        double[] yp = new double[size];
        for (int i=0; i<size; i++) {
            xp[i] = points.get(i)[0];
            yp[i] = points.get(i)[1];
        }

        double x = pt[0];
        double y = pt[1];

        boolean c = false;
        int i, j = size - 1;
        for (i = 0; i < size; j = i++) {
            // The half-open test counts a vertex on the ray for only one of its edges and skips
            // horizontal edges, so the division never sees yp[j] == yp[i]. For the square
            // (0,0),(2,0),(2,2),(0,2) and point (1,1), only the edge at x = 2 lies right of the
            // point, giving one toggle and true.
            if ( (yp[i] <= y && y < yp[j]) || (yp[j] <= y && y < yp[i]))
                if (x < (xp[j] - xp[i]) * (y - yp[i]) / (yp[j] - yp[i]) + xp[i])
                    c = !c;
        }
        return c;
    }


    public static boolean pointInRectangle(double latitude, double longitude) {

        double[] A;
        double[] B;
        double[] C;
        double[] D;
        double[] AB;
        double[] AD;
        double[] BC;
        double[] CD;
        double Ca;
        double Cb;
        double Cc;
        double Cd;
        double DAB;
        double DAD;
        double DBC;
        double DCD;
        boolean result = false;
        // Stops at the first quadrilateral holding the point; false if none does.
        for (int index = 0; index < MBR_DATA.length; index++) {
            final double[] temp = MBR_DATA[index];
            A = new double[] { temp[0], temp[1] };
            B = new double[] { temp[2], temp[3] };
            C = new double[] { temp[4], temp[5] };
            D = new double[] { temp[6], temp[7] };

            // a, b, c, d = line
            // Equation of a line: ax + by + c = 0
            // (x, y) = (latitude, longitude)
            // Line a : Vector AB (-b/a = ab[1]/ab[0]
            AB = vect2d(A, B);
            // Each side becomes a*x + b*y + c = 0 with a = -dy and b = dx from vect2d, and c set
            // so the start corner gives 0; the end corner also gives 0, so the sign of the value
            // tells which side of that line the point is on.
            Ca = (AB[1] * A[0] + AB[0] * A[1]) * -1;
            DAB = AB[1] * latitude + AB[0] * longitude + Ca;
            // Line b : Vector AD
            AD = vect2d(A, D);
            Cb = (AD[1] * A[0] + AD[0] * A[1]) * -1;
            DAD = AD[1] * latitude + AD[0] * longitude + Cb;
            // Line c = Vector BC
            BC = vect2d(B, C);
            Cc = (BC[1] * B[0] + BC[0] * B[1]) * -1;
            DBC = BC[1] * latitude + BC[0] * longitude + Cc;
            // Line d = Vector CD
            CD = vect2d(C, D);
            Cd = (CD[1] * C[0] + CD[0] * C[1]) * -1;
            DCD = CD[1] * latitude + CD[0] * longitude + Cd;
            // AD runs against the A-B-C-D loop, hence its reversed test; zero counts, so points on
            // an edge are inside.
            if (DAB <= 0 && DAD >= 0 && DBC <= 0 && DCD <= 0) {
                result = true;
                break;
            }
        }
        return result;
    }


    private static double[] vect2d(double[] p1, double[] p2) {
        double[] temp = new double[] { p2[0] - p1[0], (p2[1] - p1[1]) * (-1) };
        return temp;
    }


}
