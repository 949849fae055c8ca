package com.zendafen.OHPSControl.CPS;

import android.location.Location;

import com.zendafen.OHPSControl.PSModel.LocationSample;

import java.util.ArrayList;

/**
 * GPS side of one position record for the route observer: the record's GPS weight and its last
 * GPS fix (count of fixes in the record, and the last one as text).
 */
public class GpsState {
	private final float weight;
	private final LocationSample lastLocation = new LocationSample();

	public GpsState(PositionRecord record) {
		this.weight = (float) record.getGpsWeight();
		ArrayList<Location> fixes = record.getLocations();
		lastLocation.setCount(fixes.size());
		if (!fixes.isEmpty()) {
			lastLocation.setDescription(fixes.get(fixes.size() - 1).toString());
		}
	}

	public float getWeight() {
		return weight;
	}

	public LocationSample getLastLocation() {
		return lastLocation;
	}
}
