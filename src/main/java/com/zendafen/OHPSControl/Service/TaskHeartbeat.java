/*
 * Keeps the last heartbeat time of several background tasks, in epoch milliseconds, in static
 * volatile fields that a monitor thread reads directly without taking a lock. Tasks stamp their
 * own field through the setters on the single object from getInstance. reset stamps all five
 * fields at once. Fields start at zero, so any check made before a task's first stamp sees an age
 * equal to the whole current clock value.
 */
package com.zendafen.OHPSControl.Service;

public class TaskHeartbeat 
{
	public static TaskHeartbeat instance = null;
	
	public static volatile long locationTime;
    public static volatile long networkTime;
    public static volatile long mmProcTime;
    public static volatile long sensorTime;
    public static volatile long hpsProviderTime;
 
    private TaskHeartbeat() {}
    
    public static TaskHeartbeat getInstance() 
    {
    	if(instance == null)
    		instance = new TaskHeartbeat();

		return instance;
    }
    
    public static void reset() 
	{
		// One clock reading is used for all five fields, so they start out exactly equal.
		long current = System.currentTimeMillis();
		locationTime = current;
        networkTime  = current;
        mmProcTime   = current;
        sensorTime   = current;
        hpsProviderTime = current;
	}
    
    public void setHpsProviderTime(long time) 
	{	
		synchronized (this) 
		{
			synchronized (this) 
			{
				hpsProviderTime = time;
			}
		}
	}
	
	public void setLocationTime(long time) 
	{
		synchronized (this) 
		{
			synchronized (this) 
			{
				locationTime = time;
			}
		}
	}
	
	public void setMmProcTime(long time) 
	{
		synchronized (this) 
		{
			synchronized (this) 
			{
				mmProcTime = time;
			}
		}
	}
	
	public void setNetworkTime(long time) 
	{
		synchronized (this) 
		{
			synchronized (this) 
			{
				networkTime = time;
			}
		}
	}
	
	
}
