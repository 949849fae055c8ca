package com.zendafen.lbsplatform.base;

/**
 * Every field except PACKAGE_FILE_FOLDER is a constant. Static final primitives and strings are
 * inlined into the classes that use them, so after changing a value those classes must be rebuilt
 * as well.
 */
public class PlatformDef {

    //메시지 정의
    public static final int NETWORK_RESPONSE_MSG_LINK_NETWORK_SUCCESS = 70000;
    /**
     * Message codes start at 70000. Each success code is even and its fail code is the next odd
     * number.
     */
    public static final int NETWORK_RESPONSE_MSG_LINK_NETWORK_FAIL = 70001;
    public static final int NETWORK_RESPONSE_MSG_GET_MAP_RESOURCE_INFO_SUCCESS = 70002;
    public static final int NETWORK_RESPONSE_MSG_GET_MAP_RESOURCE_INFO_FAIL = 70003;


    //맵 다운 로드 상태
    public static final int MAP_DOWNLOAD_SUCCESS = 0;
    /**
     * Download results use 0-3 and unzip results use 4-5. Because they share one numbering, one
     * status value can hold either without clashing.
     */
    public static final int MAP_DOWNLOAD_ERROR = 1;
    public static final int MAP_DOWNLOAD_CANCEL = 2;             //다운로드 데이터는 존재하나 다운로드를 원하지 않는 경우
    public static final int MAP_DOWNLOAD_NO_DATA = 3;            //다운로드 데이터가 없어 다운로드를 하지 않은 경우

    //맵 압축 해제 상태
    public static final int MAP_UNZIP_OK = 4;             //맵 압축 해제 성공
    public static final int MAP_UNZIP_FAIL = 5;             //압축 해제 실패

    //서버 URL 정의
    public static final String LINK_NETWORK_DATA_URL = "/NetworkData";
    public static final String MAP_RESOURCE_INFO = "/ResourceInfo";

    //다운로드 파일 이름 정의
    public static final String LINK_NETWORK_FILE_NAME = "link.dat";

    //폴더 이름 정의
    public static final String MAP_FOLDER = "map";
    public static final String RESOURCE_FOLDER = "resource";
    public static final String MAP_SUBWAY_FOLDER = "mapsubway";

    //해더 태그 정의
    public static final String COMMON_HEADER_TITLE = "header";
    /**
     * COMMON_HEADER_TITLE and JSON_TAG_HEADER are both "header".
     */
    public static final String COMMON_HEADER_TAG_MBER_ID = "mberId";
    public static final String COMMON_HEADER_TAG_DEVICE_MODEL = "device";
    public static final String COMMON_HEADER_TAG_APP_VER = "appVer";
    public static final String COMMON_HEADER_TAG_OS = "os";
    public static final String COMMON_HEADER_TAG_OS_VER = "osVer";
    public static final String COMMON_HEADER_TAG_CARR_GBN = "carrGbn";
    public static final String COMMON_HEADER_TAG_AGE = "age";
    public static final String COMMON_HEADER_TAG_SEX_GBN = "sexGbn";
    public static final String COMMON_HEADER_TAG_DEVICE_ID = "deviceID";
    public static final String COMMON_HEADER_TAG_DEVICE_REQTIME = "reqTime";
    public static final String COMMON_HEADER_TAG_DEVICE_CTN2 = "ctn2";
    public static final String COMMON_HEADER_TAG_DEVICE_CTN = "ctn";

    //json body 헤더 이름
    public static final String JSON_NAME = "jsonbody";

    //json body 태그 이름
    public static final String JSON_TAG_HEADER = "header";
    public static final String JSON_TAG_DATA = "data";
    public static final String JSON_TAG_COORD_TYPE = "coordType";
    public static final String JSON_TAG_POS_X = "posX";
    public static final String JSON_TAG_POS_Y = "posY";
    public static final String JSON_TAG_FLOOR = "floor";
    public static final String JSON_TAG_ENV_TYPE = "type";
    public static final String JSON_TAG_RESOURCE_INFO = "resourceInfo";
    public static final String JSON_TAG_FILE_DOWNLOAD_LOCAL_PATH = "filepath";
    public static final String JSON_TAG_RADIUS =  "radius";

    //json 응답 해더 태그 정의
    public static final String COMMON_HEADER_TAG_RESPONSE_T = "t";
    public static final String COMMON_HEADER_TAG_RESPONSE_CD = "cd";
    public static final String COMMON_HEADER_TAG_RESPONSE_MSG = "msg";

    //공통으로 사용할 변수선언
    public static final String DEFAULT_CHAR_SET = "utf-8";

    //네트워크 트래픽 디버그
    public static final boolean bNetworkTrafficDebug = false;

    // 서버 준비가 안되었을 때 사용하는 플래그
    public static final boolean bServerisnotReady = false;

    /**
     * Not final and has no initializer, so it stays null until something assigns it. Reads before
     * that see null.
     */
    public static String PACKAGE_FILE_FOLDER;
    public static final String FOLDER = "lbsplatform";

    //서비스 구역타입
    public static final int SERVICE_AREA_TYPE_ALL = 0;          //실내외 통합
    public static final int SERVICE_AREA_TYPE_INDOOR = 1;       //실내만
    public static final int SERVICE_AREA_TYPE_OUTDOOR = 2;      //실외만

    //플랫폼 버전
    private static final String VERSION = "0.0.1";
    /**
     * Joined to VERSION with "_" to form LBSPlatform_Version. Changing either part changes the
     * reported version string.
     */
    private static final String BUILD_DATE = "20150402_1030";
    public static final String LBSPlatform_Version = VERSION + "_" + BUILD_DATE;

}
