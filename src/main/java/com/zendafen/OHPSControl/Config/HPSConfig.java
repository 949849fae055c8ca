/*
 * Holds the positioning engine's tuning values and service endpoints as public static fields, most
 * paired with a PREF_ default constant and a KEY_ string naming an entry in a properties file.
 * GetConf fills the fields in two passes. It first copies the defaults, then, only when Version
 * reports a log level below 3, overwrites them through the PropertyUtil instance for the given
 * path. CheckConfFile applies the same level gate before asking PropertyUtil to check the file's
 * version. ConfToString renders a selection of the current values as newline-separated text. The
 * fields are shared mutable statics, so they hold Java's zero, false or null until GetConf has
 * run.
 */
package com.zendafen.OHPSControl.Config;

import com.zendafen.OHPSControl.Service.Version;
import com.zendafen.OHPSControl.Util.PropertyUtil;

public class HPSConfig
{
	public static String TAG = "Conf";

	/**
	 * KEY_ constants are the key strings GetConf hands to PropertyUtil, passed exactly as spelled
	 * here. Their case is mixed: "IsCheckNewLink" and "gpsPosCnt" sit beside "gpsdistance".
	 * Whether the lookup ignores case is up to PropertyUtil, so renaming a key here changes which
	 * file entry is read.
	 */
	public static final String KEY_FILE_DOWNLOAD = "filedownload";

	// gps
	public static final String KEY_IS_STATIC_READY_RANGE = "isstaticreadyrange";
	public static final String KEY_IS_CROSS_MODE = "iscrossmode";
	public static final String KEY_IS_CHECK_NEWLINK = "IsCheckNewLink";
	/**
	 * Read by GetConf into gpsStartCount, whose default is PREF_GPS_START_COUNT (3).
	 */
	public static final String KEY_GPS_START_COUNT = "gpsstartcount";	
	public static final String KEY_IS_VIRTUAL_POS_MODE = "isvirtualposmode";
	public static final String KEY_FORCE_MODE = "forcemode";
	
	
	public static boolean fusionMagPDR;
	/**
	 * Milliseconds-style long taken from PREF_GPS_LATENCY (1000) and read with getLongProperty
	 * under "gpslatency". It is a different field from GPSLatency, an int defaulting to 10000 and
	 * read under "gpsvalidlatency".
	 */
	public static long gpsLatency;
	public static int gpsPosCnt;
	public static int usefulGpsAc;
	/**
	 * Defaults to PREF_IS_VIRTUAL_POS_MODE (false). The file can switch it through the
	 * "isvirtualposmode" key.
	 */
	public static boolean IsVirtualPosMode;

	public static String version;

	/**
	 * PDR and GPS are the two named values for usedMode. GetConf starts usedMode at GPS (2), which
	 * equals PREF_USED_MODE. The file may then replace it with any int, since no range check is
	 * made here.
	 */
	public static final int PDR = 1;
	public static final int GPS = 2;
	public static int usedMode;
	/**
	 * Observer distance defaults rise 10, 20, 30 for short, middle and long. Each is read under
	 * its own key, so GetConf does not keep that order once the file overrides them.
	 */
	public static final int PREF_MAX_SCOPE_DISTANCE = 15;
	public static final int PREF_OBSERVER_SHORT_DISTANCE = 10;
	public static final int PREF_OBSERVER_MIDDLE_DISTANCE = 20;
	public static final int PREF_OBSERVER_LONG_DISTANCE = 30;
	public static final int PREF_MAX_OBSERVER_HISTORY_COUNT = 3;
	/**
	 * Read under the key "usefulCaccuracy", not a key spelled like the field name. Its default is
	 * PREF_USEFUL_CPS_ACCURACY (50).
	 */
	public static int usefulCpsaccuracy;
	/**
	 * Declared double, but its default PREF_MM_WEIGHT is a float (1.0f), widened on assignment.
	 * getDoubleProperty then reads it under "mmWeight".
	 */
	public static double mmWeight;
	public static int mmRange;
	public static int startMode;
	public static int mmSessionCnt;
	/**
	 * Default PREF_RADIUS is written as 3 but declared double, so the field starts at 3.0 and is
	 * read with getDoubleProperty under "radius".
	 */
	public static double Radius;
	public static int similarity;
	/**
	 * PREF_MAX_ERROR_DISTANCE and PREF_OBSERVER_MAX_ERROR_DISTANCE are both 50. They feed separate
	 * fields under separate keys, so changing one leaves the other alone.
	 */
	public static final int PREF_MAX_ERROR_DISTANCE = 50;
	public static final int PREF_INVAILD_BEARING_COUNT = 3;
	public static final boolean PREF_IS_CHECK_NEWLINK = false;
	public static final int PREF_INDOOR_COUNT = 15;
	public static final int PREF_OUTDOOR_COUNT = 1;
	/**
	 * The only fractional default among the GPS limits. It is read back into the double UsefulHDOP
	 * with getDoubleProperty.
	 */
	public static final double PREF_USEFUL_HDOP = 1.5;

	public static int gpsMode;
	public static int gpsStartCount;
	public static double kfConstants;
	public static int usefulGpsSentenceNum;
	/**
	 * KalmanGPS defaults to true (PREF_KALMAN_GPS). Most other boolean switches here start false.
	 */
	public static boolean KalmanGPS;
	/**
	 * Defaults from PRRF_GPS_DISTANCE (30), under the key "gpsdistance". For example, at log level
	 * 2 with gpsdistance=45 in the file, GetConf sets 30 and then replaces it with whatever
	 * PropertyUtil returns for that key. At level 3 it stays 30.
	 */
	public static int GPSDistance;
	public static int usePDR;
	/**
	 * Read under the key string "escapekey" (KEY_ESCAPE_COUNT). Its default is PREF_ESCAPE_COUNT
	 * (5).
	 */
	public static int EscapeCount;
	public static int ReadyRange;
	public static boolean IsStaticReadyRange;
	public static boolean IsCrossMode;
	public static int usefulStartGpsAc;
	public static int usefulGpsSp;
	public static int MaxErrorDistance;
	public static int StableGPSDistance;
	public static int InvalidBearingCount;
	public static boolean IsCheckNewLink;
	public static int IndoorCount;
	public static int OutdoorCount;
	public static double UsefulHDOP;
	public static int ParticleRange;
	/**
	 * Defaults to PREF_SIMUL_INTERVAL (1000) and can be overridden by "simulinterval".
	 * ConfToString does not print it.
	 */
	public static int SimulInterval;

	/** 후퇴 */
	public static final int PREF_BACK_COUNT = 20;
	public static final int PREF_BACK_DISTANCE = 7;
	/**
	 * backCount and backDistance start at PREF_BACK_COUNT (20) and PREF_BACK_DISTANCE (7). Both
	 * are overridable through "backcount" and "backdistance".
	 */
	public static int backCount;
	public static int backDistance;

	public static final float PREF_FORCE_STEP = 0.725f;

	public static final int PREF_FORCE_MODE = 1;

	/**
	 * Float field read with getFloatProperty under "forcestep". Its default 0.725f is the only
	 * fractional value among the step settings.
	 */
	public static float ForceStep;
	public static int forceMode;

	public static final long PREF_LM_DELAY = 1000;
	public static final long PREF_LM_PERIOD = 1000;

	/**
	 * Both longs start at 1000 and are read with getLongProperty, so file values must fit a long
	 * rather than an int.
	 */
	public static long LMDelay;
	public static long LMPeriod;
	public static final int PREF_GPS_HISTORY_COUNT = 7;

