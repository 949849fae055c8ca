/*
 * Shows each message's obj as a short Toast on the stored context, but only while
 * Version.GetCurrentLogLevel() returns 0.
 */
package com.zendafen.OHPSControl.CPS;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zendafen.OHPSControl.Service.Version;

public class ToastHandler extends Handler {
	private Context context;
	public ToastHandler(Context context) {
		this.context = context;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(Version.GetCurrentLogLevel()==0){
			// A non-String obj makes this cast throw ClassCastException.
			String text = (String) msg.obj;
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
