/*
 * Static helpers for position math, byte packing, angle checks, device and network queries,
 * blocking socket reads and crash text. The geodesic path runs from destinationPoint through
 * inverseVincenty into vincentyDirect on the WGS84 ellipsoid, with reduce, normalizeRadians and
 * wrapRadians shaping inputs and outputs. Coordinates travel as Coord objects whose x is longitude
 * and y is latitude, so every call into Location or the Vincenty code swaps them to latitude-first
 * order. The methods keep no state between calls; the only shared values are the public static
 * fields, which none of the shown methods read.
 */
package com.zendafen.OHPSControl.Util;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.zendafen.OHPSControl.CPS.GtClient;
import com.zendafen.OHPSControl.omm.util.Coord;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Utility class methods for geometry and math.
 */
public class GeoUtil {
    private static final double EARTH_RADIUS = 6378137.0; // WGS84 semi-major axis in meters
    /**
     * Divisor that reduce uses to derive the semi-minor axis from EARTH_RADIUS.
     */
    private static final double EARTH_INVERSE_FLATTENING = 298.257223563;
    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MID_LOW = 1;
    public static final int LEVEL_MID_HIGH = 2;
    public static final int LEVEL_HIGH = 3;
    public static float defaultFactor = 78.5f;
    public static float accuracyScale = 1.0f;

    /** Weighted centroid of the given coordinates; falls back to the first one if all weights are zero. */
    public static Coord weightedCentroid(ArrayList<Coord> list, Context context) {
        // A single fix gets weight 100, so a lone point with zero weight still gives a nonzero
        // sum; this changes the caller's Coord object. An empty list throws at list.get(0).
        if (list.size() == 1) {

            list.get(0).weight = 100;
        }
        double x = 0;
        double y = 0;
        double sum = 0;
        for (int i = 0; i < list.size(); i++) {
            Logger.logDebugDefault("WeightedCentroid]index," + i+",weight,"+list.get(i).weight);
            // Example: x = 0 with weight 30 and x = 10 with weight 70 gives sum 100 and x total
            // 700, so the result x is 7.
            sum += list.get(i).weight;
            x += list.get(i).x * list.get(i).weight;
            y += list.get(i).y * list.get(i).weight;
        }
        // When every weight is zero, the first coordinate is scaled by 100 and divided by 100
        // again below, so it comes back unchanged.
        if (sum == 0) {
            sum = 100;
            x = list.get(0).x*100;
            y = list.get(0).y*100;
        }
        Logger.logDebugDefault("WeightedCentroid]sum," + sum+",ysum,"+y+",xsum,"+x);
        // Floor and env are always taken from the first element, never averaged.
        return new Coord(x / sum, y / sum, list.get(0).floor, list.get(0).env);
    }

    /**
     * Returns the distance from theta0 to theta1 divided by the distance from theta0 to theta2, in
     * meters from Location.distanceBetween. Example: 30 m over 10 m gives 3, while 40 m over 10 m
     * gives 4, which is replaced by 1.
     */
    public static float distanceRatio(Coord theta0, Coord theta1, Coord theta2) {
        float[] results1 = new float[2];
        float[] results2 = new float[2];
        Location.distanceBetween(theta0.y, theta0.x, theta1.y, theta1.x, results1);
        Location.distanceBetween(theta0.y, theta0.x, theta2.y, theta2.x, results2);
        float result = results1[0] / results2[0];
        // A zero distance on either side makes the float division Infinity or NaN, so the result
        // is forced to 1 after the fact.
        if (results1[0]==0 || results2[0]==0) {
            result = 1;
        }
        return result > 3 ? 1 : result;
    }

    private static int ipToInt(String ip) {
        try {
            byte[] bytes = InetAddress.getByName(ip).getAddress();
            // Packs the four address bytes little-endian: the first octet ends up in the lowest 8
            // bits. getByName may perform a DNS lookup when given a host name instead of a literal
            // address.
            return (bytes[3] & 0xFF) << 24 | (bytes[2] & 0xFF) << 16
                    | (bytes[1] & 0xFF) << 8 | (bytes[0] & 0xFF);
        } catch (UnknownHostException uhe) {
            return -1;
        }
    }

    private static String extractHost(String url) {
        int schemeIndex = url.indexOf("://");
        if (schemeIndex > 0) {
            url = url.substring(schemeIndex + 3);
        }
        int portIndex = url.indexOf(':');
        if (portIndex >= 0) {
            url = url.substring(0, portIndex);
        }
        int pathIndex = url.indexOf('/');
        if (pathIndex >= 0) {
            url = url.substring(0, pathIndex);
        }
        int queryIndex = url.indexOf('?');
        if (queryIndex >= 0) {
            url = url.substring(0, queryIndex);
        }
        return url;
    }

