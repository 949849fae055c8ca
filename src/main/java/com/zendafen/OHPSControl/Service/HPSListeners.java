package com.zendafen.OHPSControl.Service;

import android.location.Location;

import com.zendafen.OHPSControl.PSModel.PositionRecord;

/**
 * Callbacks HPSService takes: positions from the location providers (GpsController) and the user
 * position sent from outside (ExternalResourceReceiver, REQ_USER_POS).
 */
public interface HPSListeners {

	interface LocationListener {
		void onGpsLocation(Location location);

		void onLocationUpdate(Location location);

		void onNetworkLocation(Location location);

		void onAvailabilityChanged(boolean available);
	}

	interface ExternalListener {
		void onUserPosition(PositionRecord position);
	}
}
