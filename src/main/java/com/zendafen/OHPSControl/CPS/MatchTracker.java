/*
 * Refines a stream of map-matching results against fused positions by keeping a current link and
 * reselecting among that link and its adjacent links on each call. match() carries linkId,
 * lastFloor, lastResult and a history of at most 20 records between calls, so results must be fed
 * in position order. A floor change, an in/out state of 5, or a jump of more than 60 m between
 * matched points drops this state and returns the engine's result as is. A record is marked
 * changed when the candidate lies beyond HPSConfig.MMErrorDistance and the candidate set includes
 * a link other than the one reported in linkinfo; enough changed records forget the link. smooth()
 * separately feeds coordinates to a GeoTracker, using the wall-clock gap between calls as the time
 * step.
 */
package com.zendafen.OHPSControl.CPS;

import android.content.Context;
import android.location.Location;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.ihps.Utility.GeoTracker;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.OHPSControl.omm.util.LinkInfo;
import com.zendafen.OHPSControl.omm.util.MMResult;

import java.util.ArrayList;

public class MatchTracker {
	Context context;
	
	public MatchTracker(Context context) {
		this.context = context;
		// -1 means no link or floor is known yet; isFloorChanged() reports no change while
		// lastFloor is -1.
		this.linkId = -1;
		this.lastFloor = -1;
		this.hitCount = 0;
		this.lastErrorDistance = 0;
		this.history = new MatchHistory();
		this.lastResult = null;
		this.kalman = new GeoTracker(1000.0 * 1000.0);
		this.lastTimeMillis = 0;
	}
	
	int linkId;
	int lastFloor;
	int hitCount;
	float lastErrorDistance;

	private boolean hasMatch = false;
	private int counter = 0;
	private int pendingLinkId = -1;
	
	public class MatchRecord {
		public boolean linkChanged;
	
		public MatchRecord(boolean changed) {
			this.linkChanged = changed;
		}
	}
	
	/**
	 * Every add that pushes the size past MAX_SIZE removes index 0, so repeated appends keep only
	 * the newest 20 records, for example records 6 to 25 after 25 appends.
	 */
	public class MatchHistory extends ArrayList<MatchRecord> {
		
		private static final int MAX_SIZE = 20;
		private static final long serialVersionUID = -5963380955812482414L;
		
		private final String name;
		
		public MatchHistory() {
			this.name = "History";
			
		}
		
		
		@Override
		public void add(int index, MatchRecord object) {
			super.add(index, object);
			if (this.size() > MAX_SIZE)
				this.remove(0);
		}


		@Override
		public boolean add(MatchRecord object) {
			boolean result = super.add(object);
			if (this.size() > MAX_SIZE)
				this.remove(0);
			return result;
		}
		
		/**
		 * Counts records whose linkChanged is true; match() compares this number with
		 * HPSConfig.MMMisCount.
		 */
		public int countChanged() {
			int count = 0;
			for (int i = 0; i < this.size(); i++)
				if (this.get(i).linkChanged)
					++count;
			return count;
		}
	}
	
	MatchHistory history;
	MMResult lastResult;
	
	/**
	 * True only when a floor has been recorded, linkinfo is non-null and the fused floor differs,
	 * e.g. lastFloor 2 and fused floor 3; cpsinfo must be non-null.
	 */
	public boolean isFloorChanged(LinkInfo linkinfo, PositionRecord cpsinfo) {

		if (this.lastFloor == -1)
			return false;
		if (linkinfo == null) {
			return false;
		}
		if (this.lastFloor != cpsinfo.getFusedCoord().floor)
			return true;
		else
			return false;			
	}
	
