/*
 * Mutable positioning state for one session. It holds the READY/RUN state, a mode code, building
 * and floor, heading, accuracy and an indoor/outdoor code, plus one Coord slot per source (WPS,
 * GPS, PDR, user, network, LGU, KT, VPS, weighted, smoothed and so on). setState and
 * setPositioningMode send a debug broadcast through Logger with the stored Context. The copy
 * constructor builds a snapshot with its own Coord and list objects. Getters hand out the live
 * Coord and list references, so a caller that edits a returned object changes this position.
 */
package com.zendafen.OHPSControl.CPS;

import android.content.Context;

import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.util.Coord;

import java.util.ArrayList;

public class CpsPosition {

  /**
   * Holds 1 for READY and 2 for RUN, as setState maps them. It starts at 1.
   */
  private int state;
  private boolean enabled;
  /**
   * Holds -1 until setPositioningMode is called. Codes 1, 2, 3, 5, 6, 7 and 8 get a log line.
   */
  private int positioningMode;
  /**
   * Holds -1 until setPreviousMode stores a value. The class only stores and returns it.
   */
  private int previousMode;
  private boolean flagged;
  private String buildingId;
  private String floorName;

  private Coord coord;
  private Coord wpsCoord; // WPS Coord
    private Coord gpsCoord; // GPS Coord
  private Coord refCoord; // 참조 좌표
  private Coord pdrCoord; // PDR 좌표
  private Coord smoothedCoord; // 스무딩 좌표
  private ArrayList<Coord> coordList; // 좌표 리스트
  private Coord lastCoord;
  private Coord nextCoord;
  /**
   * These lists are public as well as exposed by getters and setters, so they can be replaced or
   * edited without going through this class.
   */
  public ArrayList<Integer> candidateIds;
  public ArrayList<Integer> excludedIds;

  private float heading;

  /**
   * Used only as the target of Logger.broadcastDebug. The copy constructor shares the same Context
   * reference.
   */
  private Context context;

  // 기본 생성자
  public CpsPosition(Context context) {
    this.context = context;
    this.previousMode = -1;
    this.flagged = false;
    this.positioningMode = -1;
    coord = new Coord();
    wpsCoord = new Coord();
      gpsCoord = new Coord();
    refCoord = new Coord();
    pdrCoord = new Coord();
    smoothedCoord = new Coord();
    lastCoord = new Coord();
    nextCoord = new Coord();
    this.enabled = true;
    this.state = 1;
      coordList = new ArrayList<Coord>();
      candidateIds = new ArrayList<Integer>();
      excludedIds = new ArrayList<Integer>();
  }

    // 카피 생성자
    public CpsPosition(CpsPosition copy){
        // 원시타입 & 불변객체
        this.context = copy.context;
        // Mode, flag and state values are primitives, and the building and floor Strings are
        // immutable, so plain assignment keeps the copy independent of the source.
        this.previousMode = copy.previousMode;
        this.flagged = copy.flagged;
        this.positioningMode = copy.positioningMode;

        // 가변 객체 (Coord) -> 깊은 복사
        this.coord = new Coord(copy.coord);
        this.wpsCoord = new Coord(copy.wpsCoord);
        this.gpsCoord = new Coord(copy.gpsCoord);
        this.refCoord = new Coord(copy.refCoord);
        this.pdrCoord = new Coord(copy.pdrCoord);
        this.smoothedCoord = new Coord(copy.smoothedCoord);
        this.lastCoord = new Coord(copy.lastCoord);
        this.nextCoord = new Coord(copy.nextCoord);
        this.enabled = copy.enabled;
        this.state = copy.state;
        this.buildingId = copy.buildingId;
        this.floorName = copy.floorName;
        this.heading = copy.heading;
        this.accuracy = copy.accuracy;
        this.inOut = copy.inOut;
        this.inOutChanged = copy.inOutChanged;
        // A null slot in the source stays null in the copy instead of becoming a fresh Coord. This
        // explicitly overrides the field initializer that had already created one.
        this.userCoord = copy.userCoord != null ? new Coord(copy.userCoord) : null;
        this.networkCoord = copy.networkCoord != null ? new Coord(copy.networkCoord) : null;
        this.lguCoord = copy.lguCoord != null ? new Coord(copy.lguCoord) : null;
        this.ktCoord = copy.ktCoord != null ? new Coord(copy.ktCoord) : null;
        this.vpsCoord = copy.vpsCoord != null ? new Coord(copy.vpsCoord) : null;
        this.weightedCoord = copy.weightedCoord != null ? new Coord(copy.weightedCoord) : null;

        // 좌표 리스트 (객체 ArrayList)
        if (copy.coordList != null) {
            this.coordList = new ArrayList<>();
            for (Coord c : copy.coordList){
                this.coordList.add(new Coord(c));
            }
        }

        // The Integer elements are immutable and can be shared. Only the list object is new, so
        // adding or removing ids on one copy does not affect the other.
        if (copy.candidateIds != null) {
            this.candidateIds = new ArrayList<>();
            for(Integer id : copy.candidateIds) {
                this.candidateIds.add(id);
            }

        }

        if(copy.excludedIds != null) {
            this.excludedIds = new ArrayList<>();
            for (Integer id : copy.excludedIds) {
                this.excludedIds.add(id);
            }
        }
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }
    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public Coord getCoord() {
        return coord;
    }

    /**
     * Returns the internal list, not a copy. No setter replaces it, and clearCoordList empties
     * this same object.
     */
    public ArrayList<Coord> getCoordList() {
        return coordList;
    }

    public String getFloorName() {
        return floorName;
    }

    public Coord getWpsCoord() {
        return wpsCoord;
    }