    public static short bearing(double lat1, double lon1, double lat2, double lon2) {
        // approximate degree/radian conversion factors
        double lat1Rad = lat1 * 0.01745328888888889;
        double lng1Rad = lon1 * 0.01745328888888889;
        double lat2Rad = lat2 * 0.01745328888888889;
        double lng2Rad = lon2 * 0.01745328888888889;

        // d is the central angle between the points by the spherical law of cosines; b is then the
        // initial bearing in radians, 0..PI.
        double d = Math.acos(
                Math.sin(lat1Rad) * Math.sin(lat2Rad) + Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math
                        .cos(lng1Rad - lng2Rad));
        // Coincident points give d = 0 and a zero divisor here; the resulting NaN becomes 0 when
        // cast to short.
        double b = Math.acos(
                (Math.sin(lat2Rad) - Math.sin(lat1Rad) * Math.cos(d)) / (Math.cos(lat1Rad) * Math
                        .sin(d)));

        // acos cannot tell east from west, so a negative sine of the longitude difference mirrors
        // the angle into 180..360 degrees.
        if (Math.sin(lng2Rad - lng1Rad) < 0) {
            b = 360.0 - b * 57.29579143313326;
        } else {
            b = b * 57.29579143313326;
        }

        // The cast truncates toward zero, so 45.9 degrees becomes 45.
        return (short) b;
    }

    public static double toDegrees(double angleRad) {
        return 180.0 * angleRad / Math.PI;
    }

    public static double toRadians(double angleDeg) {
        return Math.PI * angleDeg / 180.0;
    }

    private static double wrapRadians(double angleRad) {
        // put in range -PI .. +PI
        if (angleRad > Math.PI) {
            angleRad -= 2 * Math.PI;
        } else if (angleRad < -Math.PI) {
            angleRad += 2 * Math.PI;
        }
        return angleRad;
    }

    public static double normalizeRadians(double angleRad) {
        // put in range 0 .. 2*PI
        if (angleRad < 0) {
            angleRad += 2 * Math.PI;
        } else if (angleRad >= 2 * Math.PI) {
            angleRad -= 2 * Math.PI;
        }
        return angleRad;
    }

    /**
     * Computes radius * (1 - 1/flatteningReciprocal); with the WGS84 values this is about
     * 6356752.3 m.
     */
    private static double reduce(double radius, double flatteningReciprocal) {
        // reduced radius on the auxiliary shpere
        return radius - (radius / flatteningReciprocal);
    }

    private static double[] vincentyDirect(double phi1, double lambda1, double alpha1, double s, double a, double b) {
        // Vincenty direct solution; the flattening factors below are the WGS84 values
        double[] result = new double[4];
        double sMeters = 1000.0 * s; // convert from km to m
        double sinAlpha1 = Math.sin(alpha1);
        double cosAlpha1 = Math.cos(alpha1);
        // 0.9966471893352525 is 1 - f and 0.0033528106647474805 is f for the ellipsoid named in
        // the comment above; 0.00020955066654671753 is f / 16.
        double tanU1 = Math.tan(phi1) * 0.9966471893352525;
        double cosU1 = 1 / Math.sqrt(tanU1 * tanU1 + 1);
        double sinU1 = tanU1 * cosU1;
        double sigma1 = Math.atan2(tanU1, cosAlpha1);
        double sinAlpha = cosU1 * sinAlpha1;
        double sinSqAlpha = sinAlpha * sinAlpha;
        double cosSqAlpha = 1 - sinSqAlpha;
        double bSq = b * b;
        double uSq = (a * a - bSq) * cosSqAlpha / bSq;
        double B = uSq / 1024. * (uSq * ((74. - 47. * uSq) * uSq - 128.) + 256.);
        double tau0 = sMeters / (b * (uSq / 16384. * (((320. - 175. * uSq) * uSq - 768.) * uSq + 4096.) + 1));
        double tsTau = 0;
        double tau = tau0;
        double tcTau = 0;
        double tau2m = 0;
        // Iterates the angular distance on the auxiliary sphere until it changes by at most 1e-12
        // radians; tauLast starts at 2*PI only so the first pass always runs.
        for (double tauLast = 2 * Math.PI; Math.abs(tau - tauLast) > 1e-12; ) {
            tau2m = Math.cos(sigma1 * 2 + tau);
            tsTau = Math.sin(tau);
            tcTau = Math.cos(tau);
            tauLast = tau;
            tau = tau0 + B * tsTau * (tau2m + B / 4. * ((2. * tau2m * tau2m - 1) * tcTau
                    - B / 6. * tau2m * (tsTau * 4. * tsTau - 3) * (4. * tau2m * tau2m - 3)));
        }
        double sinU1SinTau = sinU1 * tsTau;
        double cosU1CosTau = cosU1 * tcTau;
        double x = sinU1SinTau - cosU1CosTau * cosAlpha1;
        double phi2 = Math.atan2(cosU1 * tsTau * cosAlpha1 + sinU1 * tcTau,
                0.9966471893352525 * Math.sqrt(sinSqAlpha + x * x));
        double lambda = Math.atan2(sinAlpha1 * tsTau, cosU1CosTau - sinU1SinTau * cosAlpha1);
        double c = 0.00020955066654671753 * cosSqAlpha * ((4. - cosSqAlpha * 3.) * 0.0033528106647474805 + 4.);
        double alpha2 = Math.atan2(sinAlpha, -x);
        result[0] = phi2;
        // The longitude difference on the sphere is corrected by the flattening term before adding
        // the start longitude; wrapping to -PI..PI is left to the caller.
        result[1] = lambda1 + (lambda - (1 - c) * 0.0033528106647474805 * sinAlpha
                * (tau + tsTau * c * (tau2m + c * tcTau * (2. * tau2m * tau2m - 1.))));
        result[2] = alpha2 + 2 * Math.PI;
        result[3] = alpha2 + Math.PI;
        return result;

    }

