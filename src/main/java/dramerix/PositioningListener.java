/*
 * Callback set for a positioning source: Android Location deliveries, a GNSS snapshot, DOP and GSV
 * data, GGA and RMC sentences, raw NMEA text with a checksum, and an availability flag. An
 * implementer must supply all twelve methods, since none has a default.
 */
package dramerix;

import android.location.Location;

public interface PositioningListener {
    void onLocationReceived(Location location);

    void onGnssChanged(com.zendafen.OHPSControl.PSControls.PositionSnapshot info);

    void onDopChanged(com.zendafen.OHPSControl.PSModel.DopInfo info);

    void onDegreeChanged(com.zendafen.OHPSControl.PSModel.GsvInfo info);

    void onGgaChanged(com.zendafen.OHPSControl.PSModel.GgaSentence info);

    /**
     * Takes the same DopInfo type as onDopChanged, so only the method called tells the two events
     * apart.
     */
    void onPdopChanged(com.zendafen.OHPSControl.PSModel.DopInfo info);

    void onElevationChanged(com.zendafen.OHPSControl.PSModel.GsvInfo info);

    void onRmcChanged(com.zendafen.OHPSControl.PSModel.RmcSentence info);

    void onNmeaReceived(String sentence, int checkSum);

    void onLocationUpdate(Location location);

    void onAvailabilityChanged(boolean type);

    void onLocationFixed(Location location);
}
