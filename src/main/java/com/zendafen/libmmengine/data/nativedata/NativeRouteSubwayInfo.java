/*
 * Describes one subway route option. It holds the start and destination stations with their IDs
 * and name lengths, routeTime, routeDist, transfer and station counts, card and cash charges, and
 * a direction name and arrival direction. It also holds the ordered station and transfer lists and
 * forStationName. The Parcelable support writes every field in a fixed order, and the Parcel
 * constructor reads them back in exactly that order, nesting both lists through their own
 * CREATORs. Changing the order or type of any write without the matching read shifts every field
 * after it.
 */
package com.zendafen.libmmengine.data.nativedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NativeRouteSubwayInfo implements Parcelable {
    private String metroDirectionInfoName;
    /**
     * This field starts at -1 for objects built by either constructor, because field initializers
     * run before each constructor body. The Parcel constructor then overwrites it with the
     * parcelled value.
     */
    private byte arrvieDirection = -1;
    public byte routeType;
    /**
     * The name length fields are independent of their strings. setStartStName does not change
     * startStLength, and setDestStName does not change destStLength, so callers must keep each
     * pair consistent themselves.
     */
    public byte startStLength;
    public String startStName;
    public int startStId;
    public byte destStLength;
    public String destStName;
    public int destStId;
    public int routeTime;
    public int routeDist;
    public byte totalTransCnt;
    /**
     * The value is stored as a short but parcelled with writeInt and narrowed back with a cast.
     * Any short widens to int without loss, so the round trip returns the same value: 300 is
     * written as int 300 and read back as short 300.
     */
    public short totalStCnt;
    public int cardCharge;
    public int cashCharge;
    public ArrayList<NativeRouteSubwayStationInfo> stationList;
    public ArrayList<NativeRouteSubwayStationTransferInfo> transferList;
    public byte forStationNameLength;
    public String forStationName;

    /**
     * Both lists start empty rather than null here, so callers can add stations and transfers
     * directly after construction.
     */
    public NativeRouteSubwayInfo() {
        super();
        stationList = new ArrayList<>();
        transferList = new ArrayList<>();
    }

    public String getMetroDirectionInfoName() {
        return metroDirectionInfoName;
    }

    public void setMetroDirectionInfoName(String metroDirectionInfoName) {
        this.metroDirectionInfoName = metroDirectionInfoName;
    }

    public byte getArrvieDirection() {
        return arrvieDirection;
    }

    public void setArrvieDirection(byte arrvieDirection) {
        this.arrvieDirection = arrvieDirection;
    }

    public byte getRouteType() {
        return routeType;
    }

    public void setRouteType(byte routeType) {
        this.routeType = routeType;
    }

    public byte getStartStLength() {
        return startStLength;
    }

    public void setStartStLength(byte startStLength) {
        this.startStLength = startStLength;
    }

    public String getStartStName() {
        return startStName;
    }

    public void setStartStName(String startStName) {
        this.startStName = startStName;
    }

    public int getStartStId() {
        return startStId;
    }

    public void setStartStId(int startStId) {
        this.startStId = startStId;
    }

    public byte getDestStLength() {
        return destStLength;
    }

    public void setDestStLength(byte destStLength) {
        this.destStLength = destStLength;
    }

    public String getDestStName() {
        return destStName;
    }

    public void setDestStName(String destStName) {
        this.destStName = destStName;
    }

    public int getDestStId() {
        return destStId;
    }

    public void setDestStId(int destStId) {
        this.destStId = destStId;
    }

    public int getRouteTime() {
        return routeTime;
    }

    public void setRouteTime(int routeTime) {
        this.routeTime = routeTime;
    }

    public int getRouteDist() {
        return routeDist;
    }

    public void setRouteDist(int routeDist) {
        this.routeDist = routeDist;
    }

    public byte getTotalTransCnt() {
        return totalTransCnt;
    }

    public void setTotalTransCnt(byte totalTransCnt) {
        this.totalTransCnt = totalTransCnt;
    }

    public short getTotalStCnt() {
        return totalStCnt;
    }

    public void setTotalStCnt(short totalStCnt) {
        this.totalStCnt = totalStCnt;
    }

    public int getCardCharge() {
        return cardCharge;
    }

    public void setCardCharge(int cardCharge) {
        this.cardCharge = cardCharge;
    }

    public int getCashCharge() {
        return cashCharge;
    }

    public void setCashCharge(int cashCharge) {
        this.cashCharge = cashCharge;
    }

    public ArrayList<NativeRouteSubwayStationInfo> getStationList() {
        return stationList;
    }

    public void setStationList(ArrayList<NativeRouteSubwayStationInfo> stationList) {
        this.stationList = stationList;
    }

    public ArrayList<NativeRouteSubwayStationTransferInfo> getTransferList() {
        return transferList;
    }

    public void setTransferList(ArrayList<NativeRouteSubwayStationTransferInfo> transferList) {
        this.transferList = transferList;
    }

    public byte getForStationNameLength() {
        return forStationNameLength;
    }

    public void setForStationNameLength(byte forStationNameLength) {
        this.forStationNameLength = forStationNameLength;
    }


    public String getForStationName() {
        return forStationName;
    }

    public void setForStationName(String forStationName) {
        this.forStationName = forStationName;
    }

    @Override
    public String toString() {
        return "NativeRouteSubwayInfo{" +
                "routeType=" + routeType +
                ", startStLength=" + startStLength +
                ", startStName='" + startStName + '\'' +
                ", startStId=" + startStId +
                ", destStLength=" + destStLength +
                ", destStName='" + destStName + '\'' +
                ", destStId=" + destStId +
                ", routeTime=" + routeTime +
                ", routeDist=" + routeDist +
                ", totalTransCnt=" + totalTransCnt +
                ", totalStCnt=" + totalStCnt +
                ", cardCharge=" + cardCharge +
                ", cashCharge=" + cashCharge +
                ", metroDirectionInfoName='" + metroDirectionInfoName + '\'' +
                ", arrvieDirection=" + arrvieDirection +
                ", stationList=" + stationList +
                ", transferList=" + transferList +
                ", forStationNameLength=" + forStationNameLength +
                ", forStationName='" + forStationName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.routeType);
        dest.writeByte(this.startStLength);
        dest.writeString(this.startStName);
        dest.writeInt(this.startStId);
        dest.writeByte(this.destStLength);
        dest.writeString(this.destStName);
        dest.writeInt(this.destStId);
        dest.writeInt(this.routeTime);
        dest.writeInt(this.routeDist);
        dest.writeByte(this.totalTransCnt);
        dest.writeInt(this.totalStCnt);
        dest.writeInt(this.cardCharge);
        dest.writeInt(this.cashCharge);
        // The direction name and arrival direction are declared first but written after the
        // charges. The Parcel constructor reads them in this same position.
        dest.writeString(this.metroDirectionInfoName);
        dest.writeByte(this.arrvieDirection);
        // writeTypedList writes each element through its own writeToParcel without a class name,
        // which is why the reader must supply the element class's CREATOR. A null list is written
        // as a -1 count.
        dest.writeTypedList(this.stationList);
        dest.writeTypedList(this.transferList);
        dest.writeByte(this.forStationNameLength);
        dest.writeString(this.forStationName);
    }

    /**
     * Unlike the default constructor, this one does not pre-create the lists; they come from
     * createTypedArrayList. That call returns null for a list written as null, so a parcelled null
     * list stays null after reading.
     */
    protected NativeRouteSubwayInfo(Parcel in) {
        this.routeType = in.readByte();
        this.startStLength = in.readByte();
        this.startStName = in.readString();
        this.startStId = in.readInt();
        this.destStLength = in.readByte();
        this.destStName = in.readString();
        this.destStId = in.readInt();
        this.routeTime = in.readInt();
        this.routeDist = in.readInt();
        this.totalTransCnt = in.readByte();
        // Reads back the int written for totalStCnt and casts it to short.
        this.totalStCnt = (short) in.readInt();
        this.cardCharge = in.readInt();
        this.cashCharge = in.readInt();
        this.metroDirectionInfoName = in.readString();
        this.arrvieDirection = in.readByte();
        this.stationList = in.createTypedArrayList(NativeRouteSubwayStationInfo.CREATOR);
        this.transferList = in.createTypedArrayList(NativeRouteSubwayStationTransferInfo.CREATOR);
        this.forStationNameLength = in.readByte();
        this.forStationName = in.readString();
    }

    /**
     * The platform finds this field by name to rebuild instances from a Parcel.
     * NativeRouteSubway's readList reaches it when restoring the elements of its routeInfo.
     */
    public static final Creator<NativeRouteSubwayInfo> CREATOR = new Creator<NativeRouteSubwayInfo>() {
        @Override
        public NativeRouteSubwayInfo createFromParcel(Parcel source) {
            return new NativeRouteSubwayInfo(source);
        }

        @Override
        public NativeRouteSubwayInfo[] newArray(int size) {
            return new NativeRouteSubwayInfo[size];
        }
    };
}
