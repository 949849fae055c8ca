/*
 * Adjusts a new Wi-Fi position estimate against recent history by clamping, holding or averaging
 * its latitude and longitude, and delays floor changes until enough votes agree. update must run
 * before calculate, because it loads the history newest-first into entries, stores the current
 * result and scan list, and advances the floor vote. calculate copies the current result into the
 * output and returns early for cases it leaves alone. Otherwise it picks a fix* helper from
 * distances and bearings between history points and returns that helper's reason code. The helpers
 * read entries by index, where -1 means the current result and an index past the history gives 0,
 * -1, zeros or an empty result.
 */
package com.zendafen.wps.Positioning;

import android.location.Location;

import com.zendafen.ihps.Utility.GeoCalc;
import com.zendafen.ihps.Utility.HpsLogger;
import com.zendafen.wps.Beans.CalculationResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import bramevik.IntPair;
import bramevik.WpsResultHolder;

public class PositionFixer {
    public static final int RESULT_NONE = 0;
    public static final int RESULT_KEEP = 0;
    public static final int RESULT_FIX = 1;
    public static final double STOP_DISTANCE_LIMIT = 50.0d;
    public static final double DEFAULT_SCALE = 1.0d;
    public static final double SHORT_STEP_SCALE = 0.4d;
    public static final double STEP_SCALE = 0.7d;
    public static final int HEADING_REVERSE_MIN = 140;
    public static final int MAX_IDLE = 60;
    public static final int TURN_MARGIN = 30;
    public static final int DISTANCE_MARGIN = 20;
    public static final double METERS_PER_KM = 1000.0d;
    /**
     * Number of floor votes needed to switch floors when not in strict mode.
     */
    private static final int MIN_VOTES = 3;
    private ArrayList<IntPair> currentScans;
    private CalculationResult currentResult;
    /**
     * History snapshot rebuilt by every update call, with index 0 the newest entry and index 1 the
     * one before it.
     */
    private ArrayList<WpsResultHolder> entries = new ArrayList();
    private boolean strict = false;
    private boolean stable = false;
    private int historyCount = 0;
    /**
     * Floor reported and written to the output; "NaN" means no floor is known yet.
     */
    private String confirmedFloor = "NaN";
    private String candidateFloor = "NaN";
    /**
     * Votes gathered so far for candidateFloor; any non-zero value makes getFloor report "NaN" and
     * makes calculate return 8.
     */
    private int floorVotes = 0;
    private int requiredVotes;

    /**
     * Strict mode doubles the vote threshold from 3 to 6, so a floor change takes twice as many
     * agreeing updates.
     */
    public PositionFixer(boolean stricter) {
        this.strict = stricter;
        if (stricter) {
            this.requiredVotes = 6;
        } else {
            this.requiredVotes = MIN_VOTES;
        }
    }

    private int fixStopped(CalculationResult result) {
        int fixReason = 0;
        HpsLogger.fileDebug("3. STOP");
        // If the newest history point is more than 50 m from the current result, the jump is taken
        // as real, the copied position stays and the reason is 0.
        double distanceForStop = distance(0, -1);
        if (distanceForStop > STOP_DISTANCE_LIMIT) {
            HpsLogger.fileDebug("NOT FIX : PDR IS STOP. BUT DO NOTHING. distance=" + distanceForStop);
        } else {
            CalculationResult cur = this.currentResult;
            double sumLat = cur.latitude;
            double sumLng = cur.longitude;
            int count = 1;
            // Walks from the newest entry and stops at the first one whose status is not 1, so
            // only the unbroken run of earlier stop fixes is averaged.
            for (int i = 0; i < this.historyCount; i++) {
                if (getHistoryStatus(i) != 1) {
                    break;
                }
                CalculationResult tempResult = getResult(i);
                sumLat += tempResult.latitude;
                sumLng += tempResult.longitude;
                count++;
            }
            // count starts at 1, so this always holds. For example, the current point plus two
            // status-1 entries gives the mean of three points.
            if (count > 0) {
                result.latitude = sumLat / count;
                result.longitude = sumLng / count;
            }
            fixReason = 1;
            HpsLogger.fileDebug("FIX : PDR IS STOP. DO_NOT_MOVE count=" + count);
        }
        return fixReason;
    }

