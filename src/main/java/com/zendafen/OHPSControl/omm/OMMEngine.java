/*
 * Exposes a native engine that picks links for positions and answers link and building queries, as
 * one shared instance. Most public MM methods clear an output field, call a native method under
 * the instance lock, and read that field back; during the native call the fields mResultMM,
 * mLinkIDList, mAllLinkID or mCrossInfo are filled through callback methods such as
 * SelectLink_native. Building data follows the same route: MMLoadData resets BInfos and hands raw
 * bytes to native code, then MMSetBInfo copies each native building record into BInfos. The lookup
 * methods search BInfos to map between building IDs, indices and floor names. Two methods register
 * a building with BuildingManager, either a fixed placeholder or one backed by the first loaded
 * entry.
 */
package com.zendafen.OHPSControl.omm;

import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.Service.IBuilding;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.OHPSControl.omm.util.LinkInfo;
import com.zendafen.OHPSControl.omm.util.MMResult;
import com.zendafen.OHPSControl.omm.util.PolyLine;

import java.util.ArrayList;
import java.util.Iterator;

public class OMMEngine {
	/**
	 * Created lazily by getInstance and set back to null by MMReleaseData, so the next getInstance
	 * after a release builds a fresh engine with empty fields.
	 */
	private static OMMEngine _instance = null;
	public static final int SUCCESS = 0;
	public static final int LINK_LOAD_FAIL = 1;
	public static final int NODE_LOAD_FAIL = 2;
	public static final int BUILDING_LOAD_FAIL = 3;
	public static final int GROUP_LOAD_FAIL = 4;
	public static final int SEEK_FAIL = 5;
	public static final int NO_BUILDING_LIST = 6;

	/**
	 * Methods that take a building index use it directly as a position in this list, so entries
	 * are expected in BIndex order starting at 0.
	 */
	public ArrayList<BuildingInfo> BInfos;
	/**
	 * Output slot for the range queries: the wrappers null it and setLinkIDsWithinRange_Native
	 * refills it during the native call.
	 */
	public ArrayList<Integer> mLinkIDList;

	public String TAG = "OMMEngine";
	public ArrayList<Integer> mSLinkID;
	public ArrayList<Integer> mRLinkIDs;

	private OMMEngine() {
		_instance = null;
	}

	/**
	 * Swaps in a new empty list instead of clearing the old one, so a list handed out earlier by
	 * MMGetBInfo keeps its entries.
	 */
	private void InitBuildingInfo() {

		if (BInfos != null) {
			BInfos = null;
		}
		BInfos = new ArrayList<BuildingInfo>();
	}

	/**
	 * Creates the shared engine on first use; later calls return that same object until
	 * MMReleaseData drops it.
	 */
	public static OMMEngine getInstance() {
		if (_instance == null) {
			_instance = new OMMEngine();
		}
		return _instance;
	}

	/**
	 * Result slot shared by the select and position wrappers and the callbacks: a wrapper nulls
	 * it, the native call fills it, and the wrapper then reads it, which is why the wrappers touch
	 * it inside synchronized(this).
	 */
	public MMResult mResultMM;
	/**
	 * Cached by MMSetBInfoCount; it keeps its old value until that method runs again.
	 */
	public int BIDCount;
	public ArrayList<Integer> mAllLinkID;
	public ArrayList<Integer> mAdjLinkIDList;
	public PolyLine mCrossInfo;

	/**
	 * Appends one ID per callback; mAllLinkID must already exist, which MMGetAllLinkIDs ensures
	 * before starting the native call.
	 */
	public void GetAllLinkIDs_native(int _ID) {
		mAllLinkID.add(_ID);
	}

	/**
	 * Must run before SetCrossNode_native or SetCrossInfoNode_native, since both write into the
	 * object made here.
	 */
	public void InitCrossNode_native() {
		mCrossInfo = new PolyLine();
	}