    /**
     * Distance is in kilometers and Azimuth in degrees. Returns latitude, longitude and two
     * final-azimuth values, all in degrees.
     */
    public static double[] inverseVincenty(double lat1, double lon1, double Azimuth, double distance) {

        // Index 0 holds the caller's azimuth; indexes 1 and 2 hold fixed headings used only at the
        // poles.
        double[] azimuth = new double[]{0, 180, 0};
        int dir = 0;
        // nudge the latitude away from the poles
        if (lat1 == 90.) {
            lat1 = 89.999999999;
            dir = 1;
        }
        if (lat1 == -90.) {
            lat1 = -89.999999999;
            dir = 2;
        }

        lat1 = toRadians(lat1);
        lon1 = toRadians(lon1);
        azimuth[0] = Azimuth;

        // Only the entry chosen by dir is converted, and only that one is passed on.
        azimuth[dir] = toRadians(azimuth[dir]);  // convert to radians
        double a = EARTH_RADIUS;
        double f = EARTH_INVERSE_FLATTENING;
        double b = reduce(a, f);

        double[] res = vincentyDirect(lat1, lon1, azimuth[dir], distance, a, b);

        // ensure alpha1 and alpha2 are in 0..2*PI range
        res[2] = normalizeRadians(res[2]);
        res[3] = normalizeRadians(res[3]);

        // convert to degrees
        res[0] = toDegrees(res[0]);
        res[1] = toDegrees(wrapRadians(res[1]));
        res[2] = toDegrees(res[2]);
        res[3] = toDegrees(res[3]);
        return res;
    }

    public static Coord destinationPoint(Coord location, int distance, int mapLevel, int bearing) {

        Coord endPoint = new Coord();
        // distance is scaled by mapLevel percent and then divided by 1000 to give kilometers;
        // example: distance 50 and mapLevel 78 give 0.039 km, which is 39 m.
        double length = distance * ((mapLevel / 100.0) / 1000.0);
        if (Double.isNaN(length)) {
            Logger.logDebugDefault("length is NaN");
            length = 0.8;
        }

        double result[] = inverseVincenty(location.y, location.x, bearing, length);
        // The result comes back latitude first, so the indexes are swapped to fit Coord's x =
        // longitude, y = latitude.
        endPoint.set(result[1], result[0], location.floor, location.env);
        return endPoint;
    }


    public static boolean isInKorea(double lat, double lon) {
        // The box spans longitude 125.625..131 and latitude 33.083333..38.583333, bounds included.
        // NaN fails every comparison, so it passes this test and only the return below looks at
        // it.
        if (!(lon < 125.625) && !(lat < 33.083333) && !(lon > 131) && !(lat > 38.583333)) {
            // Returns false only when both values are NaN.
            return !Double.isNaN(lon) || !Double.isNaN(lat);
        }
        return false;
    }

