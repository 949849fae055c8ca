/*
 * Wraps the native particle-filter calls behind one shared instance and keeps the latest filtered
 * coordinate in a two-element array. JCPSInit must run before any result is stored or read,
 * because it creates that array. After that, positions go to the native side through either
 * PFRunParticleFilter overload, and the coordinate written through RunParticleFilter_Native is
 * read back with GetPFResultCoord.
 */
package com.zendafen.OHPSControl.Native;

import com.zendafen.OHPSControl.omm.util.Coord;

import java.util.ArrayList;

public class Native {
	private static final String TAG = "Native_JAVA";
	private double[] latlon;
	static Native _instance;
	
	private Native(){
		
	}
	
	public static Native getInstance(){
		if (_instance == null){
			_instance = new Native();
		}
		return _instance;
	}
	
	/**
	 * Returns a fresh copy in the order latitude, longitude, so callers cannot change the stored
	 * coordinate.
	 */
	public double[] GetPFResultCoord() {
		double[] result = new double[2];
		System.arraycopy(latlon, 0, result, 0, 2);
		return result;
	}
	
	public int JCPSDeInit() {
		return CPSdeInit();
	}
	
	public int JCPSInit() {
		latlon = new double[2];
		// 최소방사형 길이 설정 (m)
		double eRadius = 5.0;
		// Passes a 5.0 m minimum radius and 50 as the particle count.
		return CPSInit(eRadius, 50);
	}
	
	public boolean PFRunParticleFilter(int nMode, double lat, double lng, int floor, int envCode, int option, double dx, double dy, ArrayList<Coord> path){
		return RunPFilter(nMode, lat, lng, floor, envCode, option, dx, dy, path);
	}
	
	public void RunParticleFilter_Native(double lng, double lat) {
		// The arguments arrive as longitude then latitude, but they are stored latitude first.
		latlon[0] = lat;
		latlon[1] = lng;
	};
	
	public boolean PFRunParticleFilter(int bumpcount, double heading, double stepLength, int floor, int envCode, double lat, double lng, double pathWidth, double minLength) {
		return RunParticleFilter(bumpcount, heading, stepLength, floor, envCode, lat, lng, pathWidth, minLength);
	}
	public synchronized native int CPSInit(double eRadius, int numParticle);
	public native int CPSdeInit();
	public native boolean RunPFilter(int nMode, double lat, double lng, int floor, int envCode, int option, double dx, double dy, ArrayList<Coord> path);
	public native boolean RunParticleFilter(int bumpcount, double heading, double stepLength, int floor, int envCode, double lat, double lng, double pathWidth, double minLength);
}
