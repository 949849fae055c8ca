/*
 * A process-wide positioning status. Every field is static, so the one lazily built instance from
 * getInstance mostly serves as the lock for its instance methods. Writers go through synchronized
 * setters, while updateFromRecord copies a PositionRecord's fused, smoothed and map-matched values
 * together with the matching result and link info. reset restores defaults. The public static
 * fields can also be read or written directly without taking that lock.
 */
package com.zendafen.OHPSControl.CPS;

import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.OHPSControl.omm.util.LinkInfo;
import com.zendafen.OHPSControl.omm.util.MMResult;

import java.util.ArrayList;

/*
 * CPS 에 대한 getter 를 사용하기 위해 사용하는 class
 * */
public class CpsStatus {
    /**
     * Created by getInstance, which is static synchronized and therefore locks on CpsStatus.class.
     * The instance methods lock on this object instead.
     */
    public static CpsStatus instance;
    /**
     * Holds 1 for READY and 2 for RUN, per getStatusText. It stays 0 until reset or setStatus
     * runs.
     */
    public static int status;
    public static Coord recordCoord;
    public static Coord smoothedCoord;
    public static Coord rmmCoord;
    public static Coord zeroCoord;
    public static int readyCount;
    public static int recordStatus;
    public static PositionSnapshot pdrState;
    public static long recordTime;
    public static boolean sampling;
    public static int sampleFlag;
    public static int sampleTotal;
    public static MMResult mmResult;
    public static LinkInfo linkInfo;
    public static int runningCount;
    public static int mode;
    public static Coord mmCoord;
    public static int positionMode;

    public static ArrayList<Integer> candidateIds;
    public static long lastUpdateTime;
    public static Coord realCoord;
    public static int modeCode;
    public static long latencyStart;
    // 1: RES_POS carries the full result
    public static int SEND_ENABLED = 1;

    /**
     * A private constructor leaves getInstance as the only way to obtain the object.
     */
    private CpsStatus() {

    }

    public void setCandidateIds(ArrayList<Integer> ids) {
        synchronized (this) {
            this.candidateIds = ids;
        }
    }

    public void setPositionMode(int positionMode) {
        synchronized (this) {
            this.positionMode = positionMode;
        }
    }

    /**
     * Accumulates across calls: adding 3 and then 5 gives 8. The total returns to 0 only through
     * reset or resetSampleTotal.
     */
    public void addSampleTotal(int size) {
        synchronized (this) {
            this.sampleTotal += size;
        }
    }

    public void setMode(int mode) {
        synchronized (this) {
            this.mode = mode;
        }
    }

    public synchronized int getSampleTotal() {
            return sampleTotal;
    }

    public void incrementRunningCount() {
        synchronized (this) {
            runningCount++;
        }
    }

    /**
     * This leaves sampling, mode, candidateIds, lastUpdateTime, realCoord, modeCode, latencyStart
     * and SEND_ENABLED unchanged. zeroCoord and mmCoord get fresh Coord objects, while the
     * record-derived references become null.
     */
    public synchronized void reset() {
        this.recordCoord = null;
        this.smoothedCoord = null;
        this.rmmCoord = null;
        this.zeroCoord = new Coord();
        this.readyCount = 0;
        this.recordStatus = 0;
        this.pdrState = null;
        this.recordTime = 0L;
        this.sampleFlag = 0;
        this.mmResult = null;
        this.linkInfo = null;
        this.runningCount = 0;
        this.status = 1;
        this.sampleTotal = 0;
        this.mmCoord = new Coord();
        this.positionMode = 1;
    }

    public void resetRunningCount() {
        synchronized (this) {
            runningCount = 0;
        }
    }

    public void resetSampleTotal() {
        synchronized (this) {
            sampleTotal = 0;
        }
    }

    /**
     * Any other code is shown as UNKOWN(n). Before the first reset or setStatus, status is 0, so
     * this returns "UNKOWN(0)".
     */
    public synchronized String getStatusText() {
        if (status == 1)
            return "READY";

        else if (status == 2)
            return "RUN";

        return "UNKOWN(" + status + ")";
    }

    /**
     * Reads the coordinate from the stored MMResult, not from the static mmCoord field that reset
     * replaces. It returns null until updateFromRecord supplies a non-null result.
     */
    public synchronized Coord getMmCoord() {
        if (mmResult != null)
            return mmResult.GetMMCoord();
        return null;
    }

    public static synchronized CpsStatus getInstance() {
        if (instance == null) {
            instance = new CpsStatus();
        }

        return instance;
    }

    /**
     * Returns the stored MMResult, or null when none has been set.
     */
    public synchronized MMResult getMmResult() {
        if (mmResult != null)
            return mmResult;
        return null;
    }

    public synchronized int getPositionMode() {
        return positionMode;
    }

    public void setStatus(int status) {
        synchronized (this) {
            this.status = status;
        }
    }

    public void setSampling(boolean sampling) {
        synchronized (this) {
            this.sampling = sampling;
        }
    }

    /**
     * Stores references, not copies. record must be non-null because its getters are called
     * directly, while mmResult and linkInfo may be null.
     */
    public void updateFromRecord(PositionRecord record, MMResult mmResult, LinkInfo linkInfo) {
        synchronized (this) {
            this.recordCoord = record.getFusedCoord();
            this.smoothedCoord = record.getSmoothedCoord();
            this.rmmCoord = record.getMmCoord();
            this.recordStatus = record.getRcode();
            this.pdrState = record.getPdrState();
            this.recordTime = record.getTimestamp();
            this.sampleFlag = record.getSampleFlag();
            this.mmResult = mmResult;
            this.linkInfo = linkInfo;
        }
    }
}
