/*
 * Broadcast receiver that turns user-position broadcasts into PositionRecord objects and hands
 * them to an ExternalListener. register and unregister use the Context given at construction.
 * onReceive reads the intent extras, resolves the floor name to an index through BuildingManager's
 * selected building, logs the result twice and then calls the listener. The floor index therefore
 * depends on which building BuildingManager has selected when the broadcast arrives.
 */
package com.zendafen.OHPSControl.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zendafen.OHPSControl.PSModel.PositionRecord;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.util.Coord;

public class ExternalResourceReceiver extends BroadcastReceiver {
	public static final int CODE_HUNDRED = 100;
	public static final int CODE_FIFTY = 50;
	public static final int CODE_TWENTY_TWO = 22;
	public static final int CODE_EIGHT = 8;
	public static final int CODE_FOUR = 4;
	public static final int CODE_TWO = 2;
	public static final int CODE_ONE = 1;

	private Context context;
	private String tag = "ExternalResourceReceiver";

	public HPSListeners.ExternalListener listener;

	public ExternalResourceReceiver(Context context,
			HPSListeners.ExternalListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void unregister() {
		unregister(context);
	}

	public void register() {
		registerReceiver(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"com.zendafen.HPSServiceConstants.REQ_USER_POS")) {
			PositionRecord spotItem = new PositionRecord();
			// Missing extras fall back to -1 for Type and envCode and to 0.0 for the coordinates;
			// missing string extras stay null.
			spotItem.setStatus(intent.getIntExtra("Type", -1));
			spotItem.setTime(System.currentTimeMillis());
			spotItem.setLabel(intent.getStringExtra("spot_id"));
			spotItem.setName(intent.getStringExtra("Floor"));
			Coord coord = new Coord();
			int envCode=intent.getIntExtra("envCode", -1);
			// Coord.set takes longitude, latitude, floor index and environment code in that order;
			// a floor that is absent from the selected building's list gives index -1.
			coord.set(intent.getDoubleExtra("Longitude", 0.0D),
					intent.getDoubleExtra("Latitude", 0.0D),
					BuildingManager.toFloorIndex(intent.getStringExtra("Floor")),envCode);
			spotItem.setCoord(coord);
			Logger.logBoot(this.tag
					+ "]" + "com.zendafen.HPSServiceConstants.REQ_USER_POS,"
					+ spotItem.getLabel() + "," + spotItem.getCoord().y + ","
					+ spotItem.getCoord().x + "," + spotItem.getCoord().env
					+ "," + spotItem.getCoord().floor + "," + spotItem.getStatus() + ")");
			Logger.broadcastDebug(
                context, "REQ_USER_POS]"  + spotItem.getCoord().y + "," + spotItem.getCoord().x + "," + spotItem.getCoord().env + "," +spotItem.getCoord().floor + ")");
			listener.onUserPosition(spotItem);
		}
	}

	public void registerReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zendafen.HPSServiceConstants.REQ_USER_POS");
		// From API level 33 the flag marks the receiver as not exported, so broadcasts sent by
		// other apps are not delivered to it.
		if (android.os.Build.VERSION.SDK_INT >= 33) context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		else context.registerReceiver(this, filter);
	}

	public void unregister(Context context) {
		// Android throws IllegalArgumentException if this receiver is not currently registered, so
		// register must run first.
		context.unregisterReceiver(this);
	}
}
