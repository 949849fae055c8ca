/*
 * Holds one access point seen in a scan, with its numeric bssid, name, signal, frequency, position
 * and floor, and passes it through an Android Parcel. readFromParcel and writeToParcel share one
 * field order, and toStringForCS turns the record into a comma-separated line.
 */
package com.zendafen.ihps.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 스캔으로 부터 얻은 AP 정보
 */
public class WPSAPQueryResult implements Parcelable {
    public long bssid;
    public String ssid;

    public int rssi;
    public int freq;
    public double lat;
    public double lon;
    public String floor;

    public void readFromParcel(Parcel in) {
        bssid = in.readLong();
        ssid = in.readString();

        rssi = in.readInt();
        freq = in.readInt();
        lat = in.readDouble();
        lon = in.readDouble();
        floor = in.readString();
    }

    public int describeContents(){
        return 0;
    }

    public void writeToParcel(Parcel out, int flags){
        out.writeLong(bssid);
        out.writeString(ssid);

        out.writeInt(rssi);
        out.writeInt(freq);
        out.writeDouble(lat);
        out.writeDouble(lon);
        out.writeString(floor);
    }

    /**
     * These are empty defaults, and floor starts as the text NaN rather than null.
     */
    public WPSAPQueryResult(){
        bssid = 0;
        ssid = "";

        rssi = 0;
        freq = 0;

        lat = 0;
        lon = 0;
        floor = "NaN";
    }

    private WPSAPQueryResult(Parcel in){
        readFromParcel(in);
    }

    public static final Parcelable.Creator<WPSAPQueryResult> CREATOR =
            new Parcelable.Creator<WPSAPQueryResult>() {
                public WPSAPQueryResult createFromParcel(Parcel in) {
                    return new WPSAPQueryResult(in);
                }
                public WPSAPQueryResult[] newArray(int size) {
                    return new WPSAPQueryResult[size];
                }
            };


    public String toString() {
        return "bssid : " + bssid + ", " + ssid + ", rssi : " + rssi + ", freq : " + freq + ", floor : " + floor;
    }

    public String toStringForCS()
    {
        int device_band = 0;

        // Frequencies below 5000 count as band 2 and all others as band 5, so 2412 gives 2 and
        // 5180 gives 5.
        if(freq < 5000) {
            device_band = 2;
        }
        else {
            device_band = 5;
        }

        // Commas are removed from the name so the line keeps exactly four fields; a name a,b
        // becomes ab.
        String strippedSSID = ssid.replace(",", "");

        return bssid + "," + strippedSSID + "," + rssi + "," + device_band;
    }
}
