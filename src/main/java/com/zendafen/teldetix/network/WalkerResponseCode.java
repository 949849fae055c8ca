package com.zendafen.teldetix.network;

/**
 * WalkerRP 수신 코드
 */
public class WalkerResponseCode
{
	// 프로세스 결과
	public static final int SUCCESS		= 0;
	/**
	 * All fields are compile-time int constants, so callers hold a copy of each value; changing
	 * one needs every user recompiled. FAIL shares -1 with MSG_AR_CD_ERR_COMPONENT and SUCCESS
	 * shares 0 with MSG_CD_OK, so a raw 0 or -1 only has a meaning once the caller knows which
	 * field it came from.
	 */
	public static final int FAIL		= -1;
	
	// WalkerSC/WalkerRP 프로시져 결과값 (WalkerRP는 Transaction -> DB에서 결과 값받기)
	public static final int MSG_AR_CD_NO_SERARCH_RESULT					= -99;			// 검색 결과 없음
	/**
	 * AR procedure codes use negative values for system errors and empty results, and small
	 * positive values for missing stations or zone. The sign alone separates -98 here from
	 * MSG_RP_CD_ERR_READY_TO_SERVICE (98).
	 */
	public static final int MSG_AR_CD_START_DEST_WITHIN_700M			= -98;			// 출발지와 목적지 거리가 700M 안쪽
	public static final int MSG_AR_CD_ERR_COMPONENT						= -1;			// AR Component 에러(System)
	public static final int MSG_AR_CD_ERR_CONNECT_DB					= -2;			// WalkerDB 접속 에러(System)
	public static final int MSG_AR_CD_ERR_INVALID_INPUT_VALUE			= -8;			// 입력 값 오류 (System)			
	public static final int MSG_AR_CD_ERR_MANDATORY_VALUE				= -9;			// 필수 항목 입력 값 오류(System)
	/**
	 * Values 3, 4 and 5 also appear in the AP, GVGG, GVSE, SC and RP groups with other meanings. A
	 * received code must always be matched against the group of the server that sent it.
	 */
	public static final int MSG_AR_CD_NO_START_STATION					= 3;			// 출발 정류소 없음
	public static final int MSG_AR_CD_NO_DEST_STATION					= 4;			// 도착 정류소 없음
	public static final int MSG_AR_CD_NO_START_DEST_STATION				= 5;			// 출발/도착 정류소 없음
	public static final int MSG_AR_CD_NO_SERVICE_ZONE					= 6;			// 서비스 지역 아님
	
	// WalkerSC/WalkerAP 응답 데이터 에러 값 (시스템 오류, WalkerAP에서 정의 됨)
	public static final int MSG_CD_OK									= 0;				// 정상 검색
	/**
	 * AP codes are not contiguous: 18 and 19 are unused, and the list jumps to the 2000, 4000,
	 * 4600 and 5000 ranges. A check such as code > 21 does not mean the code is unknown.
	 */
	public static final int MSG_AP_CD_INVALID_REQUEST					= 1;				// 요청 오류
	public static final int MSG_AP_CD_NO_MEMBER_ID						= 2;				// Member ID Null 
	public static final int MSG_AP_CD_ERR_ADDRESS_MAPPING				= 3;				// Address Mapping 오류
	public static final int MSG_AP_CD_NO_AROUND_STATION					= 4;				// 주변에 정류소 없음
	public static final int MSG_AP_CD_ERR_HEADER_INFO					= 5;				// 요청 헤더 값 오류
	public static final int MSG_AP_CD_ERR_CONNECT_DB					= 6;				// DB 연결 오류
	public static final int MSG_AP_CD_SQL_EXCEPTION						= 7;				// SQL 오류(Table 내 에러 외) 
	public static final int MSG_AP_CD_ERR_CONNECT_SC					= 8;				// SC 연결 오류
	public static final int MSG_AP_CD_ERR_CONNECT_RP					= 9;				// RP 연결 오류
	public static final int MSG_AP_CD_NO_BUSLINE_MAPPING				= 10;				// 버스라인 Mapping 오류
	public static final int MSG_AP_CD_NO_BUS_STATION_MAPPING			= 11;				// 버스정류소 Mapping 오류
	public static final int MSG_AP_CD_EMPTY								= 12;				// 검색결과 없음
	public static final int MSG_AP_CD_FILE_STORE_FAIL					= 13;				// 동명판:파일 저장 실패
	public static final int MSG_AP_CD_ERR_STREET_VIEW					= 14;				// 동명판:동명판 DB내 오류
	public static final int MSG_AP_CD_ERR_RESPONSE_GV					= 15;				// 버스 정보 DB 조회 오류(공통)
	public static final int MSG_AP_CD_ERR_FILE_LIMIT					= 16;				// 즐겨찾기 파일 등록 갯수 초과
	public static final int MSG_AP_CD_ERR_FAVORITE_LIMIT				= 17;				// 즐겨찾기 등록 갯수 초과
	public static final int MSG_AP_CD_NO_RESPONSE_AR					= 20;				// AR 호출 실패
	public static final int MSG_AP_CD_ERR_RESPONSE_AR					= 21;				// AR 오류(시스템 외)
	/**
	 * 4003 is listed among the two-digit codes but sits in the 4000 range beside the WalkerDB
	 * lookup codes 4000 to 4005.
	 */
	public static final int MSG_AP_CD_MYBASISSYSTEM_EXCEPTION			= 4003;				// My Basis 시스템 Exception
	public static final int MSG_AP_CD_ERR_INTERNAL_SYSTEM				= 99;				// 시스템 오류
	