	/**
	 * A separate field from GPSHistoryCount below, even though the names differ only in case. This
	 * one defaults to PREF_GPS_COUNT (10) under "gpsCount". GPSHistoryCount defaults to
	 * PREF_GPS_HISTORY_COUNT (7) under "gpshistorycount".
	 */
	public static int gpsHistoryCount;
	// 측위 엔진 보정률
	public static int CorrectionRate;

	/**
	 * Float field, default 30f, read with getFloatProperty under "outofservicedistance".
	 */
	public static float OutOfServiceDistance;

	// CPS 버전
	public static String cpsVersion;

	/**
	 * Default PREF_GN_LIMIT_DISTANCE (10), overridable under the key "GNLimitDistance", whose
	 * capitalization differs from the field's.
	 */
	public static int GNlimitDistance;
	public static int AngleDiff;

	public static final int PREF_CPS_WEIGHT = 100;

	public static int MinSTD;

	public static int GPSlimitAccuracy;

	/**
	 * Defaults to PREF_CPS_WEIGHT (100) and is read under "cpsweight".
	 */
	public static int CPSWeight;

	/**
	 * Float field read under the key "coeffecient", spelled the same as the field. Its default is
	 * PREF_COEFFECIENT (0.3f).
	 */
	public static float coeffecient;

	/**
	 * Particle count, importance sample count and resampling flag default to 100, 20 and 1. Each
	 * is overridable independently, so GetConf does not check that the sample count stays below
	 * the particle count.
	 */
	public static int ParticleNum;
	public static int ImportanceSampleNum;
	public static int Resampling;

	public static int MMErrorDistance;
	public static int MMMisCount;
	public static int ObserverShortDistance;
	public static int ObserverMiddleDistance;
	public static int ObserverLongDistance;
	public static int MaxScopeDistance;
	public static int MaxObserverHistoryCount;
	public static int ObserverMaxErrorDistance;
	public static int ObserverMinGPSWeight;
	public static int FFMode;
	public static int FFDistance;
	public static int FFMaxTime;

	/**
	 * Host and port are kept as strings, not parsed numbers. The file values pass through
	 * getProperty unchanged.
	 */
	public static String KTWPS_IP;
	public static String KTWPS_Port;

	public static int KTWPSUsefulDelay;
	public static int GPSKTWPSDistance;

	/**
	 * WPS and GT endpoints share the same default host and port constants but are read under
	 * separate keys.
	 */
	public static String WPS_IP;
	public static String WPS_Port;
	public static String GT_IP;
	public static String GT_Port;
	/**
	 * Defaults to PREF_LGU_ECID_URL, which is null. ConfToString therefore prints the text "null"
	 * for it unless the file supplies a value.
	 */
	public static String LGU_ECID_URL;
	public static String KT_CELL_URL;
	public static String NETWORK_URL;
	/**
	 * Set from the TB download constant. The file can replace it through the key "filedownload"
	 * (KEY_FILE_DOWNLOAD).
	 */
	public static String FILE_DOWNLOAD_URL;

	public static int LGUWPSUsefulDelay;
	public static int GPSLGUWPSDistance;
	public static int LGUWPSTickTime;
	public static int NetworkLoadRange;
	public static int LGUGPSAccuracy;
	public static int LGUMaxAP;
	
	public static int GPSDistanceForAngle;
	public static int CNSearchDistance;
	public static int CNEscapeDistance;
	public static int GPSHistoryCount;
	/**
	 * Not read from a key. GetConf sets it to PREF_FINE (3), and below log level 3 it replaces
	 * that with PropertyUtil's GetDeviceQuality result.
	 */
	public static int InOut_LimitLine;
	public static int InOut_LimitWpsAccuracy;
	
	/** Enable CS LOG **/
	public static boolean EnableCSLOG;

	/** Enable KT SUPL */
	public static boolean EnableKTSUPL;
	
	/** Enable Save Indoor Network Data */
	public static boolean EnableSaveIndoorNetworkData;
	
	/** Enable GPS */
	public static boolean EnableGPS;
	
	/** Enable KT CELL */
	public static boolean EnableKTCELL;
	
	/** Enable TTFF */
	public static boolean EnableTTFF;
	
	/** Enable NetworkProvider */
	public static boolean EnableNetworkProvider;
	
	/** Enable NetworkProvider Use Outdoor */
	public static boolean Enable_UseOutdoor_NetworkProvider;
	
	/** Enable CPS ParticleFilter **/
	public static boolean EnableCPSParticleFilter;
	
	/** Enable Fixed Weight **/
	public static boolean EnableFixedWeight;
	
	/** Enable Route MapMatching **/
	public static boolean ROUTE_MAPMATCHING;
	
	/** Valid GPS Speed */
	public static float GPSSpeed;

	/** Valid GPS Latency */
	public static int GPSLatency;
	
	/**
	 * Network positioning delays and distances. These PREF_ values seed the matching fields in
	 * GetConf's first pass.
	 */
	public static final int PREF_KTWPS_USEFUL_DELAY = 2000;
	public static final int PREF_GPS_KTWPS_DISTANCE = 30;

	public static final int PREF_LGUWPS_USEFUL_DELAY = 2000;
	public static final int PREF_GPS_LGUWPS_DISTANCE = 30;
	/**
	 * Default tick time of 20000 for LGUWPSTickTime, read back as an int under "lguwpsticktime".
	 */
	public static final int PREF_LGUWPS_TICKTIME = 20000;

	public static final int PREF_NETWORK_LOAD_RANGE = 500;

	public static final int PREF_LGU_GPS_ACCURACY = 20;
	public static final int PREF_LGU_MAX_AP = 32;

	public static final int PREF_SIMUL_INTERVAL = 1000;
	public static final int PREF_PARTICLE_NUM = 100;
	public static final int PREF_IMPORTANCE_SAMPLE_NUM = 20;

	public static final int PREF_PARTICLE_RANGE = 60;

	public static final int PREF_RESAMPLING = 1;

	public static final int PREF_MIN_STD = 5;

	public static final int PREF_GPS_LIMIT_ACCURACY = 15;

	/** GPS를 신뢰하지 않는 범위 */
	public static final int PREF_GN_LIMIT_DISTANCE = 10;

	public static final int PREF_ANGLE_DIFF = 35;

	/** 보정률 */
	public static final int PREF_CORRECTION_RATE = 55;

	public static final float PREF_OUT_OF_SERVICE_DISTANCE = 30f;

	/** CPS 버전 */
	public static final String PREF_CPS_VERSION = "2.0.0";

	/** 보정가중치 */
	public static final float PREF_COEFFECIENT = 0.3f;

	public static final int PREF_GPS_COUNT = 10;

	public static final boolean PREF_IS_VIRTUAL_POS_MODE = false;

	public static final long PREF_GPS_LATENCY = 1000;
	public static final float PREF_GPS_VALID_SPEED = 10.0f;
	public static final int PREF_GPS_VALID_LATENCY = 10000;
	public static final boolean PREF_ROUTE_MAPMATCHING = false;
	
	/**
	 * The host part comes from a JVM system property, read once when this class initializes, with
	 * a built-in fallback. Changing that property after the class has loaded does not alter this
	 * constant.
	 */
	public static final String PREF_FIlE_DOWNLOAD_TB_URL = System.getProperty("fenvilix.server", "http://203.0.113.10") + "/download/wdb/";

	// 서버 설정 정보들...
	public static final String PREF_KTWPS_IP = "203.0.113.20";
	public static final String PREF_KTWPS_PORT = "8501";

	/**
	 * WPS and GT defaults are identical host and port strings. Changing one constant does not
	 * change the other.
	 */
	public static final String PREF_WPS_IP = "192.168.116.140";
	public static final String PREF_WPS_PORT = "4990";
	public static final String PREF_GT_IP = "192.168.116.140";
	public static final String PREF_GT_PORT = "4990";
	public static final String PREF_LGU_ECID_URL = null;

