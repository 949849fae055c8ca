/*
 * Stores an x, y and floor position and implements Parcelable, so it can be written into an
 * Android Parcel and rebuilt from one.
 */
package com.zendafen.libmmengine.data.nativedata;

import android.os.Parcel;
import android.os.Parcelable;

public class NativePos implements Parcelable {
	private double m_nX = 0;
	private double m_nY = 0;
	private int m_nFloor = 0;

	public NativePos(){}

	public NativePos(double X, double Y, int nFloor){
		m_nX = X;
		m_nY = Y;
		m_nFloor = nFloor;
	}

	/**
	 * Reads in the same order writeToParcel writes (x, y, then floor); changing either method
	 * without the other would scramble the fields.
	 */
	protected NativePos(Parcel in) {
		m_nX = in.readDouble();
		m_nY = in.readDouble();
		m_nFloor = in.readInt();
	}

	public double getX() {
		return m_nX;
	}

	public void setX(double X) {
		this.m_nX = X;
	}


	public double getY() {
		return m_nY;
	}

	public void setY(double Y) {
		this.m_nY = Y;
	}

	public int getFloor() {
		return m_nFloor;
	}

	public void setFloor(int nFloor) {
		this.m_nFloor = nFloor;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the object contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(m_nX);
		dest.writeDouble(m_nY);
		dest.writeInt(m_nFloor);
	}

	/**
	 * Required by Parcelable; Android uses it to rebuild single objects and to make arrays of
	 * them.
	 */
	public static final Creator<NativePos> CREATOR = new Creator<NativePos>() {
		@Override
		public NativePos createFromParcel(Parcel in) {
			return new NativePos(in);
		}

		@Override
		public NativePos[] newArray(int size) {
			return new NativePos[size];
		}
	};
}
