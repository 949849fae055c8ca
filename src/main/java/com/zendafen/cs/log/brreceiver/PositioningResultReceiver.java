/*
 * Turns positioning broadcasts into Bundles for logging and hands them to a Handler. createFilter
 * lists the seven actions that onReceive handles. Heading, turn, step, phone-status and
 * floor-change broadcasts only update fields. A WPS result is built into a bundle by
 * buildWpsBundle, and an IHPS result by buildIhpsBundle, which copies the heading, turn, step and
 * phone-status fields before onReceive resets them. Each built bundle is sent as a Message when a
 * Handler was supplied.
 */
package com.zendafen.cs.log.brreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.cs.log.CsLogConstants;

import java.util.ArrayList;

public class PositioningResultReceiver extends BroadcastReceiver {

	private Handler handler;	
	public static final String LOG_TAG						= "CS_LOG__BR";
	public static final int	MSG_WPS_RESULT					= 0;
	public static final int	MSG_IHPS_RESULT					= 1;
	public static final int	CODE_2							= 2;	
	public static final int	CODE_3							= 3;	
	public static final int	CODE_4							= 4;
	public static final int	CODE_5							= 5;
	public static final int	CODE_106						= 106;	
	public static final int	CODE_107						= 107;
	public static final int	CODE_108						= 108;	
	public static final int	CODE_109						= 109;
	public static final int	CODE_111						= 111;
	public static final int	CODE_112						= 112;	
	public static final int	CODE_199						= 199;		

	/**
	 * PDR values gathered between IHPS results; -1 marks none received, except turnDegree, which
	 * starts and resets at 0.
	 */
	double heading= -1;
	int stepLength = -1;
	int phoneStatus = -1;
	int turnDegree = 0;
	double altitudeDiff = -1;
	double altitudeSpeed = -1;
	
	/**
	 * The handler may be null; results are then only logged and not delivered.
	 */
	public PositioningResultReceiver( Handler handler ) {
		this.handler = handler;
	}

	/**
	 * Register the receiver with this filter; onReceive matches the same seven action strings, so
	 * a new action must be added in both places.
	 */
	public static IntentFilter createFilter() {
		IntentFilter br = new IntentFilter();

		br.addAction( "com.zendafen.HPSServiceConstants.INTENT_WPS_CALC_RESULT" );
		br.addAction( "com.zendafen.HPSServiceConstants.INTENT_IHPS_CALC_RESULT" );
		br.addAction( "com.zendafen.HPSServiceConstants.INTENT_IHPS_HEADING" );
		br.addAction( "com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_TURN" );
		br.addAction( "com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_FLOORCHANGED" );
		br.addAction( "com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_STEPDETECT" );
		br.addAction( "com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_PHONESTATUS" );
		return br;
	}
	
	/**
	 * Missing numeric extras fall back to -1, and a missing building or floor to the string "-1".
	 * The raw position, fixed position and map-matched result are stored as longitude-first comma
	 * strings, e.g. longitude 127.5, latitude 37.2 and accuracy 3.0 give 127.5,37.2,3.0; the fixed
	 * position reuses the same accuracy.
	 */
	private Bundle buildWpsBundle( Intent intent ){
		long rawTime = intent.getLongExtra( "WPS_TIME", -1 );
		long rawWpsApsTime = intent.getLongExtra( "WPS_APSCANTIME", -1 );
		Bundle bundle = new Bundle();
		bundle.putString( CsLogConstants.msgTypeKey, CsLogConstants.msgWpsType );
		bundle.putLong( CsLogConstants.collectTimeKey, rawTime );
		
		String rawBuilding = intent.getStringExtra( "WPS_BUILDING" );
		if( rawBuilding == null ) rawBuilding = "-1";
		bundle.putString( CsLogConstants.buildingKey, rawBuilding );
		
		String rawFloor = intent.getStringExtra( "WPS_FLOOR" );
		if( rawFloor == null ) rawFloor = "-1";
		bundle.putString( CsLogConstants.floorKey, rawFloor );
		
		double rawLatitude = intent.getDoubleExtra( "WPS_LATITUDE", -1 );
		double rawLongitude = intent.getDoubleExtra( "WPS_LONGITUDE", -1 );
		double rawWpsFixLatitude = intent.getDoubleExtra( "WPS_FIX_LATITUDE", -1 );
		double rawWpsFixLongitude = intent.getDoubleExtra( "WPS_FIX_LONGITUDE", -1 );
		double rawWpsAccuracy = intent.getDoubleExtra( "WPS_ACCURACY", -1 );
		double rawWpsMmLatitude = intent.getDoubleExtra( "WPS_MM_LATITUDE", -1 );
		double rawWpsMmLongitude = intent.getDoubleExtra( "WPS_MM_LONGITUDE", -1 );
		bundle.putString( "CS_WPS_D_POS", new String( rawLongitude + "," + rawLatitude + "," + rawWpsAccuracy ) );
		bundle.putString( "CS_WPS_D_FPOS", new String( rawWpsFixLongitude + "," + rawWpsFixLatitude + "," + rawWpsAccuracy)  );
		bundle.putString( "CS_WPS_D_MM_RESULT", new String( rawWpsMmLongitude +"," + rawWpsMmLatitude) );

		int rawWpsMmLinkId = intent.getIntExtra( "WPS_MM_LINKID", -1 );
		
		bundle.putInt( "CS_WPS_D_LINKID", rawWpsMmLinkId );
		
		ArrayList<String> rawWpsApScanList = intent.getStringArrayListExtra( "WPS_APSCANLIST" );				
		// The AP scan list is put only when present, so readers must allow the key to be absent.
		if( rawWpsApScanList != null )  bundle.putStringArrayList( "CS_WPS_D_APS", rawWpsApScanList );
		
		
		bundle.putLong( "CS_WPS_D_APS_TIME", rawWpsApsTime );			
		bundle.putInt( "CS_WPS_D_POS_RESULT", intent.getIntExtra( "WPS_RESULTCODE", -1 ) );

		return bundle;
	}
	