	/**
	 * The four AR exception codes are listed out of numeric order (4600, 4602, 4601, 4603). The
	 * values, not the line order, carry the meaning.
	 */
	public static final int MSG_AP_CD_ERR_EXCEPTION_AR					= 4600;				//  AR 오류(시스템 외)
	public static final int MSG_AP_CD_ERR_CONNECT_TIMEOUT_AR			= 4602;				//  AR 연결 시간초과(시스템 외)
	public static final int MSG_AP_CD_ERR_RESOURCE_ACCESS_AR			= 4601;				//  AR 자원 접근 오류(시스템 외)
	public static final int MSG_AP_CD_ERR_READ_TIMEOUT_AR				= 4603;				//  AR 시스템 응답 시간초과(시스템 외)
	
	
	
	// 파일 관련 에러 코드
	public static final int MSG_AP_CD_ERR_FILE_EXTENSION_LENGTH			= 2004;				//파일 Extension 길이 초과 오류
	public static final int MSG_AP_CD_INVALID_FILE_EXTENSION			= 2005;				//잘못된 파일 확장자
	public static final int MSG_AP_CD_INVALID_FILE_NAME					= 2006;				//잘못된 파일 이름
	public static final int MSG_AP_CD_INVALID_PARAM						= 2007;			    //파라미터 오류
	public static final int MSG_AP_CD_ERR_INCORRECT_MEMBERID			= 2009;				//ID오류 
	public static final int MSG_AP_CD_ERR_VILLAGE_BUS_LOCATION			= 2008;				//마을버스 위치 조회 실패
	/**
	 * 2002 and 2009 break the ascending order of this block; 2001 and 2003 have no constant here.
	 */
	public static final int MSG_AP_CD_ERR_RADIUS_FILTERING				= 2002;				//RADIUS 값 필터링 오류
	public static final int MSG_AP_CD_RESOURCE_ACCESS_EXCEPTION			= 2010;				//리소스 접근 오류
	
	
	// Gateway Error Code
	public static final int MSG_AP_CD_ERR_PARSING_GVSE                  = 4800;     // Search Error code
	/**
	 * In GVSE the parsing code is the lower value and the response code the higher one. GVBS at
	 * 5200/5201 is the reverse, so one cannot be derived from the other by adding 1.
	 */
	public static final int MSG_AP_CD_ERR_RESPONSE_GVSE                 = 4801;     // Search Response Error
	
	public static final int MSG_AP_CD_ERR_PARSING_GVGG                  = 5000;     // ArriveInfo Error code
	
	// Bus location
	public static final int MSG_AP_CD_ERR_PARSING_GVBS                  = 5201;     // Location Error code
	/**
	 * Response is 5200 and parsing 5201, the opposite order from GVSE and GVTG.
	 */
	public static final int MSG_AP_CD_ERR_RESPONSE_GVBS                 = 5200;     // Location Response Error
	
