package com.zendafen.ihps;

/**
 * Codes are grouped: 0 to 7 are init results, 11 to 13 progress steps, 21 to 23 resource readiness
 * results, and 99 is UNKNOWN.
 */
public enum StatusCode {
    INIT_SUCCESS                    (0),			// init 성공
	INIT_NETWORK_CHECK_FAIL         (1),			// 인터넷 검사 에러
	INIT_GET_RESOURCE_INFO_FAIL     (2),			// 리소스 정보 가져오기 에러
	INIT_DB_DOWNLOAD_FAIL           (3),			// 리소스 DB 다운로드 에러
	INIT_DB_CHECK_FAIL              (4),			// 리소스 DB 검사 에러
	INIT_GET_MBR_FAIL               (5),			// MBR 가져오기 에러
	INIT_PERMISSION_GRANTED_FAIL    (6),			// 권한 설정 에러
	INIT_WIFI_SCAN_RECEIVE_TIMEOUT  (7),			// WIFI 스캔 타임 아웃 에러

	STATUS_FIND_BUILDING            (11),		// 건물 검색 중
	STATUS_DB_CHECK                 (12),		// 리소스 DB 체크 중
	STATUS_START_DB_DOWN            (13),		// 리소스 DB 다운로드 시작

	READY_SUCCESS                   (21),		// 리소스 DB 준비 성공
	READY_DB_DOWNLOAD_FAIL          (22),		// 리소스 DB 다운로드 실패
    READY_DB_CHECK_FAIL             (23),		// 리소스 DB 검사 실패

    UNKNOWN                         (99);

    private int code;

    StatusCode(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /**
     * Linear scan over the values. A code not listed returns null, not UNKNOWN.
     */
    public  static StatusCode fromCode(int code) {
        for (StatusCode status : StatusCode.values()) {
            if (status.code() == code) {
                return status;
            }
        }
        return null;
    }

}