	@Override
	public void onReceive( Context context, Intent intent ) {		
		Bundle csLogBundle = null;
		
		if( intent.getAction().equals( "com.zendafen.HPSServiceConstants.INTENT_WPS_CALC_RESULT" ) ) {
			csLogBundle = buildWpsBundle( intent );
		}
		else if( intent.getAction().equals( "com.zendafen.HPSServiceConstants.INTENT_IHPS_CALC_RESULT" ) ) {
			// The bundle is built before the reset below, so it carries only the PDR values
			// received since the previous IHPS result.
			csLogBundle = buildIhpsBundle( intent );
			
			// reset the accumulated PDR values
			heading= -1;
			stepLength = -1;
			phoneStatus = -1;
			// The reset value is 0, unlike the -1 used when the turn extra is missing.
			turnDegree = 0;
			altitudeDiff = -1;
			altitudeSpeed = -1;
		}else if( intent.getAction().equals( "com.zendafen.HPSServiceConstants.INTENT_IHPS_HEADING" ) ) {
			heading = intent.getDoubleExtra( "IHPS_HEADING", -1 );
		}else if( intent.getAction().equals( "com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_TURN" ) ) {
			turnDegree = intent.getIntExtra( "PDR_TURNDEGREE", -1 );
		}else if( intent.getAction().equals( "com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_STEPDETECT" ) ) {
			stepLength = intent.getIntExtra( "PDR_STEPLENGTH", -1 );
		}else if( intent.getAction().equals( "com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_PHONESTATUS" ) ) {
			phoneStatus = intent.getIntExtra( "PDR_PHONESTATUS", -1 );
		}else if( intent.getAction().equals( "com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_FLOORCHANGED" ) ) {
			altitudeDiff = intent.getDoubleExtra( "PDR_ALTITUDEDIFF", -1 );
			altitudeSpeed = intent.getDoubleExtra("PDR_ALTITUDESPEED", -1);
		}
		
		// Only the two result actions create a bundle; the PDR actions end here after updating
		// fields.
		if( csLogBundle != null ) {
			Logger.logVerbose( LOG_TAG, "onReceive " + intent.getAction() );
			Message msg = new Message();
			// Both result kinds are sent with what set to MSG_WPS_RESULT; the bundle's
			// message-type entry tells them apart.
			msg.what = MSG_WPS_RESULT;
			msg.obj = csLogBundle;
			if( handler != null ) {
				handler.sendMessage( msg );
			}
			else {
				Logger.logVerbose( LOG_TAG, "Not work Handler" );
			}
		}
	}

	/**
	 * Uses the same layout as buildWpsBundle for time, building, floor and positions, and adds the
	 * accumulated PDR fields; onReceive resets those fields after this returns.
	 */
	private Bundle buildIhpsBundle( Intent intent ) {
		Bundle bundle = new Bundle();

		
		bundle.putString( CsLogConstants.msgTypeKey, CsLogConstants.msgHpsType );
		
		long rawTime = intent.getLongExtra( "IHPS_TIME", -1 );
		bundle.putLong( CsLogConstants.collectTimeKey, rawTime );
		
		String rawBuilding = intent.getStringExtra( "IHPS_BUILDING" );
		if( rawBuilding == null ) rawBuilding = "-1";
		bundle.putString( CsLogConstants.buildingKey, rawBuilding );
		
		String rawFloor = intent.getStringExtra( "IHPS_FLOOR" );
		if( rawFloor == null ) rawFloor = "-1";
		bundle.putString( CsLogConstants.floorKey, rawFloor );

		double rawLongitude = intent.getDoubleExtra( "IHPS_LONGITUDE", -1 );
		double rawLatitude = intent.getDoubleExtra( "IHPS_LATITUDE", -1 );
		double rawAccuracy = intent.getDoubleExtra( "IHPS_ACCURACY", -1 );
		double rawMmLongitude = intent.getDoubleExtra( "IHPS_MM_LONGITUDE", -1 );
		double rawMmLatitude = intent.getDoubleExtra( "IHPS_MM_LATITUDE", -1 );
		bundle.putString( CsLogConstants.hpsPosKey, new String( rawLongitude + "," + rawLatitude + "," + rawAccuracy ) );			
		bundle.putString( "CS_HPS_D_MM_RESULT", new String( rawMmLongitude +"," + rawMmLatitude) );

		bundle.putInt( "CS_HPS_D_LINKID", intent.getIntExtra( "IHPS_MMLINKID", -1 ) );
		
		// The cast truncates the heading toward zero, e.g. 123.9 becomes 123, while the unset
		// value -1.0 stays -1.
		bundle.putInt( CsLogConstants.hpsHeadingKey, (int)heading );
		bundle.putInt( "CS_HPS_D_TURN", turnDegree );
		bundle.putInt( CsLogConstants.hpsDistanceKey, stepLength );
		bundle.putInt( "CS_HPS_D_PHONESTATE", phoneStatus );

		return bundle;
	}
}