    /**
     * Stores the caller's reference, so later edits the caller makes to that Coord show up here.
     * The other Coord setters behave the same way.
     */
    public void setRefCoord(Coord referenceCoord) {
        refCoord = referenceCoord;
    }

    public Coord getSmoothedCoord() {
        return smoothedCoord;
    }

    public Coord getLastCoord() {
        return lastCoord;
    }

    public Coord getPdrCoord() {
        return pdrCoord;
    }

    public Coord getGpsCoord() {
        return gpsCoord;
    }

    public int getPositioningMode() {
        return positioningMode;
    }

    public int getState() {
        return state;
    }

    public Coord getNextCoord() {
        return nextCoord;
    }

    public Coord getRefCoord() {
        return refCoord;
    }

    public ArrayList<Integer> getCandidateIds() {
        return candidateIds;
    }

    public ArrayList<Integer> getExcludedIds() { return excludedIds; }


    public boolean isFlagged() {
        return flagged;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setHeading(float heading) {
        this.heading = heading;
    }

    public float getHeading() {
        return heading;
    }

    // 1: READY, 2: RUN
    public void setState(int state) {
        // Both names are resolved before the assignment so the log shows the transition. For
        // example, state 1 followed by setState(2) logs "READY --> RUN". A code other than 1 or 2
        // prints as "null" (for example "RUN --> null"), yet it is still stored.
        String oldState = null;
        String newState = null;

        if (this.state == 1)
            oldState = "READY";
        else if (this.state == 2)
            oldState = "RUN";

        if (state == 1)
            newState = "READY";
        else if (state == 2)
            newState = "RUN";

        Logger.broadcastDebug(context, oldState + " --> " + newState);

        this.state = state;
    }

    public void setLastCoord(Coord lastCoord) {
        this.lastCoord = lastCoord;
    }

    public void setPdrCoord(Coord pdrCoord) {
        this.pdrCoord = pdrCoord;
    }

    public void setGpsCoord(Coord gpsCoord) {
        this.gpsCoord = gpsCoord;
    }

    public void setNextCoord(Coord nextCoord){
        this.nextCoord = nextCoord;
    }

    public int getPreviousMode() {
        return previousMode;
    }

    public void setCoord(Coord c) {
        this.coord = c;
    }

    public void setPositioningMode(int mode) {
        // Any int is stored before the switch. Codes with no case, such as 4 or -1, are kept
        // silently with no log line.
        this.positioningMode = mode;

        switch(mode) {
            case 1:
                Logger.broadcastDebug(context, "Positioning: GPS");
                break;

            case 2:
                Logger.broadcastDebug(context, "Positioning: WPS");
                break;

            case 3:
                Logger.broadcastDebug(context, "Positioning: FORCE_PDR");
                break;

            case 5:
                Logger.broadcastDebug(context, "Positioning: USER");
                break;

            case 6:
                Logger.broadcastDebug(context, "Positioning: NETWORK");
                break;

            case 7:
                Logger.broadcastDebug(context, "Positioning: LGU");
                break;

            case 8:
                Logger.broadcastDebug(context, "Positioning: KT");
                break;
        }
    }

    public void setPreviousMode(int previousMode) {
        this.previousMode = previousMode;
    }


    public void clearCoordList() {
        // Empties the list in place, so any holder of the reference from getCoordList sees it
        // empty too.
        coordList.clear();
    }

    /**
     * Keeps the given list reference without copying it.
     */
    public void setCandidateIds(ArrayList<Integer> candidateIds) { this.candidateIds = candidateIds; }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setSmoothedCoord(Coord position) {
        this.smoothedCoord = position;
    }

    public void setWpsCoord(Coord wpsCoord) {
        this.wpsCoord = wpsCoord;
    }

    public void setExcludedIds(ArrayList<Integer> excludedIds) { this.excludedIds = excludedIds; }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * These fields are declared after the constructors but are still initialized before either
     * constructor body runs. inOut starts at -1 until setInOut is called.
     */
    private int inOut = -1;
    private boolean inOutChanged;
    private Coord userCoord = new Coord();
    private Coord networkCoord = new Coord();
    private Coord lguCoord = new Coord();
    private Coord ktCoord = new Coord();
    private Coord vpsCoord = new Coord();
    private Coord weightedCoord = new Coord();
    private float accuracy;

    public int getInOut() {
        return inOut;
    }

    public void setInOut(int inOut) {
        this.inOut = inOut;
    }

    public void setInOutChanged(boolean inOutChanged) {
        this.inOutChanged = inOutChanged;
    }

    public Coord getUserCoord() {
        return userCoord;
    }

    public void setUserCoord(Coord userCoord) {
        this.userCoord = userCoord;
    }

    public Coord getNetworkCoord() {
        return networkCoord;
    }

    public void setNetworkCoord(Coord networkCoord) {
        this.networkCoord = networkCoord;
    }

    public Coord getLguCoord() {
        return lguCoord;
    }

    /**
     * lguCoord and ktCoord have no setter. Outside the copy constructor, the Coord created at
     * construction stays in place and can only be changed through the reference returned here.
     */
    public Coord getKtCoord() {
        return ktCoord;
    }

    public Coord getVpsCoord() {
        return vpsCoord;
    }

    public void setVpsCoord(Coord vpsCoord) {
        this.vpsCoord = vpsCoord;
    }

    public Coord getWeightedCoord() {
        return weightedCoord;
    }

    public void setWeightedCoord(Coord weightedCoord) {
        this.weightedCoord = weightedCoord;
    }

    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Defaults to 0 until set. The copy constructor carries it over unchanged.
     */
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
