/*
 * Turns position broadcasts from inside the app into Coord values for a ReadingListener. register
 * subscribes to the actions. onReceive converts either an internal user-position intent or a
 * real-position intent and calls onUserLocation. unregister removes the receiver from the context
 * stored at construction.
 */
package com.zendafen.OHPSControl.PSControls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zendafen.OHPSControl.CPS.LocationCallbacks;
import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.omm.util.Coord;

public class ControlUserLocation extends BroadcastReceiver{
	private String												logTag						= "ControlUserLocation";
	
	public static final int										TYPE_FLAG_ONE				= 1;
	public static final int										TYPE_FLAG_TWO				= 2;
	public static final int										TYPE_FLAG_FOUR				= 4;
	public static final int										TYPE_FLAG_EIGHT				= 8;
	public static final int										TYPE_FLAG_TWENTY_TWO		= 22;
	public static final int										TYPE_FLAG_FIFTY				= 50;
	
	private Context											context;	
	private LocationCallbacks.ReadingListener				listener;

	public ControlUserLocation(Context context, LocationCallbacks.ReadingListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	public void register(Context context){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zendafen.HPSServiceConstants.REQ_PDR_ONLY");
		filter.addAction("com.zendafen.HPSServiceConstants.INTERNAL_REQ_USER_POS");
		filter.addAction("com.zendafen.HPSServiceConstants.REQ_REAL_POS");
		
		// From API 33 the not-exported flag is passed, so only broadcasts from this app reach the
		// receiver.
		if (android.os.Build.VERSION.SDK_INT >= 33) context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		else context.registerReceiver(this, filter);
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras fall back to type -1, envCode -1 and coordinates of 0. The Coord takes
		// longitude before latitude, and the final argument 1 marks this source.
		if (intent.getAction().equals("com.zendafen.HPSServiceConstants.INTERNAL_REQ_USER_POS")) {
			int type = intent.getIntExtra("Type", -1);
			long timestamp = System.currentTimeMillis();
			double lat = intent.getDoubleExtra("Latitude", 0D);
			double lng = intent.getDoubleExtra("Longitude", 0D);
			String floor = intent.getStringExtra("Floor");
			int envCode = intent.getIntExtra("envCode", -1);
			Coord coord = new Coord(lng, lat, BuildingManager.toFloorIndex(floor), envCode);
			
			listener.onUserLocation(timestamp, coord, type, 1);
		}else if (intent.getAction().equals("com.zendafen.HPSServiceConstants.REQ_REAL_POS")) {
			long timestamp = System.currentTimeMillis();
			double lat = intent.getDoubleExtra("Latitude", 0D);
			double lng = intent.getDoubleExtra("Longitude", 0D);
			Coord coord = new Coord(lng, lat);
			
			// Real positions carry no floor or environment code; they use type -1 and source
			// marker 2.
			listener.onUserLocation(timestamp, coord, -1, 2);
		}
	}
	
	public void unregister() {
		// Unregisters from the constructor's context, so register must have been given that same
		// context; Android throws IllegalArgumentException for a receiver that is not registered
		// there.
		context.unregisterReceiver(this);
	}
}