	/**
	 * Built the same way as the download URL: the system property or fallback host, plus a fixed
	 * path. GetConf uses this TB form as KT_CELL_URL's default.
	 */
	public static final String PREF_KT_CELL_TB_URL = System.getProperty("fenvilix.server", "http://203.0.113.10") + "/ap/LocationFindPosition";
	public static final String PREF_KT_CELL_COMMERCIAL_URL = "https://positioning.example/ap/LocationFindPosition";

	/**
	 * The TB network URL built from the same system property. GetConf uses it both as the
	 * first-pass value and as the fallback when reading the "network" key.
	 */
	public static final String PREF_NETWORK_TB_URL = System.getProperty("fenvilix.server", "http://203.0.113.10") + "/ap/NetworkData";
	public static final String PREF_NETWORK_COMMERCIAL_URL = "https://positioning.example/ap/NetworkData";

	public static final String PREF_FIlE_DOWNLOAD_COMMERCIAL_URL = "http://203.0.113.30/download/wdb/";

	public static final boolean PREF_ENABLE_CSLOG = false;
	
	public static final boolean PREF_ENABLE_KTSUPL = false;
	
	public static final boolean PREF_ENABLE_SAVE_INDOOR_NETWORKDATA = false;
	
	public static final boolean PREF_ENABLE_GPS = false;
	
	public static final boolean PREF_ENABLE_KTCELL = false;
	
	public static final boolean PREF_ENABLE_TTFF = false;
	
	public static final boolean PREF_ENABLE_NETWORKPROVIDER = false;
	
	public static final boolean PREF_ENABLE_USEOUTDOOR_NETWORKPROVIDER = false;
	
	public static final boolean PREF_ENABLE_CPSPARTICLEFILTER = false;
	
	/**
	 * PREF_ENABLE_FIXEDWEIGHT and PREF_ENABLE_VPS are the two enable defaults that are true. Every
	 * other PREF_ENABLE_ default in this class is false.
	 */
	public static final boolean PREF_ENABLE_FIXEDWEIGHT = true;

	public static final int PREF_START_MODE = 1;

	public static final String KEY_ANGLE_DIFF = "angleDiff";
	public static final String KEY_BACK_COUNT = "backcount";

	public static final String KEY_BACK_DISTANCE = "backdistance";

	public static final String KEY_CPS_VERSION = "cpsVersion";

	public static final String KEY_CNSEARCHDISTANCE = "cnsearchdistance";
	public static final String KEY_CNESCAPEDISTANCE = "cnescapedistance";
	public static final String KEY_COEFFECIENT = "coeffecient";

	public static final String KEY_CORRECTION_RATE = "correctionrate";
	public static final String KEY_CPS_WEIGHT = "cpsweight";

	public static final String KEY_ENABLE_CPSPARTICLEFILTER = "enable_cpsparticlefilter";

	public static final String KEY_ENABLE_CSLOG = "enablecslog";
	public static final String KEY_ENABLE_KTSUPL = "enablektsupl";

	public static final String KEY_ENABLE_GPS = "enable_gps";
	public static final String KEY_ENABLE_KTCELL = "enable_ktcell";
	public static final String KEY_ENABLE_TTFF = "enable_TTFF";
	public static final String KEY_ENABLE_NETWORKPROVIDER = "enable_networkprovider";
	public static final String KEY_ENABLE_USEOUTDOOR_NETWORKPROVIDER = "enable_useoutdoornetworkprovider";

	public static final String KEY_ENABLE_FIXEDWEIGHT = "enable_fixedweight";

	/**
	 * Key for EnableVPS. Its default PREF_ENABLE_VPS is true, so VPS is on unless the file sets it
	 * otherwise.
	 */
	public static final String KEY_ENABLE_VPS = "enable_vps";

	public static final String KEY_ESCAPE_COUNT = "escapekey";
	public static final String KEY_FF_DISTANCE = "ffdistance";

	public static final String KEY_FF_MAXTIME = "ffmaxtime";

	public static final String KEY_FF_MODE = "ffmode";

	public static final String KEY_FORCE_STEP = "forcestep";

	public static final String KEY_GN_LIMIT_DISTANCE = "GNLimitDistance";

	/**
	 * "gpsCount" feeds gpsHistoryCount (default 10). It is a different key from "gpshistorycount",
	 * which feeds GPSHistoryCount.
	 */
	public static final String KEY_GPS_COUNT = "gpsCount";

	public static final String KEY_GPS_DISTANCE = "gpsdistance";

	public static final String KEY_GPS_DISTANCE_FOR_ANGLE = "GPSDistanceForAngle";

	public static final String KEY_GPS_HISTORY_COUNT = "gpshistorycount";

	public static final String KEY_GPS_KTWPS_DISTANCE = "gpsktwpsdistance";

	public static final String KEY_GPS_LATENCY = "gpslatency";

	public static final String KEY_GPS_LGUWPS_DISTANCE = "gpslguwpsdistance";

	public static final String KEY_GPS_LIMIT_ACCURACY = "gpslimitaccuracy";

	public static final String KEY_GPS_MODE = "gpsmode";

	public static final String KEY_GPS_POSITION_COUNT = "gpsPosCnt";

	/**
	 * Feeds the int GPSLatency, not the long gpsLatency, which uses "gpslatency".
	 */
	public static final String KEY_GPS_VALID_LATENCY = "gpsvalidlatency";

	public static final String KEY_GPS_VALID_SPEED = "gpsvalidspeed";

	public static final String KEY_GT_IP = "gtip";

	public static final String KEY_GT_PORT = "gtport";
	public static final String KEY_INDOOR_COUNT = "IndoorCount";
	public static final String KEY_INOUT_LIMITWPSACCURACY = "inoutlimitwpsaccuracy";
	public static final String KEY_INOUT_LIMIT_LINE = "inoutlimitline";
	public static final String KEY_INVAILD_BEARING_COUNT = "InvaildBearingCount";
	public static final String KEY_IMPORTANCE_SAMPLE_NUM = "importancesamplenum";
	public static final String KEY_KALMAN_GPS = "kalmangps";
	public static final String KEY_KF_CONSTANT = "kfconstant";
	/**
	 * KEY_KT_CELL, like KEY_LGU_ECID and KEY_NETWORK, looks up a full URL string rather than a
	 * host and port pair.
	 */
	public static final String KEY_KT_CELL = "ktcell";
	public static final String KEY_KTWPS_IP = "ktwpsip";
	public static final String KEY_KTWPS_PORT = "ktwpsport";
	public static final String KEY_KTWPS_USEFUL_DELAY = "ktwpsusefuldelay";
	public static final String KEY_LGUWPS_TICKTIME = "lguwpsticktime";
	public static final String KEY_LGUWPS_USEFUL_DELAY = "lguwpsusefuldelay";
	public static final String KEY_LGU_ECID = "lguecid";
	public static final String KEY_LGU_GPS_ACCURACY = "lgugpsaccuracy";
	public static final String KEY_LGU_MAX_AP = "lgumaxap";
	public static final String KEY_LM_DELAY = "lmdelay";
	public static final String KEY_LM_PERIOD = "lmperiod";
	public static final String KEY_MAX_ERROR_DISTANCE = "maxErrorDistance";
	public static final String KEY_MAX_OBSERVER_HISTORY_COUNT = "maxobserverhistorycount";
	public static final String KEY_MAX_SCOPE_DISTANCE = "maxscopedistance";
	public static final String KEY_MIN_STD = "MinSTD";
	public static final String KEY_MM_ERROR_DISTANCE = "MMErrorDistance";
	public static final String KEY_MM_MIS_COUNT = "MMMisCount";
	public static final String KEY_MM_RANGE = "mmRange";
	public static final String KEY_MM_SESSION_COUNT = "mmSessionCnt";
	public static final String KEY_MM_WEIGHT = "mmWeight";
	public static final String KEY_NETWORK = "network";
	public static final String KEY_NETWORK_LOAD_RANGE = "networkloadrange";
	public static final String KEY_OBSERVER_LONG_DISTANCE = "observerlongdistance";
	public static final String KEY_OBSERVER_MAX_ERROR_DISTANCE = "observermaxerrordistance";
	public static final String KEY_OBSERVER_MIDDLE_DISTANCE = "observermiddledistance";
	public static final String KEY_OBSERVER_MIN_GPS_WEIGHT = "observermingpsweight";