    private int fixTurnMismatch(CalculationResult result) {
        int fixReason;
        int scanCount = getScanCount(-1);
        // Mean bearing between consecutive raw history positions minus their mean scan heading,
        // added to scan headings to turn them into travel bearings.
        double differenceHeading = averageDrift();
        int firstHeadingAverage = getAverageHeading(0);
        int currentHeadingAverage = getAverageHeading(-1);
        double firstRecToCurrentDir = estimateDelta(-1, 0)[1];
        double expectedDir = currentHeadingAverage + differenceHeading;
        // A gap of more than 30 degrees between the actual bearing and the drift-corrected scan
        // heading means the scans turned but the positions did not.
        if (Math.abs(firstRecToCurrentDir - expectedDir) > 30.0d) {
            HpsLogger.fileDebug("FIX : WPS RESULT IS NOT TURN. BUT PDR TURN DETECT.");
            fixReason = 5;
            CalculationResult tempResult = getResult(0);
            double startLat = tempResult.latitude;
            double startLng = tempResult.longitude;
            // Half of scanCount times 0.7 m per leg; for example, 10 scans gives two legs of 3.5
            // m, the first along the old heading and the second along the new one.
            double stepDistance = (((double) scanCount) * STEP_SCALE) / 2.0d;
            double[] midPoint = GeoCalc.bearingDistance(startLat, startLng, firstHeadingAverage + differenceHeading, stepDistance / METERS_PER_KM);
            double[] finalPoint = GeoCalc.bearingDistance(midPoint[0], midPoint[1], expectedDir, stepDistance / METERS_PER_KM);
            result.latitude = finalPoint[0];
            result.longitude = finalPoint[1];
        } else {
            HpsLogger.fileDebug("NOT FIX : WPS RESULT IS TURN. AND PDR TURN DETECT.");
            fixReason = 0;
        }
        return fixReason;
    }

    public void update(CalculationResult result, ArrayList<IntPair> scans, ScanHistory history, boolean isStable) {
        Queue<WpsResultHolder> queue = new LinkedList<>();
        queue.addAll(history.getHistory());
        WpsResultHolder[] queue_array = queue.toArray(new WpsResultHolder[queue.size()]);
        this.entries.clear();
        // newest history entry first
        for (int i = queue_array.length - 1; i >= 0; i--) {
            this.entries.add(queue_array[i]);
        }
        this.historyCount = this.entries.size();
        this.currentResult = result;
        this.currentScans = scans;
        this.stable = isStable;
        // A floor that is missing, "NaN", empty or equal to the confirmed one cancels any pending
        // candidate; any other floor votes for itself.
        if (result.floor == null || result.floor.equals(this.confirmedFloor) || result.floor.equals("NaN") || result.floor.isEmpty()) {
            this.candidateFloor = "NaN";
            this.floorVotes = 0;
        } else {
            if (this.candidateFloor.equals(result.floor)) {
                this.floorVotes++;
            } else {
                this.candidateFloor = result.floor;
                this.floorVotes = 1;
            }
            // A stable update adds two extra votes, so with the threshold of 3 one stable reading
            // switches the floor at once.
            if (this.stable) {
                this.floorVotes += 2;
            }
            // Non-strict example: three unstable readings of the same new floor reach 3 votes, the
            // floor is confirmed and the count clears.
            if (this.floorVotes >= this.requiredVotes) {
                this.confirmedFloor = this.candidateFloor;
                this.floorVotes = 0;
            }
        }
        // With no confirmed floor yet, the current floor is adopted directly with no voting, even
        // if it is itself missing or "NaN".
        if (this.confirmedFloor == null || this.confirmedFloor.equals("NaN") || this.confirmedFloor.isEmpty()) {
            this.confirmedFloor = result.floor;
            this.candidateFloor = "NaN";
            this.floorVotes = 0;
        }
    }

    /**
     * Reports "NaN" while a candidate is still collecting votes, so a floor is shown only when
     * nothing is pending.
     */
    public String getFloor() {
        if (this.floorVotes != 0 || this.confirmedFloor == null || this.confirmedFloor.isEmpty() || this.confirmedFloor == "NaN") {
            return "NaN";
        }
        return this.confirmedFloor;
    }

