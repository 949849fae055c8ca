package com.zendafen.RG;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One route vertex of an RGInfo link: x (longitude), y (latitude) and floor, parcelled in that
 * order (the shape of libmmengine's NativePos).
 */
public class POS implements Parcelable {
	private double x;
	private double y;
	private int floor;

	public POS() {}

	public POS(double x, double y, int floor) {
		this.x = x;
		this.y = y;
		this.floor = floor;
	}

	protected POS(Parcel in) {
		x = in.readDouble();
		y = in.readDouble();
		floor = in.readInt();
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public int getFloor() {
		return floor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(x);
		dest.writeDouble(y);
		dest.writeInt(floor);
	}

	public static final Creator<POS> CREATOR = new Creator<POS>() {
		@Override
		public POS createFromParcel(Parcel in) {
			return new POS(in);
		}

		@Override
		public POS[] newArray(int size) {
			return new POS[size];
		}
	};
}
