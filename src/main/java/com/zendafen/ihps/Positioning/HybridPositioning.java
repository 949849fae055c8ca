/*
 * Fuses WPS fixes with PDR step updates and reports the merged position through CallbackNotifier.
 * onLocationResult stores each WPS result, filters it through PositionFixer together with the step
 * samples queued since the previous result, and in mode 3 with network data loaded either starts
 * PDR at the WPS position or corrects the running PDR with a WPS-derived position. Before that
 * correction, resolveCoord may move PDR to another floor near an elevator, stairway or escalator.
 * onPdrUpdate queues step samples, records a StepEvent per step and reports each step position.
 * The two paths share previousCoord, currentCoord and lastPdrFloor, plus static step counters and
 * the last result.
 */
package com.zendafen.ihps.Positioning;

import android.content.Context;
import android.location.Location;

import com.zendafen.HPSControl.Model.APInfo;
import com.zendafen.OHPSControl.Service.HPSService;
import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.OHPSControl.omm.util.MMResult;
import com.zendafen.ihps.CallbackNotifier;
import com.zendafen.ihps.EngineControl.EngineControl;
import com.zendafen.ihps.EngineControl.WpsControl;
import com.zendafen.ihps.EngineControl.WpsDeviceControl;
import com.zendafen.ihps.Watchdog;
import com.zendafen.ihps.Utility.HpsLogger;
import com.zendafen.ihps.service.IHPSCalcResult;
import com.zendafen.ihps.service.PDRCalcResult;
import com.zendafen.pdr.Module.Config;
import com.zendafen.pdr.Module.ParticlePoint;
import com.zendafen.wps.Beans.ApQueryList;
import com.zendafen.wps.Beans.ApScanResult;
import com.zendafen.wps.Beans.CalculationResult;
import com.zendafen.wps.Positioning.ScanHistory;
import com.zendafen.wps.Positioning.PositionFixer;

import java.util.ArrayList;

import bramevik.IntPair;
import talbenia.FloorChangeListener;
import talbenia.LocationResultListener;
import talbenia.PdrListener;

