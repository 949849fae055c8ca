package com.zendafen.common.utils;

import com.zendafen.OHPSControl.omm.util.Coord;

import java.util.ArrayList;

/**
 * The class <code>GeoUtils</code> contains utility methods for geographical
 * dimension.
 * 
 * 
 * <hr>
 */
public class GeoUtils {
	public static final double LON_RANGE = 360;
	public static final double NORTH_POLE = +90;
	public static final double SOUTH_POLE = -90;
	public static final double DATELINE = 180;
	
	public static final transient double HALF_PI_D = (Math.PI / 2);
	
	public static final transient double wgs84_earthEquatorialRadiusMeters_D = 6378137.0;
	
	public static double DEG_TO_RAD = Math.PI / 180;
	public static double EARTH_RADIUS_IN_METER = 6372797.560856;
	
	public static boolean bUseKatec = true;		// true : KATEC, false : UTM-K
	
	/**
	 * Spherical Mercator uses the equatorial radius on both axes, so one meter of y matches one
	 * meter of x at the equator.
	 */
	private static double latfac  = wgs84_earthEquatorialRadiusMeters_D;
	private static double lonfac  = wgs84_earthEquatorialRadiusMeters_D;
	/**
	 * WGS84 좌표를 KATEC 좌표로 변환한다.
	 * @param lon
	 * @param lat
	 * @return KATEC 좌표, x는 x[0], y는 x[1]
	 */
	public static float[] WGS84toCustomKATEC(double lon,  double lat) {
		GeoCoordConv converter = new GeoCoordConv(1, 4);
		GeoCoordConv.DPoint pnt = converter.Conv(lon, lat);
		// Narrowing to float keeps about 7 significant digits, so fine detail can be lost at large
		// coordinate values.
		float[] ret = new float[2];
		ret[0] = (float) pnt.dOutX;
		ret[1] = (float) pnt.dOutY;
		return ret;
	}
	
	/**
	 * 사용자 지역 좌표(시작 위치 기준)를 WGS84 좌표로 변환한다.
	 * @param x
	 * @param y
	 * @return WGS84 좌표
	 */
	public static double[] CustomKATECtoWGS84(float x, float y) {
		GeoCoordConv converter;
		
		// Reads the shared static bUseKatec on every call, so changing it changes all later
		// conversions.
		if (bUseKatec)
			converter = new GeoCoordConv(4, 1);
		else
			converter = new GeoCoordConv(7, 1);

		// start position X, Y
		GeoCoordConv.DPoint pnt = converter.Conv(x + GeoCoordConv.START_BASE_POS_X, y + GeoCoordConv.START_BASE_POS_Y);
		
		double[] ret = new double[2];
		ret[0] = pnt.dOutX;
		ret[1] = pnt.dOutY;
		return ret;
	}
	
	/**
	 * 사용자 지역 좌표(시작 위치 기준)를 WGS84 좌표로 변환한다.
	 * @param x
	 * @param y
	 * @return WGS84 좌표
	 */
	public static double[] CustomKATECtoWGS84(double x, double y) {
		GeoCoordConv converter;
		
		if (bUseKatec)
			converter = new GeoCoordConv(4, 1);
		else
			converter = new GeoCoordConv(7, 1);

		// Adds back the start base offset that toCustomKATEC subtracts, so the two round-trip.
		GeoCoordConv.DPoint pnt = converter.Conv(x + GeoCoordConv.START_BASE_POS_X, y + GeoCoordConv.START_BASE_POS_Y); 
		
		double[] ret = new double[2];
		ret[0] = pnt.dOutX;
		ret[1] = pnt.dOutY;
		return ret;
	}
	
	
	public static float[] WGS84toUTMK(double lon, double lat) {
		GeoCoordConv converter = new GeoCoordConv(1, 7);
		GeoCoordConv.DPoint pnt = converter.Conv(lon, lat);
		float[] ret = new float[2];
		ret[0] = (float) pnt.dOutX;
		ret[1] = (float) pnt.dOutY;
		return ret;
	}

	public static double[] UTMKtoWGS84(float x, float y) {
		GeoCoordConv converter = new GeoCoordConv(7, 1);
		GeoCoordConv.DPoint pnt = converter.Conv(x, y);
		double[] ret = new double[2];
		ret[0] = pnt.dOutX;
		ret[1] = pnt.dOutY;
		return ret;
	}

