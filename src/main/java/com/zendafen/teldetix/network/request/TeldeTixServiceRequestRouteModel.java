package com.zendafen.teldetix.network.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  TeldeTixServiceRequestRouteModel을 관리하는 클래스
 */
public class TeldeTixServiceRequestRouteModel implements Serializable
{
	// ※ serialVersionUID : 직렬화 할때에 동일한 클래스임을 알려주는 키 변수이다.
	private static final long serialVersionUID = 1L;

	/**
	 * The JSON keys are fixed by these annotations. Renaming a field leaves the wire format
	 * unchanged; editing a key changes it.
	 */
	@SerializedName("isReRequest")
	private boolean m_isReRequest			 = false;		// 길안내 재요청 유무
	
	@SerializedName("isStart")
	private boolean m_isStart				 = false;		// 길안내 시작 유무
	
	@SerializedName("isEnd")
	private boolean m_isEnd					 = false;		// 길안내 종료 유무
	
	@SerializedName("reRequestCount")
	private int m_nReRequestCount			 = 0;			// 길안내 재요청 카운트
	
	/**
	 * A goal that was never set serializes as 0, 0, which a receiver cannot tell apart from a real
	 * point at 0, 0.
	 */
	@SerializedName("nGoalPointX")
	private double m_nGoalPointX			 = 0;			// 길안내 도착지 X좌표
	
	@SerializedName("nGoalPointY")
	private double m_nGoalPointY			 = 0;			// 길안내 도착지 Y좌표
	
	/**
	 * The key is goalBuildingName while the field and getter say BuildingId; all refer to the
	 * value passed to setGoalInfo.
	 */
	@SerializedName("goalBuildingName")
	private String m_strGoalBuildingId		 = null;		// 길안내 도착지 빌딩
	
	@SerializedName("goalFloor")	
	private String m_strGoalFloor			 = null;		// 길안내 도착지 층
	
	@SerializedName("isInit")	
	private boolean m_isInit = false;
	
	/**
	 * No checks are made. A null building or floor is stored as given and then left out of the
	 * Gson output, since Gson skips null fields by default.
	 */
	public void setGoalInfo(double nX, double nY, String strBuildingName, String strFloor)
	{
		m_nGoalPointX = nX;
		m_nGoalPointY = nY;
		
		m_strGoalBuildingId = strBuildingName;
		m_strGoalFloor = strFloor;
	}
	
	// 길안내 재요청 유무를 리턴한다.
	public boolean isReRequest()
	{
		return m_isReRequest;
	}
	// 길안내 재요청 유무를 설정한다.
	public void setReRequest(boolean isReRequest)
	{
		m_isReRequest = isReRequest;
	}
	
	// 길안내 시작 유무를 리턴한다.
	public boolean isStart()
	{
		return m_isStart;
	}
	// 길안내 시작 유무를 설정한다.
	public void setStart(boolean isStart)
	{
		m_isStart = isStart;
	}
	
	// 길안내 종료 유무를 리턴한다.
	public boolean isEnd()
	{
		return m_isEnd;
	}
	// 길안내 종료 유무를 설정한다.
	public void setEnd(boolean isEnd)
	{
		m_isEnd = isEnd;
	}
	
	// 길안내 재요청 카운트를 리턴한다.
	public int getReRequestCount()
	{
		return m_nReRequestCount;
	}
	// 길안내 재요청 카운트를 설정한다.
	public void setReRequestCount(int nReRequestCount)
	{
		m_nReRequestCount = nReRequestCount;
	}
	
	public double getGoalPointX()
	{
		return m_nGoalPointX;
	}
	
	public double getGoalPointY()
	{
		return m_nGoalPointY;
	}
	
	public String getGoalBuildingId()
	{
		return m_strGoalBuildingId;
	}
	
	public String getGoalFloor()
	{
		return m_strGoalFloor;
	}
	
	public boolean isInit()
	{
		return m_isInit;
	}

	public void setIsInit(boolean isInit)
	{
		m_isInit = isInit;
	}

	/**
	 * 이 객체를 json 문자열로 변환하여 리턴한다.
	 * @return 객체의 json 문자열
	 */
	public Object getJsonObject()
	{
		Gson gson = new Gson();
		// The result is a String even though the return type is Object.
		String json = gson.toJson(this);

		return json;
	}

	/**
	 * 전달받은 json값을 파싱하여 객체형태로 리턴한다.
	 * @return TeldeTixServiceRequestRouteModel 파싱된 객체
	 */
	public static TeldeTixServiceRequestRouteModel parseJson(String json)
	{
		Gson gson = new GsonBuilder().create();
		
		// A missing key keeps the field's initializer default (false, 0 or null) because the class
		// has a no-argument constructor. Malformed JSON throws JsonSyntaxException, and a null
		// input returns null.
		TeldeTixServiceRequestRouteModel response = gson.fromJson(json, TeldeTixServiceRequestRouteModel.class);
		
		return response;
	}
}
