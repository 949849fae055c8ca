package com.zendafen.libmmengine.data.nativedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Native map key.
 *
 */
public class NativeMapKey implements Parcelable {
    private String pathKey;

    /**
     * Gets path key.
     *
     * @return the path key
     */
    public String getPathKey() {
        return pathKey;
    }

    /**
     * Sets path key.
     *
     * @param pathKey the path key
     */
    public void setPathKey(String pathKey) {
        this.pathKey = pathKey;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only pathKey. The Parcel constructor must read fields back in this same order, so
        // a new field needs a matching write here and a read there.
        dest.writeString(pathKey);
    }

    /**
     * Instantiates a new Native map key.
     */
    public NativeMapKey() {
    }

    /**
     * Instantiates a new Native map key.
     *
     * @param in the in
     */
    protected NativeMapKey(Parcel in) {
        // A null written by writeString comes back as null.
        this.pathKey = in.readString();
    }

    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<NativeMapKey> CREATOR =
            new Parcelable.Creator<NativeMapKey>() {
                @Override
                public NativeMapKey createFromParcel(Parcel source) {
                    // Android finds this through a public static field named CREATOR, so renaming
                    // it breaks unparceling.
                    return new NativeMapKey(source);
                }

                @Override
                public NativeMapKey[] newArray(int size) {
                    return new NativeMapKey[size];
                }
            };
}