    public static boolean isInKorea(Coord coord) {
        double lon = coord.x;
        double lat = coord.y;
        // Same box and NaN handling as the overload above, reading longitude from x and latitude
        // from y.
        if (!(lon < 125.625) && !(lat < 33.083333) && !(lon > 131) && !(lat > 38.583333)) {
            return !Double.isNaN(lon) || !Double.isNaN(lat);
        }
        return false;
    }



    public static int toE7(double degrees) {
        // The cast truncates toward zero; the tiny offset lifts products that land just below a
        // whole number. Values beyond about 214.7 degrees saturate at Integer.MAX_VALUE.
        return (int) (degrees * 1E7 + 0.000001);
    }

    public static int degreesToE7(double deg) {
        return (int) (deg * 1E7 + 0.000001);
    }

    public static byte toByte(int i) {
        return (byte) (i & 0xFF);
    }

    public static byte[] shortToBytes(int hex) {
        byte[] bytes = new byte[2];
        // Big-endian: 0x1234 gives {0x12, 0x34}; bits above 16 are dropped.
        bytes[0] = (byte) ((hex & 0xFF00) >> 8);
        bytes[1] = (byte) ((hex & 0xFF) >> 0);
        return bytes;
    }

    public static byte[] intToBytes(int hex) {
        byte[] bytes = new byte[4];
        // Big-endian four bytes; the long masks keep the top byte after the int is widened with
        // sign extension.
        bytes[0] = (byte) ((hex & 0xFF000000L) >> 24);
        bytes[1] = (byte) ((hex & 0xFF0000L) >> 16);
        bytes[2] = (byte) ((hex & 0xFF00L) >> 8);
        bytes[3] = (byte) ((hex & 0xFFL) >> 0);
        return bytes;
    }

    public static byte[] longToBytes5(long hex) {
        byte[] bytes = new byte[5];
        // Little-endian and only the low five bytes: 0x0102030405 gives {05, 04, 03, 02, 01}.
        bytes[0] = (byte) ((hex & 0xFFL) >> 0);
        bytes[1] = (byte) ((hex & 0xFF00L) >> 8);
        bytes[2] = (byte) ((hex & 0xFF0000L) >> 16);
        bytes[3] = (byte) ((hex & 0xFF000000L) >> 24);
        bytes[4] = (byte) ((hex & 0xFF00000000L) >> 32);

        return bytes;
    }

