/*
 * Gathers GPS satellite status for the CS log. The constructor looks up the LocationManager, and
 * start and stop depend on it. start registers a GPS location listener and a satellite status
 * listener, but only if the GPS provider is enabled at that moment. On each satellite status
 * event, the status listener logs the maximum satellite count and the time to first fix. It then
 * passes the last known GPS location and an iterator over the satellites to CsLogManager. stop
 * removes both listeners.
 */
package com.zendafen.cs.log.collector;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.cs.log.CsLogManager;

import java.util.Iterator;

/**
 * Registers GPS listeners and, on each satellite status event, hands the last known GPS location
 * and the satellite list to CsLogManager.
 */
public class GpsGatherer {

	private static final String TAG_GPS = "CS_LOG__GPS";
	private LocationManager locationManager;

	/**
	 * Its callbacks are all empty, so location data never comes from here. Its registration in
	 * start only keeps GPS updates requested, and the status listener reads the fix through
	 * getLastKnownLocation.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {

			// Only satellite status events are handled; started, stopped and first-fix events are
			// ignored.
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				GpsStatus gpsStatus = locationManager.getGpsStatus(null);
				// 수신가능한 최대 위성수 반환
				// 수신가능한 위성 리스트 반환
				int maxSatellites = gpsStatus.getMaxSatellites();
				int timetofix = gpsStatus.getTimeToFirstFix();
				Logger.logDebug("CS_", " status " + maxSatellites
						+ ", fixTime = " + timetofix);

				Iterator<GpsSatellite> interator = gpsStatus.getSatellites()
						.iterator();

				// getLastKnownLocation returns null when the provider has no fix yet, and that
				// null is passed to saveGpsResult unchanged.
				Location loc = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				// Any exception from saving is logged here, so it does not propagate out of the
				// status callback.
				try {
					CsLogManager.getInstance().saveGpsResult(loc, interator);
				} catch (Exception ex) {
					Logger.logDebug(TAG_GPS,"Exeption Occur saveGPSEventForCS :: " + ex.toString());
				}

			}
		}

	};

	public GpsGatherer(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	}

	public void stop() {
		Logger.logDebug("CS_", "CSGpsInfoGatherer Stop");
		// Removal errors are swallowed, which matches start, where adding the status listener may
		// have failed.
		try{
			locationManager.removeGpsStatusListener(gpsStatusListener);
		}catch (Exception e){}

		locationManager.removeUpdates(locationListener);
	}

	public void start() {
		Logger.logDebug("CS_", "CSGpsInfoGatherer Start");
		// If GPS is disabled when start runs, nothing is registered, and nothing here retries
		// later.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
			// GpsStatus is refused (UnsupportedOperationException) from target SDK 31 on; the
			// location updates above still run.
			try {
				locationManager.addGpsStatusListener(gpsStatusListener);
			} catch (UnsupportedOperationException e) {
				Logger.logDebug("CS_", "GpsStatus not supported: " + e.getMessage());
			}
		}
	}
}
