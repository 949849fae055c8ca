/*
 * Smooths a raw position by running it through a GeoTracker filter and snapping the result onto
 * the map links with the VnmmManager. It then writes the snapped link index and position back into
 * the caller's own point object.
 */
package com.zendafen.RG;

import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.ihps.Utility.GeoTracker;
import com.zendafen.VNMM.VnmmManager;
import com.zendafen.VNMM.VnmmPoint;

public class LocationSmoother {
	GeoTracker filter;
	VnmmManager provider;
	long lastTime=0L;

	public LocationSmoother( double factor, VnmmManager provider ) {
		filter = new GeoTracker( factor );
		this.provider = provider;
		lastTime=0L;
	}
	
	public VnmmPoint smooth( VnmmPoint location ) {
		
		long currTime = System.currentTimeMillis();
		
		// The first call has no earlier time, so the filter is given zero elapsed milliseconds.
		if ( 0 == lastTime )
			filter.update(location.getPosition().getY(), location.getPosition().getX(), 0d );
		else
			filter.update(location.getPosition().getY(), location.getPosition().getX(), (currTime - lastTime) );
		
		double[] pt = filter.getLocation();
		VnmmPoint poi = provider.matchPoint( new Coord(pt[1], pt[0] ) );
		lastTime = currTime;
		location.setVertexIndex( poi.getVertexIndex() );
		location.setPosition(poi.getPosition());
		return location;
	}
}
