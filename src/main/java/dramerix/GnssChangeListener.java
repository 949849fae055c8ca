package dramerix;

import com.zendafen.OHPSControl.PSControls.GnssInfo;

/**
 * Callback that receives both the previous and the new GnssInfo together.
 */
public interface GnssChangeListener {
    void onGnssChanged(GnssInfo oldInfo, GnssInfo newInfo);
}
