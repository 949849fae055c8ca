/*
 * Static helpers that convert points between coordinate systems through GeoCoordConv, measure
 * straight-line distances and compute a bearing between two Coord points. Each conversion builds a
 * fresh GeoCoordConv from an input and output code pair and reads dOutX and dOutY from the DPoint
 * that Conv returns. The shared flag bUseKatec picks the code pair for both CustomKATEC methods.
 * Those two methods add or subtract START_BASE_POS_X/Y, so their float values are offsets from
 * that base rather than absolute coordinates.
 */
package com.zendafen.lbsplatform.base.util;

import com.zendafen.OHPSControl.omm.util.Coord;

import com.zendafen.common.utils.GeoCoordConv;

public class GeoUtils
{
	/**
	 * Mutable global switch read on every call to CustomKATECtoWGS84 and WGS84toCustomKATEC. When
	 * false, both use the same code pairs as UTMKtoWGS84 and WGS84toUTMK but still apply the base
	 * offset.
	 */
	public static boolean bUseKatec = true;

	public static double[] CustomKATECtoWGS84(float fRealPosX, float fRealPosY)
	{
		GeoCoordConv coordConv;
		if (bUseKatec)
		{
			coordConv = new GeoCoordConv(4, 1);
		}
		else
		{
			coordConv = new GeoCoordConv(7, 1);
		}
		// The inputs are offsets, so the base position is added back before converting.
		// WGS84toCustomKATEC subtracts the same base, so the two methods undo each other up to
		// float rounding.
		GeoCoordConv.DPoint pt = coordConv.Conv(fRealPosX + GeoCoordConv.START_BASE_POS_X, fRealPosY + GeoCoordConv.START_BASE_POS_Y);

		double[] result =
		{ pt.dOutX, pt.dOutY };
		return result;
	}

	/**
	 * Plain Euclidean distance in the units of the input coordinates. No conversion is done, so
	 * both points must already be in the same planar system.
	 */
	public static double DistanceKATEC(Coord pt1, Coord pt2)
	{
		double xdiff = pt1.x - pt2.x;
		double ydiff = pt1.y - pt2.y;

		return Math.sqrt(xdiff * xdiff + ydiff * ydiff);
	}
	public static double DistanceUTMK(Coord pt1, Coord pt2)
	{
		double xdiff = pt1.x - pt2.x;
		double ydiff = pt1.y - pt2.y;
 
		return Math.sqrt(xdiff * xdiff + ydiff * ydiff);
	}
	public static double DistanceWGS84(Coord pt1, Coord pt2)
	{
		// Both points are first converted with the code pair that WGS84toUTMK uses, and the
		// distance is taken between the converted points. The result is therefore in the output
		// system's units, not in the input units.
		GeoCoordConv coordConv = new GeoCoordConv(1, 7);
		GeoCoordConv.DPoint point = coordConv.Conv(pt1.x, pt1.y);
		double x1 = point.dOutX;
		double y1 = point.dOutY;
		point = coordConv.Conv(pt2.x, pt2.y);
		double x2 = point.dOutX;
		double y2 = point.dOutY;

		double xdiff = x1 - x2;
		double ydiff = y1 - y2;

		return Math.sqrt(xdiff * xdiff + ydiff * ydiff);
	}

	/**
	 * Overload taking raw values. The parameters are reused to hold the converted coordinates
	 * before the difference is taken.
	 */
	public static double DistanceWGS84(double x1, double y1, double x2, double y2)
	{
		GeoCoordConv coordConv = new GeoCoordConv(1, 7);
		GeoCoordConv.DPoint point = coordConv.Conv(x1, y1);
		x1 = point.dOutX;
		y1 = point.dOutY;
		point = coordConv.Conv(x2, y2);
		x2 = point.dOutX;
		y2 = point.dOutY;

		double xdiff = x1 - x2;
		double ydiff = y1 - y2;

		return Math.sqrt(xdiff * xdiff + ydiff * ydiff);
	}

