package com.zendafen.RG;

import com.zendafen.OHPSControl.KalmanFilter.LocationKalmanFilter;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.VNMM.VnmmLinkSet;
import com.zendafen.VNMM.VnmmPoint;

/**
 * Kalman-smooths positions and snaps each estimate back onto the link set.
 */
public class LocationSmoother {
	LocationKalmanFilter filter;
	VnmmLinkSet provider;
	long lastTime=0L;

	public LocationSmoother( double factor, VnmmLinkSet provider ) {
		filter = new LocationKalmanFilter( factor );
		this.provider = provider;
		lastTime=0L;
	}
	
	public RouteLocation smooth( RouteLocation location ) {
		
		long currTime = System.currentTimeMillis();
		
		// A lastTime of 0 marks the first call, which passes zero elapsed time. Later calls pass
		// the milliseconds since the previous call.
		if ( 0 == lastTime )
			filter.update((double) location.getPosition().getY(), (double) location.getPosition().getX(), 0d );
		else
			filter.update((double) location.getPosition().getY(), (double) location.getPosition().getX(), (currTime - lastTime) );
		
		double[] pt = filter.getEstimate();
		VnmmPoint poi = provider.findPoint( new Coord(pt[1], pt[0] ) );
		lastTime = currTime;
		// The input location is updated in place and returned.
		location.setIndex( poi.getIndex() );
		location.setPosition(poi.getPosition());
		return location;
	}
}