    /**
     * Sum of scan counts for the two newest history entries, where a missing entry counts as 0.
     */
    public int totalScanCount() {
        return getScanCount(0) + getScanCount(1);
    }

    public void resetFloor() {
        this.confirmedFloor = "NaN";
        this.candidateFloor = "NaN";
        this.floorVotes = 0;
    }

    /**
     * Caps the jump from the newest history point at 0.7 m per scan over the two newest entries,
     * keeping its bearing.
     */
    private int fixLargeStep(CalculationResult result) {
        double firstStepDistance = (STEP_SCALE * ((double) (getScanCount(0) + getScanCount(1))));
        float[] currentDelta = estimateCurrentDelta(0, -1);
        float fromPreviousToCurrentDistance = currentDelta[0];
        float firstRecToCurrentDir = currentDelta[1];
        CalculationResult tempResult = getResult(0);
        double startLat = tempResult.latitude;
        double startLng = tempResult.longitude;
        // Example: 5 and 5 scans give a 7 m cap, so a 12 m jump is pulled back to 7 m along the
        // same bearing.
        if (((double) fromPreviousToCurrentDistance) > firstStepDistance) {
            double[] finalPoint = GeoCalc.bearingDistance(startLat, startLng, firstRecToCurrentDir, firstStepDistance / METERS_PER_KM);
            result.latitude = finalPoint[0];
            result.longitude = finalPoint[1];
        }
        // Returns 7 whether or not the position was clamped.
        return 7;
    }

    private int fixMoveFront(CalculationResult result) {
        int fixReason = 0;
        CalculationResult startResult = getResult(0);
        double startLat = startResult.latitude;
        double startLng = startResult.longitude;
        int recentFixReason = getHistoryStatus(0);
        // Integer division: 4 and 3 scans give 4 + 1 = 5 m at one metre per scan.
        int firstStepDistance = getScanCount(0) + (getScanCount(1) / 2);
        int secondStepDistance = getScanCount(1) + (getScanCount(2) / 2);
        double firstStepDistance2 = ((double) firstStepDistance) * DEFAULT_SCALE;
        // If the newest entry was held back or put back for a wrong floor (status 4 or 8, the
        // values fixMoveBack and calculate use), the next entry's step budget is added, since the
        // held entry did not advance.
        if (recentFixReason == 4 || recentFixReason == 8) {
            HpsLogger.fileDebug("recentFixReason=FIX_MOVE_BACK");
            firstStepDistance2 += ((double) secondStepDistance) * DEFAULT_SCALE;
        }
        float[] currentDelta = estimateCurrentDelta(0, -1);
        double fromPreviousToCurrentDistance = currentDelta[0];
        double firstRecToCurrentDir = currentDelta[1];
        // If the position moved further than the budget, it is placed at the budget distance along
        // the same bearing from the newest history point; otherwise it is left as is.
        if (fromPreviousToCurrentDistance > firstStepDistance2) {
            HpsLogger.fileDebug("FIX : MOVE FAR FRONT. FIX IT." + " stepCnt=" + firstStepDistance + ", fDis=" + fromPreviousToCurrentDistance + ",sDis=" + firstStepDistance2);
            fixReason = 2;
            double[] finalPoint = GeoCalc.bearingDistance(startLat, startLng, firstRecToCurrentDir, firstStepDistance2 / METERS_PER_KM);
            result.latitude = finalPoint[0];
            result.longitude = finalPoint[1];
        } else {
            HpsLogger.fileDebug("NOT FIX : DISTANCE IS MOVE FRONT");
        }
        return fixReason;
    }

