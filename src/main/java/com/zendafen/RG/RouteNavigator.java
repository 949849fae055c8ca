/*
 * Dead-reckons positions along a fixed list of map links. Six point cursors advance independently:
 * stepForward moves current and goForward moves previous. goForwardRoute, goForwardOnRoute,
 * goForwardPoint and goForwardFused move routePoint, sensedPoint, lastPoint and fusedPoint, each
 * first reseeding from slot A, B, C or D of a SlotBuffer when that slot holds positive
 * coordinates. Every move finds the link whose index equals the cursor's vertex index and walks
 * toward that link's second vertex. If the step overruns that vertex, the cursor snaps to it and
 * the rest of the distance carries onward. setCurrent places all six cursors on one starting
 * point; until then they are the blank points built by the constructor.
 */
package com.zendafen.RG;

import android.location.Location;

import com.zendafen.OHPSControl.CPS.PositionRecord;
import com.zendafen.OHPSControl.CPS.SlotBuffer;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.VNMM.VnmmLink;
import com.zendafen.VNMM.VnmmManager;
import com.zendafen.VNMM.VnmmPoint;

import java.util.List;

public class RouteNavigator {
	
	/**
	 * Each cursor is read and replaced only by its own movement method; setCurrent is the only
	 * place that sets them all together.
	 */
	VnmmPoint current;
	VnmmPoint previous;
	VnmmPoint lastPoint;
	VnmmPoint sensedPoint;
	VnmmPoint routePoint;
	VnmmPoint fusedPoint;
	
	private VnmmLink segment;
	private VnmmLink previousSegment;
	private VnmmLink lastSegment;
	private VnmmLink sensedSegment;
	private VnmmLink routeSegment;
	private VnmmLink fusedSegment;
	
	private VnmmManager linkSet;
	/**
	 * Fetched once in the constructor. The movement loops walk it in list order and compare each
	 * link's index with a cursor's vertex index.
	 */
	private List<VnmmLink> segments;
	private final float stepScale = 2f;
	
	/**
	 * The VnmmManager is kept for snapping coordinates with matchPoint, and its link list is
	 * cached for the movement loops.
	 */
	public RouteNavigator( VnmmManager links) {
		
		current = new VnmmPoint();
		previous = new VnmmPoint();
		lastPoint = new VnmmPoint();
		sensedPoint = new VnmmPoint();
		routePoint = new VnmmPoint();
		fusedPoint = new VnmmPoint();
		
		segment = new VnmmLink();
		previousSegment = new VnmmLink();
		lastSegment = new VnmmLink();
		sensedSegment = new VnmmLink();
		routeSegment = new VnmmLink();
		fusedSegment = new VnmmLink();
		
		linkSet = links;
		segments = links.getLinks();
		
	}

	/**
	 * All six cursors end up referencing the same object, so every movement method starts from
	 * this point until it replaces its own reference.
	 */
	public void setCurrent( VnmmPoint point ) {
		
		synchronized (this) {
			synchronized (this) {
				current = point;
				previous = point;
				lastPoint = point;
				sensedPoint = point;
				routePoint = point;
				fusedPoint = point;
			}
		}
	}
	
	/**
	 * Moves the previous cursor by one step of _stepLength centimetres when forward is positive,
	 * and by zero otherwise. Worked case: _stepLength 65 gives 0.65 m. If only 0.4 m remain to the
	 * end vertex of the cursor's link, the cursor snaps to that vertex, 0.25 m is carried over,
	 * and the loop continues with later links.
	 */
	public VnmmPoint goForward( int forward, int _stepLength ) {
		synchronized (this) {
			synchronized (this) {
				float[] direction = new float[2];
				// step length in centimeters to meters
				float stepLength = _stepLength/100f;
				
				// Only the sign of forward matters here: 3 steps still move a single step length,
				// and zero still snaps the point in place through matchPoint.
				float distance = (float) ((0 < forward) ? stepLength : 0 );
				
				Logger.logDebugDefault("fucking GoForward_1 StepLen = " + stepLength);
				for ( int i=0; i<segments.size(); i++ ) {	
					// Matches the link the cursor lies on by comparing its vertex index with the
					// link index. Because i only increases, a carry-over can only reach links
					// later in the list.
					if ( previous.getVertexIndex() == segments.get(i).getIndex() ) {
						// Distance from the point to the end point of its link
						Location.distanceBetween( previous.getPosition().getY(), previous.getPosition().getX(), 
											  segments.get(i).getVertices().get(1).getY(), segments.get(i).getVertices().get(1).getX(), direction);
						
						// The remaining distance fits on this link: move along its bearing
						if ( direction[0] >= distance ) {
							Coord pt = destination(previous, segments.get(i).getDegree(), distance);
							previous = linkSet.matchPoint( pt );
							Logger.logDebugDefault("GoForward_1 coord: " + previous.getPosition().getY() + "," + previous.getPosition().getX() + " , " + distance + ", 0" );
							return previous;
						} else {
							// Continue to next Link.
							distance -= direction[0];
							previous = linkSet.matchPoint(segments.get(i).getVertices().get(1));
							
							// If matchPoint still reports this link for its end vertex, the index
							// is raised by one, so a later iteration can match the next link and
							// keep spending the carried distance.
							if ( previous.getVertexIndex() == segments.get(i).getIndex()) {
								previous.setVertexIndex( segments.get(i).getIndex() + 1);
							}
						}
					}
				}			
				// Reached when no link matches or the carried distance outlasts the remaining
				// links. The cursor is then left at the last vertex it was snapped to, or
				// unchanged.
				Logger.logDebugDefault("GoForward_1 : " + previous.getPosition().getY() + "," + previous.getPosition().getX() + " , " + distance);
				return previous;
			}
		}
	}
	
