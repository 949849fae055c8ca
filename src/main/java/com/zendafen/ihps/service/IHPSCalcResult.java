/*
 * Holds one combined positioning result as a Parcelable: building id, coordinates, accuracy,
 * floor, a calc_type from the HPS/WPS/PDR constants, a result code, and a zone status and name.
 * writeToParcel fixes the serialization order and readFromParcel mirrors it. set copies every
 * field from another instance.
 */
package com.zendafen.ihps.service;

import android.os.Parcel;
import android.os.Parcelable;

public class IHPSCalcResult implements Parcelable {
    /**
     * Values for calc_type. The numbering does not follow declaration order: WPS is 1 and PDR is
     * 2.
     */
    public static final int CALC_TYPE_HPS = 0;
    public static final int CALC_TYPE_PDR = 2;
    public static final int CALC_TYPE_WPS = 1;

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
    public int zone_status;
    public String zone_name;

    /**
     * Same field order as writeToParcel. A mismatch shifts every later field, for example putting
     * zone_status where result_code belongs.
     */
    public void readFromParcel(Parcel in) {
        building_id = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readDouble();
        floor = in.readString();
        calc_type = in.readInt();
        result_code = in.readInt();

        zone_status = in.readInt();
        zone_name = in.readString();
    }

    /**
     * Copies all nine fields from value, so value must not be null. The String fields end up
     * referring to the same objects as in value.
     */
    public void set(IHPSCalcResult value) {
        building_id = value.building_id;
        latitude = value.latitude;
        longitude = value.longitude;
        accuracy = value.accuracy;
        floor = value.floor;
        calc_type = value.calc_type;
        result_code = value.result_code;
        zone_status = value.zone_status;
        zone_name = value.zone_name;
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
        dest.writeInt(zone_status);
        dest.writeString(zone_name);
    }

    public static final Creator<IHPSCalcResult> CREATOR = new Creator<IHPSCalcResult>() {
        @Override
        public IHPSCalcResult createFromParcel(Parcel in) {
            return new IHPSCalcResult(in);
        }

        @Override
        public IHPSCalcResult[] newArray(int size) {
            return new IHPSCalcResult[size];
        }
    };

    /**
     * Starting values before any result exists: -1 for calc_type and result_code, "NaN" for floor,
     * ZONE_STATUS_UNKNOWN for zone_status and "NOTHING" for zone_name.
     */
    public IHPSCalcResult(){
        building_id = "";
        latitude = 0.0;
        longitude = 0.0;
        accuracy = 0.0;
        floor = "NaN";
        calc_type = -1;
        result_code = -1;

        zone_status = ZONE_STATUS_UNKNOWN;
        zone_name = "NOTHING";
    }

    private IHPSCalcResult(Parcel in){
        readFromParcel(in);
    }

    /**
     * Values for zone_status. 0 is the value the no-argument constructor sets.
     */
    public static final int ZONE_STATUS_UNKNOWN = 0;
    public static final int ZONE_STATUS_ENTER = 1; // zone에 입장
    public static final int ZONE_STATUS_IN = 2; // zone 내부에 있음
    public static final int ZONE_STAUTS_LEAVE = 3; // zone에서 나감
    public static final int ZONE_STAUTS_OUT = 4; // zone 범위에서 벗어났음
    public static final int ZONE_STILL_INSIDE = 5;
    public static final int ZONE_STILL_OUTSIDE = 6;
}
