package com.zendafen.OHPSControl.Service;

import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
import com.zendafen.OHPSControl.PSModel.CellInfo2;
import com.zendafen.OHPSControl.PSModel.DopInfo;
import com.zendafen.OHPSControl.PSModel.GgaSentence;
import com.zendafen.OHPSControl.PSModel.GsaSentence;
import com.zendafen.OHPSControl.PSModel.GsvInfo;
import com.zendafen.OHPSControl.PSModel.GsvSentence;
import com.zendafen.OHPSControl.PSModel.RmcSentence;

/**
 * What GpsController delivers: locations, the NMEA sentences of each epoch (GP and GN talkers),
 * the reading built from them, and provider state.
 */
public interface PsDataListener extends HPSListeners.LocationListener {
	void onIhpsReading(PositionSnapshot reading);

	void onGgaSentence(GgaSentence ggaSentence);

	void onGsaSentence(GsaSentence gsaSentence);

	void onDilutionInfo(DopInfo dilutionInfo);

	void onSatelliteInfo(GsvSentence info);

	void onGsvSatellite(GsvInfo satellite);

	void onRmcSentence(RmcSentence rmcSentence);

	void onCellInfo(CellInfo2 cellInfo);

	void onEvent(String event, int value);
}