	/**
	 * Same walk as goForward but for routePoint, with a distance of forward times
	 * HPSConfig.ForceStep. Here the step count scales the distance, and a negative count gives a
	 * negative distance.
	 */
	public VnmmPoint goForwardRoute( int forward, SlotBuffer points) {
		synchronized (this) {
			synchronized (this) {
				float[] direction = new float[2];
				float distance = (float) forward * (float) HPSConfig.ForceStep;
				
				// Slot 0 must exist. Its position A reseeds the cursor only when both coordinates
				// are positive; otherwise the walk continues from where the last call left
				// routePoint.
				if ( 0<points.getSlots()[0].getPositionA().getY() && 0<points.getSlots()[0].getPositionA().getX() ) {
					// A new object is used, so the other point fields that setCurrent made share
					// the old routePoint object keep their own position.
					routePoint = new VnmmPoint();
					routePoint.setVertexIndex(points.getSlots()[0].getLinkIdA());
					routePoint.setPosition( points.getSlots()[0].getPositionA() );
				}
				
				for ( int i=0; i<segments.size(); i++ ) {
					if ( routePoint.getVertexIndex() == segments.get(i).getIndex() ) {
						Location.distanceBetween( routePoint.getPosition().getY(), routePoint.getPosition().getX(), 
											  segments.get(i).getVertices().get(1).getY(), segments.get(i).getVertices().get(1).getX(), direction);
						if ( direction[0] >= distance ) {
							Coord pt = destination(routePoint, segments.get(i).getDegree(), distance);
							routePoint = linkSet.matchPoint( pt );
							return routePoint;
						} else { // Continue to next Link.
							distance -= direction[0];
							routePoint = linkSet.matchPoint(segments.get(i).getVertices().get(1));
							
							if ( routePoint.getVertexIndex() == segments.get(i).getIndex()) {
								routePoint.setVertexIndex( segments.get(i).getIndex() + 1);
							}
						}
					}
				}			

				return routePoint;
				
			}
		}
	}
	
	/**
	 * Points all six segment fields at one link object, mirroring setCurrent for points.
	 */
	public void setSegment( VnmmLink _segment ) {
		
		synchronized (this) {
			synchronized (this) {
				segment = _segment;
				previousSegment = _segment;
				lastSegment = _segment;
				sensedSegment = _segment;
				routeSegment = _segment;
				fusedSegment = _segment;
			}
		}
		
	}

	/**
	 * Snaps a coordinate onto the links without moving any cursor.
	 */
	public VnmmPoint locate(Coord coord) {
		synchronized (this) {
			synchronized (this) {
				return linkSet.matchPoint(coord);
			}
		}
	}

