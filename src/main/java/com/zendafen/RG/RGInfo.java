/*
 * Holds a link ID, an environment code and a list of POS vertices, and can be passed through an
 * Android Parcel. writeToParcel writes the link ID and then the vertices as an array. The Parcel
 * constructor calls readFromParcel, which reads them back in that same order into a new list.
 */
package com.zendafen.RG;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RGInfo implements Parcelable
{
    /**
     * Android calls this to rebuild RGInfo objects from a Parcel; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<RGInfo> CREATOR = new Parcelable.Creator<RGInfo>() {
        @Override
        public RGInfo createFromParcel(Parcel parcel) {
            return new RGInfo(parcel);
        }

        @Override
        public RGInfo[] newArray(int i) {
            return new RGInfo[i];
        }
    };

    private int envCode;
    private int linkID;
    private List<POS> vertex;

    public int getEnvCode()
    {
        return this.envCode;
    }
    public int getLinkID()
    {
        return this.linkID;
    }
    public List<POS> getVertex()
    {
        return this.vertex;
    }

    public void readFromParcel(Parcel parcel)
    {
        this.linkID = parcel.readInt();

        // The POS class loader lets the elements be unparcelled as POS objects, so each one can be
        // cast below.
        Object[] oss = parcel.readArray(POS.class.getClassLoader());
        this.vertex = new ArrayList<>();
        for (int i=0; i<oss.length; i++)
        {
            this.vertex.add((POS)oss[i]);
        }
    }

    public void setEnvCode(int code)
    {
        this.envCode = code;
    }

    public void setLinkID(int linkid)
    {
        this.linkID = linkid;
    }

    public  void setVertex(List<POS> vtx)
    {
        this.vertex = vtx;
    }

    public RGInfo()
    {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.linkID);
        // vertex must be set before writing, since toArray is called on it.
        parcel.writeArray(this.vertex.toArray());
    }

    public RGInfo(Parcel parcel)
    {
        readFromParcel(parcel);
    }
}