	/**
	 * Replaces whatever BuildingManager held with one placeholder outdoor building of fixed
	 * values; locking BuildingManager.class keeps clear and add together against other code
	 * locking that class.
	 */
	public void LoadBuildingOnFail(){
		synchronized (BuildingManager.class) {
			BuildingManager.clear();
			BuildingManager.addBuildingItem(new IBuilding() {
				@Override
				public String getBuildingID() {
					return "0000000000";
				}

				@Override
				public double getBaseLatitude() {
					return 0;
				}

				@Override
				public double getBaseLongitude() {
					return 0;
				}

				@Override
				public String getBaseFloor() {
					return "1F";
				}

				@Override
				public String getFloorInfo() {
					return "1F";
				}

				@Override
				public String getBuildingName() {
					return "OutDoor";
				}

				@Override
				public int getBIndex() {
					return 0;
				}

				@Override
				public String getWpsBuildingName() {
					return "OutDoor";
				}
			});
		}
	}

	/**
	 * The registered building reads its ID, floor string and index from the first BInfos entry
	 * each time it is asked, not at registration, so later changes to BInfos show through.
	 */
	public void LoadBuilding_native() {
		synchronized (BuildingManager.class) {
			BuildingManager.clear();
			BuildingManager.addBuildingItem(new IBuilding() {

				@Override
				public String getBuildingID() {

					if (BInfos != null && BInfos.size() > 0) {
						return BInfos.get(0).getBID();
					} else {
						return null;
					}
				}

				@Override
				public double getBaseLatitude() {
					return 0;
				}

				@Override
				public double getBaseLongitude() {
					return 0;
				}

				@Override
				public String getBaseFloor() {
					return "1F";
				}

				@Override
				public String getFloorInfo() {
					return BInfos.get(0).getFloor();
				}

				@Override
				public String getBuildingName() {
					return "OutDoor";
				}

				@Override
				public int getBIndex() {
					return BInfos.get(0).getBIndex();
				}

				@Override
				public String getWpsBuildingName() {
					return "OutDoor";
				}
			});
		}
	}

	// Returns the position of the floor in the building's floor list (the list size if not found)
	public synchronized int MMGetFloorIndexToBIDAndFloor(String bid, String f){

		int val = 0;
		if ( BInfos == null || BInfos.size() <= 0 ) {
			return -1;
		}
		// The BIndex found here is used below as a position in BInfos.
		int t = MMGetBIndexToBID(bid);
		if ( t == -1 ) {
			return -1;
		}
		// With floors B1, 1F, 2F and f = 1F: B1 fails, val becomes 1, then 1F matches and the loop
		// stops, giving 1; an unknown floor gives 3.
		Iterator<String> iterator = BInfos.get(t).getFloorList().iterator();
		// next() runs only after hasNext() succeeds, and a match ends the loop before val is
		// incremented for it.
		while ( iterator.hasNext() && !iterator.next().equals(f) ) {
			val++;
		}
		return val;
	}

	public synchronized String MMGetFloorToBIndexAndFloorIndex(int bindex, int findex){

			if ( BInfos == null || BInfos.size() <= 0 ) {
				return null;
			}
			// With two buildings, bindex 2 gives 2 < 3 and returns null instead of throwing; the
			// floor check below works the same way.
			if ( BInfos.size() < bindex +1 ) {
				return null;
			}
			if ( BInfos.get(bindex).getFloorList().size() < findex +1 ) {
				return null;
			}
			return BInfos.get(bindex).getFloorList().get(findex);
	}

	/**
	 * Linear scan returning the index of the first building whose ID equals bid, or -1 when none
	 * matches or nothing is loaded.
	 */
	public synchronized int MMGetBIndexToBID(String bid){

		if ( BInfos != null && BInfos.size() > 0 ) {
			for (BuildingInfo binfo : BInfos ) {
				if ( binfo.getBID().equals(bid)) {
					return binfo.getBIndex();
				}
			}
		}
		return -1;
	}

	/**
	 * Reverse of MMGetBIndexToBID: the first entry with this index wins, null if none.
	 */
	public synchronized String MMGetBIDToBIndex(int bindex){

		if ( BInfos != null && BInfos.size() > 0 ) {
			for (BuildingInfo binfo : BInfos ) {
				if ( binfo.getBIndex() == bindex) {
					return binfo.getBID();
				}
			}
		}
		return null;
	}

