/*
 * Runs a background thread with its own Android looper that writes String messages to the log file
 * under the service's log tag or to the debug log, based on the message code. Callers must start
 * the thread and wait until run() has created the handler, because getHandler() returns null
 * before that.
 */
package com.zendafen.OHPSControl.CPS;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendafen.OHPSControl.Service.HPSServiceConstants;
import com.zendafen.OHPSControl.Util.Logger;

public class LogThread extends Thread{
    /**
     * Volatile so that threads calling getHandler() see the handler assigned inside run() on this
     * thread.
     */
    private volatile Handler handler;

	private boolean enabled = false;

	
	/**
	 * Values for Message.what; the handler casts msg.obj to String for both codes.
	 */
	public final static int MSG_LOG_FILE = 1;
	public final static int MSG_LOG_DEBUG = 2;

	
	public LogThread() {
		this.enabled = true;
	}
	
	public Handler getHandler() {
		return this.handler;
	}
	
	public Handler getHandlerAlias() {
		return this.handler;
	}
	
	@Override
	public void run() {
		// Must come before the Handler is built, since the no-argument Handler constructor binds
		// to the calling thread's looper.
		Looper.prepare();
		
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_LOG_FILE:
					// Any exception from the file write is caught so the looper keeps serving
					// later messages.
					try {
						Logger.writeLog((String) msg.obj, HPSServiceConstants.GetLogTag());
					} catch (Exception e) {				
					}
					break;
				case LogThread.MSG_LOG_DEBUG:
					Logger.logDebugDefault((String) msg.obj);
					break;			
				}
			}
		};
		
		// Blocks here, dispatching messages until the looper is quit.
		Looper.loop();
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
