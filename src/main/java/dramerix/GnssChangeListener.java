package dramerix;

import com.zendafen.OHPSControl.PSControls.PositionSnapshot;

/**
 * Callback that receives both the previous and the new PositionSnapshot together.
 */
public interface GnssChangeListener {
    void onGnssChanged(PositionSnapshot oldInfo, PositionSnapshot newInfo);
}