	/**
	 * Returns the raw comma-separated floor string of the first building with this ID, or null if
	 * none matches.
	 */
	public synchronized String MMGetFloorStr(String bid){

		if ( BInfos.size() > 0  ) {
			for (BuildingInfo binfo : BInfos ) {
				if ( binfo.getBID().equals(bid)) {
					return binfo.getFloor();
				}
			}
		}
		return null;
	}

	/**
	 * The native LoadBuilding is itself declared synchronized on this engine; Java monitors are
	 * reentrant, so taking the lock twice is harmless.
	 */
	public boolean MMLoadBuilding() {
		synchronized (this) {
			return  LoadBuilding();
		}
	}

	public MMResult MMCurv2Curv(double left, double  top, int floorname, int buildingname, final int target_id, final int distfromstart, final int direction) {
		synchronized (this) {
			// Cleared first so a result left by an earlier call cannot come back as this call's
			// answer.
			mResultMM = null;
			// On native failure the result has status -1 and echoes the input position; on success
			// it is whatever the callbacks stored during Curv2Curv.
			if (!Curv2Curv(left, top, floorname, buildingname, target_id, distfromstart,direction)) {
				mResultMM = new MMResult(-1, new Coord( left, top, buildingname, floorname),0);
			} else {
				return mResultMM;
			}
			return mResultMM;
		}
	}

	public MMResult  MMDR(double left, double  top, int floorname, int buildingname) {
		synchronized (this) {
			mResultMM = null;
			if (!DR(left, top)) {
				mResultMM = new MMResult(-1, new Coord( left, top, floorname, buildingname),0,0);
			} else {
				// Success means the native call filled mResultMM through a callback; the
				// GetLinkInfoAll record for its link ID is then passed to SetMMLinkInfo.
				mResultMM.SetMMLinkInfo(GetLinkInfoAll(mResultMM.GetMMLinkID()));
				return mResultMM;
			}
			return mResultMM;
		}
	}

	public ArrayList<Integer> MMGetAdjLinkIDs(int target_id) {
		synchronized (this) {
			return GetAdjLinkIDs(target_id);
		}
	}

	public ArrayList<Integer> MMGetAllLinkIDs() {
		synchronized (this) {
			// A fresh list per call keeps IDs from an earlier call out; it is returned whatever
			// boolean GetAllLinkIDs gives.
			mAllLinkID = null;
			mAllLinkID = new ArrayList<Integer>();
			GetAllLinkIDs();
			return mAllLinkID;
		}
	}

	/**
	 * No explicit lock here, but the native method is declared synchronized and so takes the same
	 * instance monitor.
	 */
	public LinkInfo MMGetLinkInfoAll(int _LinkID){
		return GetLinkInfoAll(_LinkID);
	}

	public MMResult MMGetLinkInfoByPos(double x, double y, int bid, int fidx) {
		synchronized (this) {
			mResultMM = null;
			// On success mResultMM comes from SetLinkInfoByPos_native, and the GetLinkInfoAll
			// record for the same link ID is then handed to SetMMLinkInfo.
			if (GetLinkInfoByPos(x, y, bid, fidx)) {
				mResultMM.SetMMLinkInfo(GetLinkInfoAll(mResultMM.GetMMLinkID()));
				return mResultMM;
			} else {
				mResultMM = new MMResult(-1, new Coord(x, y, fidx, bid),0);
			}
			return mResultMM;
		}
	}

	public boolean MMHasLinkID(int _LinkID){
		return HasLinkID(_LinkID);
	}

	public ArrayList<Integer> MMGetMovingLinkIDsWithinRange(double x, double y, int floor, int building, double radius) {
		synchronized (this) {
			// Nulled so a false native result, or a true one that never calls
			// setLinkIDsWithinRange_Native, yields null rather than an older list.
			mLinkIDList = null;
			if (GetMovingLinkIDsWithinRange(x, y, floor, building, radius)) {
				return mLinkIDList;
			}
			return null;
		}
	}

