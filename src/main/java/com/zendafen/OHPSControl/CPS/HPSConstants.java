package com.zendafen.OHPSControl.CPS;

/**
 * CPS start-up constants.
 */
public class HPSConstants {
    /** Particle-filter orientation mode the sensor hub hands to PDR at start (onModeChanged). */
    public static final int DEFAULT_PF_ORIENTATION_MODE = 0;
}
