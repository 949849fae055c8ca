/*
 * Turns a stream of position snapshots into a start coordinate once enough acceptable GPS fixes
 * have been counted. The coordinate uses the longitude and latitude of the call that finds the
 * count full, with BuildingManager's current building index and the floor index of "1F". The start
 * path counts in startCount: fixFromStartGps also requires accuracy below usefulStartGpsAc, and
 * checkStartGps returns only a boolean. fixFromBearing counts in the size of samples instead, but
 * both paths add to that same list and share bestAccuracy, so using both on one instance changes
 * each other's results. applyKalmanFilter is separate and smooths a snapshot's fix in place.
 */
package com.zendafen.OHPSControl.CPS;

import android.location.Location;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.ihps.Utility.GeoTracker;
import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.omm.util.Coord;

import java.util.ArrayList;

public class GpsFilter {
	private static double maxValue=99999;
	private ArrayList<PositionSnapshot> samples=new ArrayList<PositionSnapshot>();
	private int startCount=0;
	/**
	 * Accuracy of the last snapshot examined, whether it was kept or not; it starts at 0, so when
	 * a previous GPS fix exists the first candidate is rejected unless its accuracy is 0 or less.
	 */
	private double bestAccuracy=0;
	private Coord startCoord; 
	private int sampleCount=0;
	private boolean started=false;
	private GeoTracker kalman= new GeoTracker(1E7);
	private long lastTime=0;
	public GpsFilter() {
	}
	
	/**
	 * A snapshot is kept only when its previous snapshot has a GPS fix and its accuracy is not
	 * above bestAccuracy. Returns the startCoord argument, which is null from fixFromBearing,
	 * until the call after samples reaches HPSConfig.gpsPosCnt; that call builds a coordinate from
	 * its own fix and empties the list.
	 */
	private Coord collectBearing(PositionSnapshot sample,Coord startCoord){
		if(samples.size()<HPSConfig.gpsPosCnt){
			if(sample.getPrevious()!=null){
				if(sample.getPrevious().getGpsLocation()!=null){
					samples.add(sample);
					if(bestAccuracy<sample.getAccuracy()){
						samples.remove(sample);
						bestAccuracy=sample.getAccuracy();
					}else
						bestAccuracy=sample.getAccuracy();
				}else{
					bestAccuracy=sample.getAccuracy();
				}
			}else{
				bestAccuracy=sample.getAccuracy();
			}
		}else if(samples.size()==HPSConfig.gpsPosCnt){
			startCoord= new Coord(sample.getGpsLocation().getLongitude(),
					sample.getGpsLocation().getLatitude(),BuildingManager.getBIndex(),BuildingManager.toFloorIndex("1F"));
			
			samples.clear();
		}else{
			samples.clear();
		}

		return startCoord;
	}
	
	private boolean isUsefulAccuracy(PositionSnapshot state) {
		Location startPoint = state.getGpsLocation();
		if (startPoint.getAccuracy() < HPSConfig.usefulGpsAc) {
		return true;
		}
		else
			return false;
	}	
	
	private boolean isUsefulStartAccuracy(PositionSnapshot state) {
		Location startPoint = state.getGpsLocation();
		if (startPoint.getAccuracy() < HPSConfig.usefulStartGpsAc) {
		return true;
		}
		else
			return false;
	}
	
	public Coord fixFromStartGps(PositionSnapshot state) {
		Location startPoint = state.getGpsLocation();
		if (startPoint == null) {
			return null;
		}
		if (isUsefulStartAccuracy(state))
			return fixFromStartCount(state,null);
		else
			return null;
	}
	
	/**
	 * Counts with the same rules as fixFromStartCount but has no accuracy threshold; only the
	 * boolean reaches the caller, whose startCoord reference is left unchanged.
	 */
	public boolean checkStartGps(PositionSnapshot state,Coord startCoord){
		Location startPoint = state.getGpsLocation();
		if (startPoint == null) {
			return false;
		}
		if(collectStartGps(state,startCoord))
			return true;
		else 
			return false;
	}
	