	public static double[] UTMKtoWGS84(float fRealPosX, float fRealPosY)
	{
		GeoCoordConv coordConv = new GeoCoordConv(7, 1);

		GeoCoordConv.DPoint pt = coordConv.Conv(fRealPosX, fRealPosY);
		double[] result =
		{ pt.dOutX, pt.dOutY };
		return result;
	}

	public static float[] WGS84toCustomKATEC(double dLatitude, double dLongitude)
	{
		GeoCoordConv coordConv;
		if (bUseKatec)
		{
			coordConv = new GeoCoordConv(1, 4);
		}
		else
		{
			coordConv = new GeoCoordConv(1, 7);
		}
		GeoCoordConv.DPoint pt = coordConv.Conv(dLatitude, dLongitude);

		float[] result =
		{ (float) (pt.dOutX - GeoCoordConv.START_BASE_POS_X), (float) (pt.dOutY - GeoCoordConv.START_BASE_POS_Y) };
		return result;
	}
	public static float[] WGS84toUTMK(double dLatitude, double dLongitude)
	{
		GeoCoordConv coordConv = new GeoCoordConv(1, 7);
		GeoCoordConv.DPoint pt = coordConv.Conv(dLatitude, dLongitude);
 
		float[] result =
		{ (float) (pt.dOutX), (float) (pt.dOutY) };
		return result;
	}

	// 두 점사이의 방위각
	public static float getAngle(Coord pt1, Coord pt2)
	{
		// Stores the absolute differences in dx and dy and records where pt2 lies relative to pt1.
		// Quadrant 1 is strictly right and above, 2 is strictly right and level or below, 3 is
		// same-or-left and level-or-below, and 4 is same-or-left and above.
		double dx = 0.0f;
		double dy = 0.0f;
		int quadrant;

		if (pt1.x >= pt2.x)
		{
			dx = pt1.x - pt2.x;
			if (pt1.y >= pt2.y)
			{
				dy = pt1.y - pt2.y;
				quadrant = 3;
			}
			else
			{
				dy = pt2.y - pt1.y;
				quadrant = 4;
			}
		}
		else
		{
			dx = pt2.x - pt1.x;
			if (pt1.y >= pt2.y)
			{
				dy = pt1.y - pt2.y;
				quadrant = 2;
			}
			else
			{
				dy = pt2.y - pt1.y;
				quadrant = 1;
			}
		}

		// atan2 of the absolute differences gives 0 to 90 degrees from the x axis, and each branch
		// turns it into a clockwise angle from +y. For example, an offset of (1,1) gives 45,
		// straight right gives 90, straight below 180 and straight left 270. Straight above gives
		// 360 rather than 0, and identical points give 270.
		double angle = Math.atan2(dy, dx) * 180 / Math.PI;
		if (1 == quadrant)
		{
			return (float) (90 - angle);
		}
		else if (2 == quadrant)
		{
			return (float) (90 + angle);
		}
		else if (3 == quadrant)
		{
			return (float) (270 - angle);
		}
		else if (4 == quadrant)
		{
			return (float) (270 + angle);
		}

		return 0;
	}
	
	/**
	 * Turns an absolute position into an offset from the base position, with no conversion between
	 * systems.
	 */
	public static float[] toCustomKATEC(float fRealPosX, float fRealPosY)
	{
		float[] result =
		{ fRealPosX - (float) GeoCoordConv.START_BASE_POS_X, fRealPosY - (float) GeoCoordConv.START_BASE_POS_Y };
		return result;
	}

	/********************************************************************************************
	 * 설명 : 좌표 변환.
	 * param : iCoordMimrasConstant : 입력 좌표계 , iCoordPresonConstant : 출력 좌표계 , in : 입력 좌표
	 ********************************************************************************************/
	public static Coord transCoord(int iCoordMimrasConstant, int iCoordPresonConstant, Coord in)
	{
		// Converts with the caller's input and output codes. The new Coord receives the converted
		// x and y plus the input's floor; no other input field is passed on.
		GeoCoordConv coordConv = new GeoCoordConv(iCoordMimrasConstant, iCoordPresonConstant);
		GeoCoordConv.DPoint pt = coordConv.Conv(in.x, in.y);

		return new Coord(pt.dOutX, pt.dOutY, in.floor);
	}

}
