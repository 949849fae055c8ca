/*
 * Holds one transfer point on a subway route: lineType, the station's stName, stationLength and
 * stId, and transNum with its length. It also holds transTime, walkDist, directionWay,
 * forStationName with its length, and a private direction name and arrival direction. It is
 * parcelled as an element of NativeRouteSubwayInfo's transferList. writeToParcel and the Parcel
 * constructor move the fields in one fixed order that must stay identical on both sides.
 */
package com.zendafen.libmmengine.data.nativedata;

import android.os.Parcel;
import android.os.Parcelable;

public class NativeRouteSubwayStationTransferInfo implements Parcelable {
    private String metroDirectionInfoName;
    /**
     * Field initializers run for both constructors, so arrvieDirection starts at -1 and
     * forStationNameLengh at 0. The Parcel constructor then replaces both with the parcelled
     * values.
     */
    private byte arrvieDirection = -1;
    /**
     * lineType is parcelled as an int and cast back to short, which is a lossless round trip for
     * any short.
     */
    public short lineType;
    public byte stationLength;
    public String stName;
    public int stId;
    /**
     * Each length byte (stationLength, transNumLength, forStationNameLengh) is stored apart from
     * its string, and nothing here keeps them in step. Setting a string leaves its length
     * unchanged.
     */
    public byte transNumLength;
    public String transNum;
    public int transTime;
    public int walkDist;
    public byte directionWay;
    public byte forStationNameLengh = 0;
    public String forStationName;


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

    public byte getTransNumLength() {
        return transNumLength;
    }

    public void setTransNumLength(byte transNumLength) {
        this.transNumLength = transNumLength;
    }

    public String getTransNum() {
        return transNum;
    }

    public void setTransNum(String transNum) {
        this.transNum = transNum;
    }

    public int getTransTime() {
        return transTime;
    }

    public void setTransTime(int transTime) {
        this.transTime = transTime;
    }

    public int getWalkDist() {
        return walkDist;
    }

    public void setWalkDist(int walkDist) {
        this.walkDist = walkDist;
    }

    public byte getDirectionWay() {
        return directionWay;
    }

    public void setDirectionWay(byte directionWay) {
        this.directionWay = directionWay;
    }

    public byte getForStationNameLengh() {
        return forStationNameLengh;
    }
    public void setForStationNameLengh(byte forStationNameLengh) {
        this.forStationNameLengh = forStationNameLengh;
    }

    public String getForStationName() {
        return forStationName;
    }

    public void setForStationName(String forStationName) {
        this.forStationName = forStationName;
    }

    @Override
    public String toString() {
        return "NativeRouteSubwayStationTransferInfo{" +
                "lineType=" + lineType +
                ", stationLength=" + stationLength +
                ", stName='" + stName + '\'' +
                ", stId=" + stId +
                ", transNumLength=" + transNumLength +
                ", transNum='" + transNum + '\'' +
                ", transTime=" + transTime +
                ", walkDist=" + walkDist +
                ", directionWay=" + directionWay +
                ", forStationNameLengh=" + forStationNameLengh +
                ", forStationName='" + forStationName + '\'' +
                ", metroDirectionInfoName='" + metroDirectionInfoName + '\'' +
                ", arrvieDirection=" + arrvieDirection +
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
        dest.writeByte(this.transNumLength);
        dest.writeString(this.transNum);
        dest.writeInt(this.transTime);
        dest.writeInt(this.walkDist);
        dest.writeByte(this.directionWay);
        dest.writeByte(this.forStationNameLengh);
        dest.writeString(this.forStationName);
        // The two private fields come last in the parcel even though they are declared first, and
        // the Parcel constructor reads them last too. Moving them on only one side would misalign
        // every read that follows.
        dest.writeString(this.metroDirectionInfoName);
        dest.writeByte(this.arrvieDirection);
    }

    /**
     * Sets nothing further: transNum, stName, forStationName and metroDirectionInfoName stay null.
     * The numeric fields stay 0 except the two that have initializers.
     */
    public NativeRouteSubwayStationTransferInfo() {
    }

    protected NativeRouteSubwayStationTransferInfo(Parcel in) {
        this.lineType = (short) in.readInt();
        this.stationLength = in.readByte();
        this.stName = in.readString();
        this.stId = in.readInt();
        this.transNumLength = in.readByte();
        this.transNum = in.readString();
        this.transTime = in.readInt();
        this.walkDist = in.readInt();
        this.directionWay = in.readByte();
        this.forStationNameLengh = in.readByte();
        this.forStationName = in.readString();
        this.metroDirectionInfoName = in.readString();
        this.arrvieDirection = in.readByte();
    }

    /**
     * createTypedArrayList in NativeRouteSubwayInfo calls this once per element to rebuild
     * transferList.
     */
    public static final Creator<NativeRouteSubwayStationTransferInfo> CREATOR = new Creator<NativeRouteSubwayStationTransferInfo>() {
        @Override
        public NativeRouteSubwayStationTransferInfo createFromParcel(Parcel source) {
            return new NativeRouteSubwayStationTransferInfo(source);
        }

        @Override
        public NativeRouteSubwayStationTransferInfo[] newArray(int size) {
            return new NativeRouteSubwayStationTransferInfo[size];
        }
    };
}
