/*
 * Assembles and sends the POST body for the TransPath API from values given through chained
 * setters. The first setter call creates one Param, and every setter writes into that same object,
 * so setters may come in any order and a repeated call overwrites the earlier value. request()
 * sends nothing unless the Param passes isValid(). It then passes Param.getMapper() and the
 * listener to HNetworkRequest.requestPostAPI. getMapper turns the enum choices into numeric codes
 * and turns positions, path keys, matching info and route details into nested Hashtables.
 */
package com.zendafen.teldetix.network.request;

import android.text.TextUtils;

import com.zendafen.teldetix.data.RouteDetailInfo;
import com.zendafen.teldetix.network.HNetworkRequest;
import com.zendafen.teldetix.network.HRequestConstants;
import com.zendafen.teldetix.network.response.HResponseListener;
import com.zendafen.libmmengine.data.nativedata.NativeMapKey;

import java.util.ArrayList;
import java.util.Hashtable;

public class HRequestTransPathBuilder {
	
	/**
	 * Stays null until some setter runs, so request() on a fresh builder returns without sending
	 * anything.
	 */
	private Param param = null;
	
	public HRequestTransPathBuilder () {
		param = null;
	}
	
	
	/**
	 * Every setter follows the same pattern: create Param lazily, store one value, and return this
	 * so calls can be chained.
	 */
	public HRequestTransPathBuilder setRpScrGbn(rpScrGbn value){
		if (param==null) param = new Param();
		param.setRpScrGbn(value);
		return this;
	}
	public HRequestTransPathBuilder setRpGbn(rpGbn value){
		if (param==null) param = new Param();
		param.setRpGbn(value);
		return this;
	}
	public HRequestTransPathBuilder setResultType(resultType value){
		if (param==null) param = new Param();
		param.setResultType(value);
		return this;
	}
	public HRequestTransPathBuilder setRouteOption(routeOption value){
		if (param==null) param = new Param();
		param.setRouteOption(value);
		return this;
	}
	public HRequestTransPathBuilder setRouteArea(routeArea value){
		if (param==null) param = new Param();
		param.setRouteArea(value);
		return this;
	}
	/**
	 * Param keeps a reference to this list, not a copy, so a later setPathKey(String) call appends
	 * to the caller's list.
	 */
	public HRequestTransPathBuilder setPathKey(ArrayList<NativeMapKey> key){
		if (param==null) param = new Param();
		param.setPathKey(key);
		return this;
	}
	/**
	 * Appends one key instead of replacing the list, so calling it twice sends two entries.
	 */
	public HRequestTransPathBuilder setPathKey(String key){
		if (param==null) param = new Param();
		param.setPathKey(key);
		return this;
	}
	/**
	 * The position is stored without checks; x and y > 0 and a non-empty buildId and floor are
	 * only checked when request() runs.
	 */
	public HRequestTransPathBuilder setStartPosition(
			double x, double y, String buildId, String floor
			, String name, String categoryCode, String cityName, String region
		){
		if (param==null) param = new Param();
		Position position = new Position(x, y, buildId, floor, name, categoryCode, cityName, region);
		param.setStartPosition(position);
		return this;
	}
	public HRequestTransPathBuilder setDestPosition(
			double x, double y, String buildId, String floor
			, String name, String categoryCode, String cityName, String region
		){
		if (param==null) param = new Param();
		Position position = new Position(x, y, buildId, floor, name, categoryCode, cityName, region);
		param.setDestPosition(position);
		return this;
	}
	public HRequestTransPathBuilder setCurPathInfoIdx(int pathIdx) {
		if (param==null) param = new Param();
		param.setCurPathInfoIdx(pathIdx);
		return this;
	}
	public HRequestTransPathBuilder setCurPathType(int pathType) {
		if (param==null) param = new Param();
		param.setCurPathType(pathType);
		return this;
	}
	public HRequestTransPathBuilder setRouteDetailInfo(ArrayList<RouteDetailInfo> arrRouteDetail) {
		if (param==null) param = new Param();
		param.setRouteDetailInfo(arrRouteDetail);
		return this;
	}
	/**
	 * Coordinates here are floats, while start and destination positions take doubles.
	 */
	public HRequestTransPathBuilder setLastMatchingInfo(String buildingId, int linkId, float dPosX, float dPosY) {
		if (param==null) param = new Param();
		MatchingInfo lastInfo = new MatchingInfo(buildingId, linkId, dPosX, dPosY);
		param.setLastMatchingInfo(lastInfo);
		return this;
	}

