/*
 * Single callback that delivers a timestamp, a Coord, a quality value and an inOut code.
 */
package dramerix;

import com.zendafen.OHPSControl.omm.util.Coord;

public interface PositionListener {
    void onPositionUpdate(long ts, Coord coord, int quality, int inOut);
}
