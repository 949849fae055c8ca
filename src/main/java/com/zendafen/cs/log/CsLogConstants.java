/*
 * Holds the shared string keys, message-type values, request, event and action codes and protocol
 * version numbers used by the CS logging code, all as static fields of one class. Most fields are
 * not final, so any code that can see the class can reassign them at runtime. The final String and
 * int fields are compile-time constants, which the compiler copies into the code that reads them.
 */
package com.zendafen.cs.log;

public class CsLogConstants {
	/**
	 * Holds the same string as hpsPositionCode below. The two are separate fields, so reassigning
	 * one leaves the other unchanged.
	 */
	public static String hpsRequestCode = "UMSC004001";
	public static final String hpsPositionResponseAction = "com.zendafen.HPSControl.RES_POS";
	public static final String wpsPositionResponseAction = "com.zendafen.wps.POS_RESPONSE";
	/**
	 * Read by the appNameKey initializer further down. Java rejects a forward reference in a
	 * static initializer, so this must stay declared above that line.
	 */
	public static String msgTypeKey = "CS_MSG_TYPE";
	
	public static String msgStartType = "CS_MSG_START";
	public static String msgStopType = "CS_MSG_STOP";
	public static String msgHpsType = "CS_MSG_HPS";
	
	public static String msgWpsType = "CS_MSG_WPS";
	// the app-name extra ControlIHPS binds with is the start message
	public static String appNameKey = msgTypeKey;
	/**
	 * This copies msgStartType once, when the class is initialized, as appNameKey does with
	 * msgTypeKey. Reassigning the source field later does not change either copy.
	 */
	public static String appNameValue = msgStartType;
	public static String appVersionKey = "CS_APP_VER";
	public static String defaultLogType = "CS";
	public static String uniqueNameTypeKey = "CS_UNIQUENAME_TYPE";
	
	/**
	 * Two plain mutable ints, current 2 and legacy 1. Nothing in this class ties them to any key,
	 * so callers choose which one to send.
	 */
	public static int currentProtocolVersion = 2;
	public static int legacyProtocolVersion = 1;
	
	public static String uniqueNameKey = "CS_UNIQUENAME";
	public static String osVerKey = "CS_OS_VER";
	public static String engineVerKey = "CS_ENGINE_VER";
	public static String engineDbVerKey = "CS_ENGINE_DB_VER";
	public static String engineNetworkVersionKey = "CS_ENGINE_NETWORK_VER";
	public static String fileRootPathKey = "CS_FILE_ROOT_PATH";
	public static String fileSendAddressKey = "CS_FILE_SEND_ADDR";
	
	public static String collectTimeKey = "CS_D_COLLECT_TIME";
	public static String buildingKey = "CS_D_BUILDING";
	public static String floorKey = "CS_D_FLOOR";
	public static String sessionKey = "CS_D_SESSION";
	
	public static String hpsDistanceKey = "CS_HPS_D_DIST";
	public static String hpsHeadingKey = "CS_HPS_D_HEADING";
	public static String hpsPosKey = "CS_HPS_D_POS";
	public static final String hpsTurnKey = "CS_HPS_D_TURN";
	/**
	 * These are the only two unique-name type numbers declared here. Being final, their values are
	 * copied into any code that uses them.
	 */
	public static final int uniqueNameTypeDevice = 0;
	public static final int uniqueNameTypeUser = 1;
	/**
	 * This is a separate string code, not derived from the int uniqueNameTypeUser above. Changing
	 * one does not affect the other.
	 */
	public static String uniqueNameTypeUserValue = "UMSC004002";
	public static final String hpsPhoneStateKey = "CS_HPS_D_PHONESTATE";
	public static final String hpsLinkIdKey = "CS_HPS_D_LINKID";
	public static final String hpsMmResultKey = "CS_HPS_D_MM_RESULT";
	public static final String wpsPosResultKey = "CS_WPS_D_POS_RESULT";
	public static final String wpsApsKey = "CS_WPS_D_APS";
	
	public static final String wpsApsTimeKey = "CS_WPS_D_APS_TIME";
	public static final String wpsPosKey = "CS_WPS_D_POS";
	public static final String wpsFposKey = "CS_WPS_D_FPOS";
	public static final String wpsLinkIdKey = "CS_WPS_D_LINKID";
	public static final String wpsMmResultKey = "CS_WPS_D_MM_RESULT";
	public static String wpsResponseCode = "UMSC004003";
	public static String hpsPositionCode = "UMSC004001";
	/**
	 * The event codes from 3001 to 3014 follow one pattern: each field name's digits match the end
	 * of its string.
	 */
	public static String eventCode3001 = "UMSC003001";
	public static String eventCode3002 = "UMSC003002";
	public static String eventCode3003 = "UMSC003003";
	public static String eventCode3004 = "UMSC003004";
	public static String eventCode3005 = "UMSC003005";
	public static String eventCode3006 = "UMSC003006";
	public static String eventCode3007 = "UMSC003007";
	public static String eventCode3008 = "UMSC003008";
	public static String eventCode3009 = "UMSC003009";
	public static String eventCode3010 = "UMSC003010";
	public static String eventCode3011 = "UMSC003011";
	public static String eventCode3012 = "UMSC003012";
	public static String eventCode3013 = "UMSC003013";
	public static String eventCode3014 = "UMSC003014";
	/**
	 * Holds the same string as eventCode3005, so equals cannot tell these two fields' values
	 * apart.
	 */
	public static String eventCode3005Alt = "UMSC003005";
	public static String actionCode1001 = "UMSC001001";
	public static String actionCode1002 = "UMSC001002";
	public static String actionCode1003 = "UMSC001003";
	public static String actionCode1004 = "UMSC001004";
	public static String actionCode1005 = "UMSC001005";
	public static String actionCode1006 = "UMSC001006";
	/**
	 * Holds the same string as actionCode1001, so equals cannot tell these two fields' values
	 * apart.
	 */
	public static String actionCodeAlias1001 = "UMSC001001";
}