	/**
	 * Returns mmResult itself on reset paths and on the failure path, where that object is
	 * modified. When mmResult reports 0 and no link is known, linkinfo must be non-null because
	 * its link id seeds linkId.
	 */
	public MMResult match(PositionRecord cpsinfo, MMResult mmResult, LinkInfo linkinfo) {
		MMResult result = mmResult;
		Coord coord = cpsinfo.getFusedCoord();
		// Location.distanceBetween stores the distance in meters in dist[0]; it takes latitude
		// before longitude, hence y before x.
		float dist[] = new float[2];
		
		

		// 층이 바뀌었는지 검사
		if(isFloorChanged(linkinfo, cpsinfo)) {
			// The early return skips the update of lastFloor at the end of this method.
			if (linkinfo != null)
				this.linkId = linkinfo.nLinkID;
			else
				this.linkId = -1;
			
			this.history.clear();
			this.lastResult = null;
			return mmResult;
		}
		//InOut_State
		if (cpsinfo.getInOut() == 5) {
			// Clears the history and the last result but keeps linkId.
			this.history.clear();
			this.lastResult = null;
			return mmResult;
		}
		// mm 이동거리 계산
		if (this.lastResult != null)
		{
			Location.distanceBetween(this.lastResult.GetMMCoord().y, this.lastResult.GetMMCoord().x, mmResult.GetMMCoord().y, mmResult.GetMMCoord().x, dist);
			// A jump of more than 60 m between consecutive matched points counts as a new start,
			// re-seeding the link from linkinfo.
			if (dist[0] > 60.0F) {
				if (linkinfo != null)
					this.linkId = linkinfo.nLinkID;
				else
					this.linkId = -1;
				
				this.history.clear();
				this.lastResult = null;
				return mmResult;
			}
		}

		// mmResult 정상이면
		if(mmResult.GetMMResult() == 0)
		{
			// 현재 CPS 위치가 속한 LinkID가 전혀 없을경우 MapMatching LinkID로 설정
			if (this.linkId == -1)
				this.linkId = linkinfo.nLinkID;
			
			// 현재 LinkID와 인접한 LinkID 리스트를 가져옴
			ArrayList<Integer> linkids = new ArrayList<Integer>();
			// adjlinkids is the candidate set for reselection; linkids holds only the current link
			// and is used for the narrower re-query.
			ArrayList<Integer> adjlinkids = OMMEngine.getInstance().MMGetAdjLinkIDs(this.linkId);
			if (adjlinkids == null)
				adjlinkids = new ArrayList<Integer>();
			// Adding the current link keeps the candidate set non-empty even when the engine
			// returns no adjacent links.
			adjlinkids.add(this.linkId);
			linkids.add(this.linkId);

			// 위에서 구한 인접 LinkID Candidate 리스트를 가지고 충돌패치 시도
			MMResult candidate = OMMEngine.getInstance().MMSelectLinkWithInCandidate(coord.x, coord.y, coord.env, coord.floor, adjlinkids);			
		
			// MapMatching ErrorDistance 확인
			Location.distanceBetween(coord.y, coord.x, candidate.GetMMCoord().y, candidate.GetMMCoord().x, dist);
			this.lastErrorDistance = dist[0];
			if (dist[0] > HPSConfig.MMErrorDistance) {
				// ErrorDistance 에러발생
				boolean count = true;
				// count stays true only when every candidate equals linkinfo's link, e.g.
				// candidates [7] with linkinfo 7 give an unchanged record, while [8, 7] give a
				// changed one.
				for (Integer adjlinkidx : adjlinkids) {
					if (linkinfo == null || adjlinkidx != linkinfo.nLinkID) {
						count = false;
						break;
					}
				}
				
				// 모든 후보가 현재 링크와 같으면 변경 없음으로 기록
				if (count) {
					MatchRecord record = new MatchRecord(false);
					this.history.add(record);
				} else {
					MatchRecord record = new MatchRecord(true);
					this.history.add(record);
				}
				
				// Once changed records reach the threshold, linkId becomes -1 so the next call
				// re-seeds it from linkinfo, and this call keeps mmResult.
				int matchHit = this.history.countChanged();
				if (matchHit >= HPSConfig.MMMisCount) {
					Logger.writeLog("fuck", "mismatch");

					this.history.clear();
					this.linkId = -1;
				} else {
					// If the candidate is also beyond the error distance from the previous output,
					// the match is redone with only the current link as candidate.
					if (this.lastResult != null) {
						Location.distanceBetween(this.lastResult.GetMMCoord().y, this.lastResult.GetMMCoord().x, candidate.GetMMCoord().y, candidate.GetMMCoord().x, dist);
						this.lastErrorDistance = dist[0];
						if (dist[0] > HPSConfig.MMErrorDistance) {
							Logger.writeLog("fuck", "errorDistance1");
							// 현재 CPS 위치에서 새로 조사함
							result = OMMEngine.getInstance().MMSelectLinkWithInCandidate(coord.x, coord.y, coord.env, coord.floor, linkids);
						} else {
							result = candidate;
						}
					} else {
						result = candidate;
					}
					
				}

			} else {
				Logger.writeLog("fuck", "errorDistance count up");
				MatchRecord record = new MatchRecord(false);
				this.history.add(record);
				result = candidate;
			}
			// Follows the link of the chosen result unless the link was reset to -1 during this
			// call.
			if (this.linkId != -1 && this.linkId != result.GetMMLinkID()) {
				this.linkId = result.GetMMLinkID();
			}

		}
		// mmResult 에러발생
		else {
				Logger.writeLog("fuck", "mm fail");
				// Position falls back to the previous output, or to the fused coordinate on the
				// first call, while floor and env always come from the fused coordinate and the
				// result code becomes -1.
				result.GetMMCoord().env = cpsinfo.getFusedCoord().env;
				result.GetMMCoord().floor = cpsinfo.getFusedCoord().floor;
				if (this.lastResult == null) {
					Logger.writeLog("fuck", "set with cps");
					result.SetMMCoord(cpsinfo.getFusedCoord());
				} else {
					Logger.writeLog("fuck", "set with last cpsMM");
					result.SetMMCoord(new Coord(this.lastResult.GetMMCoord().x, this.lastResult.GetMMCoord().y, cpsinfo.getFusedCoord().floor, cpsinfo.getFusedCoord().env));
				}
				result.SetMMResult(-1);

		}
		// Only calls that reach this point update lastResult and lastFloor.
		this.lastResult = result;

		this.lastFloor = cpsinfo.getFusedCoord().floor;
		
		return result;
	}

	private GeoTracker kalman;
	private long lastTimeMillis;
	private double elapsed;

	public void setElapsed(double elapsed) {
		this.elapsed = elapsed;
	}
	
	/**
	 * dt is the gap in milliseconds between calls and 0 on the first call; the tracker gets (y, x)
	 * and its state is mapped back with state[1] as x and state[0] as y.
	 */
	public Coord smooth(Coord cps) {
		double dt;
		long currentTimeMillis = System.currentTimeMillis();
		
		if (this.lastTimeMillis == 0) {
			dt = 0;
			this.kalman.update(cps.y, cps.x, dt);
			this.lastTimeMillis = currentTimeMillis;
		} else {
			dt = (currentTimeMillis - this.lastTimeMillis);
			this.kalman.update(cps.y, cps.x, dt);
		}
		this.lastTimeMillis = currentTimeMillis;

		double state[] = this.kalman.getLocation();
		
		return new Coord(state[1], state[0], cps.floor, cps.env);
	}
	
}
