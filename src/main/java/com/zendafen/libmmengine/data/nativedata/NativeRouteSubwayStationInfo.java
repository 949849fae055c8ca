/*
 * Holds one station on a subway route as lineType, stName with its stationLength, stId, accTime
 * and directionWay, with public fields plus matching accessors. NativeRouteSubwayInfo parcels
 * lists of these through CREATOR, so writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.zendafen.libmmengine.data.nativedata;

import android.os.Parcel;
import android.os.Parcelable;

public class NativeRouteSubwayStationInfo implements Parcelable {
    /**
     * lineType is a short but is written with writeInt and cast back to short when read. This
     * keeps every short value unchanged through a parcel round trip.
     */
    public short lineType;
    /**
     * stationLength is not derived from stName, and setting one does not change the other.
     */
    public byte stationLength;
    public String stName;
    public int stId;
    public int accTime;
    public byte directionWay;
    public short getLineType() {
        return lineType;
    }

    public void setLineType(short lineType) {
        this.lineType = lineType;
    }

    public byte getStationLength() {
        return stationLength;
    }

    public void setStationLength(byte stationLength) {
        this.stationLength = stationLength;
    }

    public String getStName() {
        return stName;
    }

    public void setStName(String stName) {
        this.stName = stName;
    }

    public int getStId() {
        return stId;
    }

    public void setStId(int stId) {
        this.stId = stId;
    }

    public int getAccTime() {
        return accTime;
    }

    public void setAccTime(int accTime) {
        this.accTime = accTime;
    }

    public byte getDirectionWay() {
        return directionWay;
    }

    public void setDirectionWay(byte directionWay) {
        this.directionWay = directionWay;
    }

    @Override
    public String toString() {
        return "NativeRouteSubwayStationInfo{" +
                "lineType=" + lineType +
                ", stationLength=" + stationLength +
                ", stName='" + stName + '\'' +
                ", stId=" + stId +
                ", accTime=" + accTime +
                ", directionWay=" + directionWay +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lineType);
        dest.writeByte(this.stationLength);
        dest.writeString(this.stName);
        dest.writeInt(this.stId);
        dest.writeInt(this.accTime);
        dest.writeByte(this.directionWay);
    }

    /**
     * Leaves every field at its Java default: 0 for the numbers and null for stName.
     */
    public NativeRouteSubwayStationInfo() {
    }

    protected NativeRouteSubwayStationInfo(Parcel in) {
        this.lineType = (short) in.readInt();
        this.stationLength = in.readByte();
        this.stName = in.readString();
        this.stId = in.readInt();
        this.accTime = in.readInt();
        this.directionWay = in.readByte();
    }

    /**
     * createTypedArrayList in NativeRouteSubwayInfo calls this once per element to rebuild
     * stationList.
     */
    public static final Creator<NativeRouteSubwayStationInfo> CREATOR = new Creator<NativeRouteSubwayStationInfo>() {
        @Override
        public NativeRouteSubwayStationInfo createFromParcel(Parcel source) {
            return new NativeRouteSubwayStationInfo(source);
        }

        @Override
        public NativeRouteSubwayStationInfo[] newArray(int size) {
            return new NativeRouteSubwayStationInfo[size];
        }
    };
}
