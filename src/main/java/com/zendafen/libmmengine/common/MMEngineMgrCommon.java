/*
 * Holds the single Java object that fronts the native engine; getInstance creates it lazily and
 * release tears it down. Every public method forwards to a private native method, and the
 * constructor creates the native side before any of them can run. After release, the next
 * getInstance builds a new object and calls nativeCreate again.
 */
package com.zendafen.libmmengine.common;

public class MMEngineMgrCommon {

    static private MMEngineMgrCommon instance = null;

    static public MMEngineMgrCommon getInstance() {
        if (instance == null) {
            instance = new MMEngineMgrCommon();
        }

        return instance;
    }

    private MMEngineMgrCommon() {
        nativeCreate();
    }

    public void setLogPath(String path) {
    }

    public void getDistanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude, float[] results) {
        if (results == null)
            return;

        nativeDistanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
    }

    public double CalDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        return nativeCalDistance(startLatitude, startLongitude, endLatitude, endLongitude);
    }

    public int getFloor(String floor) {
        return nativeGetFloor(floor);
    }

    public void d(String strMsg, String fileNm, int line) {
        nativeD(strMsg, fileNm, line);
    }

    public void d(String strMsg, String fileNm, int line, int logChache) {
        nativeDL(strMsg, fileNm, line, logChache);
    }

    public void e(String strTag, String strMsg, String fileNm, int line) {
        nativeET(strTag, strMsg, fileNm, line);
    }

    public void e(String strMsg, String fileNm, int line) {
        nativeE(strMsg, fileNm, line);
    }

    public void release() {
        // Clearing the log path makes every HLog logging method return early until setLogPath is
        // called again. Dropping instance before the native release means a later getInstance
        // starts from a fresh object.
        HLog.LogPath = null;

        instance = null;
        nativeCommonRelease();
    }

    public void ZoneLog(String strMsg) {
        nativeZoneLog(strMsg);
    }

    public String getIHpsSubwayToCSV(HLog.ZONECSV_TYPE type, String lon, String lat, String szStation, String szLine) {
        // type must not be null, because its VALUE() string is what the native side receives, for
        // example SICO for ZONECSV_TYPE.SICO.
        return nativeGetIHpsSubwayToCSV(type.VALUE(), lon, lat, szStation, szLine);
    }

    /**
     * Returns the JVM id of whichever thread invokes it.
     */
    private long nativeToJavaCurrentThreadID() {
        return Thread.currentThread().getId();
    }

    /**
     * These are declared native, so their bodies live in native code reached through JNI. Each
     * name pairs with a public wrapper above, for example CalDistance with nativeCalDistance.
     */
    private native double nativeCalDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude);
    private native void nativeCommonRelease();
    private native void nativeCreate();
    private native void nativeD(String strMsg, String fileNm, int line);
    private native void nativeDL(String strMsg, String fileNm, int line, int logChache);
    private native void nativeDistanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude, float[] results);
    private native void nativeE(String strMsg, String fileNm, int line);
    private native void nativeET(String strTag, String strMsg, String fileNm, int line);
    private native int nativeGetFloor(String floor);
    private native void nativeSetLogPath(String path);
    private native void nativeZoneLog(String strMsg);
    private native String nativeGetIHpsSubwayToCSV(String type, String lon, String lat, String szStation, String szLine);

}
