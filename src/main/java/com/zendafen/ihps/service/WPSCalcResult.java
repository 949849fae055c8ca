/*
 * Holds the outcome of one position calculation: building id, latitude, longitude and accuracy,
 * floor with a stability flag, mode and result codes, zone data and several counters about the
 * access points scanned and used. It travels through an Android Parcel, and readFromParcel and
 * writeToParcel walk the fields in one shared order. The no-argument constructor gives a value
 * that reads as a failed result until it is filled.
 */
package com.zendafen.ihps.service;

import android.os.Parcel;
import android.os.Parcelable;

public class WPSCalcResult implements Parcelable
{
    public String building_id;

    public double latitude;
    public double longitude;
    public double accuracy;

    public String floor;
    public int floor_stable;            // 0 : floor unstable, 1 : floor stablize
    public int calc_type;               // 측위 모드, 2:SUBAREA+INDOOR, 3:INDOOR, 4:OUTDOOR, 0: SUBAREA
    public int result_code;             // 측위 결과  1:SUCCESS, -1:FAILED

    public int zone_status;
    public String zone_name;
    public double fpVapDistance;
    public double maxPoint;
    public double appearRate;
    public int kNum;
    public int scanApCount;
    public int useApCount;
    public int scanApMaxRssi;
    public int useApMaxRssi;
    public int overCount;

    /**
     * The defaults mark the result as not yet computed. result_code -1 means failed, calc_type -1
     * matches none of the listed modes, and floor and zone_name hold the texts NaN and NOTHING.
     */
    public WPSCalcResult()
    {
        building_id = "";

        latitude = 0.0;
        longitude = 0.0;
        accuracy = 0.0;

        floor = "NaN";
        floor_stable = 0;
        calc_type = -1;
        result_code = -1;

        zone_status = 0;
        zone_name = "NOTHING";
        fpVapDistance = 0.0;
        maxPoint = 0.0;
        appearRate = 0.0;
        kNum = 0;
        scanApCount = 0;
        useApCount = 0;
        scanApMaxRssi = 0;
        useApMaxRssi = 0;
        overCount = 0;
    }

    public static final Parcelable.Creator<WPSCalcResult> CREATOR = new Parcelable.Creator<WPSCalcResult>()
    {
        public WPSCalcResult createFromParcel(Parcel in)
        {
            return new WPSCalcResult(in);
        }

        public WPSCalcResult[] newArray(int size)
        {
            return new WPSCalcResult[size];
        }
    };

    /**
     * Fields must be read in exactly the order writeToParcel writes them; a single mismatch shifts
     * every later read and mixes ints, doubles and strings.
     */
    public void readFromParcel(Parcel in)
    {
        building_id = in.readString();

        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readDouble();

        floor = in.readString();
        floor_stable = in.readInt();
        calc_type = in.readInt();
        result_code = in.readInt();

        zone_status = in.readInt();
        zone_name = in.readString();
        fpVapDistance = in.readDouble();
        maxPoint = in.readDouble();
        appearRate = in.readDouble();
        kNum = in.readInt();
        scanApCount = in.readInt();
        useApCount = in.readInt();
        scanApMaxRssi = in.readInt();
        useApMaxRssi = in.readInt();
        overCount = in.readInt();
    }
    public int describeContents()
    {
        return 0;
    }

    /**
     * Strings, ints and doubles are interleaved, so a new field must go at the same position here
     * and in readFromParcel.
     */
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(building_id);

        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeDouble(accuracy);

        out.writeString(floor);
        out.writeInt(floor_stable);
        out.writeInt(calc_type);
        out.writeInt(result_code);

        out.writeInt(zone_status);
        out.writeString(zone_name);
        out.writeDouble(fpVapDistance);
        out.writeDouble(maxPoint);
        out.writeDouble(appearRate);
        out.writeInt(kNum);
        out.writeInt(scanApCount);
        out.writeInt(useApCount);
        out.writeInt(scanApMaxRssi);
        out.writeInt(useApMaxRssi);
        out.writeInt(overCount);
    }

    /**
     * Only CREATOR uses this constructor. It skips the defaults because readFromParcel sets every
     * field.
     */
    private WPSCalcResult(Parcel in)
    {
        readFromParcel(in);
    }
}
