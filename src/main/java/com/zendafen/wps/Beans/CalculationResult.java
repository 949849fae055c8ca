package com.zendafen.wps.Beans;

public class CalculationResult {
    public String building_id;	     	// 빌딩 ID
    public double latitude;				// 위도
    public double longitude;				// 경도
    public double accuracy;				// 정확도
    public double dop;
    public String floor;				// 층
    public int floor_stable;				// 층운용안정성
    public int calc_type;				// 위치계산타입
    public int result_code;				// 결과 코드
    public int zone_status;				// zone 상태
    public String zone_name;			// Zone 이름
    public double wps_heading;			// 각도
    public double pdr_x;
    public double pdr_y;
    public int pdr_floor;
    public int pdr_stepCount;			// 보수
    public int pdr_heading;
    public double pdr_stdev;

    public String gauss_floor;
    public double gauss_lat;        // 가우스 좌표계 위도
    public double gauss_lon;        // 가우스 좌표계 경도
    public double gauss_point;

    public double wps_distance;

    /**
     * 측위 계산과정에 필요한 정보
     */
    public double avgPoint;              // 평균 포인트
    public double pdrPoint;              // pdr 포인트
    public double fpVapDistance;         // FPVAP 거리
    public double maxPoint;              // max 포인트
    public double appearRate;            // AP 출현율
    public double probability;           // 확률
    public int probSectorCnt;
    public int kNum;
    public int scanApCount;         // 스캔 결과 ap 개수
    public int scanApMaxRssi;       // 스캔 결과 최대 rssi
    public int useApMaxRssi;
    public int useApCount;
    public int overCount;
    /**
     * Defaults mark a result that was not computed: calc_type and result_code are -1, zone_name is
     * "NOTHING". The gauss fields, wps_distance, scanApMaxRssi, useApMaxRssi and useApCount keep
     * Java defaults (gauss_floor is null).
     */
    public CalculationResult() {
        building_id = "";
        latitude = 0;
        longitude = 0;
        accuracy = 0;
        dop = 0;
        // The string "NaN", not a number, so floors must be compared as text.
        floor = "NaN";
        floor_stable = 0;
        calc_type = -1;
        result_code = -1;
        zone_status = 0;
        zone_name = "NOTHING";
        // 1000 lies outside the 0–360 degree range, so it cannot be read as a real heading.
        wps_heading = 1000;
        pdr_x = 0;
        pdr_y = 0;
        pdr_floor = 0;
        pdr_stepCount = 0;
        pdr_heading = 0;
        pdr_stdev = 0;
        avgPoint = 0;
        pdrPoint = 0;
        fpVapDistance = 0;
        maxPoint = 0;
        appearRate = 0;
        probability = 0;
        probSectorCnt = 0;
        kNum = 0;
        scanApCount = 0;
        overCount = 0;
    }
}
