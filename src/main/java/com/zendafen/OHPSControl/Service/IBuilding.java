package com.zendafen.OHPSControl.Service;

public interface IBuilding {
	/**
	 * 빌딩ID getter
	 * @return
	 */
	public String getBuildingID() ;

	/**
	 * 빌딩명 getter
	 * @return
	 */
	public String getBuildingName() ;
	/**
	 * 초기층 getter
	 * @return
	 */
	public String getBaseFloor();

	/**
	 * 층 정보 getter
	 * @return
	 */
	public String getFloorInfo();

	/**
	 * 빌딩구분용
	 * @return
	 */
	public int getBIndex();

	/**
	 * 빌딩초기진입 위도
	 * @return
	 */
	public double getBaseLatitude() ;
	/**
	 * 빌딩초기진입 경도
	 * @return
	 */
	public double getBaseLongitude() ;

	public String getWpsBuildingName();
}
