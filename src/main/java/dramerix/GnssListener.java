/*
 * Single callback that receives each new PositionSnapshot, named by its full path.
 */
package dramerix;

public interface GnssListener {
    void onGnssUpdate(com.zendafen.OHPSControl.PSControls.PositionSnapshot info);
}
