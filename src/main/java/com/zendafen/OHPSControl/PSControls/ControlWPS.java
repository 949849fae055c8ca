/*
 * Receives responses for the com.zendafen.wps.POS_RESPONSE action and copies their extras into one
 * LocationRecord, which is passed to the listener on every response. register must be called with
 * the same context given to the constructor, because unregister removes the receiver from that
 * stored context.
 */
package com.zendafen.OHPSControl.PSControls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.Service.LocationRecord;

import talbenia.ValueListener;

public class ControlWPS extends BroadcastReceiver {
	private Context context;
	private ValueListener<LocationRecord> listener;
	
	/**
	 * The same record is reused and overwritten on each response, so a listener that keeps the
	 * reference sees its fields change on the next broadcast.
	 */
	private LocationRecord result;
	
	private static String KEY_BUILDING_ID	= "building_id";
	private static String KEY_LATITUDE		= "latitude";
	private static String KEY_LONGITUDE		= "longitude";
	private static String KEY_ACCURACY		= "accuracy";
	private static String KEY_DOP			= "dop";
	private static String KEY_FLOOR			= "floor";
	private static String KEY_COUNT			= "Count";
	private static String KEY_RESULT_CODE	= "result_code";
	
	public ControlWPS(Context context, ValueListener<LocationRecord> listener){
		this.context = context;
		this.listener = listener;
		
		result = new LocationRecord();
	}
	
	public void register(Context context){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zendafen.wps.POS_RESPONSE");
		
		if (android.os.Build.VERSION.SDK_INT >= 33) context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		else context.registerReceiver(this, filter);
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.zendafen.wps.POS_RESPONSE")) {
			result.setTimestamp(System.currentTimeMillis());
			result.setBuildingId(intent.getStringExtra(KEY_BUILDING_ID));
			result.setLatitude(intent.getDoubleExtra(KEY_LATITUDE, 0D));
			result.setLongitude(intent.getDoubleExtra(KEY_LONGITUDE, 0D));
			result.setFloor(BuildingManager.toFloorIndex(intent.getStringExtra(KEY_FLOOR)));
			result.setResultCode(intent.getIntExtra(KEY_RESULT_CODE, 0));
			// Accuracy is truncated toward zero, e.g. 7.9 becomes 7. Missing numeric extras
			// default to 0, and the dop value is stored as the record's altitude.
			result.setAccuracy((int) intent.getDoubleExtra(KEY_ACCURACY, 0D));
			result.setAltitude(intent.getDoubleExtra(KEY_DOP, 0D));
			result.setWifiCount(intent.getIntExtra(KEY_COUNT, 0));
			
			listener.onValueChanged(result);
		}
	}
	
	public void unregister() {
		context.unregisterReceiver(this);
	}
}