	// Transfer
	public static final int MSG_AP_CD_ERR_PARSING_GVTG                  = 5400;     // Transfer Error code
	public static final int MSG_AP_CD_ERR_RESPONSE_GVTG                 = 5401;     // transfer Response Error
	
	public static final int MSG_AP_CD_NO_DETAIL_INFO                    = 4200;      // 상세정보 없음 
	public static final int MSG_AP_CD_NO_BUS_Line_IN_DB_1               = 4000;     // WalkerDB 내 버스 정보 없음
	/**
	 * 4001 and 4002 carry the same description; only the number tells them apart.
	 */
	public static final int MSG_AP_CD_NO_BUS_STATION_IN_DB_1            = 4001;     // WalkerDB 내 정류소 정보 없음
	public static final int MSG_AP_CD_NO_BUS_STATION_IN_DB_2            = 4002;     // WalkerDB 내 정류소 정보 없음
	
	public static final int MSG_AP_CD_NO_LINE_INFO_GVGG                 = 4005;     // WalkerDB 내 도착정보 결과 없음
	
	
	
	// WalkerGV GetRouteInfo
	public static final int MSG_GVGG_CD_ERR_INTERNAL_SYSTEM             = 1;    // 시스템 오류
	public static final int MSG_GVGG_CD_ERR_PARAMETER                   = 2;    // 예외 오류, 메시지 translation 오류
	public static final int MSG_GVGG_CD_ERR_CERTKEY                     = 5;    // 인증키 오입력
	public static final int MSG_GVGG_CD_ERR_UNREGISTRY_KEY              = 6;    // 등록되지 않은 Key 
	public static final int MSG_GVGG_CD_ERR_INVALID_KEY                 = 7;    // 유효하지 않은 Key
	public static final int MSG_GVGG_CD_ERR_OVER_LIMIT                  = 8;    // 서비스 사용 제한 초과
	
	/**
	 * This block is not in numeric order either: 4 and 3 follow 8, and 20 to 32 form separate
	 * groups.
	 */
	public static final int MSG_GVGG_CD_NO_RESULT                       = 4;    // 결과 없음 
	public static final int MSG_GVGG_CD_INVALID_PARAMETER               = 3;   // 파라미터 오류
	public static final int MSG_GVGG_CD_INVALID_COORD                   = 20;   // 좌표값 오류 
	public static final int MSG_GVGG_CD_INVALID_LINE_NUMBER             = 21;   // 버스 노선번호 오류
	public static final int MSG_GVGG_CD_INVALID_STATION_NUMBER          = 22;   // 버스 정류소번호 오류
	
	public static final int MSG_GVGG_CD_NO_BUS_ARRIVE_INFO              = 23;   // 버스 도착 정보 없음
	public static final int MSG_GVGG_CD_INVALID_START_NUMBER            = 31;   // 버스 출발지 번호 오류
	public static final int MSG_GVGG_CD_INVALID_DEST_NUMBER             = 32;   // 버스 목적지 번호 오류

	public static final int MSG_GVGG_CD_READY_TO_SERVICE                = 99;   // 서비스 준비중
	
	// WalkerGV getStationResubSearch
	public static final int MSG_GVSE_CD_ERR_INTERNAL_SYSTEM             = 1;   // 시스템 오류
	public static final int MSG_GVSE_CD_INVALID_QUERY                   = 2;   // 검색어 채크 (Back)
	public static final int MSG_GVSE_CD_NOT_FOUND_STATION               = 3;   // 정류소 없음 (Back)    
	public static final int MSG_GVSE_CD_NOT_FOUND_LINE                  = 4;   // 노선 없음 (Back)     
	public static final int MSG_GVSE_CD_INVALID_COORD                   = 5;   // 좌표값 오류 (Back)
	public static final int MSG_GVSE_CD_ERR_REALTIME_INFO               = 6;   //  실시간 정보 리스트 생성 (Back)
	public static final int MSG_GVSE_CD_NO_PATH_RESULT                  = 7;   // 경로 존재하지 않음 (Back)     
	/**
	 * 8 is marked to be handled as a dialog rather than as a plain error.
	 */
	public static final int MSG_GVSE_CD_FINISH_DRIVE                    = 8;   // 운행 종료(다이얼로그 처리) (Back)
	
	
	
