package com.zendafen.OHPSControl.CPS;

/**
 * Callback of a Google geolocation request (GeolocateThread): latitude, longitude, accuracy.
 */
public class CpsManager {
    public interface LocationResultListener {
        void onLocationResult(double latitude, double longitude, double accuracy);
    }
}
