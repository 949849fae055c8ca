/*
 * Drives Wi-Fi positioning: start builds a WifiControl from the band flags and period and begins
 * scanning, and this object receives each scan. A good scan replaces the stored list and, if no
 * calculation is running, starts a thread. That thread snapshots the list, runs ScanCalculation
 * with the current turn, and hands the mapped code, result, time, scans and query list to the
 * LocationResultListener. started and the scan list are static, so all instances share them.
 */
package com.zendafen.wps;

import android.content.Context;

import com.zendafen.ihps.CallbackNotifier;
import com.zendafen.ihps.Utility.HpsLogger;
import com.zendafen.wps.Beans.ApQueryList;
import com.zendafen.wps.Beans.ApScanResult;
import com.zendafen.wps.Beans.CalculationResult;
import com.zendafen.wps.DeviceControl.ScanListener;
import com.zendafen.wps.DeviceControl.WifiControl;
import com.zendafen.wps.Positioning.ScanCalculation;

import app.errors.SecondStageException;
import talbenia.LocationResultListener;

import java.util.ArrayList;

public class WpsModule implements ScanListener {

    private static Boolean started = false;

    private WifiControl scanner;
    private String buildingId;
    private Context context = null;
    private int turn = 0;
    private static ArrayList<ApScanResult> lastScanResults = new ArrayList<>();

    /**
     * Set before the worker thread starts and cleared when it ends; scans that arrive in the
     * meantime only replace lastScanResults. volatile lets the listener thread see the worker's
     * reset.
     */
    private volatile boolean calculating = false;

    private long lastScanTime = 0;
    private long scanInterval = 0;

    private LocationResultListener listener = null;

    private static int scanCount=0;

    /**
     * 생성자
     */
    protected WpsModule(Context c, LocationResultListener r) {
        context = c;
        listener = r;
    }

    /**
     * WPS 측위 결과를 계산/전달하는 스레드
     */
    private void calculatePosition() {
        int errorCode = 0;
        calculating = true;
        // 스캔 결과 리스트 복제
        ArrayList<ApScanResult> apList = new ArrayList<>();
        // Takes a snapshot of the current list, because onScanResult may swap lastScanResults for
        // a newer list while this runs.
        apList.addAll(lastScanResults);

        // 측위 계산
        ScanCalculation scan = new ScanCalculation(apList);

        CalculationResult cal_result = new CalculationResult();

        // 쿼리 리스트 정보
        ArrayList<ApQueryList> query_result = new ArrayList<>();

        // 측위 계산 (측위 결과, 쿼리 리스트 확인)
        int result = scan.calculate(turn, cal_result, query_result);
        long currentTime = System.currentTimeMillis();
        // Maps calculate's result to the reported code: 0 stays 0, 1 stays 1 and 2 becomes 5; any
        // other value leaves errorCode at 0.
        switch (result) {
            case 0:
                errorCode = 0;
                break;

            case 1:
                errorCode = 1;
                break;

            case 2:
                errorCode = 5;
                break;
        }
        // Set after calculate, so the listener sees the building id that was given to start.
        cal_result.building_id = buildingId;

        // WPS 결과를 쿼리 리스트와 함께 전달
        listener.onLocationResult(errorCode, cal_result, currentTime, apList, query_result);

        calculating = false;
    }

    public boolean isRunning() { return started; }

    /**
     * WPS 모듈을 시작한다.
     * WiFi 스캔을 시작한다.
     */
    protected void start(boolean wifiA, boolean wifi24, boolean wifi5, int period, String building_id) {
        // Because started is static, it also blocks start on a second instance while any instance
        // is running.
        if (started) {
            HpsLogger.logcatInfo(null, "LocationMgr already Start");
            HpsLogger.fileInfo("LocationMgr already Start");
            return;
        }

        started = true;
        scanCount =0;

        HpsLogger.logcatInfo(null, "LocationMgr Start");
        HpsLogger.fileInfo("LocationMgr Start");
        buildingId = building_id;
        HpsLogger.logcatInfo(null, "LocationMgr Start. building_id="+buildingId);
        HpsLogger.fileInfo("LocationMgr Start. building_id="+buildingId);
        scanner = new WifiControl(context, this, wifiA, wifi24, wifi5, period);
        try {
            scanner.startScan();
        } catch (SecondStageException e) {
            // Reports code 3 to the CallbackNotifier; started stays true, so stop is still needed
            // before start can run again.
            CallbackNotifier.getInstance().notifyCalcResult(buildingId, 3);
            HpsLogger.logcatError(null, "could not start wifi scan\n" + e.getMessage());
            HpsLogger.fileError("could not start wifi scan");
        }
    }

    /**
     * WPS 모듈을 종료한다.
     * WiFi 스캔을 중지한다.
     */
    protected void stop() {

        if (!started) {
            HpsLogger.logcatInfo( null, "wpsModule already Stop");
            return;
        }

        started = false;
        HpsLogger.logcatInfo(null, "wpsModule Stop");

        scanner.stopScan();
    }

    /**
     * 스캔 결과 계산에 사용할 turn 값을 설정한다.
     */
    protected synchronized void setTurn(int turn) {
        this.turn = turn;
    }

    /**
     * 스캔 결과를 처리한다.
     */
    @Override
    public synchronized void onScanResult(int result, ArrayList<ApScanResult> list) {
        if (result == 0 && list != null) {
            lastScanResults = list;
            scanCount++;
            // After 1000 the counter wraps, so the logs number scans 1 to 1000, then 0, 1 and so
            // on.
            if (scanCount>1000) scanCount=0;
            HpsLogger.logcatInfo(null, "[" + scanCount + "] WiFi ScanFinished.");

            long currentTime = System.currentTimeMillis();
            // The first scan after construction only records its time; scanInterval is measured
            // from the second scan onward.
            if (lastScanTime != 0) {
                scanInterval = (currentTime - lastScanTime);
            }
            lastScanTime = currentTime;
            if (!calculating) {
                calculating = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        calculatePosition();
                    }
                }).start();
            }

        } else if (result == 1) {
            // A result of 1 reports code 13; other non-zero results, and a result of 0 with a null
            // list, are ignored.
            CallbackNotifier.getInstance().notifyCalcResult(buildingId, 13);
        }
    }

    /**
     * 스캔 오류를 기록한다.
     */
    @Override
    public void onScanError(Exception e) {
        // Only logs the error; nothing is reported to the listener or the CallbackNotifier.
        HpsLogger.logcatError(null, "Wifi scan failed!\n" + e.getMessage());
        HpsLogger.fileError("Wifi scan failed!");
    }

}
