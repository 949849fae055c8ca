/*
 * Carries one route link between Android components as a Parcelable: a link id and the list of
 * NativePos vertices along it. writeToParcel writes the id and then the list, and the protected
 * Parcel constructor reads them back in that same order, so the two must be changed together.
 */
package com.zendafen.libmmengine.data.nativedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NativeRgInfo implements Parcelable {
    private int m_nLinkID;
    private ArrayList<NativePos> m_vertex;

    public NativeRgInfo() {
        m_nLinkID = 0;
        m_vertex = null;
    }

    public int getLinkID() {
        return m_nLinkID;
    }

    public void setLinkID(int nLinkID) {
        this.m_nLinkID = nLinkID;
    }

    public ArrayList<NativePos> getVertex() {
        return m_vertex;
    }

    public void setVertex(ArrayList<NativePos> vertex) {
        this.m_vertex = vertex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.m_nLinkID);
        dest.writeList(this.m_vertex);
    }

    /**
     * The list is created here before readList fills it, so a rebuilt instance always has a
     * non-null vertex list, even though the default constructor leaves it null.
     */
    protected NativeRgInfo(Parcel in) {
        m_nLinkID = in.readInt();
        m_vertex = new ArrayList<NativePos>();
        in.readList(m_vertex, NativePos.class.getClassLoader());
    }

    public static final Parcelable.Creator<NativeRgInfo> CREATOR =
        new Parcelable.Creator<NativeRgInfo>() {
            @Override
            public NativeRgInfo createFromParcel(Parcel source) {
                return new NativeRgInfo(source);
            }

            @Override
            public NativeRgInfo[] newArray(int size) {
                return new NativeRgInfo[size];
            }
        };
}