	/**
	 * Feeds the fix and the wall-clock milliseconds since the previous filtered fix into the
	 * shared GeoTracker, passing 0 on the first call because lastTime is still 0. It then writes
	 * the filter's latitude (index 0) and longitude (index 1) back into the same Location;
	 * snapshots without a fix pass through unchanged.
	 */
	public PositionSnapshot applyKalmanFilter(PositionSnapshot state){
		long cTime = System.currentTimeMillis();
		if(state.getGpsLocation()!=null){
			if(lastTime==0){
				kalman.update(state.getGpsLocation().getLatitude(), state.getGpsLocation().getLongitude(), 0);
				lastTime=cTime;
				} else {
				kalman.update(state.getGpsLocation().getLatitude(), state.getGpsLocation().getLongitude(), (cTime-lastTime));
				lastTime=cTime;
				}
			
			double [] coord= kalman.getLocation();
			state.getGpsLocation().setLatitude(coord[0]);
			state.getGpsLocation().setLongitude(coord[1]);
			
		}
		return state;
	}
	
	/**
	 * A rejected snapshot is added and counted, then removed and uncounted. Example with
	 * gpsStartCount 3, previous fixes present and bestAccuracy 0: accuracies 5, 8, 8 are rejected
	 * (best 5), rejected (best 8), then accepted (count 1); two more accepted calls fill the
	 * count, and the next call returns a new Coord and resets the count.
	 */
	private Coord fixFromStartCount(PositionSnapshot state,Coord startCoord){
		if(startCount<HPSConfig.gpsStartCount){
			samples.add(state);
			startCount++;
			if(state.getPrevious()!=null){
				if(state.getPrevious().getGpsLocation()!=null){
					if(bestAccuracy<state.getAccuracy()){
						samples.remove(state);
						startCount--;
						bestAccuracy=state.getAccuracy();
					}else
						bestAccuracy=state.getAccuracy();
				}else{
					bestAccuracy=state.getAccuracy();
				}
			}else{
				bestAccuracy=state.getAccuracy();
			}
			
		}else if(startCount==HPSConfig.gpsStartCount){
			startCoord= new Coord(state.getGpsLocation().getLongitude(),
					state.getGpsLocation().getLatitude(),BuildingManager.getBIndex(),BuildingManager.toFloorIndex("1F"));
			samples.clear();
			startCount=0;
			sampleCount=state.getGsvList().size();
		}else{
			startCount=0;
		}
		return startCoord;
	}
	
	public int countSamples(PositionSnapshot state){
		return state.getGsvList().size();
	}
	
	private boolean collectStartGps(PositionSnapshot state,Coord startCoord){
		if(startCount<HPSConfig.gpsStartCount){
			samples.add(state);
			startCount++;
			if(state.getPrevious()!=null){
				if(state.getPrevious().getGpsLocation()!=null){
					if(bestAccuracy<state.getAccuracy()){
						samples.remove(state);
						startCount--;
						bestAccuracy=state.getAccuracy();
					}else
						bestAccuracy=state.getAccuracy();
				}else{
					bestAccuracy=state.getAccuracy();
				}
			}else{
				bestAccuracy=state.getAccuracy();
			}
			
			return false;
		}else if(startCount==HPSConfig.gpsStartCount){
			startCoord= new Coord(state.getGpsLocation().getLongitude(),
					state.getGpsLocation().getLatitude(),BuildingManager.getBIndex(),BuildingManager.toFloorIndex("1F"));
			samples.clear();
			startCount=0;
			sampleCount=state.getGsvList().size();
			
			return true;
		}else{
			startCount=0;
			return false;
		}
	}
	
	
	
	public Coord fixFromBearing(PositionSnapshot state) {
		Location startPoint = state.getGpsLocation();
		if (startPoint == null) {
		return null;
		}
		
		if (isUsefulAccuracy(state)) {
			if(state.getGpsLocation().hasBearing())
				return collectBearing(state,null);
			else 
				return null;
		}
		else
			return null;
	}	
	
	

	
	
	public int compareSampleCount(int sampleCount) {
		if(this.sampleCount<sampleCount)
			return 1;
		else if(this.sampleCount==sampleCount)
			return 0;
		else
			return -1;
	}
	
	
	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}
	
}