	public ArrayList<Integer> MMGetAllLinkIDsWithinRange(double x, double y, int floor, int building, double radius) {
		synchronized (this) {
			mLinkIDList = null;
			if (GetAllLinkIDsWithinRange(x, y, floor, building, radius)) {
				return mLinkIDList;
			}else{
				return null;
			}
		}
	}

	/**
	 * Forwards under the same lock, which MMGetAllLinkIDsWithinRange2 takes again reentrantly.
	 */
	public synchronized ArrayList<Integer> MMGetAllLinkIDsWithinRangeAlternative(double x, double y, int floor, int building, double radius) {
		return  MMGetAllLinkIDsWithinRange2(x, y, floor, building, radius);
	}

	public ArrayList<Integer> MMGetAllLinkIDsWithinRange2(double x, double y, int floor, int building, double radius) {
		synchronized (this) {
			mLinkIDList = null;
			if (GetAllLinkIDsWithinRange2(x, y, floor, building, radius)) {
				return mLinkIDList;
			}else{
				return null;
			}
		}
	}

	public PolyLine MMGetCrossLinkInfosWithinRange(double x, double y, int floor, int building, double radius) {
		synchronized (this) {
			// The native call returns a count; zero discards any PolyLine built earlier, while a
			// nonzero count returns the one assembled by InitCrossNode_native and the two SetCross
			// callbacks.
			if(GetCrossLinkInfosWithinRange(x, y, floor, building, radius) == 0){
				mCrossInfo = null;
			}
			return mCrossInfo;
		}
	}

	/**
	 * After this, getInstance returns a new engine whose building list and result fields start
	 * empty.
	 */
	public void MMReleaseData() {
		Logger.logBoot(TAG + "]MM Manager release");
		ReleaseData();
		_instance = null;
	}

	public MMResult MMSelectLink(double left, double  top, int floorname, int buildingname) {
		synchronized (this) {
			mResultMM = null;
			// Failure yields status -1 with the input position; success attaches the
			// GetLinkInfoAll record as in MMDR.
			if (!SelectLink(left, top, floorname, buildingname)) {
				mResultMM = new MMResult(-1, new Coord( left, top, buildingname, floorname),0,0);
			} else {
				mResultMM.SetMMLinkInfo(GetLinkInfoAll(mResultMM.GetMMLinkID()));
				return mResultMM;
			}
			return mResultMM;
		}
	}

	public MMResult  MMSelectLink2(double left, double  top, int floorname, int buildingname) {
		synchronized (this) {
			mResultMM = null;
			// Unlike MMSelectLink, success returns the callback's result without attaching
			// GetLinkInfoAll data.
			if (!SelectLink2(left, top, floorname, buildingname)) {
				mResultMM = new MMResult(-1, new Coord( left, top, buildingname, floorname),0,0);
			} else {
				return mResultMM;
			}
			return mResultMM;
		}
	}

	public MMResult MMSelectLinkWithState(double left, double  top, int floorname, int buildingname, int state) {
		synchronized (this) {
			mResultMM = null;
			if (!SelectLinkWithState(left, top, floorname, buildingname, state)) {
				mResultMM = new MMResult(-1, new Coord( left, top, buildingname, floorname),0);
			} else {
				mResultMM.SetMMLinkInfo(GetLinkInfoAll(mResultMM.GetMMLinkID()));
				return mResultMM;
			}
			return mResultMM;
		}
	}

	public MMResult MMSelectLinkWithState2(double left, double  top, int floorname, int buildingname, int state) {
		synchronized (this) {
			mResultMM = null;
			if (!SelectLinkWithState2(left, top, floorname, buildingname, state)) {
				mResultMM = new MMResult(-1, new Coord( left, top, buildingname, floorname),0);
			} else {
				mResultMM.SetMMLinkInfo(GetLinkInfoAll(mResultMM.GetMMLinkID()));
				return mResultMM;
			}
			return mResultMM;
		}
	}

	/**
	 * floorname and buildingname reach only the failure result; the native call gets the position,
	 * the candidate IDs and length as their count.
	 */
	public MMResult MMSelectLinkWithInCandidate(double left, double  top, int floorname, int buildingname, int[] list, int length) {
		synchronized (this) {
			mResultMM = null;
			if (!SelectLinkWithInCandidateLink(left, top, list, length)) {
				mResultMM = new MMResult(-1, new Coord( left, top, buildingname, floorname),0);
			} else {
				return mResultMM;
			}
			return mResultMM;
		}
	}