	/**
	 * If Param is missing or invalid, the method returns silently and the listener is never
	 * called. The builder keeps its Param afterwards, so request() can be called again with the
	 * same values.
	 */
	public void request(HResponseListener listener){
		if (param==null) return;
		if (param.isValid()==false) return;
		HNetworkRequest networkRequest = new HNetworkRequest();
		networkRequest.requestPostAPI(HRequestConstants.API.TransPath, param.getMapper(), listener);
	}
	
	//===============================================================================================
	// params
	//===============================================================================================
	public enum rpScrGbn {None, NormalDetail, NormalEnter, SubwayDetail, SubwayEnter};
	public enum rpGbn {None, FirstRP, RouteLeaveRP, DiffPointRP};
	public enum resultType {None, SummaryList, DetailRoute};
	public enum routeOption {None, Walk, Bus, Subway, All, ForceRecommendation, ExpressBus, IntercityBus, Train, Air, RecommendationSubway};
	/**
	 * Unlike the other enums, routeArea has no None, and Param starts it at in, so it never blocks
	 * validation.
	 */
	public enum routeArea {in, out};
	
	private class Position {
		
		private String m_strBuildingID 	= null;
		private double m_nX 			= 0;
		private double m_nY 			= 0;
		private String m_strFloor 		= null;
		
		private String m_strName		= null;			// name
		private String m_strCategoryCode= null;
		private String m_strCityName	= null;
		private String m_strRegion 		= null;

		public Position(double x, double y, String buildId, String floor
				, String name, String categoryCode, String cityName, String region) {
			m_nX = x;
			m_nY = y;
			m_strBuildingID = buildId;
			m_strFloor = floor;
			
			m_strName = name;
			m_strCategoryCode = categoryCode;
			m_strCityName = cityName;
			m_strRegion = region;
		}

		/**
		 * Coordinates must be strictly positive, so a point at x = 0 or y = 0 is rejected.
		 * buildingID and floor must be non-null and non-empty.
		 */
		boolean isValid(){
			if (m_nX<=0) return false;
			if (m_nY<=0) return false;
			if (TextUtils.isEmpty(m_strBuildingID)) return false;
			if (TextUtils.isEmpty(m_strFloor)) return false;
			return true;
		}
		
		
		public Hashtable<String, Object>  getMapper(){
			// Returns null for an invalid position. Param.getMapper then leaves out startPos or
			// endPos, although request() only reaches that point with both positions valid.
			if (isValid() == false) return null;
			Hashtable<String, Object> param = new Hashtable<String, Object>();
			
			// Hashtable rejects null values, and isValid() has already ensured that buildingID and
			// floor are non-empty. The doubles are boxed.
			param.put("buildingID", m_strBuildingID);
			param.put("dPosX", m_nX);
			param.put("dPosY", m_nY);
			param.put("floor", m_strFloor);
			
			// Optional text fields are added only when non-empty, which also keeps null values out
			// of the Hashtable.
			if (TextUtils.isEmpty(m_strName) ==false) param.put("name", m_strName);
			if (TextUtils.isEmpty(m_strCategoryCode) ==false) param.put("category", m_strCategoryCode);
			if (TextUtils.isEmpty(m_strCityName) ==false) param.put("cityName", m_strCityName);
			if (TextUtils.isEmpty(m_strRegion) ==false) param.put("region", m_strRegion);
			
			return param;
		}

	}

	private class MatchingInfo {
		
		private String buildingID;
		private int linkId;
		private float dPosX;
		private float dPosY;
		
		public MatchingInfo(String buildingID, int linkId, float dPosX, float dPosY) {
			this.buildingID = buildingID;
			this.linkId = linkId;
			this.dPosX = dPosX;
			this.dPosY = dPosY;
		}

