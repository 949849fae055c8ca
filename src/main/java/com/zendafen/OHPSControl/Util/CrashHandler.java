/*
 * An uncaught-exception handler that, once install makes it the process default, formats a
 * throwable as a Java-style stack dump. Each cause follows on a "Caused by:" line, and the frames
 * it shares with the trace above it collapse into an "... n more" line. The text goes to the
 * registered LogListener, or to the debug log when none is set. Control then passes to the handler
 * that was the default when this object was created, or the process exits if there was none.
 */
package com.zendafen.OHPSControl.Util;

public class CrashHandler implements Thread.UncaughtExceptionHandler 
{
	/**
	 * This field is captured when the object is built, not at install, so the handler that gets
	 * chained is whichever one was the default at construction.
	 */
	private Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	private LogListener logListener;
	
	public interface LogListener 
	{
		public void report(String log);
	}
	
	public void setLogListener(LogListener listener) 
	{
		logListener = listener;
	}
	
	public void uncaughtException(Thread t, Throwable e) 
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("FATAL EXCEPTION: " + t.getName());
		sb.append("\n");
		sb.append(e.toString());
		sb.append("\n");
		
		StackTraceElement[] trace = e.getStackTrace();
        for (StackTraceElement traceElement : trace) 
        {
        	sb.append("    at " + traceElement);
        	sb.append("\n");
		}
        
        Throwable ourCause = e.getCause();
        while (ourCause != null) 
        {
        	sb.append("Caused by: ");
        	sb.append(ourCause.toString());
        	sb.append("\n");
        	
        	StackTraceElement[] causedTrace = ourCause.getStackTrace();
            // Frames are compared from the bottom up; for example, a cause with 10 frames whose
            // last 7 equal the last 7 above it prints 3 frames and then "... 7 more".
            int m = countCommonFrames(causedTrace, trace);
            for (int i = 0; i < causedTrace.length - m; ++i) 
            {
            	sb.append("    at " + causedTrace[i].toString());
            	sb.append("\n");
            }

            if (m > 0) 
            {
            	sb.append("    ... " + m + " more");
            }
            
            ourCause = ourCause.getCause();
            // Each cause is compared with the trace of the throwable it caused, not with the
            // top-level trace.
            trace = causedTrace;
            
        }
        
		if (logListener != null) 
		{
			logListener.report(sb.toString());
		}
		else
		{
			Logger.logDebug("###", sb.toString());
		}
		
		if (previousHandler != null) 
		{
			previousHandler.uncaughtException(t, e);
		}
		else
		{
			// With no earlier handler, the process ends with status 0.
			System.exit(0);
		}
	}
	
	public void install() 
	{
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	private int countCommonFrames(StackTraceElement[] trace, StackTraceElement[] parentTrace) 
	{
        int m = parentTrace.length - 1, n = trace.length - 1;
        int count = 0;
        // The loop stops at the first mismatch counted from the ends, so only a shared suffix is
        // counted, and the count never exceeds the shorter array.
        while (m >= 0 && n >= 0) 
        {
        	if (parentTrace[m].equals(trace[n])) 
        		count++;
        	else
        		break;
            m--; 
            n--;
        }
        return count;
    }

}