    private int fixMoveBack(CalculationResult result) {
        int headingDiff = -1;
        int previousHeadingDiff = -1;
        // Scan heading of the tenth-newest entry, which is -1 when the history holds fewer than
        // ten entries.
        int previousHeadingAverage = getAverageHeading(9);
        int firstHeadingAverage = getAverageHeading(0);
        int currentHeadingAverage = getAverageHeading(-1);
        double finalDistance = distance(0, -1);
        if (firstHeadingAverage != -1 && currentHeadingAverage != -1) {
            headingDiff = Math.abs(firstHeadingAverage - currentHeadingAverage);
        }
        if (previousHeadingAverage != -1 && currentHeadingAverage != -1) {
            previousHeadingDiff = Math.abs(previousHeadingAverage - currentHeadingAverage);
        }
        if (headingDiff == -1) {
            HpsLogger.fileDebug("NOT FIX : NO HEADING VALUE");
            return 0;
        }
        // A heading change outside the exclusive range 140 to 220 degrees means the scans did not
        // reverse, although the position moved back.
        if (headingDiff <= HEADING_REVERSE_MIN || headingDiff >= 220) {
            // A reversal seen against the tenth-newest entry accepts the move back without a fix.
            if (previousHeadingDiff > HEADING_REVERSE_MIN && previousHeadingDiff < 220) {
                HpsLogger.fileDebug("NOT FIX : WPS MOVE BACK AND OLD HEADING IS MOVE BACK." + " old_heading_diff=" + previousHeadingDiff + ",old_heading=" + previousHeadingAverage + ", e_heading=" + currentHeadingAverage);
                return 0;
            } else if (finalDistance < 0.5d) {
                HpsLogger.fileDebug("NOT FIX : WPS MOVE BACK " + finalDistance + " meters");
                CalculationResult tempResult = getResult(0);
                result.latitude = tempResult.latitude;
                result.longitude = tempResult.longitude;
                return 0;
            } else {
                HpsLogger.fileDebug("FIX : WPS MOVE BACK. BUT HEADING IS NOT MOVE BACK.TURN." + " heading=" + headingDiff + ",s_heading=" + firstHeadingAverage + ", e_heading=" + currentHeadingAverage);
                CalculationResult tempResult2 = getResult(0);
                result.latitude = tempResult2.latitude;
                result.longitude = tempResult2.longitude;
                return 4;
            }
        } else {
            HpsLogger.fileDebug("NOT FIX : WPS MOVE BACK AND HEADING IS MOVE BACK." + " heading_diff=" + headingDiff + ",s_heading=" + firstHeadingAverage + ", e_heading=" + currentHeadingAverage);
            return 0;
        }
    }

    /**
     * Returns a new empty CalculationResult when the index is past the history, so callers always
     * get an object.
     */
    private CalculationResult getResult(int index) {
        CalculationResult r = new CalculationResult();
        if (this.historyCount > index) {
            synchronized (this.entries) {
                r = this.entries.get(index).currentResult;
            }
        }
        return r;
    }

    /**
     * Straight-line metres between the currentResult values, with -1 meaning the current result
     * and 0 returned when either index is past the history.
     */
    private double distance(int start, int end) {
        if (this.historyCount <= start || this.historyCount <= end) {
            return 0.0d;
        }
        float[] results = new float[3];
        synchronized (this.entries) {
            CalculationResult startResult = start == -1 ? this.currentResult : this.entries.get(start).currentResult;
            CalculationResult endResult = end == -1 ? this.currentResult : this.entries.get(end).currentResult;
            Location.distanceBetween(startResult.latitude, startResult.longitude, endResult.latitude, endResult.longitude, results);
        }
        return (double) results[0];
    }

    private CalculationResult getPreviousResult(int index) {
        CalculationResult r = new CalculationResult();
        if (this.historyCount > index) {
            synchronized (this.entries) {
                r = this.entries.get(index).previousResult;
            }
        }
        return r;
    }

    /**
     * Integer mean of the second values of the scan pairs, for example 90, 100 and 101 give 291 /
     * 3 = 97; -1 when there are no scans or no such entry.
     */
    private int getAverageHeading(int start) {
        int scansSize;
        int averageHeading = -1;
        if (start == -1) {
            synchronized (this.currentScans) {
                scansSize = this.currentScans.size();
                int sum = 0;
                Iterator<IntPair> it = this.currentScans.iterator();
                while (it.hasNext()) {
                    sum += it.next().second;
                }
                averageHeading = sum;
            }
        } else if (this.historyCount > start) {
            synchronized (this.entries.get(start).pairs) {
                scansSize = this.entries.get(start).pairs.size();
                int sum2 = 0;
                Iterator<IntPair> it2 = this.entries.get(start).pairs.iterator();
                while (it2.hasNext()) {
                    sum2 += it2.next().second;
                }
                averageHeading = sum2;
            }
        } else {
            scansSize = -1;
        }
        return scansSize > 0 ? averageHeading / scansSize : -1;
    }

