package com.zendafen.OHPSControl.Service;

import com.zendafen.OHPSControl.PSModel.LocationSample;

/**
 * Callback that receives each position update as a LocationSample.
 */
public interface PositionListener {
	public void onPositionUpdate(LocationSample model);
}
