/*
 * Parcelable report of an engine starting or stopping, sent to clients through the callback's
 * onIHPSEngineStatusChange. The two name helpers turn codes into log text and fall back to
 * UNKNOWN(n) for anything else.
 */
package com.zendafen.ihps.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Engine start/stop report: engine_status 1 started, 0 stopped; reason as MainService passes it
 * (0 start, 1 out of range, 2 building change, 3 trace timeout, 4 service exit).
 */
public class IHPSEngineStatus implements Parcelable {
    public int engine_status;
    public int reason;
    public String building_id;
    public int db_ver;

    public IHPSEngineStatus(int engine_status, int reason, String building_id, int db_ver) {
        this.engine_status = engine_status;
        this.reason = reason;
        this.building_id = building_id;
        this.db_ver = db_ver;
    }

    /**
     * Reads in the order writeToParcel writes: status, reason, building id, database version.
     */
    protected IHPSEngineStatus(Parcel in) {
        this(in.readInt(), in.readInt(), in.readString(), in.readInt());
    }

    /**
     * Names the value passed in rather than this object's field, so the same instance can label
     * any status; 7 gives UNKNOWN(7).
     */
    public String getEngineStatus(int status) {
        switch (status) {
            case 0: return "STOP";
            case 1: return "START";
            default: return "UNKNOWN(" + status + ")";
        }
    }

    /**
     * Like getEngineStatus, it ignores the field and names the argument; 9 gives UNKNOWN(9).
     */
    public String getEngineReason(int reason) {
        switch (reason) {
            case 0: return "START";
            case 1: return "OUT_OF_BUILDING";
            case 2: return "BUILDING_CHANGED";
            case 3: return "TRACE_TIMEOUT";
            case 4: return "SERVICE_EXIT";
            default: return "UNKNOWN(" + reason + ")";
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(engine_status);
        dest.writeInt(reason);
        dest.writeString(building_id);
        dest.writeInt(db_ver);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IHPSEngineStatus> CREATOR = new Creator<IHPSEngineStatus>() {
        public IHPSEngineStatus createFromParcel(Parcel in) {
            return new IHPSEngineStatus(in);
        }

        public IHPSEngineStatus[] newArray(int size) {
            return new IHPSEngineStatus[size];
        }
    };
}