	public static final String KEY_OBSERVER_SHORT_DISTANCE = "observershortdistance";
	public static final String KEY_OUTDOOR_COUNT = "OutdoorCount";
	public static final String KEY_OUT_OF_SERVICE_DISTANCE = "outofservicedistance";

	public static final String KEY_PARTICLE_NUM = "particlenum";

	public static final String KEY_PARTICLE_RANGE = "particleRange";

	public static final String KEY_RADIUS = "radius";

	public static final String KEY_READY_RANGE = "readyrange";

	public static final String KEY_RESAMPLING = "resampling";
	public static final String KEY_ROUTE_MAPMATCHING = "routemapmatching";
	public static final String KEY_RUNMODE = "runmode";
	public static final String KEY_SIMILARITY = "SIMILARITY";

	public static final String KEY_SIMUL_INTERVAL = "simulinterval";
	public static final String KEY_STABLE_GPS_DISTANCE = "stableGpsDistance";
	public static final String KEY_START_MODE = "startMode";
	public static final String KEY_USED_MODE = "usedMode";
	/**
	 * Key spelled "usefulCaccuracy". It is read into usefulCpsaccuracy.
	 */
	public static final String KEY_USEFUL_CPS_ACCURACY = "usefulCaccuracy";
	public static final String KEY_USEFUL_GPS_ACCURACY = "usefulGpsAc";
	public static final String KEY_USEFUL_GPS_SENTENCE_NUM = "UsefulGpsSentenceNum";
	public static final String KEY_USEFUL_GPS_SPEED = "usefulGpsSp";
	public static final String KEY_USEFUL_HDOP = "UsefulHDOP";
	public static final String KEY_USEFUL_START_GPS_ACCURACY = "usefulStartGpsAc";

	public static final String KEY_USE_PDR = "usepdr";
	public static final String KEY_WPS_IP = "wpsip";
	public static final String KEY_WPS_PORT = "wpsport";
	
	public static final String KEY_VPS_PERIOD = "vps_period";
	public static final String KEY_VPS_IMAGE_SIZE_WIDTH = "vps_image_size_width";
	public static final String KEY_VPS_IMAGE_SIZE_HEIGHT = "vps_image_size_height";
	public static final String KEY_VPS_ORIENTATION_DEGREE = "vps_orientation_degree";	
	
	/**
	 * Profiling settings for VPS. They default to 1000, 30, 480 and 640 and are only read from the
	 * file when the log level is below 3.
	 */
	public static int vpsPeriod;
	public static int vpsOrientationDegree;
	public static int vpsImgSizeWidth;
	public static int vpsImgSizeHeight;
	

	public static final int PREF_CNSEARCHDISTANCE = 10;

	public static final int PREF_CNESCAPEDISTANCE = 10;

	public static final int PREF_ESCAPE_COUNT = 5;

	public static final int PREF_FF_DISTANCE = 50;

	public static final int PREF_FF_MAXTIME = 10000;

	public static final int PREF_FF_MODE = 2;

	/**
	 * PREF_FINE (3) is the value InOut_LimitLine takes when the properties file is skipped.
	 */
	public static final int PREF_FINE = 3;

	public static final int PREF_GPS_DISTANCE_FOR_ANGLE = 2;

	public static final int PREF_GPS_MODE = 1;

	public static final int PREF_GPS_POSITION_COUNT = 5;

	public static final int PREF_GPS_START_COUNT = 3;

	public static final int PREF_INOUT_LIMITWPSACCURACY = 20;

	public static final boolean PREF_IS_CROSS_MODE = false;

	public static final boolean PREF_IS_STATIC_READY_RANGE = false;

	public static final boolean PREF_KALMAN_GPS = true;

	/**
	 * Double default 1.0 for kfConstants, read with getDoubleProperty under "kfconstant".
	 */
	public static final double PREF_KF_CONSTANT = 1.0;

	public static final int PREF_VERY_FINE = 4;

	public static final int PREF_LOW = 1;

	public static final int PREF_MM_ERROR_DISTANCE = 10;
	public static final int PREF_MM_MIS_COUNT = 5;
	public static final int PREF_MM_RANGE = 10;

	public static final int PREF_MM_SESSION_COUNT = 10;

	public static final float PREF_MM_WEIGHT = 1.0f;

	public static final int PREF_OBSERVER_MAX_ERROR_DISTANCE = 50;

	public static final int PREF_OBSERVER_MIN_GPS_WEIGHT = 30;

	public static final int PREF_READY_RANGE = 30;

	public static final int PREF_STABLE_GPS_DISTANCE = 3;

	public static final int PREF_USED_MODE = 2;

	public static final int PREF_USEFUL_CPS_ACCURACY = 50;

	public static final int PREF_USEFUL_GPS_ACCURACY = 15;

	public static final int PREF_USEFUL_GPS_SENTENCE_NUM = 4;

	public static final int PREF_USEFUL_GPS_SPEED = 5;

	public static final int PREF_USEFUL_START_GPS_ACCURACY = 50;

	public static final int PREF_USE_PDR = 1;

	/**
	 * PRRF_GPS_DISTANCE is the default that GetConf assigns to GPSDistance.
	 */
	public static final int PRRF_GPS_DISTANCE = 30;

	/** VPS프로파일링 파라미터 */
	public static final int PREF_VPS_PERIOD = 1000;
	public static final double PREF_RADIUS = 3;
	public static final int PREF_SIMILARITY = 45;
	/**
	 * Width 480 and height 640 appear together in ConfToString as "480x640" when unchanged.
	 */
	public static final int PREF_VPS_IMAGE_SIZE_WIDTH = 480;
	public static final int PREF_VPS_IMAGE_SIZE_HEIGHT = 640;
	/**
	 * Orientation default 30. ConfToString does not print it.
	 */
	public static final int PREF_VPS_ORIENTATION_DEGREE = 30;
	public static final boolean PREF_ENABLE_VPS = true;
	public static boolean EnableVPS;
	
	/** Log level 3 and above skip the properties file. */
	public static boolean CheckConfFile(String propertiesPath)
	{
		
		// Checked on every call, not cached. The level Version reports at call time decides
		// whether the file is touched at all.
		if (Version.GetCurrentLogLevel() >= 3)
		{
			// This false is produced without opening the file, so the return value alone does not
			// show whether a version check actually ran.
			return false;
		}
		// Uses the same getInstance(path) call as GetConf, so both methods consult the
		// PropertyUtil object that getInstance yields for this path.
		PropertyUtil util = PropertyUtil.getInstance(propertiesPath);
		// The outcome of CheckVersion is returned unchanged. What true and false mean is decided
		// by PropertyUtil.
		boolean ret = util.CheckVersion();
		return ret;
	}