	/**
	 * Walks current forward by forward times HPSConfig.ForceStep. Unlike the slot-based methods it
	 * never reseeds, so each call continues from the previous result.
	 */
	public VnmmPoint stepForward( int forward ) {
		synchronized (this) {
			synchronized (this) {
				float[] direction = new float[2];
				float distance = forward * (float) HPSConfig.ForceStep;
				for ( int i=0; i<segments.size(); i++ ) {
					if ( current.getVertexIndex() == segments.get(i).getIndex() ) {
						// Distance from the current point to the end point of its link
						Location.distanceBetween( current.getPosition().getY(), current.getPosition().getX(), 
											  segments.get(i).getVertices().get(1).getY(), segments.get(i).getVertices().get(1).getX(), direction);
						// The remaining distance fits on this link: move along its bearing
						if ( direction[0] >= distance ) {
							Coord pt = destination(current, segments.get(i).getDegree(), distance);
							current = linkSet.matchPoint( pt );
							Logger.logDebugDefault("GoForward coord: " + current.getPosition().getY() + "," + current.getPosition().getX() + " , " + distance + ", " + current.getVertexIndex());
							return current;
						} else {
							// Continue to next Link.
							distance -= direction[0];
							current = linkSet.matchPoint(segments.get(i).getVertices().get(1));
							
							if ( current.getVertexIndex() == segments.get(i).getIndex()) {
								current.setVertexIndex( segments.get(i).getIndex() + 1);
							}
						}
					}
				}
							
				Logger.logDebugDefault("GoForward : " + current.getPosition().getY() + "," + current.getPosition().getX() + " , " + distance);
				return current;
			}
		}
	}
	
	public VnmmPoint goForwardOnRoute( int forward, SlotBuffer points) {
		synchronized (this) {
			synchronized (this) {
				float[] direction = new float[2];
				float distance = (float) forward * (float) HPSConfig.ForceStep;
				
				// Position B and link id B reseed sensedPoint under the same positive-coordinate
				// test used for slot A.
				if ( 0<points.getSlots()[0].getPositionB().getY() && 0<points.getSlots()[0].getPositionB().getX() ) {
					sensedPoint = new VnmmPoint();
					sensedPoint.setVertexIndex(points.getSlots()[0].getLinkIdB());
					sensedPoint.setPosition( points.getSlots()[0].getPositionB() );
				}
				
				for ( int i=0; i<segments.size(); i++ ) {
					if ( sensedPoint.getVertexIndex() == segments.get(i).getIndex() ) {
						Location.distanceBetween( sensedPoint.getPosition().getY(), sensedPoint.getPosition().getX(), 
											  segments.get(i).getVertices().get(1).getY(), segments.get(i).getVertices().get(1).getX(), direction);
						if ( direction[0] >= distance ) {
							Coord pt = destination(sensedPoint, segments.get(i).getDegree(), distance);
							sensedPoint = linkSet.matchPoint( pt );
							return sensedPoint;
						} else { // Continue to next Link.
							distance -= direction[0];
							sensedPoint = linkSet.matchPoint(segments.get(i).getVertices().get(1));
							
							if ( sensedPoint.getVertexIndex() == segments.get(i).getIndex()) {
								sensedPoint.setVertexIndex( segments.get(i).getIndex() + 1);
							}
						}
					}
				}			

				return sensedPoint;
				
			}
		}
	}
	
	public VnmmPoint goForwardPoint( int forward, SlotBuffer points) {
		synchronized (this) {
			synchronized (this) {
				float[] direction = new float[2];
				float distance = (float) forward * (float) HPSConfig.ForceStep;
				
				// Slot C feeds lastPoint in the same way.
				if ( 0<points.getSlots()[0].getPositionC().getY() && 0<points.getSlots()[0].getPositionC().getX() ) {
					lastPoint = new VnmmPoint();
					lastPoint.setVertexIndex(points.getSlots()[0].getLinkIdC());
					lastPoint.setPosition( points.getSlots()[0].getPositionC() );
				}
				
				for ( int i=0; i<segments.size(); i++ ) {
					if ( lastPoint.getVertexIndex() == segments.get(i).getIndex() ) {
						Location.distanceBetween( lastPoint.getPosition().getY(), lastPoint.getPosition().getX(), 
											  segments.get(i).getVertices().get(1).getY(), segments.get(i).getVertices().get(1).getX(), direction);
						if ( direction[0] >= distance ) {
							Coord pt = destination(lastPoint, segments.get(i).getDegree(), distance);
							lastPoint = linkSet.matchPoint( pt );
							return lastPoint;
						} else { // Continue to next Link.
							distance -= direction[0];
							lastPoint = linkSet.matchPoint(segments.get(i).getVertices().get(1));
							
							if ( lastPoint.getVertexIndex() == segments.get(i).getIndex()) {
								lastPoint.setVertexIndex( segments.get(i).getIndex() + 1);
							}
						}
					}
				}			

				return lastPoint;
				
			}
		}
	}
	
