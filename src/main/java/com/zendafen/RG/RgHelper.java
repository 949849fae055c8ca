package com.zendafen.RG;

import android.content.Context;

import com.zendafen.OHPSControl.CPS.BufferSlot;
import com.zendafen.OHPSControl.CPS.GpsState;
import com.zendafen.OHPSControl.CPS.PositionRecord;
import com.zendafen.OHPSControl.CPS.SlotBuffer;

/**
 * Route position for a record: indoors the RMM position, outdoors the virtual position, both from
 * one ObserverPositionCalculator fed with the record's GPS state.
 */
public class RgHelper {
	private final ObserverPositionCalculator calculator = new ObserverPositionCalculator();

	public RoutePoint resolveIndoor(Context context, PositionRecord record, BufferSlot slot, SlotBuffer buffer) {
		return calculator.computeRmmPosition(context, new GpsState(record), slot, buffer);
	}

	public RoutePoint resolveOutdoor(Context context, PositionRecord record, BufferSlot slot, SlotBuffer buffer) {
		return calculator.computeVirtualPos(context, new GpsState(record), slot, buffer);
	}
}
