/*
 * Produces an indoor/outdoor code from a PositionSnapshot, with its memory kept in static fields
 * shared by every caller. decideInOut first updates satellite-based streak counters and takes a
 * base code from getDecisionCode, then may override it to 2 (indoor). That happens while a
 * three-minute hold runs after being indoor on a floor other than 1F, B1 or B2, or when the WPS
 * reading succeeded (result code 0) with an accuracy value above HPSConfig.InOut_LimitWpsAccuracy.
 * reset returns every field to its start values.
 */
package com.zendafen.OHPSControl.CPS;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
import com.zendafen.OHPSControl.Util.Logger;

public class InOutDecision {
    /**
     * Set on every return of decideInOut to the code it returns.
     */
    public static int lastInOut; // 0: 초기값, 2: 실내
    /**
     * Updated only when the snapshot carries a non-null floor, so it keeps the last known floor
     * otherwise.
     */
    public static String lastHpsFloor;
    /**
     * A value of 0 means no hold window is running. Otherwise it holds the wall-clock start in
     * milliseconds.
     */
    public static long ignoreStartTime;
    /**
     * Each counter is bumped only while it is 99 or less, so it tops out at 100. Each one resets
     * to 0 when the other side's reading arrives.
     */
    public static int inLineCount;
    public static int outLineCount;
    /**
     * The window is 3 × 60 × 1000 = 180000 ms.
     */
    private static final int OUT_IGNORE_WINDOW_MS = 3 * 60 * 1000;

    public static int decideInOut(PositionSnapshot hpsInfo) {
        updateLineCounts(hpsInfo);
        int inout = getDecisionCode(); // 2: 실내

        // 실내 판정이면 즉시 확정
        if (inout == 2) {
            ignoreStartTime = 0;
            lastInOut = 2;
            // The floor is recorded only when present, so a reading without a floor keeps the
            // previous one.
            if (hpsInfo != null && hpsInfo.getIhpsReading() != null && hpsInfo.getIhpsReading().getFloor() != null) {
                lastHpsFloor = hpsInfo.getIhpsReading().getFloor();
            }
            return 2;
        }

        Logger.logDebugDefault("lastInOut:" + lastInOut + ", lastHpsFloor:" + lastHpsFloor + ", inout:" + inout + ", outDecisionIgnoreStartTime: " + ignoreStartTime);

        // 1F/B1/B2 가 아닌 층에서 실내였다면 일정 시간 동안 실외 판정 무시
        if (lastInOut == 2 && lastHpsFloor != null && !lastHpsFloor.equals("1F") && !lastHpsFloor.equals("B1") && !lastHpsFloor.equals("B2")) {
            // The first non-indoor call after being indoor on an upper floor starts the window and
            // still returns 2.
            if (ignoreStartTime == 0) {
                ignoreStartTime = System.currentTimeMillis();
                Logger.logDebugDefault("Ignore outDecision, set inDecision !! - start");
                lastInOut = 2;
                if (hpsInfo != null && hpsInfo.getIhpsReading() != null && hpsInfo.getIhpsReading().getFloor() != null) {
                    lastHpsFloor = hpsInfo.getIhpsReading().getFloor();
                }
                return 2;
            }
            // With a start time t, a call at t+179999 ms still returns 2, while a call at t+180000
            // ms falls through to the checks below.
            long elapsed = System.currentTimeMillis() - ignoreStartTime;
            if (elapsed < OUT_IGNORE_WINDOW_MS) {
                Logger.logDebugDefault("Ignore outDecision, set inDecision !! - time: " + elapsed);
                lastInOut = 2;
                if (hpsInfo != null && hpsInfo.getIhpsReading() != null && hpsInfo.getIhpsReading().getFloor() != null) {
                    lastHpsFloor = hpsInfo.getIhpsReading().getFloor();
                }
                return 2;
            }
        }

        // Clearing the timer here lets a later hold on an upper floor start a fresh three-minute
        // window. A missing snapshot or WPS result skips the accuracy check below.
        ignoreStartTime = 0L;

        // WPS 정확도가 기준보다 나쁘면 실내 유지
        int wpsState = hpsInfo != null && hpsInfo.getIhpsReading() != null ? hpsInfo.getIhpsReading().getResultCode() : -1;
        double wpsAcc = hpsInfo != null && hpsInfo.getIhpsReading() != null ? hpsInfo.getIhpsReading().getAccuracy() : 0;

        if (wpsState == 0 && wpsAcc > HPSConfig.InOut_LimitWpsAccuracy) {
            lastInOut = 2; // 실내 우선 유지
            // hpsInfo is known to be non-null here, because wpsState can be 0 only when the
            // snapshot and its reading exist.
            if (hpsInfo.getIhpsReading() != null && hpsInfo.getIhpsReading().getFloor() != null) {
                lastHpsFloor = hpsInfo.getIhpsReading().getFloor();
            }
            return 2;
        }

        lastInOut = inout;
        if (hpsInfo != null && hpsInfo.getIhpsReading() != null && hpsInfo.getIhpsReading().getFloor() != null) {
            lastHpsFloor = hpsInfo.getIhpsReading().getFloor();
        }
        return inout;
    }

    public static void reset() {
        inLineCount = 0;
        outLineCount = 0;
        lastInOut = 0;
        lastHpsFloor = null;
        ignoreStartTime = 0L;
    }

    /**
     * A missing snapshot or GGA, or a satellite count at or below HPSConfig.InOut_LimitLine,
     * extends the in-streak. For example, from 0/0, three low-count calls give inLineCount 3, and
     * one later high-count call gives inLineCount 0 and outLineCount 1.
     */
    public static void updateLineCounts(PositionSnapshot hpsInfo) {
        if (hpsInfo != null && hpsInfo.getGga() != null) {
            if (hpsInfo.getGga().getSatelliteCount() <= HPSConfig.InOut_LimitLine) {
                outLineCount = 0;
                if (inLineCount <= 99) inLineCount++;
            } else {
                inLineCount = 0;
                if (outLineCount <= 99) outLineCount++;
            }
        } else {
            outLineCount = 0;
            if (inLineCount <= 99) inLineCount++;
        }
    }

    /**
     * Returns the constant 4 regardless of the counters or any input.
     */
    public static int getDecisionCode() {
        return 4;
    }
}