	// WalkerSC
	public static final int MSG_SC_CD_INVALID_REQUEST									= 1;			// 요청 오류
	public static final int MSG_SC_CD_NO_SEARCH_RESULT									= 2;			// 검색 결과 없음
	public static final int MSG_SC_CD_ERR_ADDRESS_MAPPING								= 3;			// Address Mapping 오류
	public static final int MSG_SC_CD_ERR_HEADER_INFO									= 5;			// 요청 헤더 값 오류
	public static final int MSG_SC_CD_ERR_CONNECT										= 6;			// 연결 오류
	public static final int MSG_SC_CD_ERR_EXCEPTION										= 7;			// Exception 오류
	public static final int MSG_SC_CD_ERR_INTERNAL_SYSTEM								= 99;			// 시스템 오류
	
	
	
	// WalkerRP
	// 시스템 응답 데이터 에러 값
	public static final int MSG_RP_CD_INVALID_REQUEST									= 1;			// 요청문 오류
	public static final int MSG_RP_CD_NO_MEMBER_ID										= 2;			// 회원 아이디 오류(member id가 없는 경우)
	public static final int MSG_RP_CD_NO_HEADER											= 5;			// 요청헤더 오류
	public static final int MSG_RP_CD_NO_POI_BUILDING									= 31;			// 상세위치 중 빌딩,층은 필수항목이기 때문에 없는 경우 오류
	public static final int MSG_RP_CD_ERR_CONNECT_DB									= 6;			// DB 연결 오류
	public static final int MSG_RP_CD_SQL_EXCEPTION										= 7;			// SQL 오류
	// 경로 결과 에러 값
	public static final int MSG_RP_CD_ERR_READY_TO_SERVICE								= 98;			// 서비스 준비 전
	public static final int MSG_RP_CD_ERR_UNKNOWN										= 99;			// 알 수 없는 오류
	public static final int MSG_RP_CD_ERR_REQUEST_EXTERNAL_SERVER						= 97;			// 외부 연계 오류
	public static final int MSG_RP_CD_INVALID_WALKER_ROUTE_INFO							= 101;			// Request Body 구성 오류(경로를 찾기 위해 필요한 조건모두 체크, 없으면 오류)
	public static final int MSG_RP_CD_INVALID_WALKER_RADIUS_ROUTE_INFO					= 102;			// Radius Request Body 구성 오류
	public static final int MSG_RP_CD_INVALID_WALKER_INPUT_VALUE						= 103;			// Request Body 입력 값 오류
	public static final int MSG_RP_CD_FAIL_TO_MAKE_ROUTE_FOLDER							= 81;			// RP내 별도의 경로 관리용 폴더 생성 실패
	public static final int MSG_RP_CD_FAIL_TO_SAVE_ROUTE_INFO							= 82;			// DB내 경로 결과 저장 실패
	public static final int MSG_RP_CD_INVALID_KEY_INDEX									= 13;			// 요청정보 오류(Transaction에서 찾을 수 없는 KEY INDEX)
	public static final int MSG_RP_CD_INVALID_ROUTE_RESEARCH_INFO						= 71;			// 경로 재검색 정보 오류(경로 재검색 Transaction 에서 TB_KEY_INFO 찾을 수 없음)
	public static final int MSG_RP_CD_INVALID_ROUTE_RESEARCH_INDEX						= 72;			// 경로 재검색 정보 인덱스 오류(request의 KeyInfo INDEX 값 오류)
	