	/**
	 * Builds a "Label : value" line for each of a fixed selection of fields by repeated string
	 * concatenation. Fields not listed here, such as SimulInterval or the KTWPS host, never
	 * appear. It reads the statics as they are, so calling it before GetConf shows zeros, false
	 * and null.
	 */
	public static String ConfToString()
	{
		// Starting from an empty string means a result is always returned, even if every field is
		// unset.
		String res = "";
		res += "IndoorCount : " + IndoorCount + "\n";
		res += "OutdoorCount : " + OutdoorCount + "\n";
		res += "UsefulHDOP : " + UsefulHDOP + "\n";
		res += "backCount : " + backCount + "\n";
		res += "backDistance : " + backDistance + "\n";
		res += "ForceStep : " + ForceStep + "\n";
		res += "forceMode : " + forceMode + "\n";
		res += "LMDelay : " + LMDelay + "\n";
		res += "LMPeriod : " + LMPeriod + "\n";
		res += "gpsHistoryCount : " + gpsHistoryCount + "\n";

		res += "IsVirtualPosMode : " + IsVirtualPosMode + "\n";
		res += "CorrectionRate : " + CorrectionRate + "\n";
		res += "OutOfServiceDistance : " + OutOfServiceDistance + "\n";
		res += "cpsVersion : " + cpsVersion + "\n";

		res += "GNlimitDistance : " + GNlimitDistance + "\n";
		res += "AngleDiff : " + AngleDiff + "\n";
		res += "MinSTD :" + MinSTD + "\n";
		res += "GPSlimitAccuracy :  " + GPSlimitAccuracy + "\n";
		res += "CPSWeight : " + CPSWeight + "\n";

		/** 측위 엔진 파티클 필터 인자 */
		res += "ParticleRange : " + ParticleRange + "\n";

		/** KT WPS 측위 관련 인자 */
		res += "KTWPSUsefulDelay : " + KTWPSUsefulDelay + "\n";
		res += "GPSKTWPSDistance : " + GPSKTWPSDistance + "\n";

		/** Lgu WPS 측위 관련 인자 */
		res += "LGUWPSUsefulDelay : " + LGUWPSUsefulDelay + "\n";
		res += "GPSLGUWPSDistance : " + GPSLGUWPSDistance + "\n";
		res += "LGUWPSTickTime : " + LGUWPSTickTime + "\n";

		/** Network 관련 설정 정보 */
		res += "NetworkLoadRange :" + NetworkLoadRange + "\n";
		res += "LGUGPSAccuracy :  " + LGUGPSAccuracy + "\n";
		res += "LGUMaxAP : " + LGUMaxAP + "\n";

		/** MM인자 관련 인자 */
		res += "ParticleNum : " + ParticleNum + "\n";
		res += "ImportanceSampleNum : " + ImportanceSampleNum + "\n";
		res += "Resmapling : " + Resampling + "\n";
		res += "MMErrorDistance : " + MMErrorDistance + "\n";
		res += "MMMisCount : " + MMMisCount + "\n";

		res += "ObserverShortDistance :" + ObserverShortDistance + "\n";
		res += "ObserverMiddleDistance :  " + ObserverMiddleDistance + "\n";
		res += "ObserverLongDistance : " + ObserverLongDistance + "\n";
		res += "MaxScopeDistance : " + MaxScopeDistance + "\n";
		res += "MaxObserverHistoryCount : " + MaxObserverHistoryCount + "\n";
		res += "ObserverMaxErrorDistance : " + ObserverMaxErrorDistance + "\n";
		res += "ObserverMinGPSWeight : " + ObserverMinGPSWeight + "\n";
		res += "FFMode : " + FFMode + "\n";
		res += "FFDistance : " + FFDistance + "\n";
		res += "FFMaxTime : " + FFMaxTime + "\n";

		/** 주요 IP */
		res += "WPS_IP :" + WPS_IP + "\n";
		res += "WPS_Port :  " + WPS_Port + "\n";
		res += "GT_IP : " + GT_IP + "\n";
		res += "GT_Port : " + GT_Port + "\n";
		// A null URL field is rendered as the text "null" by Java string concatenation rather than
		// throwing.
		res += "LGU ECID_URL : " + LGU_ECID_URL + "\n";
		res += "KT CELL_URL : " + KT_CELL_URL + "\n";
		res += "Network URL : " + NETWORK_URL + "\n";
		res += "File Download URL : " + FILE_DOWNLOAD_URL + "\n";
		res += "GPSDistanceForAngle : " + GPSDistanceForAngle + "\n";
		res += "CNSearchDistance : " + CNSearchDistance + "\n";
		res += "CNEscapeDistance :" + CNEscapeDistance + "\n";
		res += "GPSHistoryCount :  " + GPSHistoryCount + "\n";
		res += "InOut_LimitLine : " + InOut_LimitLine + "\n";
		res += "InOut_LimitWpsAccuracy : " + InOut_LimitWpsAccuracy + "\n";
		res += "GPSSpeed :  " + GPSSpeed + "\n";
		res += "EnableCSLOG :  " + EnableCSLOG + "\n";
		res += "EnableKTSUPL :  " + EnableKTSUPL + "\n";
		res += "EnableGPS :  " + EnableGPS + "\n";
		res += "EnableKTCELL :  " + EnableKTCELL + "\n";
		res += "EnableTTFF :  " + EnableTTFF + "\n";
		res += "EnableNetworkProvider :  " + EnableNetworkProvider + "\n";
		res += "Enable_UseOutdoor_NetworkProvider :  " + Enable_UseOutdoor_NetworkProvider + "\n";
		res += "EnableCPSParticleFilter :  " + EnableCPSParticleFilter + "\n";
		res += "EnableFixedWeight :  " + EnableFixedWeight + "\n";
		res += "GPSLatency : " + GPSLatency + "\n";

		/** VPS 관련 설정 */
		res += "EnableVPS :  " + EnableVPS + "\n";
		res += "VPSPeriod:  " + vpsPeriod + "\n";
		// Width and height share one line, joined by "x", for example "480x640" with the defaults.
		res += "VPSImageSize:  " + vpsImgSizeWidth + "x" + vpsImgSizeHeight + "\n";
		return res;
	}

