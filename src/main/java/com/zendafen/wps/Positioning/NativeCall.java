/*
 * Declares the Java entry points of the native positioning engine, whose library the static block
 * loads when the class is initialized. Every method is a synchronized native instance method, so
 * calls through one instance run one at a time. They cover engine setup and teardown, loading the
 * calculation and building-list databases, a position calculation that fills caller-supplied
 * objects, and building lookups.
 */
package com.zendafen.wps.Positioning;

import com.zendafen.ihps.Beans.Building;
import com.zendafen.wps.Beans.ApQueryList;
import com.zendafen.wps.Beans.ApScanResult;
import com.zendafen.wps.Beans.CalculationResult;

import java.util.ArrayList;

public class NativeCall {


    protected synchronized native void init(String wps_db, String bldg_db, int region_code, int dbVersion, int agency_code);
    protected synchronized native void deinit();
    protected synchronized native int getDbStatus(String path, int compare, int count);
    protected synchronized native void finishCalc();
    protected synchronized native void finishBuildingList();
    protected synchronized native int setCalcDb(String path, int count, int ordinal);
    /**
     * result and queryList are output parameters: callers read the fields and entries the native
     * code fills in after the call returns.
     */
    protected synchronized native int calculation(ArrayList<ApScanResult> scanList, String buildingId, int os, double in_pdr_x, double in_pdr_y, CalculationResult result, ArrayList<ApQueryList> queryList);
    protected synchronized native String getBuildingID(ArrayList<ApScanResult> scanList);
    protected synchronized native int getBuildingMBR(ArrayList<Building> mbr);
    protected synchronized native int setBuildingListDb(String path, int dbVersion, int os);

    static {
        // Loads the library by its platform-independent name; if it cannot be found, class
        // initialization fails with an UnsatisfiedLinkError.
        System.loadLibrary("wps_engine");
    }
}
