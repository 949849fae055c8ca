package com.zendafen.vps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the device's latest GPS position (0,0 until one is known) for the VPS requests.
 */
public class GpsLocationTracker implements LocationListener {
	private final LocationManager locationManager;
	private volatile double longitude = 0.0;
	private volatile double latitude = 0.0;

	public GpsLocationTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Starts GPS updates, seeded with the last known fix; without the location permission nothing is tracked. */
	public void start() {
		try {
			Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) onLocationChanged(last);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		} catch (SecurityException | IllegalArgumentException e) {
		}
	}

	/** Stops the GPS updates requested by {@link #start()}; the last position is kept. */
	public void stop() {
		locationManager.removeUpdates(this);
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	@Override
	public void onLocationChanged(Location location) {
		longitude = location.getLongitude();
		latitude = location.getLatitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