    /**
     * Returns the entry's calcType, or -1 past the end of the history.
     */
    private int getHistoryStatus(int index) {
        int dob_fix;
        if (this.historyCount > index) {
            synchronized (this.entries) {
                dob_fix = this.entries.get(index).calcType;
            }
        } else {
            dob_fix = -1;
        }
        return dob_fix;
    }

    /**
     * Like estimateCurrentDelta but using each entry's previousResult; index 1 of the array is the
     * initial bearing, and the array is all zeros when an index is out of range.
     */
    private float[] estimateDelta(int start, int end) {
        float[] results = new float[3];
        if (this.historyCount > start && this.historyCount > end) {
            synchronized (this.entries) {
                CalculationResult startResult = start == -1 ? this.currentResult : this.entries.get(start).previousResult;
                CalculationResult endResult = end == -1 ? this.currentResult : this.entries.get(end).previousResult;
                Location.distanceBetween(startResult.latitude, startResult.longitude, endResult.latitude, endResult.longitude, results);
            }
        }
        return results;
    }

    private double previousDistance(int start, int end) {
        if (this.historyCount <= start || this.historyCount <= end) {
            return 0.0d;
        }
        float[] results = new float[3];
        synchronized (this.entries) {
            CalculationResult startResult = start == -1 ? this.currentResult : this.entries.get(start).previousResult;
            CalculationResult endResult = end == -1 ? this.currentResult : this.entries.get(end).previousResult;
            Location.distanceBetween(startResult.latitude, startResult.longitude, endResult.latitude, endResult.longitude, results);
        }
        return (double) results[0];
    }

    /**
     * Must follow update, since it reads currentResult, currentScans and entries set there.
     */
    public int calculate(CalculationResult result) {
        int lift_errors = 1;
        result.latitude = this.currentResult.latitude;
        result.longitude = this.currentResult.longitude;
        result.floor = this.confirmedFloor;
        result.calc_type = this.currentResult.calc_type;
        // wps_heading keeps 1000, outside any bearing, unless the final block fills in a real
        // bearing.
        result.wps_heading = 1000.0d;
        if (this.historyCount < 2) {
            HpsLogger.fileDebug("NOT FIX : HISTORY LENGTH < 2");
            return 0;
        }
        // calc_type 1 resets the floor vote and takes the current floor, but fixing continues.
        if (this.currentResult.calc_type == 1) {
            resetFloor();
            this.confirmedFloor = this.currentResult.floor;
            result.floor = this.confirmedFloor;
        }
        if (this.currentResult.calc_type == 6) {
            HpsLogger.fileDebug("NOT FIX : CALC_TYPE = JUST_USE || CALC_MAPPING");
            HpsLogger.logcatDebug(null, "calc_type == JUST_USE || CALC_MAPPING");
            resetFloor();
            this.confirmedFloor = this.currentResult.floor;
            result.floor = this.confirmedFloor;
            return 0;
        } else if (this.currentResult.result_code != 0) {
            HpsLogger.fileDebug("NOT FIX : RESULT_CODE != RESULT_SUCCESS");
            HpsLogger.logcatDebug(null, "result_code != RESULT_SUCCESS");
            return 0;
        } else {
            // lift_errors drops to 0 if either of the two newest entries has status 0 or 6.
            for (int i = 0; i < 2; i++) {
                if (getHistoryStatus(i) == 0 || getHistoryStatus(i) == 6) {
                    lift_errors = 0;
                }
            }
            int currentScanCount = getScanCount(-1);
            int firstScanCount = getScanCount(0);
            int scanheading_gap = DISTANCE_MARGIN;
            // Example: 10 current scans give 10 * 0.7 + 20 = 27 m.
            double limit_distance = ((((double) currentScanCount) * STEP_SCALE) + ((double) DISTANCE_MARGIN));
            double current_dis = distance(0, -1);
            double f_dis = previousDistance(0, -1);
            double s_dis = previousDistance(1, -1);
            // The adjusted position jumps beyond the limit while the raw previous positions stay
            // within it, so error has built up in the adjusted track and the position is left
            // unfixed with code 6.
            if ((current_dis > limit_distance || current_dis < -limit_distance) && f_dis < limit_distance && f_dis > (-limit_distance) && s_dis < ((((double) (currentScanCount + firstScanCount)) * STEP_SCALE) + ((double) scanheading_gap)) && s_dis > (-(2.0d * limit_distance)) && lift_errors == 1) {
                HpsLogger.fileDebug("NOT FIX : ERROR CUMULATING");
                return 6;
            } else if (this.floorVotes > 0) {
                CalculationResult tempResult = getResult(0);
                result.latitude = tempResult.latitude;
                result.longitude = tempResult.longitude;
                HpsLogger.fileDebug("FIX : WRONG FLOOR");
                return 8;
            } else if (getHistoryStatus(0) == 8) {
                return 0;
            } else {
                int fixReason = 0;
                if (this.currentScans.size() > 0) {
                    // Bearings and distances from the second-newest entry to the current point and
                    // to the newest entry decide between moving back and moving forward.
                    float[] currentDelta = estimateCurrentDelta(1, -1);
                    float[] firstDelta = estimateCurrentDelta(1, 0);
                    double previousDistance = currentDelta[0];
                    double previousHeading = currentDelta[1];
                    double fromFirstToCurrentDistance = firstDelta[0];
                    double headingDifference = Math.abs(previousHeading - firstDelta[1]);
                    // Two holds in a row switch to the looser per-scan cap so the track can catch
                    // up.
                    if (getHistoryStatus(0) == 4 && getHistoryStatus(1) == 4) {
                        fixReason = fixLargeStep(result);
                    } else if (fromFirstToCurrentDistance > previousDistance) {
                        fixReason = fixMoveBack(result);
                    } else if (headingDifference > 140.0d && headingDifference < 220.0d) {
                        fixReason = fixMoveBack(result);
                    } else {
                        fixReason = fixMoveFront(result);
                    }
                } else {
                    // No scans in this interval is treated as standing still.
                    fixReason = fixStopped(result);
                }
                // entries.get(1) exists because a history shorter than 2 returned earlier; the
                // bearing and distance run from the second-newest point to the fixed output.
                if (this.entries.get(1).previousResult.result_code == 0 && this.currentResult.result_code == 0) {
                    float[] gaps = new float[3];
                    CalculationResult tempResult2 = this.entries.get(1).currentResult;
                    Location.distanceBetween(tempResult2.latitude, tempResult2.longitude, result.latitude, result.longitude, gaps);
                    result.wps_heading = (double) gaps[1];
                    result.wps_distance = (double) gaps[0];
                }
                return fixReason;
            }
        }
    }

