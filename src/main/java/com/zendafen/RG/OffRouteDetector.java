package com.zendafen.RG;

import android.content.Context;
import android.location.Location;

import com.zendafen.OHPSControl.omm.util.Coord;

public class OffRouteDetector {
	
	boolean offRoute=false;
	Context context;
	Coord nearest;
	
	public OffRouteDetector( Context context ) {
		this.context=context;
		offRoute=false;
	}
	
	/**
	 * True only when pos is more than 10 m from sPoint yet farther from ePoint than sPoint is. Any
	 * null point gives false. Example: start to end 50 m and position to end 55 m returns true.
	 */
	public boolean isBehind( Coord pos, Coord sPoint, Coord ePoint ) {
		// distance between start point and current position
    	float[] dist = { 0f, 0f };
    	// distance between current position and end point
    	float[] distSE = { 0f, 0f };

    	if ( null == sPoint || null == pos )
	 		return false;
	 
        Location.distanceBetween(sPoint.y, sPoint.x, pos.y, pos.x, dist);
        
        if ( null == ePoint )
        	return false;
        
        // Only check when the position is more than 10 m away from the start point.
        if ( dist[0] > 10 ) {
	 		// dist is reused here, since the start-to-position value was needed only for the 10 m
	 		// check.
	 		Location.distanceBetween(sPoint.y, sPoint.x, ePoint.y, ePoint.x, dist);
	 		Location.distanceBetween(pos.y, pos.x, ePoint.y, ePoint.x, distSE);
        	return !(dist[0]>=distSE[0]);
	 	}
 
        return false;
	}
	
	public Coord nearestPoint( Coord sPoint, Coord ePoint, Coord pos ) {
    	// distance between start point and current position
    	float[] dist = { 0f, 0f };
    	// distance between end point and current position
    	float[] distSE = { 0f, 0f };

    	if ( null == sPoint || null == ePoint )
    		return null;
	 	
	 	Location.distanceBetween(sPoint.y, sPoint.x, ePoint.y, ePoint.x, dist);
	 	Location.distanceBetween(sPoint.y, sPoint.x, pos.y, pos.x, dist);
 		Location.distanceBetween(ePoint.y, ePoint.x, pos.y, pos.x, distSE);
	 	
	 	// Returns the endpoint closer to pos, with ties going to ePoint, and keeps it for
	 	// getNearest.
	 	if ( dist[0] >= distSE[0] ) {
	 		nearest=ePoint;
        	return ePoint;
	 	} else {
	 		nearest=sPoint;
	 		return sPoint;
	 	}	
	}
	
	// return true if current position is off route
	public boolean checkOffRoute( Coord pos, Coord np ) {
	 	
		float[] dist = { 0f, 0f };

	 	if ( null != pos && null != np )
	 		Location.distanceBetween(pos.y, pos.x, np.y, np.x, dist);

	 	if ( 20f < dist[0] ) {
	 		offRoute=true;
	 		return true;
	 	} else {
	 		offRoute=false;
	 		return false;
	 	}
	}
	
	/**
	 * Holds the result of the last checkOffRoute call, and is false until one is made.
	 */
	public boolean isOffRoute() {
		return offRoute;
	}
	
	public Coord getNearest() {
		return nearest;
	}
	
}
