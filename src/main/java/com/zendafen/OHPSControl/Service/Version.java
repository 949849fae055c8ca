/*
 * Holds build-mode constants, a global start timestamp, the engine version string and a
 * process-wide log level, all read and set through static members without needing an instance.
 */
package com.zendafen.OHPSControl.Service;

/**
 * Version
 * HPS 버전 정보
 *
 */
public class Version {
	public static final int OHPS_BUILD_MODE_DEV_LEVEL_1 = 0;
	public static final int OHPS_BUILD_MODE_DEV_LEVEL_2 = 1;
	public static final int OHPS_BUILD_MODE_TB          = 2;
	public static final int OHPS_BUILD_MODE_RELEASE_LEVEL_1 = 3;
	public static final int OHPS_BUILD_MODE_RELEASE_LEVEL_2 = 4;
	public static final int OHPS_BUILD_MODE_RELEASE_LEVEL_3 = 5;
	
	public static long StartTimeStamp;
	
	/**
	 * Starts at 5 and changes only through SetCurrentLogLevel, which affects every later
	 * GetCurrentLogLevel call.
	 */
	private static int OHPS_LOG_LEVEL  = 5;


	public static int GetCurrentLogLevel()
	{
		return OHPS_LOG_LEVEL;
	}
	
	public static String GetVersion()
	{
		return "HPSEngine_3.0.95_220617(release)";
	}

	/**
	 * Log level 설정 OHPS_LOG_LEVEL
	 * @param nLevel 
	 */
	public static void SetCurrentLogLevel(int nLevel)
	{
		OHPS_LOG_LEVEL  = nLevel;
	}

	
}