	public static final int MSG_RP_CD_FAIL_TO_MAKE_WALKER_NETWORK						= 121;			// 특정 범위의 WALKER NETWORK 생성 실패
	public static final int MSG_RP_CD_NO_WALKER_NETWORK									= 111;			// WALKER NETWORK 없음
	
	
	// WalkerRP  임시 에러 코드
	public static final int MSG_RP_CD_INVALID_START_COORD								= 11;			// 출발좌표 오류
	public static final int MSG_RP_CD_INVALID_DEST_COORD								= 12;			// 도착좌표 오류
	public static final int MSG_RP_CD_INVALID_COORD_TYPE								= 15;			// 좌표계 검색 오류
	public static final int MSG_RP_CD_INVALID_RESULT_TYPE								= 14;			// 결과출력타입 오류
	public static final int MSG_RP_CD_INVALID_WALK_DISTANCE								= 16;			// 도보 첫 구간, 끝 구간 거리값 오류
	public static final int MSG_RP_CD_INVALID_ROUTE_OPT									= 17; 			// 경로 조건 오류
	public static final int MSG_RP_CD_INVALID_DETAIL_ROUTE_OPT							= 18;			// 상세 경로 조건 오류
	public static final int MSG_RP_CD_NO_PUBLIC_TRANSPATH								= 26;			// 대중교통 경로 없음 
	public static final int MSG_RP_CD_ERR_CONNECT_PUBLIC_TRANSPORTATION					= 20;			// 대중교통 연결 오류
	public static final int MSG_RP_CD_ERR_TRANSPATH										= 21;			// 대중교통 오류
	public static final int MSG_RP_CD_ERR_MAKE_TRANSPATH								= 22;			// 대중교통 경로 만들기 오류
	public static final int MSG_RP_CD_ERR_DETAIL_TRANSPATH								= 23;			// 상세경로 오류
	public static final int MSG_RP_CD_ERR_COORD_INFO									= 24;			// 좌표 오류
	public static final int MSG_RP_CD_ERR_MAKE_COORD_INFO								= 25;			// 좌표 만들기 오류
	public static final int MSG_RP_CD_ERR_MAKE_GUIDE_INFO								= 51;			// XML 가이드 정보 만들기 오류
	public static final int MSG_RP_CD_ERR_CREATE_GUIDE_INFO								= 52;			// XML Link의 가이드 정보 만들기 오류
	public static final int MSG_RP_CD_ERR_UNKNOWN_TRANSPATH								= 29;			// 알 수 없는 대중교통 오류
	public static final int MSG_RP_CD_INVALID_SUBWAY_START								= 61;			// 지하철 출발 값 오류
	public static final int MSG_RP_CD_INVALID_SUBWAY_DEST								= 62;			// 지하철 도착 값 오류
	public static final int MSG_RP_CD_INVALID_SUBWAY_CITY								= 63;			// 지하철 수도권 값 오류 
	public static final int MSG_RP_CD_SAME_START_AND_DEST								= 64;			// 지하철 출발지와 도착지 동일 오류
	public static final int MSG_RP_CD_NOT_FOUND_MINIMUM_SUBWAY_PATH						= 65;			// 지하철 최소거리 검색 오류
	public static final int MSG_RP_CD_INVALID_ROUTE_RESEARCH_TYPE						= 73;			// 경로 재검색 타입 오류
	public static final int MSG_RP_CD_INVALID_ROUTE_RESEARCH_LAST_MAPPING_INFO			= 74;			// 경로 재검색(마지막 경로) 마스터 PK 값 오류
	public static final int MSG_RP_CD_NO_ROAD_START_1KM									= 41;			// 출발지 1km 내 도로 없음 
	public static final int MSG_RP_CD_NO_ROAD_DEST_1KM									= 42;			// 도착지 1km 내 도로 없음 
	public static final int MSG_RP_CD_NO_ROAD_TRANS_1KM									= 43;			// 출발 - 이동중 1km 내 도로 없음 
	public static final int MSG_RP_CD_ERR_PATH											= 44;			// 경로생성 오류
	public static final int MSG_RP_CD_ERR_NEARPATH										= 45;			// 근거리 경로 생성오류
	
	public static final int MSG_RP_CD_ERR_NETWORK										= 4;			// 경로 생성 오류
	public static final int MSG_RP_CD_ERR_UNKNOWN_READ_WRITE							= 89;			// 경로 파일 읽기/쓰기 오류
	public static final int MSG_RP_CD_ERR_TOO_NEARBY									= 53;			// 출발,목적지 너무 가까운 경우 오류
}
