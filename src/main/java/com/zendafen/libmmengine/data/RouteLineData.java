/*
 * Carries one route line between Android components as a Parcelable: a list of coordinate arrays,
 * a mode value, a line type and two integer lists for vertex indexes and angles. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, because a Parcel is read back
 * strictly in sequence.
 */
package com.zendafen.libmmengine.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class RouteLineData implements Parcelable
{
	/**
	 * Only the link list is created here; both vertex lists stay null until their setters are
	 * called.
	 */
	public RouteLineData()
	{
		mLinkList = new ArrayList<Double[]>();
	}

	protected RouteLineData(Parcel in)
	{
		mLinkList = new ArrayList<Double[]>();
		ArrayList<Object> rawLinkList = new ArrayList<Object>();
		// A Double[] written by writeList comes back as a plain Object[], so each entry is copied
		// into a real Double[] below. Casting it straight to Double[] would throw
		// ClassCastException, and null entries are kept as null.
		in.readList(rawLinkList, Double[].class.getClassLoader());
		for (Object item : rawLinkList)
		{
			Object[] arr = (Object[]) item;
			mLinkList.add(arr == null ? null : Arrays.copyOf(arr, arr.length, Double[].class));
		}
		mMotType = in.readInt();
		mLineType = in.readInt();

		m_arrVertexIndex = new ArrayList<Integer>();
		in.readList(m_arrVertexIndex, Integer.class.getClassLoader());
		m_arrVertexAngle = new ArrayList<Integer>();
		in.readList(m_arrVertexAngle, Integer.class.getClassLoader());
	}

	public static final Creator<RouteLineData> CREATOR = new Creator<RouteLineData>()
	{
		@Override
		public RouteLineData createFromParcel(Parcel in)
		{
			return new RouteLineData(in);
		}

		@Override
		public RouteLineData[] newArray(int size)
		{
			return new RouteLineData[size];
		}
	};

	private ArrayList<Integer> m_arrVertexIndex;
	private ArrayList<Integer> m_arrVertexAngle;
	private ArrayList<Double[]> mLinkList;
	private int mMotType = -1;
	private int mLineType = -1;

	/**
	 * Returns the stored list itself, so changes the caller makes to it alter this object.
	 */
	public ArrayList<Double[]> getLinkList()
	{
		return mLinkList;
	}

	public void setLinkList(ArrayList<Double[]> mLinkList)
	{
		this.mLinkList = mLinkList;
	}

	public int getMotType()
	{
		return mMotType;
	}

	public void setMotType(int mMotType)
	{
		this.mMotType = mMotType;
	}

	public void setVertexIndexList(ArrayList<Integer> vertexIndexList)
	{
		this.m_arrVertexIndex = vertexIndexList;
	}

	public ArrayList<Integer> getVertexIndexList()
	{
		return this.m_arrVertexIndex;
	}

	public void setVertexAngleList(ArrayList<Integer> vertexAngleList)
	{
		this.m_arrVertexAngle = vertexAngleList;
	}

	public ArrayList<Integer> getVertexAngleList()
	{
		return this.m_arrVertexAngle;
	}

	/**
	 * Needs a non-null link list, so calling this after setLinkList(null) throws
	 * NullPointerException.
	 */
	public void addLinkData(Double[] xy)
	{
		mLinkList.add(xy);
	}

	public int getmLineType()
	{
		return mLineType;
	}

	public void setmLineType(int mLineType)
	{
		this.mLineType = mLineType;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeList(mLinkList);
		dest.writeInt(mMotType);
		dest.writeInt(mLineType);
		dest.writeList(m_arrVertexIndex);
		dest.writeList(m_arrVertexAngle);
	}
}