public class HybridPositioning implements PdrListener, FloorChangeListener,
		LocationResultListener {

	/**
	 * A WPS result arriving within this many milliseconds of the last onFloorChanged still counts
	 * as floor-changed, even after the flag itself has been cleared.
	 */
	private static final int FLOOR_HOLD_MILLIS = 10000;
	private LinkResolver linkResolver;
	private WpsControl motionEngine = null;
	private EngineControl pdrEngine = null;
	private WpsDeviceControl wpsDevice = null;

	/**
	 * Receives every WPS result in onLocationResult; onPdrUpdate reads its latest entry for
	 * logging, and resolveCoord is reached only once it holds more than one entry.
	 */
	private BoundedHistory wpsHistory = new BoundedHistory(10);
	private BoundedHistory pdrHistory = new BoundedHistory(50);

	/**
	 * Static fields are shared by all instances. reset() clears stepEvents and stepIndex and
	 * sets firstFloor again, but leaves pendingSamples as it is.
	 */
	private static int stepIndex = 0;
	/**
	 * Gains one StepEvent per onPdrUpdate; onLocationResult hands the last event's y and x to
	 * resolveCoord as latitude and longitude.
	 */
	private static StepHistoryList stepEvents = new StepHistoryList();
	/**
	 * Holds (totalStep, sensor[1]) pairs from onPdrUpdate; each WPS result moves them all into its
	 * own sample list and empties this queue.
	 */
	private static ArrayList<IntPair> pendingSamples = new ArrayList<>();
	private PositionFixer wpsCalculator;
	private ScanHistory wpsFilter;

	/**
	 * Floor code that PDR is on; null until the second accepted WPS result in mode 3 seeds it, and
	 * resolveCoord makes no floor decision while it is null.
	 */
	private String lastPdrFloor;
	/**
	 * Set by onFloorChanged and cleared by onLocationResult, but only when the WPS device is
	 * available.
	 */
	private boolean floorChanged = false;
	private long lastFloorChangeTime;
	/**
	 * Coordinates keep longitude in x and latitude in y; previousCoord is the last step or start
	 * position and serves as the fallback when the WPS correction fails.
	 */
	private Coord previousCoord = null, currentCoord = null;
	/**
	 * Mode 3 lets WPS results drive PDR; mode 2 stops onPdrUpdate from reporting steps.
	 */
	private int mode = 0;
	/**
	 * Static, so every instance reports the same object; onPdrUpdate overwrites only its latitude
	 * and longitude before sending it.
	 */
	private static IHPSCalcResult lastCalcResult = new IHPSCalcResult();

	private boolean firstFloor = true;
	private Context context = null;

	/**
	 * Each engine control gets this object as its listener, so the callbacks below are driven by
	 * them; the PDR config is read, changed and written back, so setConfig receives the values as
	 * they stand after the last setter.
	 */
	public HybridPositioning(Context context, String building_id, int floor, int mode) {
		wpsFilter = new ScanHistory();
		linkResolver = new LinkResolver();
		this.context = context;
		motionEngine = new WpsControl(context, this);
		pdrEngine = new EngineControl(context, this, building_id, floor, "IN");
		wpsDevice = new WpsDeviceControl(context, this);

		this.mode = mode;
		wpsCalculator = new PositionFixer(wpsDevice.isAvailable());
		Config config = pdrEngine.getConfig();
		config.setParticleRange(30.0);
		config.setLinkWidth(8.0);
		config.setStepLenMode(2);
		config.setUsePf(1);
		config.setAdjustMagScal(0);
		config.setSensorRate(1);
		config.setStepLenghth(70);
		config.setSensorSensitivity(0.65);
		config.setHeadingMode(1);
		config.setFusionMode(9);
		config.setMapCoeff(0.9);
		config.setLinkWidth(3.0);
		pdrEngine.setConfig(config);
	}
	
	/**
	 * Disabling the PDR engine makes the next accepted WPS result restart PDR at that position
	 * with accuracy 1000 and enable it again.
	 */
	public void reset() {
		stepEvents.clear();
		wpsHistory.clear();
		pdrHistory.clear();
		previousCoord = null;
		currentCoord = null;
		lastPdrFloor = null;
		firstFloor = true;
		pdrEngine.setEnabled(false);
		stepIndex = 0;
		lastCalcResult.set(new IHPSCalcResult());
	}

	public boolean isModeThree() {
		return (3==mode);
	}

	public boolean isModeTwo(){
		return (mode==2);
	}

	public EngineControl getPdrEngine() {
		return pdrEngine;
	}

	public WpsDeviceControl getWpsDevice() {
		return wpsDevice;
	}

	public WpsControl getMotionEngine() {
		return motionEngine;
	}

	/**
	 * The flag and timestamp take effect only at the next onLocationResult, where they decide
	 * isFloorChanged.
	 */
	@Override
	public void onFloorChanged(double longitude, double latitude) {
		HpsLogger.logcatDebug(null, "@@ onFloorChanged : " + longitude + ", " + latitude);
		CallbackNotifier.getInstance().notifyFloorChanged(longitude, latitude);
		floorChanged = true;
		lastFloorChangeTime = System.currentTimeMillis();
	}

	@Override
	public void onMoveParticle(double[] x, double[] y) {
		HpsLogger.logcatDebug(null, "@@ onMoveParticle");
	}

	@Override
	public void onNeedSensorCalibration(boolean isNeed) {
		HpsLogger.logcatDebug(null, "@@ onNeedSensorCalibration (isNeed) : " + isNeed);
	}

	@Override
	public void onPaceChanged(int pace) {
		HpsLogger.logcatDebug(null, "@@ onPaceChanged : " + pace);
	}

	@Override
	public void onPhoneStatusChanged(int status) {
		HpsLogger.logcatDebug(null, "@@ onPhoneStatusChanged : " + status);
		CallbackNotifier.getInstance().notifyPhoneStatus(status);
	}

	@Override
	public void onTurn(int status) {
		HpsLogger.logcatDebug(null, "@@ onTurn : " + status);
		CallbackNotifier.getInstance().notifyTurn(status);
	}

	@Override
	public void onUpDownChanged(double floor, int dir) {
		HpsLogger.logcatDebug(null, "@@ onUpDownChanged : " + floor + ", " + dir);
	}

	@Override
	public void onSensorStateChanged(int index) {
		HpsLogger.logcatDebug(null, "@@ onNeedSensorCalibration (level) : " + index);
	}

	/**
	 * Returns null when a floor switch was applied (PDR repositioned and the result sent);
	 * otherwise it returns a coordinate without applying it, falling back to the given WPS
	 * position. The caller in onLocationResult ignores the return value.
	 */
	public synchronized Coord resolveCoord(String buildingCode, int resultCode,
			double latitude, double longitude, String floorCode,
			double accuracy, double dop, long altitude) {

		// An index of -1 means the WPS floor is unknown, which blocks any floor decision below.
		int buildingId = OMMEngine.getInstance().MMGetBIndexToBID(buildingCode);
		int floorIndexToBid = OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(buildingCode, floorCode);

		// Looked up before lastPdrFloor is checked for null; the value is only used inside the
		// branch where lastPdrFloor is set.
		int pdrFloorIndex = OMMEngine.getInstance().MMGetFloorIndexToBIDAndFloor(buildingCode, lastPdrFloor);

		boolean decision = false;
		Coord newCoord = null;

		if ((lastPdrFloor != null) && (floorIndexToBid != -1)) {
			HpsLogger.fileDebug(
					"floor : " + floorCode + ",lastPDRFloor : " + lastPdrFloor + ",floorIndex : " + floorIndexToBid
							+ ",pdrfloorIndex : " + pdrFloorIndex + ",reason : " + resultCode);
			// A switch is considered only when WPS reports a non-empty floor whose index differs
			// from the PDR floor and resultCode is 0. This branch reads currentCoord, which
			// onLocationResult sets before any floors can differ.
			if(!floorCode.isEmpty() && (floorIndexToBid != pdrFloorIndex) && (resultCode == 0)) {
					HpsLogger.fileInfo("Decision floor");
					// The number of moving links within 20 of the current PDR position on the PDR
					// floor picks the strategy: 0 jumps to the WPS position on the new floor, 1
					// tries elevator, stairway and escalator in that order, and 2 or more tries
					// escalator before elevator.
					int movingLinkCount = linkResolver.countMovingLinks(currentCoord.x, currentCoord.y, pdrFloorIndex, 20);
					HpsLogger.logcatInfo(null, "!!!!!!!!!movingLinkCount : " + movingLinkCount);

					// In this branch a coordinate returned by findElevatorCoord, getStairwayCoord
					// or findEscalatorCoord leaves decision false, so it is returned unapplied;
					// only the WPS fallback or the no-link case sets decision.
					if (movingLinkCount == 1) {
						//Moving Link 1개: 기존 층과 같은 MovingLink 혹은 기존층과는 다른 MovingLink
						if (linkResolver.isNearElevator(currentCoord.x, currentCoord.y, pdrFloorIndex, 20)) {
							//기존층에 Elevator 있음
							HpsLogger.fileInfo("MovingLink(Elevator) : " + movingLinkCount);
							newCoord = linkResolver.findElevatorCoord(context, buildingId, floorIndexToBid,
									currentCoord);
							//동일층 Elevator 못찾았을 때 예외처리
							if (newCoord == null) {
								HpsLogger.fileInfo("cannnot find movinglink's coordinate calibrate with WPS");
								newCoord = new Coord(longitude, latitude, floorIndexToBid, 1);
								decision = true;
							}
						} else if (linkResolver.isNearStairway(currentCoord.x, currentCoord.y, floorIndexToBid, 20)) {
							HpsLogger.fileInfo("MovingLink(stairway) : " + movingLinkCount);
							newCoord = linkResolver.getStairwayCoord(floorIndexToBid);
							//동일층 STAIRWAY 못찾았을 때 예외처리
							if (newCoord == null) {
								HpsLogger.fileInfo("cannnot find movinglink's coordinate calibrate with WPS");
								newCoord = new Coord(longitude, latitude, floorIndexToBid, 1);
								decision = true;
							}
						} else if (linkResolver.isNearEscalator(currentCoord.x, currentCoord.y, lastPdrFloor, floorCode,
								pdrFloorIndex, 20)) {
							//기존층에 Escalator - 다른층에도 Escalator 있음
							HpsLogger.fileInfo("MovingLink(Escalator) : " + movingLinkCount);
							newCoord = linkResolver.findEscalatorCoord(context, latitude, longitude,
									floorCode, floorIndexToBid);
							//동일층 ESCALATOR 못찾았을 때 예외처리
							if (newCoord == null) {
								HpsLogger.fileInfo("cannnot find movinglink's coordinate calibrate with WPS");
								newCoord = new Coord(longitude, latitude, floorIndexToBid, 1);
								decision = true;
							}
						} else {
							HpsLogger.fileInfo("MovingLink(Nothing) : " + movingLinkCount);
							newCoord = new Coord(longitude, latitude, floorIndexToBid, 1);
							decision = true;
						}

					} else if (movingLinkCount == 0) {
						//Moving Link 발견되지 않음
						HpsLogger.fileInfo("OnChangeFloorDecisionMovingLink(Nothing) : " + movingLinkCount);
						newCoord = new Coord(longitude, latitude, floorIndexToBid, 1);
						decision = true;
					} else {
						//Moving Link 2개 이상
						if (linkResolver.isNearEscalator(currentCoord.x, currentCoord.y, lastPdrFloor, floorCode,
								pdrFloorIndex, 20)) {
							HpsLogger.fileInfo("OnChangeFloorDecisionMovingLink(Escalator) : " + movingLinkCount);
							newCoord = linkResolver.findEscalatorCoord(context, latitude, longitude,
									floorCode, floorIndexToBid);
							// Here a found escalator coordinate does set decision, so PDR is moved
							// to it.
							if (newCoord != null) {
								decision = true;
							}
							//동일층 ESCALATOR 못찾았을 때 예외처리
							if (newCoord == null) {
								HpsLogger.fileInfo("cannnot find movinglink's coordinate calibrate with WPS");
								newCoord = new Coord(longitude, latitude, floorIndexToBid, 1);
								decision = true;
							}
						} else if (linkResolver.isNearElevator(currentCoord.x, currentCoord.y, pdrFloorIndex,
								20)) {
							HpsLogger.fileInfo("OnChangeFloorDecisionMovingLink(Elevator) : " + movingLinkCount);
							newCoord = linkResolver.findElevatorCoord(context, buildingId, floorIndexToBid,
									currentCoord);
							//동일층 Elevator 못찾았을 때 예외처리
							if (newCoord == null) {
								HpsLogger.fileInfo("cannnot find movinglink's coordinate calibrate with WPS");
								newCoord = new Coord(longitude, latitude, floorIndexToBid, 1);
								decision = true;
							}
						} else {
							newCoord = new Coord(longitude, latitude, floorIndexToBid, 1);
							decision = true;
						}

					}
			} else {

				// Same floor or a nonzero result code: the current PDR coordinate is returned and
				// nothing is applied.
				newCoord = currentCoord;
			}
		} else {
			// Reached when lastPdrFloor is null or the WPS floor is unknown; the return below then
			// builds the coordinate from the given WPS position.
			decision = false;
			newCoord = null;
			HpsLogger.fileDebug("Something wrong with floor decision");
		}

		if ((newCoord != null) && decision) {
			HpsLogger.logcatInfo(null, "최종 측위 or 보정 결과값 APP에 전송");
			double isneed = pdrEngine.getAccuracy();
			// PDR restarts on the new floor index at the chosen point, keeping its current
			// accuracy truncated to int.
			pdrEngine.start(newCoord.x, newCoord.y, 1, newCoord.floor, (int) isneed, 0);
			previousCoord = newCoord;
			// The floor index is turned back into a floor code so the next call compares against
			// the new floor.
			lastPdrFloor = OMMEngine.getInstance()
					.MMGetFloorToBIndexAndFloorIndex(buildingId, newCoord.floor);
			currentCoord = newCoord;

			HybridPositioning.lastCalcResult.latitude = previousCoord.y;
			HybridPositioning.lastCalcResult.longitude = previousCoord.x;
			HybridPositioning.lastCalcResult.floor = lastPdrFloor;
			CallbackNotifier.getInstance().notifyCalcResult(HybridPositioning.lastCalcResult);
			HpsLogger.fileDebug("coord floor : " + lastPdrFloor + ", floor : " + floorCode);
		}

		if (decision) {
			return null;
		} else {
			if (newCoord == null) {
				// With no candidate, the WPS position on the WPS floor index is returned, for
				// example when lastPdrFloor was still null.
				newCoord = new Coord(longitude, latitude, floorIndexToBid, 1);
			}

			return newCoord;
		}
	}

	@Override
	public void onPdrEventWithValue(int msg, int seq) {
		HpsLogger.logcatDebug(null, "@@ onPending");
	}

	@Override
	public void onLocationResult(int rotation, CalculationResult hybridResult, long wpsBeacons,
			ArrayList<ApScanResult> wpsAp, ArrayList<ApQueryList> wpsAPList) {

		// stepIndex here is the number of PDR steps since the previous WPS result; it restarts at
		// 0 so the next entry counts only later steps.
		WpsResultEntry wpsSample = new WpsResultEntry(hybridResult, wpsAPList, stepIndex);
		wpsHistory.add(wpsSample);

		stepIndex = 0;

		// Each WPS result feeds the watchdog.
		Watchdog.getInstance().feed(Watchdog.DEFAULT_TIMEOUT_RULE[0]);

		/* 층이동 판단을 위한 변수 세팅 */
		boolean isFloorChanged = false;
		if (wpsDevice.isAvailable()) {
			// For example, with a floor change at time t, a result at t+4 s sees the flag, and one
			// at t+8 s still counts through the 10 s window; one at t+12 s with no new change does
			// not.
			isFloorChanged = floorChanged || (System.currentTimeMillis() - lastFloorChangeTime) <= FLOOR_HOLD_MILLIS;
			wpsDevice.onResult(hybridResult.calc_type, hybridResult.floor, hybridResult.accuracy);
			floorChanged = false;
		}

		/* PDR Samples 세팅 */
		ArrayList<IntPair> pdrSamples = new ArrayList<>();
		// Copying then clearing the queue gives each sample to exactly one WPS update.
		pdrSamples.addAll(pendingSamples);
		pendingSamples.clear();

		/* WPS 결과 필터링 */
		if (hybridResult.result_code != 0)
			wpsFilter.clear();

		wpsCalculator.update(hybridResult, pdrSamples, wpsFilter, isFloorChanged);

		/* 필터링 결과 수신 */
		CalculationResult result = new CalculationResult();
		// calculate fills a fresh result from the state given to update, so update must come
		// first; record then stores input, samples, output and calcType together.
		int calcType = wpsCalculator.calculate(result);

		/* WPS 내부 기록 */
		wpsFilter.record(hybridResult, pdrSamples, result, calcType);

		{
			// Listeners receive the raw and filtered results here, before the raw result is
			// overwritten below.
			CallbackNotifier.getInstance().notifyWpsResult(rotation, hybridResult, result, wpsBeacons, wpsAp, wpsAPList);
		}
		{
			HpsLogger.logcatDebug(null, "@@ onWpsResult");
			HpsLogger.logSimulation(hybridResult, result);
		}

		// From here on, hybridResult carries the filtered position and floor, so every later step
		// uses filtered values.
		hybridResult.latitude = result.latitude;
		hybridResult.longitude = result.longitude;
		hybridResult.floor = result.floor;

		//결과값 전송
		IHPSCalcResult calcResult = new IHPSCalcResult();
		calcResult.building_id = hybridResult.building_id;
		calcResult.latitude = hybridResult.latitude;
		calcResult.longitude = hybridResult.longitude;
		calcResult.accuracy = hybridResult.accuracy;
		calcResult.floor = hybridResult.floor;
		calcResult.calc_type = hybridResult.calc_type;
		calcResult.result_code = hybridResult.result_code;
		calcResult.zone_status = hybridResult.zone_status;
		calcResult.zone_name = hybridResult.zone_name;
		// 정상적인 경우 PDR에 측위 좌표 입력
		if ((hybridResult.result_code == 0) && isModeThree() && HPSService.networkDataLoaded) {

			// NaN or zero coordinates are ignored entirely, leaving PDR and lastCalcResult
			// untouched.
			if (!Double.isNaN(hybridResult.latitude)
					&& !Double.isNaN(hybridResult.longitude)
					&& (hybridResult.latitude != 0)
					&& (hybridResult.longitude != 0)) {

				int floor = OMMEngine.getInstance()
						.MMGetFloorIndexToBIDAndFloor(hybridResult.building_id, hybridResult.floor);

				// After construction or reset the first result only fills wpsHistory; from the
				// second one on, floor decisions run, and the first of them seeds lastPdrFloor
				// with the same floor, so it cannot switch floors.
				if (wpsHistory.size() > 1 && hybridResult.floor != null) {

						if (firstFloor) {
							lastPdrFloor = hybridResult.floor;
							firstFloor = false;
						}

						// Holds the current time in milliseconds, as in onPdrUpdate.
						long altitude = System.currentTimeMillis();

						if (stepEvents != null && stepEvents.size() > 0) {
							// 마지막 step 좌표 사용
							resolveCoord(hybridResult.building_id, hybridResult.result_code,
									stepEvents.get(stepEvents.size() - 1).y, stepEvents.get(stepEvents.size() - 1).x,
									hybridResult.floor, hybridResult.accuracy, hybridResult.dop, altitude);
						} else {
							resolveCoord(hybridResult.building_id, hybridResult.result_code,
									hybridResult.latitude, hybridResult.longitude, hybridResult.floor,
									hybridResult.accuracy, hybridResult.dop, altitude);
						}
				}

				// Overwrites any coordinate resolveCoord set, so the next floor decision searches
				// moving links around this WPS position.
				currentCoord = new Coord(hybridResult.longitude, hybridResult.latitude, floor, 1);

				/* PDR 결과에 WPS 좌표 반영 */
				if (pdrEngine.isEnabled() && hybridResult.calc_type != 6) {
					if (pdrEngine.isEnabled()) {

						double isneed = pdrEngine.getAccuracy();

						ArrayList<APInfo> wpsAps = new ArrayList<APInfo>();

						// Each scanned AP is copied with the filtered WPS position attached, as
						// input to computeWpsPosition.
						for (ApQueryList data : wpsAPList) {
							APInfo info = new APInfo();
							info.bssid = data.bssid;
							info.floor = data.floor;
							info.rssi = data.rssi;
							info.freq = data.freq;
							info.lat = data.lat;
							info.lon = data.lon;
							info.wpslat = hybridResult.latitude;
							info.wpslon = hybridResult.longitude;
							wpsAps.add(info);
						}
						ParticlePoint mpp = new ParticlePoint(0, 0);
						Coord wpsPosition = new Coord(hybridResult.longitude, hybridResult.latitude, floor, 1);
						// With ret > 0 and a positive mpp, the corrected point is reported; with
						// ret <= 0, the previous coordinate is kept if it is positive, or PDR
						// restarts at the WPS position if not; with ret > 0 but a non-positive
						// mpp, PDR also restarts at the WPS position.
						int ret = pdrEngine.computeWpsPosition(1, wpsAps, mpp);
						if ((ret > 0) && (mpp.x > 0) && (mpp.y > 0)) {
							wpsPosition.set(mpp.x, mpp.y);
							calcResult.latitude = mpp.y;
							calcResult.longitude = mpp.x;
						} else if (ret <= 0) {
							if (previousCoord == null || previousCoord.x <= 0 || previousCoord.y <= 0) {
								pdrEngine.start(wpsPosition.x, wpsPosition.y, 1, wpsPosition.floor, (int) isneed, 0);
							} else {
								wpsPosition.set(previousCoord.x, previousCoord.y);
								calcResult.latitude = previousCoord.y;
								calcResult.longitude = previousCoord.x;
							}
						} else {
							pdrEngine.start(wpsPosition.x, wpsPosition.y, 1, wpsPosition.floor, (int) isneed, 0);
						}
						// onPdrUpdate measures the next step from this position.
						previousCoord = wpsPosition;

					}

				} else {
					HpsLogger.logcatDebug(null,
							"start with " + hybridResult.latitude + ", " + hybridResult.longitude
									+ ",floorIndex : " + floor);
					// The first start uses accuracy 1000 and is the only place in this method that
					// sends calcResult; in the corrected branch, positions reach listeners through
					// lastCalcResult in onPdrUpdate.
					pdrEngine.start(hybridResult.longitude, hybridResult.latitude, 1, floor, 1000, 0);
					CallbackNotifier.getInstance().notifyCalcResult(calcResult);
					pdrEngine.setEnabled(true);
					// The step distance in onPdrUpdate is measured from this WPS position.
					previousCoord = currentCoord;

				}

				// lastCalcResult takes this result's building, floor and zone values, which
				// onPdrUpdate keeps while replacing the coordinates.
				lastCalcResult.set(calcResult);
			}

		}
	}

	@Override
	public void wpsPdrPos(double x, double y, int floor, double accuracy, double dop, int status) {

	}

	public void setCoord(Coord coord, int where) {

	}

	@Override
	public void onPdrUpdate(double x, double y, int building, int floor, double[] sensor, int totalStep, int seqWps,
			int resultCode) {


		long altitude = System.currentTimeMillis();
		// sensor must hold at least three values: index 1 is queued as a sample and index 2 is
		// stored with the step and sent as the heading.
		pendingSamples.add(new IntPair(totalStep, (int) sensor[1]));

		WpsResultEntry lastWps = (WpsResultEntry) wpsHistory.latest();
		// -1 marks that no WPS result has arrived yet; the value is only logged.
		int wpsResultCode = (lastWps != null) ? lastWps.result.result_code : -1;

		HpsLogger.logSimulation(x, y, sensor);

		{
			String floorString = OMMEngine.getInstance()
					.MMGetFloorToBIndexAndFloorIndex(building, floor);
			// The map-matching link at this position is recorded with the step.
			MMResult info = OMMEngine.getInstance().MMGetLinkInfoByPos(x, y, 1, floor);

			// The step index counts steps within the current WPS interval, not the total step
			// count.
			stepEvents.add(new StepEvent(altitude, x, y, stepIndex, sensor[2], info.GetMMLinkID(), floorString));

			stepIndex++;
		}

		float[] results = new float[2];
		Coord calc = new Coord(x, y, floor, 1);

		// previousCoord is null only after construction or reset, so the first step after either
		// is not reported; every later step is reported unless the mode is 2.
		if (previousCoord != null) {
			Location.distanceBetween(previousCoord.y, previousCoord.x, calc.y, calc.x, results);
			if (!isModeTwo()) {
				currentCoord = calc;

				HpsLogger.fileDebug("In " + x + "," + y + "," + wpsResultCode);
				HybridPositioning.lastCalcResult.latitude = currentCoord.y;
				HybridPositioning.lastCalcResult.longitude = currentCoord.x;
				CallbackNotifier.getInstance().notifyCalcResult(HybridPositioning.lastCalcResult);
				CallbackNotifier.getInstance().notifyHeading(sensor[2]); // 헤딩 전달

				PDRCalcResult pdrCalcResult = new PDRCalcResult(x, y, building, floor, sensor, totalStep, seqWps, resultCode);
				CallbackNotifier.getInstance().notifyStepDetect(pdrCalcResult);
			}
		}

		// Set on every step, so a failed WPS correction in onLocationResult falls back to the
		// latest step position.
		previousCoord = calc;

	}

	@Override
	public void onPdrEvent(int linkIndex) {
		HpsLogger.logcatDebug(null, "@@ onNewLink : " + linkIndex);
	}

}