	public static double[] UTMKtoWGS84(double x, double y) {
		GeoCoordConv converter = new GeoCoordConv(7, 1);
		GeoCoordConv.DPoint pnt = converter.Conv(x, y);
		double[] ret = new double[2];
		ret[0] = pnt.dOutX;
		ret[1] = pnt.dOutY;
		return ret;
	}
	
	
	/**
	 * Takes lat then lon but returns [x = lon, y = lat] in meters. Example: lon 180 gives x =
	 * 6378137 × π ≈ 20037508.34.
	 */
	public static double[] Wgs84ToGoogle(double lat, double lon) {

		/*
		 * Clamp latitude and wrap longitude before projecting.
		 */
		double normalizeLatitude = normalizeLatitude(lat);
		double wrapLongitude = wrapLongitude(lon);
		double latrad = Math.toRadians(normalizeLatitude);
		double lonrad = Math.toRadians(wrapLongitude);

		// Clamping keeps lat within ±90 but does not bound y: at -90, tan(0) is 0 and the log
		// gives negative infinity.
		double lat_m = latfac * Math.log(Math.tan((HALF_PI_D + latrad) / 2));
		double lon_m = lonfac * lonrad;

		double[] x = new double[2];
		x[0] = lon_m;
		x[1] = lat_m;

		return x;
	}

	/**
	 * Inverse of Wgs84ToGoogle. It takes lon first, as whole meters, and returns [lon, lat].
	 */
	public static double[] GoogleToWgs84(int lon_m, int lat_m) {
		try {
			double latrad = 2 * Math.atan(Math.exp((double) lat_m / latfac)) - HALF_PI_D;
			double lonrad = (double) lon_m / lonfac;

			double lat = Math.toDegrees(latrad);
			double lon = Math.toDegrees(lonrad);

			lat = normalizeLatitude(lat);
			lon = wrapLongitude(lon);

			double[] x = new double[2];
			x[0] = lon;
			x[1] = lat;

			return x;
		} catch (Exception exex) {
			return null;
		}
	}
	
	public static float[] toCustomKATEC(float posX, float posY) {
		float[] ret = new float[2];
		// Makes coordinates relative to the start base position. CustomKATECtoWGS84 adds it back.
		ret[0] = posX - GeoCoordConv.START_BASE_POS_X;
		ret[1] = posY - GeoCoordConv.START_BASE_POS_Y;
		return ret;
	}
	
	
	/**
	 * 두 좌표간에 거리를 구한다.
	 * @param startx : 시작 좌표
	 * @param starty : 시작 좌표
	 * @param endx : 종료 좌표
	 * @param endy : 종료 좌표
	 * @return 두 좌표간에 거리(m)
	 */
	public static double DistanceWGS84(double startx, double starty, double endx, double endy) {
		// Both points go through the same projection as WGS84toUTMK, and the distance is taken on
		// that plane. Arguments are lon, lat pairs.
		GeoCoordConv converter = new GeoCoordConv(1, 7);
		
		GeoCoordConv.DPoint pnt = converter.Conv(startx, starty); 
		
		double sx = pnt.dOutX;
		double sy = pnt.dOutY;
		
		pnt = converter.Conv(endx, endy); 
		
		double ex = pnt.dOutX;
		double ey = pnt.dOutY;
		
		double dist = Math.sqrt((sx - ex) * (sx - ex) + (sy - ey) * (sy - ey));
		
		return dist;
	}
	public static double DistanceKatech(double startx, double starty, double endx, double endy) {
		// No projection is applied, so both points must already be in the same planar system.
		double dist = Math.sqrt((startx - endx) * (startx - endx) + (starty - endy) * (starty - endy));
		
		return dist;
	}
	
	/**
	 * A utility method to ensure that the supplied longitude is within a valid
	 * range (-180 <= lon <=180)
	 * 
	 * @param lon
	 *            The longitude coordinate to wrap.
	 * 
	 * @return Wrapped longitude value.
	 */
	private static double wrapLongitude(double lon) {
		// Java % keeps the sign of the dividend, hence the two branches. Examples: 190 → 370 % 360
		// = 10 → -170; -190 → -10 → 170. Exactly ±180 is returned unchanged.
		if ((lon < -DATELINE) || (lon > DATELINE)) {
			lon = ((lon + DATELINE) % LON_RANGE);
			if (lon < 0)
				lon = DATELINE + lon;
			else
				lon = -DATELINE + lon;
		}
		return lon;
	}

