/*
 * Holds one scanned access point, identified by a MAC string, with its name, signal, frequency,
 * position and floor, and passes it through an Android Parcel. Both parcel methods use the same
 * field order, and toStringForCS flattens the record into a comma-separated line.
 */
package com.zendafen.ihps.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 스캔으로 부터 얻은 AP 정보
 */
public class WPSAPScanResult implements Parcelable {
    public String mac;
    public String ssid;

    public int rssi;
    public int freq;
    public double lat;
    public double lon;
    public String floor;

    public void readFromParcel(Parcel in) {
        mac = in.readString();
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
        out.writeString(mac);
        out.writeString(ssid);

        out.writeInt(rssi);
        out.writeInt(freq);
        out.writeDouble(lat);
        out.writeDouble(lon);
        out.writeString(floor);
    }

    public WPSAPScanResult(){
        mac = "";
        ssid = "";

        rssi = 0;
        freq = 0;

        lat = 0;
        lon = 0;
        floor = "NaN";
    }

    private WPSAPScanResult(Parcel in){
        readFromParcel(in);
    }

    public static final Parcelable.Creator<WPSAPScanResult> CREATOR =
            new Parcelable.Creator<WPSAPScanResult>() {
                public WPSAPScanResult createFromParcel(Parcel in) {
                    return new WPSAPScanResult(in);
                }
                public WPSAPScanResult[] newArray(int size) {
                    return new WPSAPScanResult[size];
                }
            };


    /**
     * The mac value is printed under the bssid label, and floor, lat and lon are left out.
     */
    public String toString() {
        return "bssid : " + mac + ", " + ssid + ", rssi : " + rssi + ", freq : " + freq;
    }

    public String toStringForCS()
    {
        int device_band = 0;

        // Below 5000 is reported as band 2 and anything else as band 5, so 2437 gives 2 and 5745
        // gives 5.
        if(freq < 5000) {
            device_band = 2;
        }
        else {
            device_band = 5;
        }

        // Stripping commas keeps the name from splitting into extra fields; the mac string itself
        // is not stripped.
        String strippedSSID = ssid.replace(",", "");

        return mac + "," + strippedSSID + "," + rssi + "," + device_band;
    }
}
