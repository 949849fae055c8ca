package com.zendafen.ihps.EngineControl;

import android.content.Context;

import com.zendafen.ihps.service.IHPSEngineConfig;
import com.zendafen.wps.WpsBase;

import talbenia.LocationResultListener;

public class WpsControl extends WpsBase {
	public WpsControl(Context context, LocationResultListener listener) {
		super(context, listener);
	}

	/**
	 * config must be non-null; its Wi-Fi fields go to applySettings in this order, followed by ip.
	 */
	public void configure(IHPSEngineConfig config, String ip) {
		super.applySettings(config.bWifi_disconnect, config.bWifi_control,
				config.bWifi_mock_data, config.nWifi_delay, ip);
	}

	@Override
	public boolean isRunning() {
		return super.isRunning();
	}

	@Override
	public void startScan() {
		super.startScan();
	}

	@Override
	public void scheduleScan(int delay) {
		super.scheduleScan(delay);
	}
}