    /**
     * -1 reads the current scan list; an index past the history counts as 0 scans.
     */
    private int getScanCount(int index) {
        if (index == -1) {
            synchronized (this.currentScans) {
                return this.currentScans.size();
            }
        } else if (this.historyCount <= index) {
            return 0;
        } else {
            synchronized (this.entries) {
                return this.entries.get(index).pairs.size();
            }
        }
    }

    /**
     * Location.distanceBetween fills index 0 with metres and index 1 with the initial bearing;
     * both stay zero if an index is out of range.
     */
    private float[] estimateCurrentDelta(int start, int end) {
        float[] results = new float[3];
        if (this.historyCount > start && this.historyCount > end) {
            synchronized (this.entries) {
                CalculationResult startResult = start == -1 ? this.currentResult : this.entries.get(start).currentResult;
                CalculationResult endResult = end == -1 ? this.currentResult : this.entries.get(end).currentResult;
                Location.distanceBetween(startResult.latitude, startResult.longitude, endResult.latitude, endResult.longitude, results);
            }
        }
        return results;
    }

    /**
     * Uses up to three consecutive pairs. A pair whose older entry is missing adds a bearing of 0,
     * and a missing heading adds -1.
     */
    private double averageDrift() {
        int k = 3 <= this.historyCount ? 3 : this.historyCount;
        double dirSum = 0.0d;
        double aveDirSum = 0.0d;
        for (int i = 0; i < k; i++) {
            dirSum += (double) estimateDelta(i + 1, i)[1];
            aveDirSum += (double) getAverageHeading(i);
        }
        return k > 0 ? (dirSum / ((double) k)) - (aveDirSum / ((double) k)) : 0.0d;
    }
}
