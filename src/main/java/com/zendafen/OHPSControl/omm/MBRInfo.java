/*
 * Plain holder for a rectangle given by its left-top and right-bottom corners as doubles, filled
 * one field at a time through setters.
 */
package com.zendafen.OHPSControl.omm;

public class MBRInfo {
	/**
	 * Fields are package-private, so code in this package can reach them without the accessors.
	 */
	double mLeftTopX;
	double mLeftTopY;
	double mRigthtBottomX;
	double mRigthtBottomY;
	public double getmLeftTopX() {
		return mLeftTopX;
	}
	public double getmLeftTopY() {
		return mLeftTopY;
	}
	public double getmRigthtBottomX() {
		return mRigthtBottomX;
	}
	public double getmRigthtBottomY() {
		return mRigthtBottomY;
	}
	public void setmLeftTopX(double _left) {
		mLeftTopX =_left;
	}
	public void setmLeftTopY(double _top) {
		mLeftTopY =_top;
	}
	public void setmRigthtBottomX(double _right) {
		mRigthtBottomX =_right;
	}
	public void setmRigthtBottomY(double _bottom) {
		mRigthtBottomY =_bottom;
	}
	
}