		/**
		 * Always returns a table, never null. Because Hashtable throws NullPointerException on a
		 * null value, buildingID must not be null.
		 */
		public Hashtable<String, Object>  getMapper(){
			Hashtable<String, Object> param = new Hashtable<String, Object>();
			
			param.put("buildingID", buildingID);
			param.put("linkId", linkId);
			param.put("dPosX", dPosX);
			param.put("dPosY", dPosY);
			
			return param;
		}		
	}
	
	/**
	 * Holds every request field. Enum fields default to None, and the int fields use -1 to mean
	 * "not set".
	 */
	class Param {

		private rpScrGbn m_rpScrGbn = rpScrGbn.None;	
		private rpGbn m_rpGbn = rpGbn.None;			
		private resultType m_resultType = resultType.None;	
		private routeOption m_routeOption = routeOption.None;	
		private routeArea m_routeArea = routeArea.in;
		private ArrayList<NativeMapKey> m_nPathKey = null; 
		private Position m_startPosition = null;	
		private Position m_destPosition = null;		
		/**
		 * With -1 as the unset marker, a real value of -1 can never be sent for curPathInfoIdx or
		 * curPathType.
		 */
		private int m_curPathInfoIdx = -1;
		private int m_curPathType = -1;
		private MatchingInfo m_lastMatchingInfo = null;
		private ArrayList<RouteDetailInfo> m_routeDetailInfo = null;

		public void setRpScrGbn(rpScrGbn value){
			m_rpScrGbn = value;
		}
		public void setRpGbn(rpGbn value){
			m_rpGbn = value;
		}
		public void setResultType(resultType value){
			m_resultType = value;
		}
		public void setRouteOption(routeOption value){
			m_routeOption = value;
		}
		public void setRouteArea(routeArea value){
			m_routeArea = value;
		}
		public void setPathKey(ArrayList<NativeMapKey> PathKey){
			m_nPathKey = PathKey;
		}
		public void setPathKey(String key){
			if (m_nPathKey==null) m_nPathKey = new ArrayList<NativeMapKey>();
			NativeMapKey nKey = new NativeMapKey();
			nKey.setPathKey(key);
			m_nPathKey.add(nKey);
		}
		public void setStartPosition(Position value){
			m_startPosition = value;
		}
		public void setDestPosition(Position value){
			m_destPosition = value;
		}
		public void setCurPathInfoIdx(int curPathInfoIdx){
			m_curPathInfoIdx = curPathInfoIdx;
		}
		public void setCurPathType(int curPathType) {
			m_curPathType = curPathType;
		}
		public void setLastMatchingInfo(MatchingInfo value) {
			m_lastMatchingInfo = value;
		}
		public void setRouteDetailInfo(ArrayList<RouteDetailInfo> routeDetailInfo) {
			m_routeDetailInfo = routeDetailInfo;
		}
		
		/**
		 * Only the four enum choices and the two positions are required. Path keys, indexes,
		 * matching info and route details are optional.
		 */
		boolean isValid(){
			if (m_rpScrGbn==rpScrGbn.None) return false;
			if (m_rpGbn==rpGbn.None) return false;
			if (m_resultType==resultType.None) return false;
			if (m_routeOption==routeOption.None) return false;
			if (m_startPosition==null) return false;
			if (m_startPosition.isValid()==false) return false;
			if (m_destPosition==null) return false;
			if (m_destPosition.isValid()==false) return false;
			return true;
		}
		
