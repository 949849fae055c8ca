package com.zendafen.ihps.EngineControl;

import android.content.Context;

import com.zendafen.ihps.service.IHPSEngineConfig;
import com.zendafen.wps.WpsModule;

import talbenia.LocationResultListener;

public class WpsControl extends WpsModule {
	public WpsControl(Context context, LocationResultListener listener) {
		super(context, listener);
	}

	/**
	 * config must be non-null; its Wi-Fi fields go to start in this order, followed by ip.
	 */
	public void configure(IHPSEngineConfig config, String ip) {
		super.start(config.bWifi_disconnect, config.bWifi_control,
				config.bWifi_mock_data, config.nWifi_delay, ip);
	}

	@Override
	public boolean isRunning() {
		return super.isRunning();
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public void setTurn(int delay) {
		super.setTurn(delay);
	}
}
