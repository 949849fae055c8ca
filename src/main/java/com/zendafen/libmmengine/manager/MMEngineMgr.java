/*
 * Wraps a native route engine through JNI and keeps Java-side copies of what it loads. The
 * constructor creates the native side, and release frees it together with the MMEngineMgrCommon
 * singleton. The in-city, out-of-city, walk and subway loaders copy what native code filled into
 * fields only on a 0 return. Query methods create empty holder objects, pass them to native calls
 * and then wrap or return them. The two point lists are filled during getLinks and getLinksAll
 * through addRouteLineItem and addRouteLineItemAll, and sendEnableDRMode forwards to the delegate
 * given to setRgManagerDelegate.
 */
package com.zendafen.libmmengine.manager;

import android.util.Log;

import com.zendafen.libmmengine.common.MMEngineMgrCommon;
import com.zendafen.libmmengine.data.MMInfo;
import com.zendafen.libmmengine.data.MMParam;
import com.zendafen.libmmengine.data.RgGuideInfo;
import com.zendafen.libmmengine.data.RouteLineData;
import com.zendafen.libmmengine.data.VoiceGuideInfo;
import com.zendafen.libmmengine.data.nativedata.NativeBuildingIdIndex;
import com.zendafen.libmmengine.data.nativedata.NativeIndoorHourAngleInfo;
import com.zendafen.libmmengine.data.nativedata.NativeLinkInfo;
import com.zendafen.libmmengine.data.nativedata.NativeMMInfo;
import com.zendafen.libmmengine.data.nativedata.NativeMMParam;
import com.zendafen.libmmengine.data.nativedata.NativeMotBusInfo;
import com.zendafen.libmmengine.data.nativedata.NativeMotMetroInfo;
import com.zendafen.libmmengine.data.nativedata.NativeMotTrainInfo;
import com.zendafen.libmmengine.data.nativedata.NativeObjectRef;
import com.zendafen.libmmengine.data.nativedata.NativePointsPerMeterIndoor;
import com.zendafen.libmmengine.data.nativedata.NativeRgGuideInfo;
import com.zendafen.libmmengine.data.nativedata.NativeRouteInfo;
import com.zendafen.libmmengine.data.nativedata.NativeRouteInfoHeader;
import com.zendafen.libmmengine.data.nativedata.NativeRouteSubway;
import com.zendafen.libmmengine.data.nativedata.NativeSRouteItcInfo;
import com.zendafen.libmmengine.data.nativedata.NativeSectionInfo;
import com.zendafen.libmmengine.data.nativedata.NativeSubRouteInfo;
import com.zendafen.libmmengine.data.nativedata.NativeVoiceGuideData;
import com.zendafen.libmmengine.listener.RgManagerDelegate;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MMEngineMgr {

	private String TAG = "MMEngineMgr";

	private String m_rootPath = null; /*< root directory PATH */
	private String m_rgiFileName = null;
	private String m_rgiInCityFileName = null;
	private String m_rgiOutCityFileName = null;
	private String m_rgiWalkFileName = null;
	private String m_rgiSubwayFileName = null;

	/**
	 * Point lists for getLinks and getLinksAll; each entry is a two-element {x, y} array appended
	 * by addRouteLineItem or addRouteLineItemAll.
	 */
	private ArrayList<Double[]> m_rgiRouteLine = null;
	private ArrayList<Double[]> m_rgiRouteLineAll = null;

	/**
	 * Shallow copies of the summaries from the last successful in-city, walk and out-of-city
	 * loads; null until then.
	 */
	private ArrayList<NativeSRouteItcInfo> mArr_Summary_Incity = null;
	private ArrayList<NativeSRouteItcInfo> mArr_Summary_Walk = null;
	private ArrayList<NativeSRouteItcInfo> mArr_Summary_OutCity = null;

	private NativeRouteSubway m_routeSubway = null;

	/**
	 * Receives sendEnableDRMode calls; while null they are dropped.
	 */
	private RgManagerDelegate m_listener = null;

	/**
	 * Each instance creates its native counterpart here; release is the matching teardown.
	 */
	public MMEngineMgr() {
		nativeCreate();
	}

	/**
	 * rgGuideInfos needs at least two slots and voiceGuideInfos at least one, or this throws
	 * ArrayIndexOutOfBoundsException. Returns null when the native call fails.
	 */
	public MMInfo getRouteGuideInfo(MMParam mmParam, RgGuideInfo[] rgGuideInfos, VoiceGuideInfo[] voiceGuideInfos) {
		NativeMMInfo nativeMMInfos = new NativeMMInfo();
		NativeRgGuideInfo rgInfoFirst = new NativeRgGuideInfo();
		NativeRgGuideInfo rgInfoSecond = new NativeRgGuideInfo();
		NativeVoiceGuideData voiceData = new NativeVoiceGuideData();
		if (!nativeGetRouteGuideInfo(mmParam.build(), nativeMMInfos, rgInfoFirst, rgInfoSecond, voiceData)) return null;
		// The caller's arrays are written only after the native call succeeds, so on a null return
		// they keep their previous contents.
		rgGuideInfos[0] = new RgGuideInfo(rgInfoFirst);
		rgGuideInfos[1] = new RgGuideInfo(rgInfoSecond);
		voiceGuideInfos[0] = new VoiceGuideInfo(voiceData);
		MMInfo mmInfo = new MMInfo(nativeMMInfos);
		return mmInfo;
	}

	/**
	 * Runs the same native query but discards the two guide holders and the voice holder,
	 * returning only the wrapped match info, or null on failure.
	 */
	public MMInfo getRouteGuideInfo(MMParam mmParam) {
		NativeMMInfo nativeMMInfos = new NativeMMInfo();
		NativeRgGuideInfo rgInfoFirst = new NativeRgGuideInfo();
		NativeRgGuideInfo rgInfoSecond = new NativeRgGuideInfo();
		NativeVoiceGuideData voiceGuideData = new NativeVoiceGuideData();
		if (!nativeGetRouteGuideInfo(mmParam.build(), nativeMMInfos, rgInfoFirst, rgInfoSecond, voiceGuideData)) return null;
		MMInfo mmInfo = new MMInfo(nativeMMInfos);
		return mmInfo;
	}

	public MMInfo getMMInfo() {
		NativeMMInfo nativeMMInfos = new NativeMMInfo();
		boolean isOk = nativeGetMMInfo(nativeMMInfos);
		if (!isOk) {
			return null;
		}
		MMInfo mmInfo = new MMInfo(nativeMMInfos);
		return mmInfo;
	}

	public void setRootPath(String i_rootPath) {
		m_rootPath = i_rootPath;
		nativeSetRootPath(i_rootPath);
	}

	/**
	 * Returns the native status as is and clears both cached point lists whatever it is, so no
	 * point data from an earlier file survives the load.
	 */
	public int setLoadRgi(String i_rgiFileName) {
		m_rgiFileName = i_rgiFileName;
		int nReturn = nativeSetLoadRgi(m_rgiFileName);
		initLoadRgiData();
		return nReturn;
	}

	/**
	 * The in-city summary is replaced only when the native loader returns 0; any other code keeps
	 * the previous summary, so a failed second load leaves the first file's list in place.
	 */
	public int setLoadRgiInCity(String i_rgiFileName) {
		m_rgiInCityFileName = i_rgiFileName;
		ArrayList<NativeSRouteItcInfo> mArray = new ArrayList<>();
		int nReturn = nativeSetLoadRgiInCity(m_rgiInCityFileName, mArray);
		if (nReturn == 0) {
			initLoadRgiInCityData(mArray);
		}
		return nReturn;
	}

	public int setLoadRgiOutCity(String i_rgiFileName) {
		m_rgiOutCityFileName = i_rgiFileName;
		ArrayList<NativeSRouteItcInfo> mArray = new ArrayList<>();
		int nReturn = nativeSetLoadRgiOutCity(m_rgiOutCityFileName, mArray);
		if (nReturn == 0) {
			initLoadRgiOutCityData(mArray);
		}
		return nReturn;
	}

	public int setLoadRgiWalk(String i_rgiFileName) {
		m_rgiWalkFileName = i_rgiFileName;
		ArrayList<NativeSRouteItcInfo> mArray = new ArrayList<>();
		// Walk files go through the same native loader as in-city files; only the field receiving
		// the copy differs.
		int nReturn = nativeSetLoadRgiInCity(m_rgiWalkFileName, mArray);
		if (nReturn == 0) {
			initLoadRgiWalkData(mArray);
		}
		return nReturn;
	}

	public int setLoadRgiSubway(String i_rgiFileName) {
		m_rgiSubwayFileName = i_rgiFileName;
		NativeRouteSubway mArray = new NativeRouteSubway();
		// The native loader fills this fresh holder, which is copied through cloneValue only on a
		// 0 return.
		int nReturn = nativeSetLoadRgiSubway(m_rgiSubwayFileName, mArray);
		if (nReturn == 0) {
			initLoadRgiSubwayData(mArray);
		}
		return nReturn;
	}

	/**
	 * Clears the old list before replacing it, so a list a caller got earlier from
	 * getArr_Summary_OutCity is emptied rather than kept; the new field is a shallow clone that
	 * shares its elements with mArray.
	 */
	private void initLoadRgiOutCityData(ArrayList<NativeSRouteItcInfo> mArray) {
		if (mArr_Summary_OutCity != null) {
			mArr_Summary_OutCity.clear();
		}
		if (mArray != null) {
			mArr_Summary_OutCity = (ArrayList<NativeSRouteItcInfo>) mArray.clone();
		}
	}

	private void initLoadRgiWalkData(ArrayList<NativeSRouteItcInfo> mArray) {
		if (mArr_Summary_Walk != null) {
			mArr_Summary_Walk.clear();
		}
		if (mArray != null) {
			mArr_Summary_Walk = (ArrayList<NativeSRouteItcInfo>) mArray.clone();
		}
	}

	/**
	 * Public, unlike the out-of-city and walk versions, so outside code can also replace the
	 * in-city summary; the same clear-then-clone rule applies, and a null argument leaves the old
	 * list cleared but still assigned.
	 */
	public void initLoadRgiInCityData(ArrayList<NativeSRouteItcInfo> mArray) {
		if (mArr_Summary_Incity != null) {
			mArr_Summary_Incity.clear();
		}
		if (mArray != null) {
			mArr_Summary_Incity = (ArrayList<NativeSRouteItcInfo>) mArray.clone();
		}
	}

	public ArrayList<NativeSRouteItcInfo> getArr_Summary_Incity() {
		return mArr_Summary_Incity;
	}

	public ArrayList<NativeSRouteItcInfo> getArr_Summary_OutCity() {
		return mArr_Summary_OutCity;
	}

	public ArrayList<NativeSRouteItcInfo> getArr_Summary_Walk() {
		return mArr_Summary_Walk;
	}

	/**
	 * Drops the old subway data and stores cloneValue of the new holder; with a null argument the
	 * field ends up null.
	 */
	private void initLoadRgiSubwayData(NativeRouteSubway mArray) {
		if (m_routeSubway != null) {
			m_routeSubway = null;
		}
		if (mArray != null) {
			m_routeSubway = mArray.cloneValue();
		}
	}

	private void initLoadRgiData() {
		m_rgiRouteLine = null;
		m_rgiRouteLineAll = null;
	}

	/**
	 * Resets the list to null before the native call, so if no point is appended through
	 * addRouteLineItem meanwhile, the result is null rather than an empty list.
	 */
	public ArrayList<Double[]> getLinks() {
		m_rgiRouteLine = null;
		nativeGetVertexPerLink();
		return m_rgiRouteLine;
	}

	/**
	 * Unlike getLinks, reuses one list object and clears it first, so the result is never null,
	 * but a list returned by an earlier call is emptied and refilled.
	 */
	public ArrayList<Double[]> getLinksAll() {
		if (m_rgiRouteLineAll == null) {
			m_rgiRouteLineAll = new ArrayList<Double[]>();
		}
		m_rgiRouteLineAll.clear();

		nativeGetVertexPerLinkAll();
		return m_rgiRouteLineAll;
	}

	public int selectRouteInfo(int nIdex) {
		return nativeSelectRouteInfo(nIdex);
	}

	public void addRouteLineItem(double i_x, double i_y) {
		if (m_rgiRouteLine == null) {
			m_rgiRouteLine = new ArrayList<Double[]>();
		}

		// BigDecimal.valueOf goes through Double.toString, so a finite value comes back as the
		// same double, while NaN or an infinity throws NumberFormatException.
		BigDecimal x = BigDecimal.valueOf(i_x);
		BigDecimal y = BigDecimal.valueOf(i_y);
		Double[] value = new Double[] { new Double(x.doubleValue()), new Double(y.doubleValue()) };
		m_rgiRouteLine.add(value);
	}

	public void addRouteLineItemAll(double i_x, double i_y) {
		if (m_rgiRouteLineAll == null) {
			m_rgiRouteLineAll = new ArrayList<Double[]>();
		}

		// Same conversion and the same failure on non-finite input as addRouteLineItem; these
		// points go to the list getLinksAll returns.
		BigDecimal x = BigDecimal.valueOf(i_x);
		BigDecimal y = BigDecimal.valueOf(i_y);
		Double[] value = new Double[] { new Double(x.doubleValue()), new Double(y.doubleValue()) };
		m_rgiRouteLineAll.add(value);
	}

	/**
	 * Returns whatever the native call put into the fresh list, which is empty if it added
	 * nothing.
	 */
	public ArrayList<NativeRouteInfo> getRouteInfo() {
		ArrayList<NativeRouteInfo> retArr = new ArrayList<NativeRouteInfo>();
		nativeGetRouteInfo(retArr);
		return retArr;
	}

	/**
	 * The native call fills the holder in place; its boolean decides between returning the holder
	 * and null.
	 */
	public NativeRouteInfo getCurrentRouteInfo() {
		NativeRouteInfo routItem = new NativeRouteInfo();
		boolean isSuccess = nativeGetRGIInfo(routItem);
		if(isSuccess) {
			return  routItem;
		} else {
			return null;
		}

	}

	/**
	 * Builds one RouteLineData per sub-route of the current route, returning an empty list when
	 * there is no current route or no sub-route list.
	 */
	public ArrayList<RouteLineData> getRouteLineData() {

		ArrayList<RouteLineData> arr = new ArrayList<>();

		NativeRouteInfo routItem = getCurrentRouteInfo();
		if (routItem == null) {
			return arr;
		}
		if (routItem.getSubRouteInfos() == null) {
			return arr;
		}

		for (int i = 0; i < routItem.getSubRouteInfos().size(); i++) {
			NativeSubRouteInfo nItem = (NativeSubRouteInfo) routItem.getSubRouteInfos().get(i);
			RouteLineData rtlData = new RouteLineData();
			rtlData.setMotType(nItem.getMot());

			// For mot 1, 2 and 7 the first mode entry is cast to the metro, bus or train type, so
			// an empty entry list or a different element type throws; other mot values skip this
			// step.
			if (nItem.getMot() == 1) {
				NativeMotMetroInfo motInfo = (NativeMotMetroInfo) nItem.getArrMotInfos().get(0);
				rtlData.setmLineType(motInfo.getMetroLineType());
			} else if (nItem.getMot() == 2) {
				NativeMotBusInfo motInfo = (NativeMotBusInfo) nItem.getArrMotInfos().get(0);
				rtlData.setmLineType(motInfo.getBusLineType());
			} else if (nItem.getMot() == 7) {
				NativeMotTrainInfo motInfo = (NativeMotTrainInfo) nItem.getArrMotInfos().get(0);
			}

			ArrayList<NativeLinkInfo> arrLinkInfos = nItem.getArrLinkInfos();

			// Sub-routes with a null or empty link list are skipped, so the result can be shorter
			// than the sub-route list: of three sub-routes where the middle one has no links, two
			// entries come back.
			if (arrLinkInfos == null) {
				continue;
			}

			int nCount = arrLinkInfos.size();

			if (nCount == 0) {
				continue;
			}

			// Points of all links are concatenated in link order into one list per sub-route.
			for (NativeLinkInfo lnkItem : arrLinkInfos) {

				rtlData.getLinkList().addAll(lnkItem.getArrDXY());

			}

			// Vertex lists are copied only when present; otherwise RouteLineData keeps its own
			// defaults.
			if (nItem.getVertexIndexList() != null) {
				rtlData.setVertexIndexList(nItem.getVertexIndexList());
			}

			if (nItem.getVertexAngleList() != null) {
				rtlData.setVertexAngleList(nItem.getVertexAngleList());
			}

			arr.add(rtlData);
		}

		return arr;
	}

	public boolean isForcedGetIn() {
		return nativeGetForcedGetIn();
	}

	public boolean isTryFMTRPMatching() {
		return nativeGetTryFMTRPMatching();
	}

	public int getRouteCount() {
		return nativeGetRouteCount();
	}

	/**
	 * Fetches into a local holder and only logs on success; unlike getStringBuildingIdAtIndex,
	 * nothing is returned or stored.
	 */
	public void getBuildingIDIndex(int idx) {
		NativeBuildingIdIndex item = new NativeBuildingIdIndex();
		boolean isSuccess = nativGetBuildingIDIndex(idx, item);
		if(isSuccess) {
			Log.i(TAG, "getBuildingIDIndex success");
		}
	}

	/**
	 * outDistance and outMottype need at least one slot each; index 0 of each is written only when
	 * the native call succeeds, and the native side must then have set both references.
	 */
	public boolean getNearestMTRPDistance(double i_x, double i_y, int i_motType, double[] outDistance, int[] outMottype) {
		NativeObjectRef<Double> outDist = new NativeObjectRef<>();
		NativeObjectRef<Integer> outMot = new NativeObjectRef<>();
		boolean isSuccess = nativeGetNearestMTRPDistance(i_x, i_y, i_motType, outDist, outMot);
		if(isSuccess) {
			BigDecimal boeDist = BigDecimal.valueOf(outDist.getValue().doubleValue());
			outDistance[0] = boeDist.doubleValue();
			outMottype[0] = outMot.getValue().intValue();
		}
		return isSuccess;
	}

	public void sendEnableDRMode(int nEnableDRMode, double nLongitude, double nLatitude)
	{
		if (m_listener != null) m_listener.sendEnableDRMode(nEnableDRMode,  nLongitude,  nLatitude);
	}

	/**
	 * Native registration happens before the field is set; passing null still registers natively,
	 * while later sendEnableDRMode calls are dropped.
	 */
	public void setRgManagerDelegate(RgManagerDelegate i_listener) {
		nativesSetRgManagerDelegate();
		m_listener = i_listener;
	}

	public void getSelectedRouteInfoHeader(NativeRouteInfoHeader out_nativeRouteInfoHeader) {
		nativeGetSelectedRouteInfoHeader(out_nativeRouteInfoHeader);
	}


	/**
	 * Returns null when the native lookup fails for this index.
	 */
	public String getStringBuildingIdAtIndex(int idx) {
		NativeBuildingIdIndex item = new NativeBuildingIdIndex();
		boolean isSuccess = nativGetBuildingIDIndex(idx, item);
		if(isSuccess) {
			String buildingId = item.getBuildingID();
			return buildingId;
		}
		return null;
	}

	/**
	 * Frees the native engine first, then the shared MMEngineMgrCommon instance.
	 */
	public void release() {
		nativeRelease();
		MMEngineMgrCommon.getInstance().release();
	}

	/**
	 * This and the matching settings below pass their value straight to native code.
	 */
	public void setMatchingDistance4_DFT(int num) {
		nativeSetMatchingDistance4_DFT(num);
	}

	public void setMatchingDistance4_LinkType_61(int num) {
		nativeSetMatchingDistance4_LinkType_61(num);
	}

	public void setMatchingDistance4_LinkType_62(int num) {
		nativeSetMatchingDistance4_LinkType_62(num);
	}

	public void setMatchingIsNewMatching(boolean isNew) {
		nativeSetMatchingIsNewMatching(isNew);
	}

	/**
	 * The lists from this method and getHourAngleInfo are empty when the native call adds nothing.
	 */
	public ArrayList<NativeSectionInfo> getSectionInfo() {
		ArrayList<NativeSectionInfo> array = new ArrayList<>();
		nativeGetSectionInfo(array);
		return array;
	}

	public ArrayList<NativeIndoorHourAngleInfo> getHourAngleInfo(String buildingId, String floor) {
		ArrayList<NativeIndoorHourAngleInfo> array = new ArrayList<>();
		nativeGetHourAngleInfo(buildingId, floor, array);
		return array;
	}

	/**
	 * Returns the native link id unchanged.
	 */
	public int getSimpleRouteMatchingLinkId(double dX, double dY, String buildingId, String floor, int nMottype) {
		int linkId = nativeGetSimpleRouteMatchingLinkId(dX, dY, buildingId, floor, nMottype);
		return linkId;
	}

	/**
	 * Returns the same list as getArr_Summary_Incity; the null check does not change the result.
	 */
	public ArrayList<NativeSRouteItcInfo> getRouteSummaryIncity () {
		if(mArr_Summary_Incity != null) {
			return mArr_Summary_Incity;
		}
		return null;
	}

	public ArrayList<NativeSRouteItcInfo> getRouteSummaryWalk () {
		if(mArr_Summary_Walk != null) {
			return mArr_Summary_Walk;
		}
		return null;
	}

	/**
	 * Null until a successful subway load.
	 */
	public NativeRouteSubway getRouteSubway () {
		return m_routeSubway;
	}


	/**
	 * No success flag: the holder is returned even if native code leaves it unfilled.
	 */
	public NativePointsPerMeterIndoor getPointsPerMeterIndoor(String buildingId, String floor, int intervalMeter) {
		NativePointsPerMeterIndoor retValue = new NativePointsPerMeterIndoor();
		nativeGetPointsPerMeterIndoor(buildingId, floor, intervalMeter, retValue);
		return retValue;
	}

	/**
	 * Reports the calling thread's Java id.
	 */
	private long nativeToJavaCurrentThreadID() {
		long id = Thread.currentThread().getId();
		return id;
	}

	/*************************************************
	 * JNI
	 **************************************************/
	/**
	 * native method : nativeCreate
	 */
	private native void nativeCreate();

	/**
	 * Native counterparts of the wrappers above; outputs come back through the holder objects and
	 * lists passed in, which the wrappers read after each call returns.
	 */
	private native void nativeSetRootPath(String i_cpPath);

	private native int nativeSetLoadRgi(String i_cpRgiPath);

	private native int nativeSetLoadRgiInCity(String i_cpRgiPath, ArrayList<NativeSRouteItcInfo> mArray);

	private native int nativeSetLoadRgiOutCity(String i_cpRgiPath, ArrayList<NativeSRouteItcInfo> mArray);

	private native int nativeSetLoadRgiSubway(String i_cpRgiPath, NativeRouteSubway mArray);

	private native void nativeGetVertexPerLink();

	private native void nativeGetVertexPerLinkAll();

	/**
	 * native method : nativeGetRouteCount
	 */
	private native int nativeGetRouteCount();

	private native void nativeGetRouteInfo(ArrayList<NativeRouteInfo> retArr);

	private native boolean nativeGetRGIInfo(NativeRouteInfo i_routeInfo);

	/**
	 * native method : nativeSelectRouteInfo
	 */
	private native int nativeSelectRouteInfo(int i_nSelectIndex);

	/**
	 * native method : nativeGetForcedGetIn
	 */
	private native boolean nativeGetForcedGetIn();

	/**
	 * native method : nativeGetTryFMTRPMatching
	 */
	private native boolean nativeGetTryFMTRPMatching();

	private native boolean nativeGetRouteGuideInfo(NativeMMParam mmParam, NativeMMInfo nativeMMInfos,
			NativeRgGuideInfo rgInfoFirst, NativeRgGuideInfo rgInfoSecond, NativeVoiceGuideData voiceGuideData);

	private native boolean nativeGetMMInfo(NativeMMInfo nativeMMInfos);

	/**
	 * native method : nativGetBuildingIDIndex
	 */
	private native boolean nativGetBuildingIDIndex(int index, NativeBuildingIdIndex item);

	private native boolean nativeGetNearestMTRPDistance( double i_dXPosition, double i_dYPosition, int i_eMOT
			, NativeObjectRef<Double> o_pdMTRPDistance, NativeObjectRef<Integer> o_peMOTLocation);

	private native void nativesSetRgManagerDelegate();
	private native void nativeGetSelectedRouteInfoHeader(NativeRouteInfoHeader out_nativeRouteInfoHeader);
	/**
	 * native method : nativeRelease
	 */
	private native void nativeRelease();

	private native void nativeSetMatchingDistance4_DFT(int num);

	private native void nativeSetMatchingDistance4_LinkType_61(int num);

	private native void nativeSetMatchingDistance4_LinkType_62(int num);

	private native void nativeSetMatchingIsNewMatching(boolean isNew);

	private native void nativeGetSectionInfo(ArrayList<NativeSectionInfo> array);

	private native void nativeGetHourAngleInfo(String buildingId, String floor, ArrayList<NativeIndoorHourAngleInfo> array);

	private native int nativeGetSimpleRouteMatchingLinkId(double dX, double dY, String buildingId, String floor, int nMottype);

	private native void nativeGetPointsPerMeterIndoor(String buildingId, String floor, int intervalMeter, NativePointsPerMeterIndoor retValue);


	/*************************************************
	 * end of JNI
	 **************************************************/

}
