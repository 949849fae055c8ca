/*
 * Tracks battery readings over a ten-minute window on its own looper thread. After start(),
 * callers post MSG_BATTERY messages carrying a BatteryInfo to the handler from getHandler(), and
 * samples inside the window are summed. The first message after the window logs the averages and
 * the percentage drop, then broadcasts a finish intent.
 */
package com.zendafen.OHPSControl.Service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendafen.OHPSControl.Util.Logger;

public class BatteryChecker extends Thread {
	
	public static final int MSG_BATTERY = 1;
	
	/**
	 * Set at construction, so the window counts from when the object is built, not from start().
	 */
	private long startTime;
	
	private Context context;
	private Handler handler;
	
	private float temperatureSum;
	private float voltageSum;
	
	private int sampleCount;
	
	private float totalConsume;
	private boolean first = true;
	
	public BatteryChecker(Context context) {
		this.context = context;
		this.startTime = System.currentTimeMillis();
		this.temperatureSum = 0;
		this.voltageSum = 0;
		this.totalConsume = 0;
		
		this.sampleCount = 0;
		this.first = true;
	}
	
	public void run(){
		Looper.prepare();
		
		handler = new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what == MSG_BATTERY){
					long curTime = System.currentTimeMillis();
					BatteryInfo info = (BatteryInfo)msg.obj;
					if (curTime - startTime < 1000*60*10){
						temperatureSum += info.getTemperature();
						voltageSum += info.getVoltage();
						sampleCount ++;
						if (first){
							// This is an integer percent: level 45 with scale 50 gives 45*100/50 =
							// 90. The scale must be nonzero or the division throws.
							totalConsume = info.getLevel()*100/info.getScale();
							first = false;
						}
						else {
							Logger.broadcastDebug(context, "charge status : " + totalConsume + "," + (info.getLevel()*100/info.getScale()));
						}
					}
					else {
						temperatureSum = temperatureSum/(float)sampleCount;
						voltageSum = voltageSum/(float)sampleCount;
						// Turns the starting percent into the drop: starting at 90 and ending at
						// 72 leaves 18.
						totalConsume -= info.getLevel()*100/info.getScale();
						
						Logger.logInfo("Average Temperature : " +  (temperatureSum), "Battery");
						Logger.logInfo("Average Volatge : " + (voltageSum), "Battery");
						Logger.logInfo("Total Battery Consume : " + (totalConsume), "Battery");
						
						Logger.broadcastDebug(context, "Battery Check Finish");
						
						Intent intent = new Intent("com.zendafen.HPSServiceConstants.FINISH_BATTERY_CHECK");
						context.sendBroadcast(intent);
					}
				}
			}
		};
		
		Looper.loop();
	}
	
	/**
	 * Returns null until run() has created the handler on this thread, so start() must come first
	 * and a caller may need to wait for it.
	 */
	public Handler getHandler(){
		return handler;
	}
}