	public MMResult MMSelectLinkWithInCandidate(double left, double  top, int floorname, int buildingname, ArrayList<Integer> list) {
		synchronized (this) {

			// Unboxes the IDs into an int array because the native method takes a primitive array
			// plus its size.
			int[] val = new int[list.size()] ;
			for ( int i = 0;  i < list.size(); i++ ) {
				val[i] = list.get(i);
			}
			mResultMM = null;
			if (!SelectLinkWithInCandidateLink(left, top, val, list.size())) {
				mResultMM = new MMResult(-1, new Coord( left, top, buildingname, floorname),0);
			} else {
				return mResultMM;
			}
			return mResultMM;
		}
	}

	/**
	 * BInfos stays empty after this until MMSetBInfo runs; the int status from LoadData is
	 * returned unchanged.
	 */
	public int MMLoadData(byte[] _load_data) {
		synchronized (this) {
			InitBuildingInfo();
			return LoadData(_load_data);
		}
	}

	public int MMGetBInfoCount() {
		return BIDCount;
	}

	/**
	 * Asks the native side for the building count and caches it for MMGetBInfoCount.
	 */
	public void MMSetBInfoCount() {
		BIDCount = GetBInfoCount();
	}

	public ArrayList<BuildingInfo> MMGetBInfo() {
		synchronized (this) {
			return BInfos;
		}
	}

	/**
	 * BInfos must already exist (MMLoadData or MMResetBInfo create it), and calling this twice
	 * without a reset adds every building again.
	 */
	public void MMSetBInfo() {

		synchronized (this) {
			MMSetBInfoCount();

			//OMM에서 건물수 체크
			if (BIDCount <= 0) {
				return;
			}

			// With a count of 3, GetBInfo runs for 0, 1 and 2 in order, so list positions follow
			// native order; each floor string is split before the entry is added.
			for(int i = 0 ; i < BIDCount ; i++){
				BuildingInfo binfo = GetBInfo(i);
				binfo.addFloorList();
				BInfos.add(binfo);
			}

			for (BuildingInfo item : BInfos) {
				Logger.logDebug(TAG, item.getBID() + "," + item.getBIndex() + "," + item.getFloor());
			}
			 return;
		}
	}

	/**
	 * Rebuilding from an empty list avoids the duplicates a second MMSetBInfo alone would add.
	 */
	public void MMResetBInfo() {
		synchronized (this) {
			InitBuildingInfo();
			MMSetBInfo();
		}
	}


	native int GetBInfoCount();
	native BuildingInfo GetBInfo(int Index);

	/**
	 * Not declared synchronized; its one caller wraps it in synchronized(this).
	 */
	native int GetCrossLinkInfosWithinRange(double x, double y, int floor, int building, double radius);

	/**
	 * Native methods marked synchronized lock this instance, the same monitor the wrappers'
	 * synchronized(this) blocks use.
	 */
	native synchronized boolean LoadBuilding();

	native synchronized int LoadData(byte[] _load_data);

	native synchronized boolean Curv2Curv(double left, double top, int floorname, int buildingname, int target_id, int distfromstart,int direction);

	native synchronized boolean DR(double left, double top);

	native synchronized ArrayList<Integer> GetAdjLinkIDs(int target_id);

	native synchronized boolean GetAllLinkIDs();

	native synchronized MBRInfo GetMBRInfo();

	native synchronized LinkInfo GetLinkInfoAll(int _LinkID);

	native synchronized boolean GetLinkInfoByPos(double x, double y, int bid, int fidx);

	native synchronized boolean GetMovingLinkIDsWithinRange(double x, double y, int bid, int fidx, double radius);

	native synchronized boolean GetAllLinkIDsWithinRange(double x, double y, int bid, int fidx, double radius);

	native synchronized boolean GetAllLinkIDsWithinRange2(double x, double y, int bid, int fidx, double radius);

	native synchronized boolean HasLinkID(int _LinkID);