    /** Parses a colon-separated MAC address into bytes in reverse order. */
    public static byte[] macToBytes(String mac) {
        byte[] bytes = new byte[6];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            // "aa:bb:cc:dd:ee:ff" gives {ff, ee, dd, cc, bb, aa}. Fewer than six parts throws
            // ArrayIndexOutOfBoundsException, and a non-hex part throws NumberFormatException.
            bytes[i] = (byte) (Short.parseShort(parts[5 - i], 16) & 0xFF);
        }
        return bytes;
    }

    public static byte lowByte(int i) {
        return (byte) (i & 0xFF);
    }

    public static int angleDifference(int phoneHeading, int beaconStartAngle) {
        int angle = (phoneHeading - beaconStartAngle);
        // Expects angles in 0..359. Example: 350 and 10 differ by 340, which is folded to 20.
        return Math.abs(angle) > 180 ? 360 - Math.abs(angle) : Math.abs(angle);
    }

    /** True if both angles are set (not -1) and differ by less than 35 degrees. */
    public static boolean isSimilarHeading(int phoneHeading, int beaconStartAngle) {
        return phoneHeading != -1 && beaconStartAngle != -1 && angleDifference(phoneHeading, beaconStartAngle) < 35;
    }

    public static byte[] formatTime(long millis) {
        // Uses the default time zone and the platform charset; the result is 14 digit bytes.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis)).getBytes();
    }

    public static byte[] toPaddedBytes(String str) {
        // The output is always 20 bytes, zero-filled when the text is shorter and cut at 20 when
        // it is longer, which can split a multi-byte character.
        byte[] paddedBytes = new byte[20];
        for (int i = 0; i < str.getBytes().length; i++) {
            if (i == 20) {
                break;
            }
            paddedBytes[i] = (byte) ((byte[]) str.getBytes())[i];
        }
        return paddedBytes;
    }

    public static int bytesToInt(byte[] bytes) {
        // Reads the first four bytes big-endian; fewer than four throws BufferUnderflowException.
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static double variance(int[] data) {

        int i;
        // The sum is a float, so large arrays lose precision in the mean.
        float avg, sum = 0.0f;
        double var;

        for (i = 0; i < data.length; ++i) {
            sum += data[i];
        }
        avg = sum / data.length;
        var = 0.0;
        for (i = 0; i < data.length; ++i) {
            var += Math.pow(data[i] - avg, 2.0);
        }
        // Population variance, dividing by n; an empty array yields NaN.
        return var / data.length;
    }

    public static double standardDeviation(int[] data) {

        double var;

        var = variance(data);

        return Math.sqrt(var);
    }

    public static String getPhoneNumber(Context context) throws RemoteException {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager == null)
            return null;
        String phNumber = tManager.getLine1Number();
        if (phNumber != null)
            phNumber = phNumber.replace("+82", "0");
        return phNumber;
    }

    public static String getOperatorName(Context context) {
        // Unlike getPhoneNumber, a null TelephonyManager is not checked here.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager == null) {
            Logger.logDebug("WPS_Connectivity", "ConnectivityManager is null, cannot try to connection");
            return false;
        }

        // Only the mobile and Wi-Fi types are checked; getNetworkInfo is called a second time only
        // after the null check passes.
        boolean isMobileConn = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        boolean isWifiConn = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

        if (isMobileConn || isWifiConn)
            return true;

        return false;
    }

    /**
     * Blocks until exactly size bytes are stored from offset 0; buffer must hold at least size
     * bytes.
     */
    public static void readFully(Socket socket, byte[] buffer, int size) throws IOException {
        int offset = 0;
        int sizeRemaining = size;
        while (sizeRemaining != 0) {
            int read = socket.getInputStream().read(buffer, offset, sizeRemaining);
            // A negative count means the stream ended early, which is reported as EOFException
            // rather than a short buffer.
            if (read < 0) {
                throw new EOFException();
            }
            offset += read;
            sizeRemaining = size - offset;
        }
    }

    public static Coord  centroid(ArrayList<Coord> coords){
        double x = 0D;
        double y = 0D;
        for (int i = 0; i < coords.size(); i++) {
            x += coords.get(i).x;
            y += coords.get(i).y;
        }


        // Plain mean of x and y; floor and env are not carried over, and an empty list gives NaN
        // for both.
        return new Coord(x/coords.size(), y/coords.size());
    }

    public static long difference(long firstTime, long secondTime) {
        // Positive when secondTime is later; negative otherwise.
        return secondTime - firstTime;
    }

    /** Builds a crash report text with the stack trace and the chain of causes. */
    public static StringBuilder buildCrashReport(Exception e) {
        StringBuilder builder = new StringBuilder();
        // The header always names GtClient, regardless of where the exception was thrown.
        builder.append("FATAL EXCEPTION: " + GtClient.class.getName());
        builder.append("\n");
        builder.append(e.toString());
        builder.append("\n");
        // The output follows the layout of Throwable.printStackTrace: the exception line, then one
        // "at" line per frame.
        StackTraceElement[] stackTrace = e.getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            builder.append("    at " + stackTrace[i]);
            builder.append("\n");
        }
        Throwable cause = e.getCause();
        while (cause != null) {
            builder.append("Caused by: ");
            builder.append(cause.toString());
            builder.append("\n");
            StackTraceElement[] causeTrace = cause.getStackTrace();
            // Frames a cause shares with the top-level trace are counted from the end and printed
            // as "... n more". Each cause is compared with the top-level trace, not with the cause
            // before it.
            int commonFrames = countCommonFrames(causeTrace, stackTrace);
            for (int i = 0; i < causeTrace.length - commonFrames; i++) {
                builder.append("    at " + causeTrace[i].toString());
                builder.append("\n");
            }
            if (commonFrames > 0) {
                builder.append("    ... " + commonFrames + " more");
                builder.append("\n");
            }
            cause = cause.getCause();
        }
        return builder;
    }

    // number of trailing frames the two traces have in common
    private static int countCommonFrames(StackTraceElement[] trace, StackTraceElement[] enclosingTrace) {
        // Walks both traces backward from their last frame and stops at the first mismatch or when
        // either runs out.
        int enclosingIndex = enclosingTrace.length;
        int traceIndex = trace.length;
        int count = 0;
        while (--traceIndex >= 0 && --enclosingIndex >= 0 && enclosingTrace[enclosingIndex].equals(trace[traceIndex])) {
            count++;
        }
        return count;
    }

    public static int minAngle(int angle) {
        // For 0..360 this gives the smaller arc: 300 becomes 60.
        return Math.min(angle, 360 - angle);
    }

    public static byte checkMax(int b) {
        int result = 0;

        // Takes the absolute value and caps it at 99, so -120 gives 99 and -5 gives 5.
        result = (byte) Math.min(Math.abs(b), 99);

        return (byte) result;
    }

}
