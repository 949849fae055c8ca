package com.zendafen.OHPSControl.Service;

import com.zendafen.OHPSControl.PSModel.PositionModel;

/**
 * Callback that receives each position update as a PositionModel.
 */
public interface PositionListener {
	public void onPositionUpdate(PositionModel model);
}
