/*
 * Holds a subway route result as an int version, a byte count of routes and a list of
 * NativeRouteSubwayInfo entries. Instances can be copied with cloneValue and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the three
 * fields in the same order.
 */
package com.zendafen.libmmengine.data.nativedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NativeRouteSubway implements Cloneable, Parcelable {
    public int rgiVer;
    /**
     * The range is -128 to 127, and the value is neither derived from nor checked against
     * routeInfo.size().
     */
    public byte totalRouteCnt;
    public ArrayList<NativeRouteSubwayInfo> routeInfo;
    public NativeRouteSubway() {
        super();
        routeInfo = new ArrayList<NativeRouteSubwayInfo>();
    }

    /**
     * Object.clone copies shallowly, so the copy shares the same routeInfo list object with the
     * original. Adding or removing entries through one shows in the other.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * A CloneNotSupportedException becomes a null return instead of a thrown exception.
     */
    public NativeRouteSubway cloneValue() {
        try {
            return (NativeRouteSubway) this.clone();
        } catch ( CloneNotSupportedException e ) {
            return null;
        }
    }

    public int getRgiVer() {
        return rgiVer;
    }

    public void setRgiVer(int rgiVer) {
        this.rgiVer = rgiVer;
    }

    public byte getTotalRouteCnt() {
        return totalRouteCnt;
    }

    public void setTotalRouteCnt(byte totalRouteCnt) {
        this.totalRouteCnt = totalRouteCnt;
    }

    public ArrayList<NativeRouteSubwayInfo> getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(ArrayList<NativeRouteSubwayInfo> routeInfo) {
        this.routeInfo = routeInfo;
    }

    @Override
    public String toString() {
        return "NativeRouteSubway{" +
                "rgiVer=" + rgiVer +
                ", totalRouteCnt=" + totalRouteCnt +
                ", routeInfo=" + routeInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rgiVer);
        dest.writeByte(this.totalRouteCnt);
        // writeList tags each element with its type, so reading it back needs readList and a class
        // loader that can find NativeRouteSubwayInfo.
        dest.writeList(this.routeInfo);
    }

    protected NativeRouteSubway(Parcel in) {
        this.rgiVer = in.readInt();
        this.totalRouteCnt = in.readByte();
        // readList appends into the list it is given, so a new empty list is made first.
        this.routeInfo = new ArrayList<>();
        in.readList(this.routeInfo, NativeRouteSubwayInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<NativeRouteSubway> CREATOR = new Parcelable.Creator<NativeRouteSubway>() {
        @Override
        public NativeRouteSubway createFromParcel(Parcel source) {
            return new NativeRouteSubway(source);
        }

        @Override
        public NativeRouteSubway[] newArray(int size) {
            return new NativeRouteSubway[size];
        }
    };
}
