/*
 * Parcelable holder for an index, a type code and a list of NativeRgInfo entries. The Parcel
 * constructor reads index, type and list in the same order that writeToParcel writes them.
 */
package com.zendafen.libmmengine.data.nativedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NativeSectionInfo implements Parcelable {

    private int						 			m_nIndex;
    private int										m_nType;
    private ArrayList<NativeRgInfo> 	m_RGData;



    /**
     * Leaves m_RGData null. writeTypedList records a null list as -1 and createTypedArrayList
     * returns null for it, so null survives a round trip.
     */
    public NativeSectionInfo () {
        m_nIndex = 0;
        m_nType = 0;
    }

    protected NativeSectionInfo(Parcel in) {
        m_nIndex = in.readInt();
        m_nType = in.readInt();
        // Uses NativeRgInfo.CREATOR to match the writeTypedList call below, since typed lists
        // carry no class names.
        m_RGData = in.createTypedArrayList(NativeRgInfo.CREATOR);
    }

    public static final Creator<NativeSectionInfo> CREATOR = new Creator<NativeSectionInfo>() {
        @Override
        public NativeSectionInfo createFromParcel(Parcel in) {
            return new NativeSectionInfo(in);
        }

        @Override
        public NativeSectionInfo[] newArray(int size) {
            return new NativeSectionInfo[size];
        }
    };


    public int getIndex() {
        return m_nIndex;
    }

    public void setIndex(int nIndex) {
        m_nIndex = nIndex;
    }
    public int getType() {
        return m_nType;
    }

    public void setType(int nType) {
        m_nType = nType;
    }

    public ArrayList<NativeRgInfo> getRGData() {
        return m_RGData;
    }

    public void setRGData(ArrayList<NativeRgInfo> RGData) {
        m_RGData = RGData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_nIndex);
        dest.writeInt(m_nType);
        dest.writeTypedList(m_RGData);
    }
}