	/**
	 * Walks fusedPoint, reseeding from slot D. The distance comes from the PDR step length in pos,
	 * in centimetres, unless the mode is 2. Forward 2 in mode 2 gives 1.35 m, while a step length
	 * of 70 in another mode gives 0.7 m whatever the positive forward count. Zero or negative
	 * forward gives zero distance.
	 */
	public VnmmPoint goForwardFused( PositionRecord pos, int forward, SlotBuffer points) {
		synchronized (this) {
			synchronized (this) {
				float[] direction = new float[2];
				// step length in centimeters to meters
				float stepLength = pos.getPdrState().getPdr().getStepLength()/100f;
				
				float distance = 0;
				Logger.logDebugDefault("fucking GoForward_31 StepLen = " + stepLength);
				if ( 0 < forward ) {
					// mode 2 uses a fixed 0.675 m per step
					distance = (2 == pos.getMode()) ? 0.675f * forward : stepLength;
				}
				
				if ( 0<points.getSlots()[0].getPositionD().getY() && 0<points.getSlots()[0].getPositionD().getX() ) {
					fusedPoint = new VnmmPoint();
					fusedPoint.setVertexIndex(points.getSlots()[0].getLinkIdD());
					fusedPoint.setPosition( points.getSlots()[0].getPositionD() );
				}
				
				// Logs the cursor before the walk next to the raw slot D values, whether or not
				// the reseed happened.
				Logger.logDebugDefault("GoForward_31 start: " + fusedPoint.getPosition().getY() + "," + fusedPoint.getPosition().getX() + " , " + fusedPoint.getLinkId() + ", " + " " +
						 points.getSlots()[0].getPositionD().getY() + "," + points.getSlots()[0].getPositionD().getX() + ", " + " " + points.getSlots()[0].getLinkIdD());
				for ( int i=0; i<segments.size(); i++ ) {

					if ( fusedPoint.getVertexIndex() == segments.get(i).getIndex() ) {
						
						Location.distanceBetween( fusedPoint.getPosition().getY(), fusedPoint.getPosition().getX(), 
												  segments.get(i).getVertices().get(1).getY(), segments.get(i).getVertices().get(1).getX(), direction);
	
						// The remaining distance fits on this link: move along its bearing
						if ( direction[0] >= distance ) {
							Coord pt = destination(fusedPoint, segments.get(i).getDegree(), distance);
							fusedPoint = linkSet.matchPoint( pt );
							Logger.logDebugDefault("GoForward_31 coord: " + pt.getY() + "," + pt.getX() + "," + fusedPoint.getPosition().getY() + "," + fusedPoint.getPosition().getX() + " , " + fusedPoint.getLinkId() + "," + segments.get(i).getDegree() + "," + distance);
							return fusedPoint;
						} else {
							// Continue to next Link.
							distance -= direction[0];
							fusedPoint = linkSet.matchPoint(segments.get(i).getVertices().get(1));
							
							if ( fusedPoint.getVertexIndex() == segments.get(i).getIndex()) {
								fusedPoint.setVertexIndex( segments.get(i).getIndex() + 1);
							}
							Logger.logDebugDefault("GoForward_31 vnmm = " + segments.get(i).getVertices().get(1).getY() + "," + segments.get(i).getVertices().get(1).getX() + ", " + segments.get(i).getIndex() );
						}
					}
				}
				
				Logger.logDebugDefault("GoForward_31 end: " + fusedPoint.getPosition().getY() + "," + fusedPoint.getPosition().getX() + " , " + fusedPoint.getLinkId());
				
				return fusedPoint;
			}
		}
	}
	
	/**
	 * Projects the point's position along a whole-degree bearing. GeoUtil.inverseVincenty takes
	 * latitude, longitude, bearing and a distance in kilometres, so 0.65 m is passed as 0.00065.
	 */
	private Coord destination( VnmmPoint sPoint, int bearing, float distanceMeter ) {
		Coord pt=new Coord();
		double[] map;
		
		// Callers already hold this lock, so it is simply reacquired.
		synchronized ( this ) {
			map = GeoUtil.inverseVincenty(sPoint.getPosition().getY(), sPoint.getPosition().getX(), bearing, (double)( distanceMeter/1000d));
		}
		
		// the result is (latitude, longitude)
		pt = new Coord(map[1], map[0]);
		
		return pt;
	}
	
	/**
	 * Adds bearing to angle and brings the sum into range with one correction: 350 plus 20 gives
	 * 370, then 10, and -30 becomes 330. Only one 360 is added, so sums below -360 stay negative,
	 * and exactly 360 is kept as 360.
	 */
	public int normalizeAngle( int angle, int bearing) {
		int retval = angle + bearing;
		
		if ( retval < 0 )
			retval += 360;
		else if ( retval > 360 )
			retval %= 360;
		
		return retval;
	}
	
	/**
	 * Returns only the stepForward cursor, without taking the lock.
	 */
	public VnmmPoint getCurrent() {
		return current;
	}


}
