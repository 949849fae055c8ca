/*
 * Carries one positioning result across a Binder boundary as a Parcelable: building id, latitude,
 * longitude, accuracy, floor, calc_type and result_code, plus three Bluetooth counters. The parcel
 * holds values without names, so writeToParcel and readFromParcel must keep the same field order.
 * CREATOR rebuilds an instance through the private Parcel constructor.
 */
package com.zendafen.ihps.service;

import android.os.Parcel;
import android.os.Parcelable;

public class BPSResult implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    public String building_id;
    public double latitude;
    public double longitude;
    public double accuracy;
    public String floor;
    public int calc_type;
    public int result_code;
    public int scanBtCount;
    public int useBtCount;
    public int useBtMaxRssi;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later field is read from the wrong offset.
     */
    public void readFromParcel(Parcel in) {
        building_id = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readDouble();
        floor = in.readString();
        calc_type = in.readInt();
        result_code = in.readInt();

        scanBtCount = in.readInt();
        useBtCount = in.readInt();
        useBtMaxRssi = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(building_id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(accuracy);
        dest.writeString(floor);
        dest.writeInt(calc_type);
        dest.writeInt(result_code);

        dest.writeInt(scanBtCount);
        dest.writeInt(useBtCount);
        dest.writeInt(useBtMaxRssi);
    }

    public static final Creator<BPSResult> CREATOR = new Creator<BPSResult>() {
        @Override
        public BPSResult createFromParcel(Parcel in) {
            return new BPSResult(in);
        }

        @Override
        public BPSResult[] newArray(int size) {
            return new BPSResult[size];
        }
    };

    /**
     * Values used before any result is filled in: -1 for calc_type and result_code, the text "NaN"
     * for floor, and zero for all three counters.
     */
    public BPSResult(){
        building_id = "";
        latitude = 0.0;
        longitude = 0.0;
        accuracy = 0.0;
        floor = "NaN";
        calc_type = -1;
        result_code = -1;

        scanBtCount = 0;
        useBtCount = 0;
        useBtMaxRssi = 0;
    }

    private BPSResult(Parcel in){
        readFromParcel(in);
    }
}
