/*
 * A list of GpsSample capped by a static limit shared by all instances: each add that pushes the
 * size past it drops the element at index 0, one element per call.
 */
package com.zendafen.OHPSControl.CPS;

import java.util.ArrayList;

public class GpsHistory extends ArrayList<GpsSample> { 
	private static final long serialVersionUID = -4722672587197342711L;
	private static int maxSize = 5;
	private final String name = "GPSHistory";
	
	public GpsHistory(){
		
	}
	
	public static int getMaxSize() {
		return maxSize;
	}
	
	public String getName() {
		return name;
	}
	
	public static void setMaxSize(int maxSize) {
		GpsHistory.maxSize = maxSize;
	}
	@Override
	public void add(int location, GpsSample object) {
		super.add(location, object);

		if (this.size() > maxSize)
			this.remove(0);
	}

	@Override
	public boolean add(GpsSample object) {
		boolean result = super.add(object);

		if (this.size() > maxSize)
			this.remove(0);

		return result;
	}

	public static long getSerialVersionUid() {
		return -4722672587197342711L;
	}
}
