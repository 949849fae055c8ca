/*
 * Process-wide singleton that guards the wps_engine native calls in NativeCall with three flags:
 * initialized, building list database set, calculation database set. init must come first.
 * setBuildingListDb enables getBuildingID and getBuildingMBR, and setCalcDb enables calculation.
 * Until then each call returns a fixed value without reaching native code: 3 for calculation, null
 * for getBuildingID, -1 for getBuildingMBR, and 1 for getDbStatus. Every method is synchronized on
 * the instance, so native calls never overlap.
 */
package com.zendafen.wps.Positioning;

import com.zendafen.ihps.Beans.Building;
import com.zendafen.wps.Beans.ApQueryList;
import com.zendafen.wps.Beans.ApScanResult;
import com.zendafen.wps.Beans.CalculationResult;

import java.util.ArrayList;

/**
 * wps_engine 네이티브 라이브러리 래퍼
 * 초기화 및 DB 설정 상태를 확인한 뒤 네이티브 호출을 수행한다.
 */
public class WpsEngine extends NativeCall {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile WpsEngine instance = null;
    private boolean initialized;
    private boolean buildingListSet;
    private boolean calcSet;

    static {
        // Loaded once when the class is first used, before any native method can run.
        System.loadLibrary("wps_engine");
    }

    private WpsEngine() {
        initialized = false;
        buildingListSet = false;
        calcSet = false;
    }

    public static WpsEngine getInstance() {
        if (instance == null) {
            synchronized (WpsEngine.class) {
                if (instance == null) {
                    instance = new WpsEngine();
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized int calculation(ArrayList<ApScanResult> apList, String buildingId, int floor, double pressure, double vx, CalculationResult result, ArrayList<ApQueryList> apQueryList) {
        if (!initialized || !calcSet) {
            return 3;
        }
        return super.calculation(apList, buildingId, floor, pressure, vx, result, apQueryList);
    }

    @Override
    public synchronized void deinit() {
        // Releases in a fixed order: calculation database, then building list, then the engine
        // itself. When not initialized, only the flag is cleared.
        if (initialized) {
            if (calcSet) {
                finishCalc();
            }

            if (buildingListSet) {
                finishBuildingList();
            }
            super.deinit();
        }

        initialized = false;
    }

    @Override
    public synchronized void finishBuildingList() {
        if (initialized && buildingListSet) {
            super.finishBuildingList();
            buildingListSet = false;
        }
    }

    @Override
    public synchronized void finishCalc() {
        if (initialized && calcSet) {
            calcSet = false;
            super.finishCalc();
        }
    }

    @Override
    public synchronized String getBuildingID(ArrayList<ApScanResult> apList) {
        if (!initialized || !buildingListSet) {
            return null;
        }
        return super.getBuildingID(apList);
    }

    @Override
    public synchronized int getBuildingMBR(ArrayList<Building> buildingList) {
        if (!initialized || !buildingListSet) {
            return -1;
        }
        return super.getBuildingMBR(buildingList);
    }

    @Override
    public synchronized int getDbStatus(String dbPath, int arg1, int arg2) {
        if (initialized) {
            return super.getDbStatus(dbPath, arg1, arg2);
        } else {
            return 1;
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized boolean isBuildingListSet() { return buildingListSet; }

    public synchronized boolean isCalcSet() {
        return calcSet;
    }

    @Override
    public synchronized void init(String configPath, String logPath, int arg1, int majorVersion, int minorVersion) {
        // A repeated init never re-enters native init, yet still leaves initialized set to true.
        if (!initialized) {
            super.init(configPath, logPath, arg1, majorVersion, minorVersion);
        }

        initialized = true;
    }

    @Override
    public synchronized int setBuildingListDb(String dbPath, int arg1, int arg2) {
        if (!initialized) {
            return -1;
        }

        // The flag is set before the native call, so it becomes true whatever code
        // setBuildingListDb returns.
        buildingListSet = true;

        return super.setBuildingListDb(dbPath, arg1, arg2);
    }

    @Override
    public synchronized int setCalcDb(String dbPath, int arg1, int arg2) {
        if (!initialized) {
            return 1;
        }

        // As with the building list, calcSet is true even if the native setCalcDb returns an error
        // code.
        calcSet = true;

        return super.setCalcDb(dbPath, arg1, arg2);
    }
}