	/**
	 * A utility method to clamp the supplied latitude to the valid range.
	 * 
	 * @param lat
	 *            The latitude coordinate to normalize.
	 * 
	 * @return Normalized latitude value.
	 */
	private static double normalizeLatitude(double lat) {
		if (lat > NORTH_POLE)
			lat = NORTH_POLE;
		if (lat < SOUTH_POLE)
			lat = SOUTH_POLE;
		return lat;
	}
    /**
     * 
     * 두 좌표로 각도를 구함.
     * 
     * @param p1, p2 : p1의 우측위에 해당하면 p2의 각도 = 0~90, 좌측위 :90~180, 좌측아래 = 180~270, 우측 아래 = 270~
     * @return 각도(degree)
     */
    public static float getAngle(Coord p1, Coord p2) {
    	// Returns the clockwise angle from the +y axis to the direction p1→p2, in [0, 360].
    	float result = 0.f;
    	
    	double movex, movey;
    	
    	final short TOP_RIGHT = 1;
    	final short TOP_LEFT = 2;
    	final short BOTTOM_LEFT = 3;
    	final short BOTTOM_RIGHT = 4;
    	
    	short quadrant;
    	
    	// Equal x takes this branch, so p2 straight above p1 gives 270 + 90 = 360, not 0.
    	// Identical points give 270.
    	if(p1.x >= p2.x) //수직
    	{
    		movex = p1.x - p2.x;
    		if(p1.y >= p2.y) //수평
    		{
    			movey = p1.y - p2.y;
    			quadrant = BOTTOM_LEFT;
    		}
    		else
    		{
    			movey = p2.y - p1.y;
    			quadrant = BOTTOM_RIGHT;
    		}
    	}
    	else
    	{
    		movex = p2.x - p1.x;
    		if(p1.y >= p2.y) //수평
    		{
    			movey = p1.y - p2.y;
    			quadrant = TOP_LEFT;
    		}
    		else
    		{
    			movey = p2.y - p1.y;
    			quadrant = TOP_RIGHT;
    		}
    	}
    	
    	
    	// Both deltas are non-negative, so slope is always in [0, 90].
    	double slope = Math.atan2(movey, movex)*180/Math.PI;
    	
    	if(TOP_RIGHT == quadrant)
    	{
    		result = (float)(90-slope);
    	}
    	else if(TOP_LEFT == quadrant)
    	{
    		result = (float)(90+slope);
    	}
    	else if(BOTTOM_LEFT == quadrant)
    	{
    		result = (float)(270-slope);
    	}
    	else if(BOTTOM_RIGHT == quadrant)
    	{
    		result = (float)(270+slope);
    	}
    	
    	return result;
    }
	
	
	// input 좌표를 원하는 좌표형으로 변환 시킴
	public static Coord transCoord(int srcType, int dstType, Coord input) {
		GeoCoordConv converter = new GeoCoordConv(srcType, dstType);

		GeoCoordConv.DPoint pnt = converter.Conv(input.x, input.y);

		// The floor is copied unchanged. Only x and y are converted.
		return new Coord(pnt.dOutX, pnt.dOutY, input.floor);
	}
	
	
	/**
	 * Ray-casting test. Only the first two entries of each point are read, so each array needs at
	 * least two. A null or empty list, or a pt whose length is not 2, gives false.
	 */
	public static boolean isContainPoint(ArrayList<double[]> points, double[] pt) {		 
		if(points == null) return false;
		
		int polySides = points.size();
		if(polySides == 0) return false;
		
		if(pt == null) return false;
		if(pt.length != 2) return false;
		
		double[] polyX = new double[polySides];
		double[] polyY = new double[polySides];
		
		for(int i=0; i<polySides; i++) {
			polyX[i] = points.get(i)[0];
			polyY[i] = points.get(i)[1];
		}
		
		double x = pt[0];
		double y = pt[1];
    
        int   i;
        // j starts at the last vertex so the closing edge is tested, and the first point need not
        // be repeated.
        int   j=polySides-1 ;
        boolean  oddNodes=false ;

        // 점에서 뻗은 반직선과 만나는 변의 개수가 홀수이면 폴리곤 내부
        for (i=0; i<polySides; i++) {
            // The half-open test counts a vertex shared by two edges once and skips horizontal
            // edges, so the division below never has a zero denominator.
            if ((polyY[i]<=y && y<polyY[j])
                    ||  (polyY[j]<=y && y<polyY[i])) {
                if (x < (polyX[j]-polyX[i]) * (y-polyY[i]) / (polyY[j]-polyY[i])+polyX[i])
                	oddNodes = !oddNodes;
            	}
            j = i;
        }    
        
        return oddNodes; 
	}
}
