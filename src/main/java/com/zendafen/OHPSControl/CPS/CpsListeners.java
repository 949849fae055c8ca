package com.zendafen.OHPSControl.CPS;

import com.zendafen.OHPSControl.PSControls.PositionSnapshot;

/**
 * What the CPS engine takes in: one sensor snapshot per LocationManager tick (with the previous
 * one), and the replayed snapshots of a simulation run (null when the replay ends).
 */
public class CpsListeners {
    public interface PositionListener {
        void onSensorData(PositionSnapshot current, PositionSnapshot previous);
    }

    public interface SimulationListener {
        void onSimulationData(PositionSnapshot sensor);
    }
}