	native synchronized void ReleaseData();

	native synchronized boolean SelectLink(double left, double top, int floorname, int buildingname);

	native synchronized boolean SelectLink2(double left, double top, int floorname, int buildingname);

	native synchronized boolean SelectLinkWithState(double left, double top, int floorname, int buildingname, int state);

	native synchronized boolean SelectLinkWithState2(double left, double top, int floorname, int buildingname, int state);

	native synchronized boolean SelectLinkWithInCandidateLink(double left, double top, int[] targetLinkIds, int targetLinkSize);


	// Callbacks invoked from the native engine
	public void SelectLink_native(double left, double  top, int buildingname, int floorname, final int state, final int source) {

		// Builds a status-0 result for the chosen position that keeps state and source; only
		// sources other than 1 are logged.
		Coord mCoord = new Coord();
		mCoord.x = left;
		mCoord.y = top;
		mCoord.env = buildingname;
		mCoord.floor = floorname;
		mResultMM = new MMResult(0, mCoord, state, source);
		if ( source != 1 ) {
			Logger.logInfo("OMM", "linktype=" + source);
		}
	}

	public void SetCrossNode_native(double left, double top, int id) {
		// Writes into the PolyLine from InitCrossNode_native; calling this before it throws
		// NullPointerException.
		mCrossInfo.setSelectedIndex(id);
		mCrossInfo.setOriginX(left);
		mCrossInfo.setOriginY(top);
	}

	public void SetCrossInfoNode_native(double left, double top, int id) {
		// One vertex per callback, so vertex order follows the order of native calls.
		mCrossInfo.addVertex(id, left,top);
	}


	public void SetLinkInfoByPos_native(double left, double top, int bid, int floor, int linkid, int linkgroup, int stat, int[] 	cLink, double[]x, double[] y) {

		Coord mCoord = new Coord();
		mCoord.x = left;
		mCoord.y = top;
		mCoord.floor = floor;
		mCoord.env = bid;
		mResultMM = new MMResult(0,mCoord, linkid);
		mResultMM.mLinkInfo = new LinkInfo();
		mResultMM.mLinkInfo.bUseMag = stat;
		mResultMM.mLinkInfo.nLinkType = linkgroup;
		for (int i = 0; i < cLink.length;i++){
			mResultMM.mLinkInfo.pConLinkID.add(cLink[i]);
		}
		// x and y are read pairwise by index, so y needs at least as many entries as x; every
		// vertex gets the same floor and bid as the matched point.
		for( int i = 0; i < x.length;i++){
			mResultMM.mLinkInfo.listVertexInfo.add(new Coord(x[i],y[i],floor,bid));
		}
	}

	public void setDebugLinksForCurv2Curv(long[] rl,long [] sl){

		// Both lists are replaced on every call, so they hold only the latest debug data.
		mRLinkIDs = new ArrayList<>();
		mSLinkID = new ArrayList<>();

		for(int i = 0 ; i < rl.length ;i++){
			// The int cast keeps the low 32 bits: 4294967297L becomes 1.
			mRLinkIDs.add((int)rl[i]);
		}
		for(int i = 0 ; i < sl.length ;i++){
			mSLinkID.add((int)sl[i]);
		}
	}

	public void setLinkIDsWithinRange_Native(long[] linkIDList){
		// A new list per call keeps IDs from an earlier range query out; the same int narrowing
		// applies.
		mLinkIDList = new ArrayList<>();
		for(int i = 0 ; i < linkIDList.length ;i++){
			mLinkIDList.add((int) linkIDList[i]);
		}
	}

	/**
	 * Returns the stored list itself, so changes by the caller show in the engine.
	 */
	public ArrayList<Integer> getmRLinkIDs() {
		return mRLinkIDs;
	}

	public ArrayList<Integer> getmSLinkID() {
		return mSLinkID;
	}

	public void setmRLinkIDs(ArrayList<Integer> mRLinkIDs) {
		this.mRLinkIDs = mRLinkIDs;
	}

	public void setmSLinkID(ArrayList<Integer> mSLinkID) {
		this.mSLinkID = mSLinkID;
	}
}
