/*
 * Wraps one Android Location in a public, reassignable field; GpsHistory keeps these in order.
 */
package com.zendafen.OHPSControl.CPS;

import android.location.Location;

public class GpsSample {
	public Location location;
	
	public GpsSample(Location location) {
		this.location = location;
	}
	
}
