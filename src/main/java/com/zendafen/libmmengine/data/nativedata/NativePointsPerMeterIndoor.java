/*
 * Collects coordinate pairs into a list that is created only on the first addArrDXYItem call, so
 * getPointsPerMeterIndoor returns null before any add and otherwise returns the live list.
 */
package com.zendafen.libmmengine.data.nativedata;

import java.math.BigDecimal;
import java.util.ArrayList;

public class NativePointsPerMeterIndoor {

	private ArrayList<Double[]> mListPointsPerMeterIndoor = null;
	public NativePointsPerMeterIndoor(){}

	public void addArrDXYItem(double dX, double dY)
	{
		if(mListPointsPerMeterIndoor == null)
			mListPointsPerMeterIndoor = new ArrayList<Double[]>();

		Double[] dXY = new Double[2];
		// BigDecimal.valueOf goes through Double.toString, so finite input comes back unchanged,
		// while NaN or infinity throws NumberFormatException before anything is added.
		dXY[0] = new Double(BigDecimal.valueOf(dX).doubleValue());
		dXY[1] = new Double(BigDecimal.valueOf(dY).doubleValue());
		mListPointsPerMeterIndoor.add(dXY);
	}

	public ArrayList<Double[]> getPointsPerMeterIndoor(){
		return mListPointsPerMeterIndoor;
	}
}
