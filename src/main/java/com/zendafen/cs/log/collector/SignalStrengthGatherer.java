/*
 * On each signal strength callback, the listener logs the SignalStrength text and an RSRP value
 * parsed from that text. start, stop and refresh have empty bodies.
 */
package com.zendafen.cs.log.collector;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.zendafen.OHPSControl.Util.Logger;

public class SignalStrengthGatherer{

	private TelephonyManager telephonyManager;

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			Logger.logDebug("CS_"," onSignalStrengthsChanged called ");
			refresh();
			String strsignalStrength = signalStrength.toString();
			Logger.logDebug("SignalStrength", strsignalStrength);

			int rsrp = parseRsrp(strsignalStrength);
			Logger.logDebug("RSRP", "" + rsrp);
		}
	};

	public SignalStrengthGatherer(Context context) {
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// Takes the RSRP from the tenth space-separated field of SignalStrength.toString()
	public int parseRsrp(String values){
		// Splitting on single spaces means that repeated spaces create empty fields and shift the
		// indexes. At least 14 fields are required, not just 10. With fewer fields, or a
		// non-integer tenth field, the result is 0, so 0 also means no value.
		String [] datas = values.split(" ");
		int rsrp = 0;
		try {
			if (datas.length > 13) {
				rsrp = Integer.parseInt(datas[9]);
			}
		} catch (NumberFormatException e){

		}
		return rsrp;
	}

	public void refresh() {
	}

	public void stop() {
	}

	public void start() {
	}
}
