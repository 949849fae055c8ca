/*
 * A TimerTask that schedules itself on its own Timer when it is constructed. On that timer's
 * thread it compares the clock with the location, MMProc and HPS provider stamps in TaskHeartbeat,
 * and it logs to both logger outputs each stamp that is more than 5000 ms away. A TimerTask can be
 * scheduled only once, so a new TaskMonitor is needed after cancel.
 */
package com.zendafen.OHPSControl.Service;

import android.content.Context;

import com.zendafen.OHPSControl.Util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class TaskMonitor extends java.util.TimerTask {
	
	private Timer timer;

	private String TAG = "TaskMonitor";

	private Context context;
	public TaskMonitor(Context context) 
	{
		this.context = context;
		schedule();
	}

	private void schedule() 
	{
		timer = new Timer();
		// The first check runs after 1 s and later checks run every 5 s.
		timer.schedule(this, 1000, 5 * 1000);
	}

	public boolean cancel() 
	{ 
		boolean result = true;
		if (timer != null) 
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}

		return result;
	}

	// Reports every task whose last heartbeat is more than 5 seconds old
	public void run() 
	{
		long time = System.currentTimeMillis();

		// Math.abs also flags stamps that are ahead of the clock; for example, now 20000 and stamp
		// 14000 give 6000, which is over 5000 and logs.
		if (Math.abs(time - TaskHeartbeat.locationTime) > 5000)
		{
			Logger.logDebugDefault(TAG + "]" + "LocationManager Task timedout");
			Logger.logDebug(TAG, "LocationManager Task timedout");
		}

		if (Math.abs(time - TaskHeartbeat.mmProcTime) > 5000) 
		{
			Logger.logDebugDefault(TAG + "]" + "MMProc Task timedout");
			Logger.logDebug(TAG, "MMProc Task timedout");
		}

		if (Math.abs(time - TaskHeartbeat.hpsProviderTime) > 5000) 
		{
			Logger.logDebugDefault(TAG + "]" + "HPSProvider Task timedout");
			Logger.logDebug(TAG, "HPSProvider Task timedout");
		}
	} 
}
