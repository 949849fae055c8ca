/*
 * Subclass of PressureFloorDetector whose constructor hands its Context and FloorChangeListener
 * straight to the superclass. Its lifecycle calls add nothing of their own, so all detection
 * behaviour comes from the superclass.
 */
package com.zendafen.ihps.EngineControl;

import android.content.Context;

import com.zendafen.wps.DeviceControl.PressureFloorDetector;

import talbenia.FloorChangeListener;

/**
 * start, stop and isAvailable only delegate to PressureFloorDetector.
 */
public class WpsDeviceControl extends PressureFloorDetector {

	private static final int MAX_RETRY = 3;
	private static final int TIMEOUT_SECONDS = 60;

	public WpsDeviceControl(Context context, FloorChangeListener listener) {
		super(context, listener);
	}

	public void onResult(int code, String message, double value) {
	}

	@Override
	public boolean start() {
		return super.start();
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public boolean isAvailable() {
		return super.isAvailable();
	}
}
