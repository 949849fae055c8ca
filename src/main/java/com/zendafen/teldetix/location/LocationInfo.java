/*
 * Holds one position fix (coordinates, building and floor, heading, provider and a distance value)
 * and carries it between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, and so does readFromParcel on an existing object. MmEngineManager.getMMInfo copies every
 * field into an engine query, so the defaults below are what the engine receives for any field a
 * caller never sets.
 */
package com.zendafen.teldetix.location;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationInfo implements Parcelable {

    /**
     * These defaults apply to objects built with the no-argument constructor; result, Inout,
     * pdrHeading and mmDist start at -1, and both coordinates start at 0.
     */
    private int result = -1;
    private double lon = 0;
    private double lat = 0;
    private String buildingID = "2001001001";
    private String floor = "1F";
    private int Inout = -1;
    private int pdrHeading = -1;
    private String provider = "HPS";
    private float mmDist = -1;

    public LocationInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side alone
     * shifts every later value into the wrong field.
     */
    protected LocationInfo(Parcel in) {
        result = in.readInt();
        lon = in.readDouble();
        lat = in.readDouble();
        buildingID = in.readString();
        floor = in.readString();
        Inout = in.readInt();
        pdrHeading = in.readInt();
        provider = in.readString();
        mmDist = in.readFloat();
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public int getInout() {
        return Inout;
    }

    public void setInout(int inout) {
        Inout = inout;
    }

    public int getPdrHeading() {
        return pdrHeading;
    }

    public void setPdrHeading(int pdrHeading) {
        this.pdrHeading = pdrHeading;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public float getMMDist() {
        return mmDist;
    }

    public void setMMDist(float mmDist) {
        this.mmDist = mmDist;
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: int, two doubles, two strings, two ints, a string, then a
     * float.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeDouble(lon);
        dest.writeDouble(lat);
        dest.writeString(buildingID);
        dest.writeString(floor);
        dest.writeInt(Inout);
        dest.writeInt(pdrHeading);
        dest.writeString(provider);
        dest.writeFloat(mmDist);
    }

    /**
     * Refills this existing object with the same read sequence as the Parcel constructor, so both
     * must stay identical to writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        result = in.readInt();
        lon = in.readDouble();
        lat = in.readDouble();
        buildingID = in.readString();
        floor = in.readString();
        Inout = in.readInt();
        pdrHeading = in.readInt();
        provider = in.readString();
        mmDist = in.readFloat();
    }

    /**
     * Android uses this creator to rebuild single objects and arrays when unparcelling.
     */
    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };
}
