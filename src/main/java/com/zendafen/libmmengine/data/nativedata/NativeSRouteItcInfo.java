/*
 * Holds one route result summary (mode, walking distance, time, transfers, distance, cost,
 * options, sub-routes and map keys) and moves it across Android Parcels. Values are filled through
 * the setters or the add methods. writeToParcel writes them, and the Parcel constructor rebuilds
 * them by reading fields in exactly the order they were written. Adding, removing or reordering a
 * field on one side but not the other shifts every later read. The two count fields are stored
 * apart from the lists they describe, so adding items never changes them.
 */
package com.zendafen.libmmengine.data.nativedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NativeSRouteItcInfo implements Parcelable {
    public byte m_nMot;
    public int  m_nDistanceWalk;
    public int  m_nRequiredTime;
    public byte m_nTransferTimes;
    public int  m_nDistance;
    public int  m_nTotalCoast;
    public byte m_nPathOption;
    public byte m_nSubRouteCount;

    /**
     * Null on a fresh object until setArrSubRouteInfo or addSubRouteInfoItem runs; after
     * unparcelling it is always a new list.
     */
    public ArrayList <NativeSubRouteInfo> m_arrSubRouteInfo;


    /**
     * Package-private, unlike the fields around it, and -1 until setRouteOption is called; it is
     * parcelled as a plain int.
     */
    int m_nRouteOption = -1;
    /**
     * Defaults to None, but a null written here is read back as null rather than None.
     */
    public NativePubOpt m_nOption = NativePubOpt.None;
    public ArrayList <NativeMapKey> m_arrMap_keys;

    public int m_nKcal = 0;
    public byte m_nMapKeyCnt;
    public int m_taxiCoast = 0;
    public int m_nTotalMaxCoast;

    public int getTaxiCoast() {
        return m_taxiCoast;
    }

    public void setTaxiCoast(int taxiCoast) {
        m_taxiCoast = taxiCoast;
    }

    public int getRouteOption() {
        return m_nRouteOption;
    }

    public void setRouteOption(int m_routeOption) {
        this.m_nRouteOption = m_routeOption;
    }

    public NativeSRouteItcInfo() {
    }

    public byte getMot() {
        return m_nMot;
    }

    public void setMot(byte m_nMot) {
        this.m_nMot = m_nMot;
    }

    public int getDistanceWalk() {
        return m_nDistanceWalk;
    }

    public void setDistanceWalk(int m_nDistanceWalk) {
        this.m_nDistanceWalk = m_nDistanceWalk;
    }

    public int getRequiredTime() {
        return m_nRequiredTime;
    }

    public void setRequiredTime(int m_nRequiredTime) {
        this.m_nRequiredTime = m_nRequiredTime;
    }

    public byte getTransferTimes() {
        return m_nTransferTimes;
    }

    public void setTransferTimes(byte m_nTransferTimes) {
        this.m_nTransferTimes = m_nTransferTimes;
    }

    public int getDistance() {
        return m_nDistance;
    }

    public void setDistance(int m_nDistance) {
        this.m_nDistance = m_nDistance;
    }

    public int getTotalCoast() {
        return m_nTotalCoast;
    }

    public void setTotalCoast(int m_nTotalCoast) {
        this.m_nTotalCoast = m_nTotalCoast;
    }

    public byte getPathOption() {
        return m_nPathOption;
    }

    public void setPathOption(byte m_nPathOption) {
        this.m_nPathOption = m_nPathOption;
    }

    public byte getSubRouteCount() {
        return m_nSubRouteCount;
    }

    public void setSubRouteCount(byte m_nSubRouteCount) {
        this.m_nSubRouteCount = m_nSubRouteCount;
    }

    public ArrayList<NativeSubRouteInfo> getArrSubRouteInfo() {
        return m_arrSubRouteInfo;
    }

    public void setArrSubRouteInfo(ArrayList<NativeSubRouteInfo> m_arrSubRouteInfo) {
        this.m_arrSubRouteInfo = m_arrSubRouteInfo;
    }

    /**
     * Creates the list on first use, so callers may add without calling the setter first;
     * m_nSubRouteCount is not updated.
     */
    public void addSubRouteInfoItem(NativeSubRouteInfo item) {
        if(m_arrSubRouteInfo == null){
            m_arrSubRouteInfo =new ArrayList<NativeSubRouteInfo>();
        }

        m_arrSubRouteInfo.add(item);
    }

    public NativePubOpt getOption() {
        return m_nOption;
    }

    public void setOption(NativePubOpt option) {
        this.m_nOption = option;
    }

    /**
     * Resolves by exact constant name via Enum.valueOf, which throws IllegalArgumentException for
     * an unknown name and NullPointerException for null.
     */
    public void setOption(String option) {
        this.m_nOption = NativePubOpt.valueOf(option);
    }

    public ArrayList<NativeMapKey> getArrMap_keys() {
        return m_arrMap_keys;
    }

    public void setArrMap_keys(ArrayList<NativeMapKey> m_arrMap_keys) {
        this.m_arrMap_keys = m_arrMap_keys;
    }

    public void addMapKeyItem(NativeMapKey item) {
        if(m_arrMap_keys == null){
            m_arrMap_keys =new ArrayList<NativeMapKey>();
        }
        m_arrMap_keys.add(item);
    }

    public byte getMapKeyCnt() {
        return m_nMapKeyCnt;
    }

    public void setMapKeyCnt(byte m_nMapKeyCnt) {
        this.m_nMapKeyCnt = m_nMapKeyCnt;
    }

    public int getKcal() {
        return m_nKcal;
    }

    public void setKcal(int _nKcal) {
        this.m_nKcal = _nKcal;
    }

    public int getTotalMaxCoast() {
        return m_nTotalMaxCoast;
    }

    public void setTotalMaxCoast(int m_nTotalMaxCoast) {
        this.m_nTotalMaxCoast = m_nTotalMaxCoast;
    }

    /**
     * Mirror of writeToParcel: each read must match the type and position of its write, byte for
     * byte and int for int.
     */
    protected NativeSRouteItcInfo(Parcel in) {
        m_nMot = in.readByte();
        m_nDistanceWalk = in.readInt();
        m_nRequiredTime = in.readInt();
        m_nTransferTimes = in.readByte();
        m_nDistance = in.readInt();
        m_nTotalCoast = in.readInt();
        m_nPathOption = in.readByte();
        m_nSubRouteCount = in.readByte();
        // A new list is created before readList fills it, so this field is non-null after
        // unparcelling.
        m_arrSubRouteInfo = new ArrayList<NativeSubRouteInfo>();
        in.readList(m_arrSubRouteInfo, NativeSubRouteInfo.class.getClassLoader());
        int tmpM_nOption = in.readInt();
        // The int is the ordinal written by writeToParcel, and -1 maps back to null. For example,
        // a written 2 selects values()[2], so both ends must share the same enum constant order,
        // or a different option or an ArrayIndexOutOfBoundsException results.
        this.m_nOption = tmpM_nOption == -1 ? null : NativePubOpt.values()[tmpM_nOption];
        m_arrMap_keys = new ArrayList<NativeMapKey>();
        in.readList(m_arrMap_keys, NativeMapKey.class.getClassLoader());
        m_nKcal = in.readInt();
        m_nMapKeyCnt = in.readByte();
        m_nRouteOption = in.readInt();
        m_taxiCoast = in.readInt();
        m_nTotalMaxCoast = in.readInt();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(m_nMot);
        dest.writeInt(m_nDistanceWalk);
        dest.writeInt(m_nRequiredTime);
        dest.writeByte(m_nTransferTimes);
        dest.writeInt(m_nDistance);
        dest.writeInt(m_nTotalCoast);
        dest.writeByte(m_nPathOption);
        dest.writeByte(m_nSubRouteCount);
        dest.writeList(m_arrSubRouteInfo);
        // Stores the ordinal rather than the name, with -1 standing for a null option.
        dest.writeInt(this.m_nOption == null ? -1 : this.m_nOption.ordinal());
        dest.writeList(m_arrMap_keys);
        dest.writeInt(m_nKcal);
        dest.writeByte(m_nMapKeyCnt);
        dest.writeInt(m_nRouteOption);
        dest.writeInt(m_taxiCoast);
        dest.writeInt(m_nTotalMaxCoast);
    }

    /**
     * Static factory the Android Parcel framework looks up to rebuild instances; it delegates to
     * the Parcel constructor.
     */
    public static final Creator<NativeSRouteItcInfo> CREATOR = new Creator<NativeSRouteItcInfo>() {
        @Override
        public NativeSRouteItcInfo createFromParcel(Parcel in) {
            return new NativeSRouteItcInfo(in);
        }

        @Override
        public NativeSRouteItcInfo[] newArray(int size) {
            return new NativeSRouteItcInfo[size];
        }
    };
}