	/**
	 * Runs in two passes over the same fields. First it assigns every PREF_ default. Then, below
	 * log level 3, it reassigns most of them from PropertyUtil, passing the key and a fallback.
	 * The first pass must come before the second, because most reads pass the field's just-set
	 * value as their fallback. Calling it again resets any values changed at runtime.
	 */
	public static void GetConf(String propertiesPath)
	{
		/** GPS 연계 정보 */
		gpsLatency = PREF_GPS_LATENCY;
		gpsPosCnt = PREF_GPS_POSITION_COUNT;
		usefulGpsAc = PREF_USEFUL_GPS_ACCURACY;
		usefulGpsSp = PREF_USEFUL_GPS_SPEED;
		// Assigned the GPS mode constant (2) rather than PREF_USED_MODE. The two currently hold
		// the same number.
		usedMode = GPS;

		usefulCpsaccuracy = PREF_USEFUL_CPS_ACCURACY;

		/** MM Weight */
		mmWeight = PREF_MM_WEIGHT;
		mmRange = PREF_MM_RANGE;
		startMode = PREF_START_MODE;
		mmSessionCnt = PREF_MM_SESSION_COUNT;
		Radius = PREF_RADIUS;
		similarity = PREF_SIMILARITY;


		/** 측위 엔진 기본 정보 */
		gpsMode = PREF_GPS_MODE;
		gpsStartCount = PREF_GPS_START_COUNT;
		kfConstants = PREF_KF_CONSTANT;
		usefulGpsSentenceNum = PREF_USEFUL_GPS_SENTENCE_NUM;
		KalmanGPS = PREF_KALMAN_GPS;

		GPSDistance = PRRF_GPS_DISTANCE;
		usePDR = PREF_USE_PDR;

		EscapeCount = PREF_ESCAPE_COUNT;

		ReadyRange = PREF_READY_RANGE;

		IsStaticReadyRange = PREF_IS_STATIC_READY_RANGE;
		IsCrossMode = PREF_IS_CROSS_MODE;

		usefulStartGpsAc = PREF_USEFUL_START_GPS_ACCURACY;
		MaxErrorDistance = PREF_MAX_ERROR_DISTANCE;

		StableGPSDistance = PREF_STABLE_GPS_DISTANCE;

		InvalidBearingCount = PREF_INVAILD_BEARING_COUNT;
		IsCheckNewLink = PREF_IS_CHECK_NEWLINK;

		IndoorCount = PREF_INDOOR_COUNT;
		OutdoorCount = PREF_OUTDOOR_COUNT;

		UsefulHDOP = PREF_USEFUL_HDOP;

		/** 후퇴 관련 옵션들 */
		backCount = PREF_BACK_COUNT;
		backDistance = PREF_BACK_DISTANCE;
		/** 보정력 넣은 것 */
		ForceStep = PREF_FORCE_STEP;
		forceMode = PREF_FORCE_MODE;

		/** 센서 Latency */
		LMDelay = PREF_LM_DELAY;
		LMPeriod = PREF_LM_PERIOD;

		/** GPS 취급 개수 */
		gpsHistoryCount = PREF_GPS_COUNT;
		// Set from the boolean default here and later read with getBooleanProperty under
		// "isvirtualposmode".
		IsVirtualPosMode = PREF_IS_VIRTUAL_POS_MODE;

		/** 측위 엔진 보정률 */
		CorrectionRate = PREF_CORRECTION_RATE;

		/** 서비스 종료 기준 거리 */
		OutOfServiceDistance = PREF_OUT_OF_SERVICE_DISTANCE;
		
		/** CPS 버전 */
		cpsVersion = PREF_CPS_VERSION;

		/** Nation GPS 범위 */
		GNlimitDistance = PREF_GN_LIMIT_DISTANCE;

		AngleDiff = PREF_ANGLE_DIFF;
		MinSTD = PREF_MIN_STD;
		GPSlimitAccuracy = PREF_GPS_LIMIT_ACCURACY;
		
		/** CPS Weight */
		CPSWeight = PREF_CPS_WEIGHT;
		
		/** Coefficient */
		coeffecient = PREF_COEFFECIENT;
		ParticleRange = PREF_PARTICLE_RANGE;
		SimulInterval = PREF_SIMUL_INTERVAL;

		/** KT WPS 측위 관련 인자들 */
		KTWPSUsefulDelay = PREF_KTWPS_USEFUL_DELAY;
		GPSKTWPSDistance = PREF_GPS_KTWPS_DISTANCE;

		/** LGU WPS 측위 관련 인자들 */
		LGUWPSUsefulDelay = PREF_LGUWPS_USEFUL_DELAY;
		GPSLGUWPSDistance = PREF_GPS_LGUWPS_DISTANCE;
		LGUWPSTickTime = PREF_LGUWPS_TICKTIME;

		/** Network 측위 상수들 */
		NetworkLoadRange = PREF_NETWORK_LOAD_RANGE;
		LGUGPSAccuracy = PREF_LGU_GPS_ACCURACY;
		LGUMaxAP = PREF_LGU_MAX_AP;

		/** 기본 MM 설정들 */
		ParticleNum = PREF_PARTICLE_NUM;
		ImportanceSampleNum = PREF_IMPORTANCE_SAMPLE_NUM;
		Resampling = PREF_RESAMPLING;
		MMErrorDistance = PREF_MM_ERROR_DISTANCE;
		MMMisCount = PREF_MM_MIS_COUNT;

		/** Observer 설정 */
		ObserverShortDistance = PREF_OBSERVER_SHORT_DISTANCE;
		ObserverMiddleDistance = PREF_OBSERVER_MIDDLE_DISTANCE;
		ObserverLongDistance = PREF_OBSERVER_LONG_DISTANCE;
		MaxScopeDistance = PREF_MAX_SCOPE_DISTANCE;
		MaxObserverHistoryCount = PREF_MAX_OBSERVER_HISTORY_COUNT;
		ObserverMaxErrorDistance = PREF_OBSERVER_MAX_ERROR_DISTANCE;
		ObserverMinGPSWeight = PREF_OBSERVER_MIN_GPS_WEIGHT;

		/** 포워드 변환 감지 파라미터 */
		FFMode = PREF_FF_MODE;
		FFDistance = PREF_FF_DISTANCE;
		FFMaxTime = PREF_FF_MAXTIME;

		/** 주요 IP */

		/** KT_WPS */
		KTWPS_IP = PREF_KTWPS_IP;
		KTWPS_Port = PREF_KTWPS_PORT;

		WPS_IP = PREF_WPS_IP;
		WPS_Port = PREF_WPS_PORT;

		GT_IP = PREF_GT_IP;
		GT_Port = PREF_GT_PORT;

		LGU_ECID_URL = PREF_LGU_ECID_URL;

		// The TB variants of the cell, network and download URLs are chosen as first-pass values.
		// The file may replace them below.
		KT_CELL_URL = PREF_KT_CELL_TB_URL;

		NETWORK_URL = PREF_NETWORK_TB_URL;

		FILE_DOWNLOAD_URL = PREF_FIlE_DOWNLOAD_TB_URL;

		GPSDistanceForAngle = HPSConfig.PREF_GPS_DISTANCE_FOR_ANGLE;
		CNSearchDistance = HPSConfig.PREF_CNSEARCHDISTANCE;
		CNEscapeDistance = HPSConfig.PREF_CNESCAPEDISTANCE;
		GPSHistoryCount = HPSConfig.PREF_GPS_HISTORY_COUNT;
		// PREF_FINE is only the first-pass value. Below log level 3 it is replaced by
		// GetDeviceQuality rather than by a keyed entry.
		InOut_LimitLine = HPSConfig.PREF_FINE;
		InOut_LimitWpsAccuracy = HPSConfig.PREF_INOUT_LIMITWPSACCURACY;
		EnableCSLOG = HPSConfig.PREF_ENABLE_CSLOG;
		EnableKTSUPL = HPSConfig.PREF_ENABLE_KTSUPL;
		// EnableSaveIndoorNetworkData gets this default assignment only. The file branch below has
		// no read for it, so it is false after GetConf at every log level.
		EnableSaveIndoorNetworkData = HPSConfig.PREF_ENABLE_SAVE_INDOOR_NETWORKDATA;
		EnableGPS = HPSConfig.PREF_ENABLE_GPS;
		EnableKTCELL = HPSConfig.PREF_ENABLE_KTCELL;
		EnableTTFF = HPSConfig.PREF_ENABLE_TTFF;
		EnableNetworkProvider = HPSConfig.PREF_ENABLE_NETWORKPROVIDER;
		Enable_UseOutdoor_NetworkProvider = HPSConfig.PREF_ENABLE_USEOUTDOOR_NETWORKPROVIDER;
		EnableCPSParticleFilter = HPSConfig.PREF_ENABLE_CPSPARTICLEFILTER;
		EnableFixedWeight = HPSConfig.PREF_ENABLE_FIXEDWEIGHT;
		GPSSpeed = PREF_GPS_VALID_SPEED;
		GPSLatency = PREF_GPS_VALID_LATENCY;
		
		ROUTE_MAPMATCHING = PREF_ROUTE_MAPMATCHING;		
		EnableVPS = HPSConfig.PREF_ENABLE_VPS;
		
		vpsPeriod = PREF_VPS_PERIOD;
		vpsImgSizeWidth = PREF_VPS_IMAGE_SIZE_WIDTH;
		vpsImgSizeHeight = PREF_VPS_IMAGE_SIZE_HEIGHT;
		vpsOrientationDegree = PREF_VPS_ORIENTATION_DEGREE;

		// Below log level 3 the properties file overrides the defaults
		if (Version.GetCurrentLogLevel() < 3)
		{
			// Obtained only inside the gate, so at log level 3 or above no PropertyUtil instance
			// is requested by GetConf.
			PropertyUtil instance = PropertyUtil.getInstance(propertiesPath);

			/** GPS 연계 정보 */
			gpsLatency = instance.getLongProperty(KEY_GPS_LATENCY, gpsLatency);
			gpsPosCnt = instance.getIntProperty(KEY_GPS_POSITION_COUNT,
					gpsPosCnt);
			usefulGpsAc = instance.getIntProperty(KEY_USEFUL_GPS_ACCURACY,
					usefulGpsAc);
			usefulGpsSp = instance.getIntProperty(KEY_USEFUL_GPS_SPEED,
					usefulGpsSp);

			// Any int the file holds is accepted here, including values other than PDR (1) and GPS
			// (2).
			usedMode = instance.getIntProperty(KEY_USED_MODE, usedMode);

			usefulCpsaccuracy = instance.getIntProperty(
					KEY_USEFUL_CPS_ACCURACY, usefulCpsaccuracy);

			mmWeight = instance.getDoubleProperty(KEY_MM_WEIGHT, mmWeight);
			mmRange = instance.getIntProperty(KEY_MM_RANGE, mmRange);
			startMode = instance.getIntProperty(KEY_START_MODE, startMode);
			mmSessionCnt = instance
					.getIntProperty(KEY_MM_SESSION_COUNT, mmSessionCnt);
			Radius = instance.getDoubleProperty(KEY_RADIUS, Radius);
			
			similarity = instance.getIntProperty(KEY_SIMILARITY, similarity);

			/** 측위 엔진 기본 정보 */
			gpsMode = instance.getIntProperty(KEY_GPS_MODE, gpsMode);
			gpsStartCount = instance.getIntProperty(KEY_GPS_START_COUNT,
					gpsStartCount);
			kfConstants = instance.getDoubleProperty(KEY_KF_CONSTANT,
					kfConstants);
			usefulGpsSentenceNum = instance.getIntProperty(
					KEY_USEFUL_GPS_SENTENCE_NUM, usefulGpsSentenceNum);
			KalmanGPS = instance.getBooleanProperty(KEY_KALMAN_GPS, KalmanGPS);

			GPSDistance = instance.getIntProperty(KEY_GPS_DISTANCE,
					GPSDistance);
			usePDR = instance.getIntProperty(KEY_USE_PDR, usePDR);

			EscapeCount = instance.getIntProperty(KEY_ESCAPE_COUNT,
					EscapeCount);

			ReadyRange = instance.getIntProperty(KEY_READY_RANGE, ReadyRange);

			IsStaticReadyRange = instance.getBooleanProperty(KEY_IS_STATIC_READY_RANGE,
					IsStaticReadyRange);
			IsCrossMode = instance.getBooleanProperty(KEY_IS_CROSS_MODE,
					IsCrossMode);

			usefulStartGpsAc = instance.getIntProperty(
					KEY_USEFUL_START_GPS_ACCURACY, usefulStartGpsAc);
			MaxErrorDistance = instance.getIntProperty(
					KEY_MAX_ERROR_DISTANCE, MaxErrorDistance);

			StableGPSDistance = instance.getIntProperty(
					KEY_STABLE_GPS_DISTANCE, StableGPSDistance);

			InvalidBearingCount = instance.getIntProperty(
					KEY_INVAILD_BEARING_COUNT, InvalidBearingCount);
			IsCheckNewLink = instance.getBooleanProperty(KEY_IS_CHECK_NEWLINK,
					IsCheckNewLink);

			IndoorCount = instance.getIntProperty(KEY_INDOOR_COUNT,
					IndoorCount);
			OutdoorCount = instance.getIntProperty(KEY_OUTDOOR_COUNT,
					OutdoorCount);

			UsefulHDOP = instance.getDoubleProperty(KEY_USEFUL_HDOP,
					UsefulHDOP);

			/** 후퇴 관련 옵션들 */
			backCount = instance.getIntProperty(KEY_BACK_COUNT, backCount);
			backDistance = instance.getIntProperty(KEY_BACK_DISTANCE,
					backDistance);
			/** 보정력 넣은 것 */
			ForceStep = instance.getFloatProperty(KEY_FORCE_STEP, ForceStep);
			forceMode = instance.getIntProperty(KEY_FORCE_MODE, forceMode);

			/** 센서 프로바이더 설정 */
			LMDelay = instance.getLongProperty(KEY_LM_DELAY, LMDelay);
			LMPeriod = instance.getLongProperty(KEY_LM_PERIOD, LMPeriod);

			/** GPS 취급 개수 */
			gpsHistoryCount = instance.getIntProperty(KEY_GPS_COUNT,
					gpsHistoryCount);
			IsVirtualPosMode = instance.getBooleanProperty(
					KEY_IS_VIRTUAL_POS_MODE, IsVirtualPosMode);

			/** 측위 엔진 보정률 */
			CorrectionRate = instance.getIntProperty(KEY_CORRECTION_RATE,
					CorrectionRate);

			/** 서비스 종료 기준 거리 */
			OutOfServiceDistance = instance.getFloatProperty(
					KEY_OUT_OF_SERVICE_DISTANCE, OutOfServiceDistance);

			/** CPS 버전 */
			cpsVersion = instance.getProperty(KEY_CPS_VERSION, PREF_CPS_VERSION);

			/** Nation GPS 범위 */
			GNlimitDistance = instance.getIntProperty(KEY_GN_LIMIT_DISTANCE,
					GNlimitDistance);

			AngleDiff = instance.getIntProperty(KEY_ANGLE_DIFF, AngleDiff);
			MinSTD = instance.getIntProperty(KEY_MIN_STD, MinSTD);
			GPSlimitAccuracy = instance.getIntProperty(KEY_GPS_LIMIT_ACCURACY,
					GPSlimitAccuracy);

			/** CPS Weight */
			CPSWeight = instance.getIntProperty(KEY_CPS_WEIGHT, CPSWeight);

			/** Coefficient */
			coeffecient = instance.getFloatProperty(KEY_COEFFECIENT,
					coeffecient);

			ParticleRange = instance
					.getIntProperty(KEY_PARTICLE_RANGE, ParticleRange);
			SimulInterval = instance.getIntProperty(KEY_SIMUL_INTERVAL,
					SimulInterval);

			/** KT WPS 측위 관련 인자들 */
			KTWPSUsefulDelay = instance.getIntProperty(
					KEY_KTWPS_USEFUL_DELAY, KTWPSUsefulDelay);
			GPSKTWPSDistance = instance.getIntProperty(
					KEY_GPS_KTWPS_DISTANCE, GPSKTWPSDistance);

			/** LGU WPS 측위 관련 인자 */
			LGUWPSUsefulDelay = instance.getIntProperty(
					KEY_LGUWPS_USEFUL_DELAY, LGUWPSUsefulDelay);
			GPSLGUWPSDistance = instance.getIntProperty(
					KEY_GPS_LGUWPS_DISTANCE, GPSLGUWPSDistance);
			LGUWPSTickTime = instance.getIntProperty(KEY_LGUWPS_TICKTIME,
					LGUWPSTickTime);

			/** Network 관련 설정 정보 */
			NetworkLoadRange = instance.getIntProperty(
					KEY_NETWORK_LOAD_RANGE, NetworkLoadRange);
			LGUGPSAccuracy = instance
					.getIntProperty(KEY_LGU_GPS_ACCURACY, LGUGPSAccuracy);
			LGUMaxAP = instance.getIntProperty(KEY_LGU_MAX_AP, LGUMaxAP);

			/** MM인자 관련 설정 */
			ParticleNum = instance
					.getIntProperty(KEY_PARTICLE_NUM, ParticleNum);
			ImportanceSampleNum = instance.getIntProperty(
					KEY_IMPORTANCE_SAMPLE_NUM, ImportanceSampleNum);
			Resampling = instance.getIntProperty(KEY_RESAMPLING, Resampling);

			MMErrorDistance = instance.getIntProperty(
					KEY_MM_ERROR_DISTANCE, MMErrorDistance);
			MMMisCount = instance
					.getIntProperty(KEY_MM_MIS_COUNT, MMMisCount);

			/** Observer 설정들 */
			ObserverShortDistance = instance.getIntProperty(
					KEY_OBSERVER_SHORT_DISTANCE, ObserverShortDistance);
			ObserverMiddleDistance = instance.getIntProperty(
					KEY_OBSERVER_MIDDLE_DISTANCE, ObserverMiddleDistance);
			ObserverLongDistance = instance.getIntProperty(
					KEY_OBSERVER_LONG_DISTANCE, ObserverLongDistance);

			MaxScopeDistance = instance.getIntProperty(
					KEY_MAX_SCOPE_DISTANCE, MaxScopeDistance);
			MaxObserverHistoryCount = instance.getIntProperty(
					KEY_MAX_OBSERVER_HISTORY_COUNT, MaxObserverHistoryCount);
			ObserverMaxErrorDistance = instance.getIntProperty(
					KEY_OBSERVER_MAX_ERROR_DISTANCE, ObserverMaxErrorDistance);
			ObserverMinGPSWeight = instance.getIntProperty(
					KEY_OBSERVER_MIN_GPS_WEIGHT, ObserverMinGPSWeight);

			/** 포워드 변환 감지 파라미터 */
			FFMode = instance.getIntProperty(KEY_FF_MODE, FFMode);
			FFDistance = instance.getIntProperty(KEY_FF_DISTANCE, FFDistance);
			FFMaxTime = instance.getIntProperty(KEY_FF_MAXTIME, FFMaxTime);

			/** 주요 IP */

			/** KT_WPS */
			KTWPS_IP = instance.getProperty(KEY_KTWPS_IP, KTWPS_IP);
			KTWPS_Port = instance.getProperty(KEY_KTWPS_PORT, KTWPS_Port);

			WPS_IP = instance.getProperty(KEY_WPS_IP, WPS_IP);
			WPS_Port = instance.getProperty(KEY_WPS_PORT, WPS_Port);

			GT_IP = instance.getProperty(KEY_GT_IP, GT_IP);
			GT_Port = instance.getProperty(KEY_GT_PORT, GT_Port);

			// The URL reads use the PREF_ constants as fallbacks. These equal the first-pass
			// values, so the result matches the field-based pattern used elsewhere.
			LGU_ECID_URL = instance.getProperty(KEY_LGU_ECID,
					PREF_LGU_ECID_URL);
			KT_CELL_URL = instance.getProperty(KEY_KT_CELL,
					PREF_KT_CELL_TB_URL);
			NETWORK_URL = instance.getProperty(KEY_NETWORK, PREF_NETWORK_TB_URL);
			FILE_DOWNLOAD_URL = instance.getProperty(
					KEY_FILE_DOWNLOAD, PREF_FIlE_DOWNLOAD_TB_URL);

			// These fallbacks are also the PREF_ constants themselves, identical to what the first
			// pass assigned.
			GPSDistanceForAngle = instance.getIntProperty(
					KEY_GPS_DISTANCE_FOR_ANGLE, PREF_GPS_DISTANCE_FOR_ANGLE);
			CNSearchDistance = instance.getIntProperty(
					KEY_CNSEARCHDISTANCE, PREF_CNSEARCHDISTANCE);
			CNEscapeDistance = instance.getIntProperty(
					KEY_CNESCAPEDISTANCE, PREF_CNESCAPEDISTANCE);
			GPSHistoryCount = instance.getIntProperty(
					KEY_GPS_HISTORY_COUNT, PREF_GPS_HISTORY_COUNT);

			// Replaces the PREF_FINE default with whatever GetDeviceQuality returns. No key in the
			// properties file controls this field.
			InOut_LimitLine = instance.GetDeviceQuality();
			InOut_LimitWpsAccuracy = instance.getIntProperty(
					KEY_INOUT_LIMITWPSACCURACY, PREF_INOUT_LIMITWPSACCURACY);
			EnableCSLOG = instance.getBooleanProperty(KEY_ENABLE_CSLOG,
					PREF_ENABLE_CSLOG);
			EnableKTSUPL = instance.getBooleanProperty(KEY_ENABLE_KTSUPL,
					PREF_ENABLE_KTSUPL);
			EnableGPS = instance.getBooleanProperty(KEY_ENABLE_GPS,
					PREF_ENABLE_GPS);
			EnableKTCELL = instance.getBooleanProperty(KEY_ENABLE_KTCELL,
					PREF_ENABLE_KTCELL);
			EnableTTFF = instance.getBooleanProperty(KEY_ENABLE_TTFF,
					PREF_ENABLE_TTFF);
			EnableNetworkProvider = instance.getBooleanProperty(
					KEY_ENABLE_NETWORKPROVIDER,
					PREF_ENABLE_NETWORKPROVIDER);
			Enable_UseOutdoor_NetworkProvider = instance.getBooleanProperty(
					KEY_ENABLE_USEOUTDOOR_NETWORKPROVIDER,
					PREF_ENABLE_USEOUTDOOR_NETWORKPROVIDER);
			EnableCPSParticleFilter = instance.getBooleanProperty(
					KEY_ENABLE_CPSPARTICLEFILTER,
					PREF_ENABLE_CPSPARTICLEFILTER);
			EnableFixedWeight = instance.getBooleanProperty(
					KEY_ENABLE_FIXEDWEIGHT, PREF_ENABLE_FIXEDWEIGHT);
			
			// Float read with getFloatProperty. Its fallback, PREF_GPS_VALID_SPEED, is 10.0f.
			GPSSpeed = instance
					.getFloatProperty(KEY_GPS_VALID_SPEED, PREF_GPS_VALID_SPEED);
			GPSLatency = instance
					.getIntProperty(KEY_GPS_VALID_LATENCY, PREF_GPS_VALID_LATENCY);
			
			ROUTE_MAPMATCHING = instance.getBooleanProperty(
					KEY_ROUTE_MAPMATCHING,PREF_ROUTE_MAPMATCHING);
			// The VPS reads come last, so a failure in any earlier getter would leave these fields
			// at their first-pass defaults.
			EnableVPS = instance.getBooleanProperty(KEY_ENABLE_VPS, PREF_ENABLE_VPS);
			vpsPeriod = instance.getIntProperty(KEY_VPS_PERIOD, PREF_VPS_PERIOD);
			vpsImgSizeWidth = instance.getIntProperty(KEY_VPS_IMAGE_SIZE_WIDTH, PREF_VPS_IMAGE_SIZE_WIDTH);
			vpsImgSizeHeight = instance.getIntProperty(KEY_VPS_IMAGE_SIZE_HEIGHT, PREF_VPS_IMAGE_SIZE_HEIGHT);
			vpsOrientationDegree = instance.getIntProperty(KEY_VPS_ORIENTATION_DEGREE, PREF_VPS_ORIENTATION_DEGREE);			
		}
	}

}