		public Hashtable<String, Object>  getMapper(){
			Hashtable<String, Object> param = new Hashtable<String, Object>();
			
			// The default branches handle None, which adds no key. Through request() this cannot
			// happen, because isValid() has already rejected None.
			switch (m_rpScrGbn) {
			case NormalDetail:
				param.put("rpScrGbn", 101);
				break;
			case NormalEnter:
				param.put("rpScrGbn", 111);
				break;				
			case SubwayDetail:
				param.put("rpScrGbn", 104);
				break;
			case SubwayEnter:
				param.put("rpScrGbn", 114);
				break;
			default:
				break;
			}

			switch (m_rpGbn) {
			case FirstRP:
				param.put("rpGbn", 1);
				break;
			case RouteLeaveRP:
				param.put("rpGbn", 2);
				break;				
			case DiffPointRP:
				param.put("rpGbn", 3);
				break;
			default:
				break;
			}

			switch (m_resultType) {
			case SummaryList:
				param.put("resultType", 0);
				break;
			case DetailRoute:
				param.put("resultType", 1);
				break;
			default:
				break;
			}

			// Added unconditionally with the same value on every request.
			param.put("coordType", 7);

			// Walk through Air map to 0 to 8 in declaration order. RecommendationSubway maps to
			// 10, so no option produces 9.
			switch (m_routeOption) {
			case Walk:
				param.put("routeOpt", 0);
				break;
			case Bus:
				param.put("routeOpt", 1);
				break;
			case Subway:
				param.put("routeOpt", 2);
				break;
			case All:
				param.put("routeOpt", 3);
				break;
			case ForceRecommendation:
				param.put("routeOpt", 4);
				break;
			case ExpressBus:
				param.put("routeOpt", 5);
				break;
			case IntercityBus:
				param.put("routeOpt", 6);
				break;
			case Train:
				param.put("routeOpt", 7);
				break;
			case Air:
				param.put("routeOpt", 8);
				break;
			case RecommendationSubway:
				param.put("routeOpt", 10);
				break;
			default:
				break;
			}

			switch (m_routeArea) {
			case in:
				param.put("routeArea", 0);
				break;
			case out:
				param.put("routeArea", 1);
				break;
			default:
				break;
			}

			// Each key becomes its own single-entry table. For example, keys "A" and "B" give
			// pathKeyList = [{pathKey: A}, {pathKey: B}]. A null or empty list leaves pathKeyList
			// out entirely.
			if (m_nPathKey!=null && m_nPathKey.size()>0) {
				ArrayList<Hashtable<String, Object>> list = new ArrayList<Hashtable<String,Object>>();
				for (int i = 0; i < m_nPathKey.size(); i++) {
					Hashtable<String, Object> subParam = new Hashtable<String, Object>();
					// A null getPathKey() result would make Hashtable.put throw, so every key
					// added must carry a path key.
					subParam.put("pathKey", m_nPathKey.get(i).getPathKey());
					list.add(subParam);
				}
				param.put("pathKeyList", list);				
			}

			// Start and destination are nested as sub-tables under startPos and endPos instead of
			// being flattened into the top level.
			if (m_startPosition!=null) {
				Hashtable<String, Object> value = m_startPosition.getMapper();
				if (value!=null) {
					param.put("startPos", value);					
				}
			}

			if (m_destPosition!=null) {
				Hashtable<String, Object> value = m_destPosition.getMapper();
				if (value!=null) {
					param.put("endPos", value);					
				}
			}
			
			// Both indexes are sent only after their setters have replaced the -1 default.
			if (m_curPathInfoIdx!=-1) param.put("curPathInfoIdx", m_curPathInfoIdx);
			
			if (m_curPathType!=-1) param.put("curPathType", m_curPathType);
			
			// Sent under lastMatchingInfo only after setLastMatchingInfo has been called.
			if (m_lastMatchingInfo!=null) {
				Hashtable<String, Object> value = m_lastMatchingInfo.getMapper();
				if (value!=null) {
					param.put("lastMatchingInfo", value);
				}				
			}

			// Each RouteDetailInfo supplies its own table through getMapper(), and the list keeps
			// the original order. A null or empty list leaves routeDetailInfo out.
			if (m_routeDetailInfo!=null && m_routeDetailInfo.size()>0) {
				ArrayList<Hashtable<String, Object>> list = new ArrayList<Hashtable<String,Object>>();
				for (int i = 0; i < m_routeDetailInfo.size(); i++) {
					list.add(m_routeDetailInfo.get(i).getMapper());
				}
				param.put("routeDetailInfo", list);				
			}
			
			return param;
		}

	}
	

}
