/*
 * Chooses, for each stage of a position pipeline, which of several candidate coordinates to
 * report, and writes each choice back into the BufferSlot the candidates came from.
 * computeVirtualPos first copies every candidate from the slot into a fresh LocationSmoother and
 * computes the distances between them. It then runs the stage methods in a fixed order, and each
 * one compares those distances to HPSConfig thresholds and picks a candidate through the setPos
 * helpers. The last stage keeps three hit counters in fields that survive between calls, so its
 * result depends on the call history. currentPosition is one shared RoutePoint handed back to
 * callers, and context is stored on each call for sendUserPosition.
 */
package com.zendafen.RG;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.zendafen.OHPSControl.CPS.BufferSlot;
import com.zendafen.OHPSControl.CPS.GpsState;
import com.zendafen.OHPSControl.CPS.SlotBuffer;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.util.Coord;

/**
 * Reuse one instance across updates. weightCount, scopeCount and xlogicCount count consecutive
 * qualifying calls, and a new instance starts all three at zero.
 */
public class ObserverPositionCalculator
{
    /**
     * Selector values returned by checkUsage and dispatched in computeVirtualPos_31. MODE_VPOS
     * keeps the virtual final candidate and MODE_GRM_POS takes the GRM candidate. MODE_CRM_POS and
     * MODE_CRM_POS_ALT both take the CRM final candidate.
     */
    public static final int MODE_VPOS = 0;
    public static final int MODE_GRM_POS = 1;
    public static final int MODE_CRM_POS = 2;
    public static final int MODE_CRM_POS_ALT = 3;

    /**
     * Stored by computeVirtualPos and computeRmmPosition and read by sendUserPosition, so it is
     * null until one of those two has run.
     */
    private Context context;
    /**
     * Shared result object. computeVirtualPos, computeRmmPosition and the select helpers overwrite
     * it in place and return this same reference, so a caller holding an earlier result sees it
     * change on the next call.
     */
    private RoutePoint currentPosition = new RoutePoint();
    /**
     * Run length of consecutive computeVirtualPos_31 calls that passed the distance gate with a
     * GPS weight above HPSConfig.ObserverMinGPSWeight and a non-falling trend. It is reset to zero
     * whenever scopeCount advances or the gate fails.
     */
    private int weightCount = 0;
    /**
     * Run length of consecutive calls that passed the same gate with low GPS weight but a
     * virtual-versus-CRM value gap under HPSConfig.ObserverMaxErrorDistance. Each increment clears
     * the other counter, so at most one of weightCount and scopeCount is non-zero.
     */
    private int scopeCount = 0;
    /**
     * Run length of consecutive calls in which the tighter gate built from scopeLimit held with a
     * non-falling trend. It is counted independently of the other two counters.
     */
    private int xlogicCount = 0;
    /**
     * Limit in meters for the cps-to-CRM and cps-to-reference checks of the tighter gate in
     * computeVirtualPos_31. Both comparisons are strict, so a distance of exactly 5 fails.
     */
    private int scopeLimit = 5;
    /**
     * checkUsage picks MODE_CRM_POS_ALT only once xlogicCount exceeds this value. With 5, the
     * sixth consecutive qualifying call is the first one to switch.
     */
    private int xlogicLimit = 5;

    // Working set of candidate positions and the distances between them
    private class LocationSmoother
    {
        /**
         * Every int field starts at -1 and every Coord at null. Any slot that fillSmoother or
         * computeRmmPosition does not load keeps these initial values, and a helper reading such a
         * slot reports a null position with floor or vertex -1.
         */
        private Coord cpsCoord = null;
        private Coord providerCoord = null;
        private int cpsFloor = -1;
        private int providerFloor = -1;
        private int crmBaseFloor = -1;
        private int crmFirstFloor = -1;
        private int crmShortFloor = -1;
        private int crmMiddleFloor = -1;
        private int crmLongFloor = -1;
        private int crmFinalFloor = -1;
        /**
         * Vertex indices use -1 as their initial value, like the floors. The setPos helpers pass
         * them to RoutePoint.setVertexIndex together with the matching coordinate.
         */
        private int crmBaseVertex = -1;
        private int crmFirstVertex = -1;
        private int crmShortVertex = -1;
        private int crmMiddleVertex = -1;
        private int crmLongVertex = -1;
        private int crmFinalVertex = -1;
        /**
         * Per-candidate values read from the slot. computeVirtualPos_31 uses the absolute gap
         * between virtualBaseValue and crmBaseValue to decide whether a call counts toward
         * scopeCount.
         */
        private float crmBaseValue = -1.0F;
        private float crmFirstValue = -1.0F;
        private float crmShortValue = -1.0F;
        private float crmMiddleValue = -1.0F;
        private float crmLongValue = -1.0F;
        private float crmFinalValue = -1.0F;
        private Coord crmBaseCoord = null;
        private Coord crmFirstCoord = null;
        private Coord crmShortCoord = null;
        private Coord crmMiddleCoord = null;
        private Coord crmLongCoord = null;
        private Coord crmFinalCoord = null;
        /**
         * Virtual stage candidates: base, first, short, middle, long and final. Each setPosVirtual
         * helper reports a stage's coordinate, vertex and floor together, so fill all three for a
         * stage at the same time.
         */
        private Coord virtualBaseCoord = null;
        private Coord virtualFirstCoord = null;
        private Coord virtualShortCoord = null;
        private Coord virtualMiddleCoord = null;
        private Coord virtualLongCoord = null;
        private Coord virtualFinalCoord = null;
        private int virtualBaseVertex = -1;
        private int virtualFirstVertex = -1;
        private int virtualShortVertex = -1;
        private int virtualMiddleVertex = -1;
        private int virtualLongVertex = -1;
        private int virtualFinalVertex = -1;
        private int virtualBaseFloor = -1;
        private int virtualFirstFloor = -1;
        private int virtualShortFloor = -1;
        private int virtualMiddleFloor = -1;
        private int virtualLongFloor = -1;
        private int virtualFinalFloor = -1;
        private float virtualBaseValue = -1.0F;
        private float virtualFirstValue = -1.0F;
        private float virtualShortValue = -1.0F;
        private float virtualMiddleValue = -1.0F;
        private float virtualLongValue = -1.0F;
        private float virtualFinalValue = -1.0F;
        /**
         * The GPS, reference and GRM candidates come straight from the slot in fillSmoother. The
         * reference point is measured against cps and against GRM. The GRM coordinate, vertex and
         * floor back the MODE_GRM_POS choice.
         */
        private Coord gpsCoord = null;
        private Coord referenceCoord = null;
        private Coord grmCoord = null;
        private int grmVertex = -1;
        private int grmFloor = -1;
        private float grmValue = -1.0F;
        /**
         * The tracked, anchor, fixed and gyro candidates feed computeObserverPos, setPosByScope
         * and the select helpers. fillSmoother does not load fixedCoord, so it changes only
         * through setFixedCoord or the null assignment in computeRmmPosition.
         */
        private Coord trackedCoord = null;
        private Coord anchorCoord = null;
        private Coord auxiliaryCoord = null;
        private Coord fixedCoord = null;
        private Coord gyroCoord = null;
        private int gpsFloor = -1;
        private int trackedFloor = -1;
        private int anchorFloor = -1;
        private int auxiliaryFloor = -1;
        private int fixedFloor = -1;
        private int gyroFloor = -1;

        /**
         * Result buffers for Location.distanceBetween. Element 0 receives the distance in meters
         * and element 1 the initial bearing, and the decision code reads only element 0. A buffer
         * keeps its zero contents until fillSmoother runs, so a smoother that skipped fillSmoother
         * compares every distance as 0.
         */
        float[] baseToTrackedDistance = new float[2];
        float[] baseToGpsDistance = new float[2];
        float[] baseToCpsDistance = new float[2];
        float[] baseToProviderDistance = new float[2];
        float[] baseToGyroDistance = new float[2];
        float[] baseToCrmDistance = new float[2];
        float[] firstToCrmDistance = new float[2];
        float[] shortToCrmDistance = new float[2];
        float[] middleToCrmDistance = new float[2];
        float[] longToCrmDistance = new float[2];
        float[] finalToCrmDistance = new float[2];
        float[] gpsToTrackedDistance = new float[2];
        float[] cpsToReferenceDistance = new float[2];
        /**
         * Each of these measures from cpsCoord to one CRM stage coordinate. fillSmoother loads all
         * six CRM stages from the same slot coordinate, so the six distances come out equal.
         */
        float[] cpsToCrmBaseDistance = new float[2];
        float[] cpsToCrmFirstDistance = new float[2];
        float[] cpsToCrmShortDistance = new float[2];
        float[] cpsToCrmMiddleDistance = new float[2];
        float[] cpsToCrmLongDistance = new float[2];
        float[] cpsToCrmFinalDistance = new float[2];
        float[] referenceToGrmDistance = new float[2];
        /**
         * selectByAnchor refills anchorToTrackedDistance and anchorToFinalDistance, and
         * selectByFixedCoord refills fixedToBaseDistance and fixedToTrackedDistance, each time
         * that method runs.
         */
        float[] anchorToTrackedDistance = new float[2];
        float[] auxiliaryDistance = new float[2];
        float[] reserveDistance = new float[2];
        float[] scratchDistance = new float[2];
        float[] fixedToBaseDistance = new float[2];
        float[] fixedToTrackedDistance = new float[2];
        float[] anchorToFinalDistance = new float[2];
        float[] spareDistance = new float[2];

        /**
         * The accessors below read and write fields directly, with no checks. The outer class
         * mostly reaches the fields itself, which Java allows for a private inner class, so a
         * change made only in an accessor does not affect those direct reads.
         */
        public void setVirtualMiddleVertex(int virtualMiddleVertex) {
            this.virtualMiddleVertex = virtualMiddleVertex;
        }

        public void setVirtualLongVertex(int virtualLongVertex) {
            this.virtualLongVertex = virtualLongVertex;
        }

        public Coord getGrmCoord() {
            return grmCoord;
        }

        public float getGrmValue() {
            return grmValue;
        }

        public int getGrmFloor() {
            return grmFloor;
        }

        public int getGrmVertex() {
            return grmVertex;
        }

        /**
         * Array getters return the live buffer itself, not a copy. A caller that writes into it
         * changes what the position rules later read for that distance.
         */
        public float[] getReferenceToGrmDistance() {
            return referenceToGrmDistance;
        }

        public Coord getGyroCoord() {
            return gyroCoord;
        }

        public int getGyroFloor() {
            return gyroFloor;
        }

        /**
         * The fixed-point buffers are filled only when selectByFixedCoord runs. Until then they
         * hold zeros.
         */
        public float[] getFixedToTrackedDistance() {
            return fixedToTrackedDistance;
        }

        public float[] getFixedToBaseDistance() {
            return fixedToBaseDistance;
        }

        public int getFixedFloor() {
            return fixedFloor;
        }

        public int getAuxiliaryFloor() {
            return auxiliaryFloor;
        }

        public float[] getScratchDistance() {
            return scratchDistance;
        }

        public float[] getReserveDistance() {
            return reserveDistance;
        }

        public float[] getSpareDistance() {
            return spareDistance;
        }

        public float[] getAuxiliaryDistance() {
            return auxiliaryDistance;
        }

        public float[] getAnchorToTrackedDistance() {
            return anchorToTrackedDistance;
        }

        /**
         * After selectByAnchor, element 0 holds the anchor-to-virtual-final distance it compared.
         */
        public float[] getAnchorToFinalDistance() {
            return anchorToFinalDistance;
        }

        public int getTrackedFloor() {
            return trackedFloor;
        }

        public float[] getBaseToProviderDistance() {
            return baseToProviderDistance;
        }

        public float[] getBaseToCpsDistance() {
            return baseToCpsDistance;
        }

        public float[] getBaseToCrmDistance() {
            return baseToCrmDistance;
        }

        public float[] getFirstToCrmDistance() {
            return firstToCrmDistance;
        }

        public float[] getShortToCrmDistance() {
            return shortToCrmDistance;
        }

        public float[] getMiddleToCrmDistance() {
            return middleToCrmDistance;
        }

        public float[] getLongToCrmDistance() {
            return longToCrmDistance;
        }

        public float[] getFinalToCrmDistance() {
            return finalToCrmDistance;
        }

        public float[] getBaseToGpsDistance() {
            return baseToGpsDistance;
        }

        public float[] getBaseToGyroDistance() {
            return baseToGyroDistance;
        }

        public float[] getBaseToTrackedDistance() {
            return baseToTrackedDistance;
        }

        public Coord getProviderCoord() {
            return providerCoord;
        }

        public int getProviderFloor() {
            return providerFloor;
        }

        public Coord getCpsCoord() {
            return cpsCoord;
        }

        public int getCpsFloor() {
            return cpsFloor;
        }

        public Coord getGpsCoord() {
            return gpsCoord;
        }

        public Coord getReferenceCoord() {
            return referenceCoord;
        }

        public Coord getFixedCoord() {
            return fixedCoord;
        }

        public Coord getAuxiliaryCoord() {
            return auxiliaryCoord;
        }

        public Coord getAnchorCoord() {
            return anchorCoord;
        }

        public int getAnchorFloor() {
            return anchorFloor;
        }

        public Coord getTrackedCoord() {
            return trackedCoord;
        }

        /**
         * The virtual base coordinate is the most-used candidate. Every computeObserverPos branch
         * and the virtual mode of the cps, provider, gps and tracked helpers report it.
         */
        public Coord getVirtualBaseCoord() {
            return virtualBaseCoord;
        }

        /**
         * Returns the value that computeVirtualPos_31 subtracts crmBaseValue from to get its error
         * gap.
         */
        public float getVirtualBaseValue() {
            return virtualBaseValue;
        }

        public float getVirtualFirstValue() {
            return virtualFirstValue;
        }

        public float getVirtualShortValue() {
            return virtualShortValue;
        }

        public float getVirtualMiddleValue() {
            return virtualMiddleValue;
        }

        public float getVirtualLongValue() {
            return virtualLongValue;
        }

        public float getVirtualFinalValue() {
            return virtualFinalValue;
        }

        public int getVirtualBaseFloor() {
            return virtualBaseFloor;
        }

        public int getVirtualFirstFloor() {
            return virtualFirstFloor;
        }

        public int getVirtualShortFloor() {
            return virtualShortFloor;
        }

        public int getVirtualMiddleFloor() {
            return virtualMiddleFloor;
        }

        public int getVirtualLongFloor() {
            return virtualLongFloor;
        }

        public int getVirtualFinalFloor() {
            return virtualFinalFloor;
        }

        public int getVirtualBaseVertex() {
            return virtualBaseVertex;
        }

        public int getVirtualFirstVertex() {
            return virtualFirstVertex;
        }

        public int getVirtualShortVertex() {
            return virtualShortVertex;
        }

        public int getVirtualMiddleVertex() {
            return virtualMiddleVertex;
        }

        public int getVirtualLongVertex() {
            return virtualLongVertex;
        }

        public int getVirtualFinalVertex() {
            return virtualFinalVertex;
        }

        public Coord getVirtualFirstCoord() {
            return virtualFirstCoord;
        }

        public Coord getVirtualShortCoord() {
            return virtualShortCoord;
        }

        public Coord getVirtualMiddleCoord() {
            return virtualMiddleCoord;
        }

        public Coord getVirtualLongCoord() {
            return virtualLongCoord;
        }

        public Coord getVirtualFinalCoord() {
            return virtualFinalCoord;
        }

        public void setVirtualLongFloor(int virtualLongFloor) {
            this.virtualLongFloor = virtualLongFloor;
        }

        public void setVirtualFinalFloor(int virtualFinalFloor) {
            this.virtualFinalFloor = virtualFinalFloor;
        }

        public float[] getCpsToCrmLongDistance() {
            return cpsToCrmLongDistance;
        }

        public void setVirtualFirstVertex(int virtualFirstVertex) {
            this.virtualFirstVertex = virtualFirstVertex;
        }

        public void setVirtualShortVertex(int virtualShortVertex) {
            this.virtualShortVertex = virtualShortVertex;
        }

        public float[] getGpsToTrackedDistance() {
            return gpsToTrackedDistance;
        }

        public int getGpsFloor() {
            return gpsFloor;
        }

        public void setVirtualFinalVertex(int virtualFinalVertex) {
            this.virtualFinalVertex = virtualFinalVertex;
        }

        /**
         * Array setters swap in the caller's array, which then receives later distanceBetween
         * results. Pass an array with at least one element; Location.distanceBetween throws
         * IllegalArgumentException on a null or empty results array.
         */
        public void setShortToCrmDistance(float[] shortToCrmDistance) {
            this.shortToCrmDistance = shortToCrmDistance;
        }

        public void setMiddleToCrmDistance(float[] middleToCrmDistance) {
            this.middleToCrmDistance = middleToCrmDistance;
        }

        public void setLongToCrmDistance(float[] longToCrmDistance) {
            this.longToCrmDistance = longToCrmDistance;
        }

        public void setFinalToCrmDistance(float[] finalToCrmDistance) {
            this.finalToCrmDistance = finalToCrmDistance;
        }

        public void setVirtualMiddleFloor(int virtualMiddleFloor) {
            this.virtualMiddleFloor = virtualMiddleFloor;
        }

        public float[] getCpsToCrmShortDistance() {
            return cpsToCrmShortDistance;
        }

        public float[] getCpsToCrmMiddleDistance() {
            return cpsToCrmMiddleDistance;
        }

        public void setVirtualBaseVertex(int virtualBaseVertex) {
            this.virtualBaseVertex = virtualBaseVertex;
        }

        public float[] getCpsToCrmFinalDistance() {
            return cpsToCrmFinalDistance;
        }

        public float[] getCpsToReferenceDistance() {
            return cpsToReferenceDistance;
        }

        public Coord getCrmMiddleCoord() {
            return crmMiddleCoord;
        }

        public void setVirtualBaseFloor(int virtualBaseFloor) {
            this.virtualBaseFloor = virtualBaseFloor;
        }

        public void setVirtualFirstFloor(int virtualFirstFloor) {
            this.virtualFirstFloor = virtualFirstFloor;
        }

        public void setVirtualShortFloor(int virtualShortFloor) {
            this.virtualShortFloor = virtualShortFloor;
        }

        public float[] getCpsToCrmFirstDistance() {
            return cpsToCrmFirstDistance;
        }

        public void setBaseToGyroDistance(float[] baseToGyroDistance) {
            this.baseToGyroDistance = baseToGyroDistance;
        }

        public void setBaseToTrackedDistance(float[] baseToTrackedDistance) {
            this.baseToTrackedDistance = baseToTrackedDistance;
        }

        /**
         * The GRM setters change only the field named. setPosGrm reads coordinate, vertex and
         * floor together, so update them as a set.
         */
        public void setGrmFloor(int grmFloor) {
            this.grmFloor = grmFloor;
        }

        public void setGrmVertex(int grmVertex) {
            this.grmVertex = grmVertex;
        }

        public int getCrmShortVertex() {
            return crmShortVertex;
        }

        public int getCrmMiddleVertex() {
            return crmMiddleVertex;
        }

        public int getCrmLongVertex() {
            return crmLongVertex;
        }

        public int getCrmFinalVertex() {
            return crmFinalVertex;
        }

        public void setBaseToCrmDistance(float[] baseToCrmDistance) {
            this.baseToCrmDistance = baseToCrmDistance;
        }

        public void setFirstToCrmDistance(float[] firstToCrmDistance) {
            this.firstToCrmDistance = firstToCrmDistance;
        }

        public void setVirtualFinalCoord(Coord virtualFinalCoord) {
            this.virtualFinalCoord = virtualFinalCoord;
        }

        public Coord getCrmLongCoord() {
            return crmLongCoord;
        }

        public Coord getCrmFinalCoord() {
            return crmFinalCoord;
        }

        public float[] getCpsToCrmBaseDistance() {
            return cpsToCrmBaseDistance;
        }

        public void setBaseToGpsDistance(float[] baseToGpsDistance) {
            this.baseToGpsDistance = baseToGpsDistance;
        }

        /**
         * Each CRM stage setter changes one stage only. fillSmoother instead writes the same slot
         * values into all six stages.
         */
        public void setCrmBaseFloor(int crmBaseFloor) {
            this.crmBaseFloor = crmBaseFloor;
        }

        public void setCrmFirstFloor(int crmFirstFloor) {
            this.crmFirstFloor = crmFirstFloor;
        }

        public void setCrmShortFloor(int crmShortFloor) {
            this.crmShortFloor = crmShortFloor;
        }

        public void setCrmMiddleFloor(int crmMiddleFloor) {
            this.crmMiddleFloor = crmMiddleFloor;
        }

        public void setCrmLongFloor(int crmLongFloor) {
            this.crmLongFloor = crmLongFloor;
        }

        public void setCrmFinalFloor(int crmFinalFloor) {
            this.crmFinalFloor = crmFinalFloor;
        }

        public void setGrmCoord(Coord grmCoord) {
            this.grmCoord = grmCoord;
        }

        public int getCrmBaseFloor() {
            return crmBaseFloor;
        }

        public int getCrmFirstFloor() {
            return crmFirstFloor;
        }

        public int getCrmShortFloor() {
            return crmShortFloor;
        }

        public int getCrmMiddleFloor() {
            return crmMiddleFloor;
        }

        public int getCrmLongFloor() {
            return crmLongFloor;
        }

        public int getCrmFinalFloor() {
            return crmFinalFloor;
        }

        public int getCrmBaseVertex() {
            return crmBaseVertex;
        }

        public int getCrmFirstVertex() {
            return crmFirstVertex;
        }

        /**
         * The gyro floor is stored but the helpers shown here report no gyro floor. Only the gyro
         * coordinate enters the distance checks.
         */
        public void setGyroFloor(int gyroFloor) {
            this.gyroFloor = gyroFloor;
        }

        public void setAnchorToFinalDistance(float[] anchorToFinalDistance) {
            this.anchorToFinalDistance = anchorToFinalDistance;
        }

        public void setVirtualFirstCoord(Coord virtualFirstCoord) {
            this.virtualFirstCoord = virtualFirstCoord;
        }

        public void setVirtualShortCoord(Coord virtualShortCoord) {
            this.virtualShortCoord = virtualShortCoord;
        }

        public void setProviderFloor(int providerFloor) {
            this.providerFloor = providerFloor;
        }

        public Coord getCrmShortCoord() {
            return crmShortCoord;
        }

        public void setAnchorFloor(int anchorFloor) {
            this.anchorFloor = anchorFloor;
        }

        public void setCpsToCrmBaseDistance(float[] cpsToCrmBaseDistance) {
            this.cpsToCrmBaseDistance = cpsToCrmBaseDistance;
        }

        public void setCrmFirstCoord(Coord crmFirstCoord) {
            this.crmFirstCoord = crmFirstCoord;
        }

        public void setCrmShortCoord(Coord crmShortCoord) {
            this.crmShortCoord = crmShortCoord;
        }

        public void setCrmMiddleCoord(Coord crmMiddleCoord) {
            this.crmMiddleCoord = crmMiddleCoord;
        }

        public void setCrmLongCoord(Coord crmLongCoord) {
            this.crmLongCoord = crmLongCoord;
        }

        public void setCrmFinalCoord(Coord crmFinalCoord) {
            this.crmFinalCoord = crmFinalCoord;
        }

        public void setCrmBaseVertex(int crmBaseVertex) {
            this.crmBaseVertex = crmBaseVertex;
        }

        public void setCrmFirstVertex(int crmFirstVertex) {
            this.crmFirstVertex = crmFirstVertex;
        }

        public void setCrmShortVertex(int crmShortVertex) {
            this.crmShortVertex = crmShortVertex;
        }

        public void setCrmMiddleVertex(int crmMiddleVertex) {
            this.crmMiddleVertex = crmMiddleVertex;
        }

        public void setCrmLongVertex(int crmLongVertex) {
            this.crmLongVertex = crmLongVertex;
        }

        public void setCrmFinalVertex(int crmFinalVertex) {
            this.crmFinalVertex = crmFinalVertex;
        }

        /**
         * Setting a non-null fixedCoord makes selectByCoord take the fixed-point comparison
         * instead of the anchor comparison.
         */
        public void setFixedCoord(Coord fixedCoord) {
            this.fixedCoord = fixedCoord;
        }

        public void setSpareDistance(float[] spareDistance) {
            this.spareDistance = spareDistance;
        }

        public void setAnchorCoord(Coord anchorCoord) {
            this.anchorCoord = anchorCoord;
        }

        public void setTrackedCoord(Coord trackedCoord) {
            this.trackedCoord = trackedCoord;
        }

        public void setVirtualBaseCoord(Coord virtualBaseCoord) {
            this.virtualBaseCoord = virtualBaseCoord;
        }

        public void setBaseToProviderDistance(float[] baseToProviderDistance) {
            this.baseToProviderDistance = baseToProviderDistance;
        }

        public void setBaseToCpsDistance(float[] baseToCpsDistance) {
            this.baseToCpsDistance = baseToCpsDistance;
        }

        public Coord getCrmFirstCoord() {
            return crmFirstCoord;
        }

        public void setVirtualLongCoord(Coord virtualLongCoord) {
            this.virtualLongCoord = virtualLongCoord;
        }

        public Coord getCrmBaseCoord() {
            return crmBaseCoord;
        }

        public void setCpsToCrmFirstDistance(float[] cpsToCrmFirstDistance) {
            this.cpsToCrmFirstDistance = cpsToCrmFirstDistance;
        }

        public void setCpsToCrmShortDistance(float[] cpsToCrmShortDistance) {
            this.cpsToCrmShortDistance = cpsToCrmShortDistance;
        }

        public void setCpsToCrmMiddleDistance(float[] cpsToCrmMiddleDistance) {
            this.cpsToCrmMiddleDistance = cpsToCrmMiddleDistance;
        }

        public void setCpsToCrmLongDistance(float[] cpsToCrmLongDistance) {
            this.cpsToCrmLongDistance = cpsToCrmLongDistance;
        }

        public void setCpsToCrmFinalDistance(float[] cpsToCrmFinalDistance) {
            this.cpsToCrmFinalDistance = cpsToCrmFinalDistance;
        }

        public void setCpsToReferenceDistance(float[] cpsToReferenceDistance) {
            this.cpsToReferenceDistance = cpsToReferenceDistance;
        }

        public void setGyroCoord(Coord gyroCoord) {
            this.gyroCoord = gyroCoord;
        }

        public void setProviderCoord(Coord providerCoord) {
            this.providerCoord = providerCoord;
        }

        public void setFixedToTrackedDistance(float[] fixedToTrackedDistance) {
            this.fixedToTrackedDistance = fixedToTrackedDistance;
        }

        public void setFixedToBaseDistance(float[] fixedToBaseDistance) {
            this.fixedToBaseDistance = fixedToBaseDistance;
        }

        public void setReferenceCoord(Coord referenceCoord) {
            this.referenceCoord = referenceCoord;
        }

        public void setReserveDistance(float[] reserveDistance) {
            this.reserveDistance = reserveDistance;
        }

        public void setAuxiliaryCoord(Coord auxiliaryCoord) {
            this.auxiliaryCoord = auxiliaryCoord;
        }

        public void setAuxiliaryDistance(float[] auxiliaryDistance) {
            this.auxiliaryDistance = auxiliaryDistance;
        }

        public void setAnchorToTrackedDistance(float[] anchorToTrackedDistance) {
            this.anchorToTrackedDistance = anchorToTrackedDistance;
        }

        public void setFixedFloor(int fixedFloor) {
            this.fixedFloor = fixedFloor;
        }

        public void setAuxiliaryFloor(int auxiliaryFloor) {
            this.auxiliaryFloor = auxiliaryFloor;
        }

        public void setTrackedFloor(int trackedFloor) {
            this.trackedFloor = trackedFloor;
        }

        public void setVirtualMiddleCoord(Coord virtualMiddleCoord) {
            this.virtualMiddleCoord = virtualMiddleCoord;
        }

        public void setCpsFloor(int cpsFloor) {
            this.cpsFloor = cpsFloor;
        }

        public void setCrmBaseCoord(Coord crmBaseCoord) {
            this.crmBaseCoord = crmBaseCoord;
        }

        public float getCrmBaseValue() {
            return crmBaseValue;
        }

        public float getCrmFirstValue() {
            return crmFirstValue;
        }

        public float getCrmShortValue() {
            return crmShortValue;
        }

        public float getCrmMiddleValue() {
            return crmMiddleValue;
        }

        public float getCrmLongValue() {
            return crmLongValue;
        }

        public float getCrmFinalValue() {
            return crmFinalValue;
        }

        public void setGpsToTrackedDistance(float[] gpsToTrackedDistance) {
            this.gpsToTrackedDistance = gpsToTrackedDistance;
        }

        public void setVirtualFirstValue(float virtualFirstValue) {
            this.virtualFirstValue = virtualFirstValue;
        }

        public void setCpsCoord(Coord cpsCoord) {
            this.cpsCoord = cpsCoord;
        }

        public void setGpsCoord(Coord gpsCoord) {
            this.gpsCoord = gpsCoord;
        }

        public void setScratchDistance(float[] scratchDistance) {
            this.scratchDistance = scratchDistance;
        }

        public void setGpsFloor(int gpsFloor) {
            this.gpsFloor = gpsFloor;
        }

        /**
         * crmBaseValue feeds the value gap in computeVirtualPos_31. Changing it can move a call
         * between the scope run and a full reset.
         */
        public void setCrmBaseValue(float crmBaseValue) {
            this.crmBaseValue = crmBaseValue;
        }

        public void setCrmFirstValue(float crmFirstValue) {
            this.crmFirstValue = crmFirstValue;
        }

        public void setCrmShortValue(float crmShortValue) {
            this.crmShortValue = crmShortValue;
        }

        public void setCrmMiddleValue(float crmMiddleValue) {
            this.crmMiddleValue = crmMiddleValue;
        }

        public void setCrmLongValue(float crmLongValue) {
            this.crmLongValue = crmLongValue;
        }

        public void setCrmFinalValue(float crmFinalValue) {
            this.crmFinalValue = crmFinalValue;
        }

        public void setGrmValue(float grmValue) {
            this.grmValue = grmValue;
        }

        /**
         * virtualBaseValue is the other side of that same gap. The gap is an absolute value, so
         * swapping the two values does not change it.
         */
        public void setVirtualBaseValue(float virtualBaseValue) {
            this.virtualBaseValue = virtualBaseValue;
        }

        public void setReferenceToGrmDistance(float[] referenceToGrmDistance) {
            this.referenceToGrmDistance = referenceToGrmDistance;
        }

        public void setVirtualShortValue(float virtualShortValue) {
            this.virtualShortValue = virtualShortValue;
        }

        public void setVirtualMiddleValue(float virtualMiddleValue) {
            this.virtualMiddleValue = virtualMiddleValue;
        }

        public void setVirtualLongValue(float virtualLongValue) {
            this.virtualLongValue = virtualLongValue;
        }

        public void setVirtualFinalValue(float virtualFinalValue) {
            this.virtualFinalValue = virtualFinalValue;
        }
    }

    /**
     * Shortcut that reports the virtual final candidate with no distance rules. It copies only the
     * slot fields this path needs, skips fillSmoother and its distance math, and stores the result
     * in the slot's VirtualPos31 fields, which computeVirtualPos_31 also writes. The gps and
     * gpsStatus arguments are not read.
     */
    public RoutePoint computeRmmPosition(Context context, GpsState gps, BufferSlot cps, SlotBuffer gpsStatus)
    {
        // Creates a fresh smoother on every call, so no candidate or distance carries over from
        // the previous update. Only the outer counters and currentPosition do.
        LocationSmoother smoother = new LocationSmoother();
        smoother.crmFinalCoord = cps.getCrmCoord();
        smoother.crmFinalVertex = cps.getCrmVertex();
        smoother.crmFinalFloor = cps.getCrmFloor();
        smoother.virtualFinalCoord = cps.getVirtualFinalCoord();
        smoother.virtualFinalVertex = cps.getVirtualFinalVertex();
        smoother.virtualFinalFloor = cps.getVirtualFinalFloor();
        smoother.cpsCoord = cps.getCpsCoord();
        smoother.providerCoord = cps.getProviderCoord();
        smoother.virtualBaseCoord = cps.getVirtualBaseCoord();
        smoother.trackedCoord = cps.getTrackedCoord();
        smoother.anchorCoord = cps.getAnchorCoord();
        // fixedCoord stays null here, so a selectByCoord call on this smoother would take the
        // anchor path.
        smoother.fixedCoord = null;
        smoother.cpsFloor = cps.getCpsFloor();
        smoother.virtualBaseVertex = cps.getVirtualBaseVertex();
        smoother.trackedFloor = cps.getTrackedFloor();

        // Stored before anything else so that sendUserPosition can broadcast after this call.
        this.context = context;
        // Overwrites the shared currentPosition. setPosVirtualFinal sets coordinate, vertex and
        // floor, so no field from the previous result survives.
        setPosVirtualFinal(currentPosition, smoother);
        cps.setVirtualPos31(currentPosition.getPosition());
        cps.setVirtualPos31Floor(currentPosition.getFloorIndex());
        cps.setVirtualPos31Vertex(currentPosition.getVertexIndex());
        return currentPosition;
    }

    /**
     * Full pipeline for one update. It fills a fresh smoother from the slot and runs six stage
     * methods, each storing its choice in its own slot fields. It then returns the shared
     * currentPosition updated from the final stage. A null candidate coordinate in the slot makes
     * fillSmoother throw NullPointerException, because every distance call reads x and y.
     */
    public RoutePoint computeVirtualPos(Context context, GpsState gps, BufferSlot cps, SlotBuffer gpsStatus)
    {
        RoutePoint gr = new RoutePoint();
        RoutePoint cr = new RoutePoint();
        RoutePoint pos31 = new RoutePoint();
        RoutePoint pos32 = new RoutePoint();
        RoutePoint pos41 = new RoutePoint();
        RoutePoint pos42 = new RoutePoint();
        LocationSmoother smoother = new LocationSmoother();

        // This call must come before the stage methods. They read the distance buffers it fills,
        // and without it every one of those distances would read as 0.
        fillSmoother(gps, smoother, cps);

        this.context = context;
        setPosVirtualBase(gr, smoother);
        setPosVirtualFirst(cr, smoother);
        setPosVirtualShort(pos31, smoother);
        setPosVirtualMiddle(pos32, smoother);
        setPosVirtualLong(pos41, smoother);
        setPosVirtualFinal(pos42, smoother);

        // each stage stores its own result in the buffer slot; only the last one is kept here
        computeObserverPos(context, gps, smoother, cps, gpsStatus);
        computeVirtualPos_1(context, gps, smoother, cps, gpsStatus);
        computeShortRangePos(context, gps, smoother, cps, gpsStatus);
        computeMiddleRangePos(context, gps, smoother, cps, gpsStatus);
        computeLongRangePos(context, gps, smoother, cps, gpsStatus);
        // Only this stage advances weightCount, scopeCount and xlogicCount, so each call of
        // computeVirtualPos counts as exactly one step of their runs.
        RoutePoint observerPos = computeVirtualPos_31(context, gps, smoother, cps, gpsStatus);

        // copyPosition moves only the coordinate and floor, so the vertex is copied on the next
        // line. Without that line, currentPosition would keep the vertex from an earlier result.
        copyPosition(currentPosition, observerPos);
        currentPosition.setVertexIndex(observerPos.getVertexIndex());
        return currentPosition;
    }

    /**
     * Takes the CRM short candidate only when all three distances fall within
     * HPSConfig.ObserverShortDistance: cps to CRM short (inclusive), cps to reference (strict),
     * and virtual short to CRM base (strict). Otherwise it takes the virtual short candidate. With
     * a limit of 10 m, distances 10, 9.9 and 4 pick CRM, while 10, 10 and 4 fall back to virtual.
     * In IsVirtualPosMode both outcomes report the virtual short candidate.
     */
    public RoutePoint computeShortRangePos(Context context, GpsState gps, LocationSmoother smoother, BufferSlot cps, SlotBuffer gpsStatus)
    {
        // A new RoutePoint per call, so the value stored in the slot is separate from
        // currentPosition.
        RoutePoint currentPos = new RoutePoint();
        if (smoother.cpsToCrmShortDistance[0] <= HPSConfig.ObserverShortDistance && smoother.cpsToReferenceDistance[0] < HPSConfig.ObserverShortDistance)
        {
            if (smoother.shortToCrmDistance[0] < HPSConfig.ObserverShortDistance)
            {
                setPosCrmShort(currentPos, smoother);
            }
            else
            {
                setPosVirtualShort(currentPos, smoother);
            }
        }
        else
        {
            setPosVirtualShort(currentPos, smoother);
        }
        // The choice goes into the slot's short-range fields. computeVirtualPos does not keep the
        // returned RoutePoint, so the slot is where this result is read.
        cps.setShortRangePos(currentPos.getPosition());
        cps.setShortRangePosFloor(currentPos.getFloorIndex());
        cps.setShortRangePosVertex(currentPos.getVertexIndex());
        return currentPos;
    }

    /**
     * Same three-distance rule as computeShortRangePos, using HPSConfig.ObserverMiddleDistance and
     * the middle-stage candidates. Only the first comparison is inclusive, so a distance exactly
     * on the limit passes the cps-to-CRM test but fails the other two.
     */
    public RoutePoint computeMiddleRangePos(Context context, GpsState gps, LocationSmoother smoother, BufferSlot cps, SlotBuffer gpsStatus)
    {
        RoutePoint currentPos = new RoutePoint();
        if (smoother.cpsToCrmMiddleDistance[0] <= HPSConfig.ObserverMiddleDistance && smoother.cpsToReferenceDistance[0] < HPSConfig.ObserverMiddleDistance)
        {
            // Both the outer and inner fall-backs choose the virtual middle candidate. CRM middle
            // is reported only when all three tests pass and IsVirtualPosMode is off.
            if (smoother.middleToCrmDistance[0] < HPSConfig.ObserverMiddleDistance)
            {
                setPosCrmMiddle(currentPos, smoother);
            }
            else
            {
                setPosVirtualMiddle(currentPos, smoother);
            }
        }
        else
        {
            setPosVirtualMiddle(currentPos, smoother);
        }
        // Stored in the slot's middle-range fields. Each stage writes its own set of fields, so
        // the stages do not overwrite one another.
        cps.setMiddleRangePos(currentPos.getPosition());
        cps.setMiddleRangePosFloor(currentPos.getFloorIndex());
        cps.setMiddleRangePosVertex(currentPos.getVertexIndex());
        return currentPos;
    }

    /**
     * Same three-distance rule with HPSConfig.ObserverLongDistance and the long-stage candidates.
     * Any failed test, or IsVirtualPosMode, yields the virtual long candidate.
     */
    public RoutePoint computeLongRangePos(Context context, GpsState gps, LocationSmoother smoother, BufferSlot cps, SlotBuffer gpsStatus)
    {
        RoutePoint currentPos = new RoutePoint();
        if (smoother.cpsToCrmLongDistance[0] <= HPSConfig.ObserverLongDistance && smoother.cpsToReferenceDistance[0] < HPSConfig.ObserverLongDistance)
        {
            if (smoother.longToCrmDistance[0] < HPSConfig.ObserverLongDistance)
            {
                setPosCrmLong(currentPos, smoother);
            }
            else
            {
                setPosVirtualLong(currentPos, smoother);
            }
        }
        else
        {
            setPosVirtualLong(currentPos, smoother);
        }
        // The long-range slot fields receive coordinate, floor and vertex together from the chosen
        // candidate.
        cps.setLongRangePos(currentPos.getPosition());
        cps.setLongRangePosFloor(currentPos.getFloorIndex());
        cps.setLongRangePosVertex(currentPos.getVertexIndex());
        return currentPos;
    }

    /**
     * Final stage: picks virtual final, GRM or CRM final by how many consecutive calls have met
     * the distance, GPS-weight, value-gap and trend conditions. A source is adopted only after
     * holding for a run of updates and is dropped as soon as a condition fails. It requires a
     * non-null gps.getLastLocation() and an element 0 in gpsStatus.getSlots(). The choice is
     * stored in the slot's VirtualPos31 fields.
     */
    public RoutePoint computeVirtualPos_31(Context context, GpsState gps, LocationSmoother smoother, BufferSlot cps, SlotBuffer gpsStatus)
    {
        RoutePoint estimatedUserPositon = new RoutePoint();

        // The if/else below turns this into an absolute value. Base values 0.9 and 1.4 give 0.5,
        // the same as 1.4 and 0.9.
        float estimateDistance = smoother.getVirtualBaseValue() - smoother.getCrmBaseValue();
        if(estimateDistance > 0)
            estimateDistance = estimateDistance;
        else
            estimateDistance = -estimateDistance;

        // Computed once and reused by both counter updates, so they agree on the trend for this
        // call.
        int trend = trendDirection(cps, gpsStatus);

        Logger.logDebugDefault("fucking vpos31 dist     ," + smoother.cpsToCrmFinalDistance[0] + "," + smoother.cpsToReferenceDistance[0] + "," + smoother.referenceToGrmDistance[0] + "," + trend + "," + gps.getLastLocation().getCount());

        // consecutive-hit counters decide which source is trusted
        if (smoother.cpsToCrmFinalDistance[0] <= HPSConfig.ObserverLongDistance && smoother.cpsToReferenceDistance[0] < HPSConfig.ObserverLongDistance && smoother.referenceToGrmDistance[0] < HPSConfig.ObserverLongDistance && gps.getLastLocation().getCount() > 0)
        {
            // When the gate passes, strong GPS with a non-falling trend extends the weight run and
            // clears the scope run. Failing that, a value gap under
            // HPSConfig.ObserverMaxErrorDistance with the same trend extends the scope run
            // instead. Example: from 0 and 0, three high-weight calls give weightCount 3; one
            // low-weight, small-gap call then gives weightCount 0 and scopeCount 1.
            if (gps.getWeight() > HPSConfig.ObserverMinGPSWeight && trend == 1)
            {
                weightCount = weightCount + 1;
                scopeCount = 0;
            }
            else
            {
                if (estimateDistance < HPSConfig.ObserverMaxErrorDistance && trend == 1)
                {
                    weightCount = 0;
                    scopeCount = scopeCount + 1;
                }
                else
                {
                    // A falling trend or a gap at or above the error limit clears both runs. The
                    // next qualifying call restarts one of them at 1.
                    weightCount = 0;
                    scopeCount = 0;
                }
            }
        }
        else
        {
            // Outside the gate, or with a GPS location count of 0, both runs restart.
            weightCount = 0;
            scopeCount = 0;
        }

        // Tighter, independent gate: scopeLimit for the two cps distances, a literal 5 m for
        // reference to GRM, and a positive GPS location count. Example: distances of 4, 3 and 2 m
        // with a rising trend add one to xlogicCount. A cps-to-CRM distance of exactly 5 m fails
        // the strict test and resets it.
        if (smoother.cpsToCrmFinalDistance[0] < scopeLimit && smoother.cpsToReferenceDistance[0] < scopeLimit && smoother.referenceToGrmDistance[0] < 5 && gps.getLastLocation().getCount() > 0)
        {
            if (trend == 1)
                xlogicCount = xlogicCount + 1;
            else
                xlogicCount = 0;
        }
        else
        {
            xlogicCount = 0;
        }

        // checkUsage tests the counters in a fixed priority: weight, then scope, then xlogic. A
        // long xlogic run only decides the result while the other two counters are at or below
        // HPSConfig.MaxObserverHistoryCount.
        int usageDepth = checkUsage(weightCount, scopeCount, xlogicCount);

        // MODE_CRM_POS and MODE_CRM_POS_ALT fall through to the same CRM final choice. The default
        // case repeats the MODE_VPOS choice for any other value.
        switch (usageDepth)
        {
            case MODE_VPOS:
                setPosVirtualFinal(estimatedUserPositon, smoother);
                Logger.logDebugDefault("fucking === 1 ObserverVirtualPos_31 vpos");
                break;
            case MODE_GRM_POS:
                setPosGrm(estimatedUserPositon, smoother);
                Logger.logDebugDefault("fucking === 2 ObserverVirtualPos_31 grmpos");
                break;
            case MODE_CRM_POS:
            case MODE_CRM_POS_ALT:
                setPosCrmFinal(estimatedUserPositon, smoother);
                Logger.logDebugDefault("fucking === 3 ObserverVirtualPos_31 crmpos");
                break;
            default:
                setPosVirtualFinal(estimatedUserPositon, smoother);
                Logger.logDebugDefault("fucking === 4 ObserverVirtualPos_31 vpos");
                break;
        }

        Logger.logDebugDefault("ObserverVirtualPos_31 Pos-State : " + cps.getCrmValue() + ", " + gpsStatus.getSlots()[0].getCrmValue() + ", " + trend + ", " + estimateDistance + ", " + gps.getWeight() + ", " + weightCount + ", " + scopeCount + ", " + xlogicCount);

        // These are the same VirtualPos31 fields that computeRmmPosition fills, so whichever of
        // the two runs last sets them.
        cps.setVirtualPos31(estimatedUserPositon.getPosition());
        cps.setVirtualPos31Floor(estimatedUserPositon.getFloorIndex());
        cps.setVirtualPos31Vertex(estimatedUserPositon.getVertexIndex());

        return estimatedUserPositon;
    }

    /**
     * Overwrites the shared currentPosition with the virtual final candidate. The cps and
     * gpsStatus arguments are not read.
     */
    private void resetToVirtualFinal(LocationSmoother smoother, BufferSlot cps, SlotBuffer gpsStatus)
    {
        setPosVirtualFinal(currentPosition, smoother);
    }

    /**
     * The four conditions compare the base-to-tracked and base-to-GPS distances with
     * HPSConfig.MaxScopeDistance using matching <= and >, so exactly one block runs for any
     * non-NaN distances. Every block ends in setPosVirtualBase, directly or through a helper, so
     * the result is the virtual base candidate. The blocks differ only in the extra distance work
     * and logging done in setPosByScope.
     */
    public RoutePoint computeObserverPos(Context context, GpsState gps, LocationSmoother smoother, BufferSlot cps, SlotBuffer gpsStatus)
    {
        RoutePoint currentPos = new RoutePoint();

        // tracked and GPS positions both within scope of the base position
        if (smoother.baseToTrackedDistance[0] <= HPSConfig.MaxScopeDistance && smoother.baseToGpsDistance[0] <= HPSConfig.MaxScopeDistance)
        {
            setPosInScope(currentPos, smoother, cps, gpsStatus);
        }

        if (smoother.baseToTrackedDistance[0] <= HPSConfig.MaxScopeDistance && smoother.baseToGpsDistance[0] > HPSConfig.MaxScopeDistance)
        {
            setPosTrackedInScope(currentPos, smoother, cps, gpsStatus);
        }

        if (smoother.baseToTrackedDistance[0] > HPSConfig.MaxScopeDistance && smoother.baseToGpsDistance[0] <= HPSConfig.MaxScopeDistance)
        {
            setPosGpsInScope(currentPos, smoother, cps, gpsStatus);
        }

        // neither in scope
        if (smoother.baseToTrackedDistance[0] > HPSConfig.MaxScopeDistance && smoother.baseToGpsDistance[0] > HPSConfig.MaxScopeDistance)
        {
            // With neither tracked nor GPS in scope, a provider or gyro candidate within scope
            // takes the direct path. setPosByScope runs only when both are out, and it needs
            // gpsCoord, trackedCoord, gyroCoord and cpsCoord to be non-null.
            if (smoother.baseToProviderDistance[0] < HPSConfig.MaxScopeDistance || smoother.baseToGyroDistance[0] < HPSConfig.MaxScopeDistance)
            {
                setPosVirtualBase(currentPos, smoother);
            }
            else
            {
                setPosByScope(currentPos, smoother, cps, gpsStatus);
            }
        }

        // The slot's VirtualPos fields receive the result. The two log lines below read the values
        // back from the slot after the write.
        cps.setVirtualPos(currentPos.getPosition());
        cps.setVirtualPosFloor(currentPos.getFloorIndex());
        cps.setVirtualPosVertex(currentPos.getVertexIndex());

        Logger.logDebugDefault("ObserverVirtualPos " + currentPos.getPosition().y + "," + currentPos.getPosition().x + "," + currentPos.getVertexIndex() + "," + currentPos.getVertexIndex());
        Logger.logDebugDefault("ObserverVirtualPos " + cps.getVirtualPos().y + "," + cps.getVirtualPos().x + "," + cps.getVirtualPosFloor() + "," + cps.getVirtualPosVertex());

        return currentPos;
    }

    /**
     * Always reports the virtual first candidate with no distance test and stores it in the slot's
     * VirtualPos1 fields.
     */
    public RoutePoint computeVirtualPos_1(Context context, GpsState gps, LocationSmoother smoother, BufferSlot cps, SlotBuffer gpsStatus)
    {
        RoutePoint currentPos = new RoutePoint();
        setPosVirtualFirst(currentPos, smoother);
        cps.setVirtualPos1(currentPos.getPosition());
        cps.setVirtualPos1Floor(currentPos.getFloorIndex());
        cps.setVirtualPos1Vertex(currentPos.getVertexIndex());
        Logger.logDebugDefault("ObserverVirtualPos_1 " + currentPos.getPosition().y + "," + currentPos.getPosition().x + "," + currentPos.getVertexIndex() + "," + currentPos.getVertexIndex());
        Logger.logDebugDefault("ObserverVirtualPos_1 " + cps.getVirtualPos1().y + "," + cps.getVirtualPos1().x + "," + cps.getVirtualPos1Floor() + "," + cps.getVirtualPos1Vertex());
        return currentPos;
    }

    /**
     * Measures the GPS, tracked and gyro candidates against cpsCoord into local buffers, then
     * walks a cascade that only changes which distance is logged. Each branch, including the last,
     * sets the virtual base candidate. The first test uses gpsToTrackedDistance precomputed by
     * fillSmoother, not one of the local buffers.
     */
    private void setPosByScope(RoutePoint position, LocationSmoother smoother, BufferSlot cps, SlotBuffer gpsStatus)
    {
        float[] pos2GpsMat = new float[2];
        float[] gpsy2CPSMat = new float[2];
        float[] pos2CPSMat = new float[2];
        // Going by the calls: pos2GpsMat holds GPS to cps, gpsy2CPSMat holds tracked to cps, and
        // pos2CPSMat holds gyro to cps.
        Location.distanceBetween(smoother.gpsCoord.y, smoother.gpsCoord.x, smoother.cpsCoord.y, smoother.cpsCoord.x, pos2GpsMat);
        Location.distanceBetween(smoother.trackedCoord.y, smoother.trackedCoord.x, smoother.cpsCoord.y, smoother.cpsCoord.x, gpsy2CPSMat);
        Location.distanceBetween(smoother.gyroCoord.y, smoother.gyroCoord.x, smoother.cpsCoord.y, smoother.cpsCoord.x, pos2CPSMat);

        if (smoother.gpsToTrackedDistance[0] <= HPSConfig.MaxScopeDistance)
        {
            setPosVirtualBase(position, smoother);
            Logger.logDebugDefault("fucking coord change  " + "  G2P:" + smoother.gpsToTrackedDistance[0] + ", G2C:" + pos2GpsMat[0]);
        }
        else if (gpsy2CPSMat[0] <= HPSConfig.MaxScopeDistance)
        {
            setPosVirtualBase(position, smoother);
            Logger.logDebugDefault("fucking coord change  " + "  P2C:" + gpsy2CPSMat[0]);
        }
        else if (pos2CPSMat[0] <= HPSConfig.MaxScopeDistance)
        {
            setPosVirtualBase(position, smoother);
            Logger.logDebugDefault("fucking coord change  " + "  Gy2C:" + pos2CPSMat[0]);
        }
        else
        {
            setPosVirtualBase(position, smoother);
        }
    }

    /**
     * Dispatches on fixedCoord: the fixed-point comparison decides when it is set, and the anchor
     * comparison when it is null. Both write into the shared currentPosition rather than returning
     * a value.
     */
    private void selectByCoord(LocationSmoother smoother, BufferSlot cps, SlotBuffer gpsStatus)
    {
        if (smoother.fixedCoord != null)
        {
            selectByFixedCoord(smoother, cps, gpsStatus);
        }
        else
        {
            selectByAnchor(smoother, cps, gpsStatus);
        }
    }

    /**
     * Reports the tracked candidate when the anchor is strictly closer to virtual final than to
     * tracked, and virtual final otherwise, so a tie goes to virtual final. Example: an anchor 3 m
     * from virtual final and 8 m from tracked gives tracked. It needs anchorCoord,
     * virtualFinalCoord and trackedCoord non-null and leaves both distances in the smoother
     * buffers.
     */
    private void selectByAnchor(LocationSmoother smoother, BufferSlot cps, SlotBuffer gpsStatus)
    {
        Location.distanceBetween(smoother.anchorCoord.y, smoother.anchorCoord.x, smoother.virtualFinalCoord.y, smoother.virtualFinalCoord.x, smoother.anchorToFinalDistance);
        Location.distanceBetween(smoother.anchorCoord.y, smoother.anchorCoord.x, smoother.trackedCoord.y, smoother.trackedCoord.x, smoother.anchorToTrackedDistance);
        if (smoother.anchorToFinalDistance[0] < smoother.anchorToTrackedDistance[0])
        {
            setPosTracked(currentPosition, smoother);
        }
        else
        {
            setPosVirtualFinal(currentPosition, smoother);
        }
    }

    /**
     * Same pattern with fixedCoord. Tracked wins when the fixed point is strictly closer to
     * virtual base than to tracked; otherwise virtual final is reported, not virtual base.
     * Example: 12 m to base and 12 m to tracked is a tie and gives virtual final.
     */
    private void selectByFixedCoord(LocationSmoother smoother, BufferSlot cps, SlotBuffer gpsStatus)
    {
        Location.distanceBetween(smoother.fixedCoord.y, smoother.fixedCoord.x, smoother.virtualBaseCoord.y, smoother.virtualBaseCoord.x, smoother.fixedToBaseDistance);
        Location.distanceBetween(smoother.fixedCoord.y, smoother.fixedCoord.x, smoother.trackedCoord.y, smoother.trackedCoord.x, smoother.fixedToTrackedDistance);
        if (smoother.fixedToBaseDistance[0] < smoother.fixedToTrackedDistance[0])
        {
            setPosTracked(currentPosition, smoother);
        }
        else
        {
            setPosVirtualFinal(currentPosition, smoother);
        }
    }

    /**
     * Used when only GPS is within scope of virtual base. It sets the virtual base candidate; cps
     * and gpsStatus are accepted but not read.
     */
    private void setPosGpsInScope(
    		RoutePoint position, 
    		LocationSmoother smoother, 
    		BufferSlot cps, 
    		SlotBuffer gpsStatus)
    {
    	setPosVirtualBase(position, smoother);
    }

    /**
     * Used when only tracked is within scope of virtual base. It also sets the virtual base
     * candidate.
     */
    private void setPosTrackedInScope(
    		RoutePoint position, 
    		LocationSmoother smoother, 
    		BufferSlot cps, 
    		SlotBuffer gpsStatus)
    {
    	setPosVirtualBase(position, smoother);
    }

    /**
     * Used when both tracked and GPS are within scope. The result is again the virtual base
     * candidate.
     */
    private void setPosInScope(
    		RoutePoint position, 
    		LocationSmoother smoother, 
    		BufferSlot cps, 
    		SlotBuffer gpsStatus)
    {
    	setPosVirtualBase(position, smoother);
    }

    /**
     * In IsVirtualPosMode, reports the virtual base coordinate; otherwise, the cps coordinate and
     * cps floor. Only position and floor index are set, so pos keeps whatever vertex index it
     * already held, and callers needing a vertex must set it separately.
     */
    public void setPosCps(RoutePoint pos, LocationSmoother smoother)
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	    	pos.position = smoother.virtualBaseCoord;
	        pos.setFloorIndex(smoother.getVirtualBaseVertex());
    	}
    	else
    	{
	    	pos.position = smoother.cpsCoord;
	        pos.setFloorIndex(smoother.getCpsFloor());
    	}
    }

    /**
     * Same pattern as setPosCps for the provider candidate. It also leaves the vertex index of pos
     * untouched.
     */
    public void setPosProvider(RoutePoint pos, LocationSmoother smoother)
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	        pos.position = smoother.virtualBaseCoord;
	        pos.setFloorIndex(smoother.getVirtualBaseVertex());
    	}
    	else
    	{
	        pos.position = smoother.providerCoord;
	        pos.setFloorIndex(smoother.getProviderFloor());
    	}
    }

    /**
     * Same pattern for the GPS candidate, using the GPS floor outside IsVirtualPosMode and leaving
     * the vertex index unchanged.
     */
    public void setPosGps(RoutePoint pos, LocationSmoother smoother)
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	    	pos.position = smoother.virtualBaseCoord;
	        pos.setFloorIndex(smoother.getVirtualBaseVertex());
    	}
    	else
    	{
	    	pos.position = smoother.gpsCoord;
	        pos.setFloorIndex(smoother.getGpsFloor());
    	}
    }

    /**
     * Used by both select helpers. Because it leaves the vertex index untouched, currentPosition
     * keeps the vertex of its previous result when this path is taken.
     */
    public void setPosTracked(RoutePoint pos, LocationSmoother smoother) 
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	        pos.position = smoother.virtualBaseCoord;
	        pos.setFloorIndex(smoother.getVirtualBaseVertex());
    	}
    	else
    	{
	        pos.position = smoother.trackedCoord;
	        pos.setFloorIndex(smoother.getTrackedFloor());
    	}
    }

    /**
     * Unlike the single-source helpers above, this sets position, vertex and floor. In
     * IsVirtualPosMode the GRM candidate is replaced by virtual final, so MODE_GRM_POS and
     * MODE_VPOS produce the same point in that mode.
     */
    public void setPosGrm(RoutePoint pos, LocationSmoother smoother) 
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	        pos.position = smoother.virtualFinalCoord;
	        pos.setVertexIndex(smoother.getVirtualFinalVertex());
	        pos.setFloorIndex(smoother.getVirtualFinalFloor());
    	}
    	else
    	{
	        pos.position = smoother.getGrmCoord();
	        pos.setVertexIndex(smoother.getGrmVertex());
	        pos.setFloorIndex(smoother.getGrmFloor());
    	}
    }

    /**
     * Both branches assign the same three fields, so the result does not depend on
     * IsVirtualPosMode; the same holds for the other setPosVirtual helpers below. The Coord is
     * stored by reference, so pos shares the object with the smoother and the slot.
     */
    public void setPosVirtualBase(RoutePoint pos, LocationSmoother smoother) 
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	        pos.position = smoother.virtualBaseCoord;
			pos.setVertexIndex(smoother.getVirtualBaseVertex());
	        pos.setFloorIndex(smoother.getVirtualBaseFloor());
    	}
    	else
    	{
	        pos.position = smoother.virtualBaseCoord;
			pos.setVertexIndex(smoother.getVirtualBaseVertex());
	        pos.setFloorIndex(smoother.getVirtualBaseFloor());
    	}
    }

    /**
     * Reports the first-stage virtual candidate, which computeVirtualPos_1 stores as VirtualPos1.
     */
    public void setPosVirtualFirst(RoutePoint pos, LocationSmoother smoother) 
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	        pos.position = smoother.virtualFirstCoord;
			pos.setVertexIndex(smoother.getVirtualFirstVertex());
			pos.setFloorIndex(smoother.getVirtualFirstFloor());
    	}
    	else
    	{
	        pos.position = smoother.virtualFirstCoord;
			pos.setVertexIndex(smoother.getVirtualFirstVertex());
			pos.setFloorIndex(smoother.getVirtualFirstFloor());
    	}
    }

    /**
     * This is the fallback of computeShortRangePos whenever any of its three distance tests fails.
     */
    public void setPosVirtualShort(RoutePoint pos, LocationSmoother smoother) 
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
    		pos.position = smoother.virtualShortCoord;
    		pos.setVertexIndex(smoother.getVirtualShortVertex());
    		pos.setFloorIndex(smoother.getVirtualShortFloor());
    	}
    	else
    	{
	        pos.position = smoother.virtualShortCoord;
            pos.setVertexIndex(smoother.getVirtualShortVertex());
            pos.setFloorIndex(smoother.getVirtualShortFloor());
    	}
    }

    /**
     * This is the fallback of computeMiddleRangePos, chosen unless all three middle-range tests
     * pass.
     */
    public void setPosVirtualMiddle(RoutePoint pos, LocationSmoother smoother)
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	        pos.position = smoother.virtualMiddleCoord;
	        pos.setVertexIndex(smoother.getVirtualMiddleVertex());
	        pos.setFloorIndex(smoother.getVirtualMiddleFloor());
    	}
    	else
    	{
            pos.position = smoother.virtualMiddleCoord;
            pos.setVertexIndex(smoother.getVirtualMiddleVertex());
            pos.setFloorIndex(smoother.getVirtualMiddleFloor());
    	}
    }

    /**
     * This is the fallback of computeLongRangePos, chosen unless all three long-range tests pass.
     */
    public void setPosVirtualLong(RoutePoint pos, LocationSmoother smoother)
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	        pos.position = smoother.virtualLongCoord;
            pos.setVertexIndex(smoother.getVirtualLongVertex());
            pos.setFloorIndex(smoother.getVirtualLongFloor());
    	}
    	else
    	{
            pos.position = smoother.virtualLongCoord;
            pos.setVertexIndex(smoother.getVirtualLongVertex());
            pos.setFloorIndex(smoother.getVirtualLongFloor());
    	}
    }

    /**
     * Used as the default of computeVirtualPos_31 and as the whole of computeRmmPosition. On a
     * smoother whose virtual final fields were never set, it yields a null position with vertex
     * and floor of -1.
     */
    public void setPosVirtualFinal(RoutePoint pos, LocationSmoother smoother)
    {
        if (HPSConfig.IsVirtualPosMode)
    	{
        	pos.position = smoother.virtualFinalCoord;
            pos.setVertexIndex(smoother.getVirtualFinalVertex());
            pos.setFloorIndex(smoother.getVirtualFinalFloor()); 
    	}
    	else
    	{
        	pos.position = smoother.virtualFinalCoord;
            pos.setVertexIndex(smoother.getVirtualFinalVertex());
            pos.setFloorIndex(smoother.getVirtualFinalFloor());    		
    	}
    }

    /**
     * Outside IsVirtualPosMode, reports the CRM short candidate; inside it, the virtual short one.
     * In that mode, computeShortRangePos therefore gives the same answer on every branch.
     */
    public void setPosCrmShort(RoutePoint pos, LocationSmoother smoother)  
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	        pos.position = smoother.virtualShortCoord;
			pos.setVertexIndex(smoother.getVirtualShortVertex());
			pos.setFloorIndex(smoother.getVirtualShortFloor());
    	}
    	else
    	{
	        pos.position = smoother.crmShortCoord;
	        pos.setVertexIndex(smoother.getCrmShortVertex());
	        pos.setFloorIndex(smoother.getCrmShortFloor());
    	}
    }

    /**
     * Middle-stage counterpart: the CRM middle candidate normally, and virtual middle in
     * IsVirtualPosMode.
     */
    public void setPosCrmMiddle(RoutePoint pos, LocationSmoother smoother) 
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	        pos.position = smoother.virtualMiddleCoord;
	        pos.setVertexIndex(smoother.getVirtualMiddleVertex());
	        pos.setFloorIndex(smoother.getVirtualMiddleFloor());
    	}
    	else
    	{
            pos.position = smoother.crmMiddleCoord;
            pos.setVertexIndex(smoother.getCrmMiddleVertex());
            pos.setFloorIndex(smoother.getCrmMiddleFloor());
    	}
    }

    /**
     * Long-stage counterpart: the CRM long candidate normally, and virtual long in
     * IsVirtualPosMode.
     */
    public void setPosCrmLong(RoutePoint pos, LocationSmoother smoother)
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	        pos.position = smoother.virtualLongCoord;
	        pos.setVertexIndex(smoother.getVirtualLongVertex());
	        pos.setFloorIndex(smoother.getVirtualLongFloor());
    	}
    	else
    	{
            pos.position = smoother.crmLongCoord;
            pos.setVertexIndex(smoother.getCrmLongVertex());
            pos.setFloorIndex(smoother.getCrmLongFloor());
    	}
    }

    /**
     * Backs MODE_CRM_POS and MODE_CRM_POS_ALT. Outside IsVirtualPosMode it reports the slot's CRM
     * coordinate, which fillSmoother copies into every CRM stage.
     */
    public void setPosCrmFinal(RoutePoint pos, LocationSmoother smoother)
    {
    	if (HPSConfig.IsVirtualPosMode)
    	{
	        pos.position = smoother.virtualFinalCoord;
	        pos.setVertexIndex(smoother.getVirtualFinalVertex());
	        pos.setFloorIndex(smoother.getVirtualFinalFloor());
    	}
    	else
    	{
            pos.position = smoother.crmFinalCoord;
            pos.setVertexIndex(smoother.getCrmFinalVertex());
            pos.setFloorIndex(smoother.getCrmFinalFloor());
    	}
    }

    // 1 when the current value did not drop below the latest history entry
    public int trendDirection(BufferSlot cps, SlotBuffer gpsStatus)
    {
        // Example: a current value of 0.8 against 0.6 gives 0.2, so 1; equal values also give 1;
        // 0.5 against 0.6 gives 0. An empty slot array throws ArrayIndexOutOfBoundsException.
        if (cps.getCrmValue() - gpsStatus.getSlots()[0].getCrmValue() >= 0)
            return 1;
        else
            return 0;
    }

    /**
     * Thresholds are strict. With HPSConfig.MaxObserverHistoryCount at 3, weightCount 3 returns
     * MODE_VPOS and 4 returns MODE_GRM_POS. When called from computeVirtualPos_31, weightCount and
     * scopeCount are never both non-zero, so the first two tests do not compete there.
     */
    public int checkUsage(int weightCount, int scopeCount, int xlogicCount)
    {
        if (weightCount > HPSConfig.MaxObserverHistoryCount)
        {
            Logger.logDebugDefault("RMM Outdoor POS_USED_WEIGHT:::::::::::::::::::::::::::::::::::::::::::POS_USED_WEIGHT");
            return MODE_GRM_POS;
        }
        else if (scopeCount > HPSConfig.MaxObserverHistoryCount)
        {
            Logger.logDebugDefault("RMM Outdoor POS_USED_SCOPE:::::::::::::::::::::::::::::::::::::::::::POS_USED_SCOPE");
            return MODE_CRM_POS;
        }
        else if (xlogicCount > xlogicLimit)
        {
            Logger.logDebugDefault("RMM Outdoor POS_USED_XLOGIC:::::::::::::::::::::::::::::::::::::::::::POS_USED_XLOGIC");
            return MODE_CRM_POS_ALT;
        }
        else
        {
            return MODE_VPOS;
        }
    }
    
    /**
     * Same priority as checkUsage but without the xlogic test and without logging, so it never
     * returns MODE_CRM_POS_ALT.
     */
    public int checkUsageCounts(int weightCount, int scopeCount)
    {
        if (weightCount > HPSConfig.MaxObserverHistoryCount)
        {
            return MODE_GRM_POS;
        }
        else if (scopeCount > HPSConfig.MaxObserverHistoryCount)
        {
            return MODE_CRM_POS;
        }
        else
        {
            return MODE_VPOS;
        }
    }

    /**
     * Broadcasts coord with y as latitude and x as longitude; setPackage limits delivery to
     * receivers in this app's own package. The floor string comes from cps.getCpsCoord().floor,
     * whichever coord is passed. It requires context, which computeVirtualPos or
     * computeRmmPosition sets; calling this first throws NullPointerException.
     */
    public void sendUserPosition(Coord coord, BufferSlot cps)
    {
        Intent intent = new Intent("com.zendafen.HPSServiceConstants.INTERNAL_REQ_USER_POS");
        intent.setPackage(context.getPackageName());
        intent.putExtra("Latitude", coord.y);
        intent.putExtra("Longitude", coord.x);
        intent.putExtra("Floor", BuildingManager.toFloorString(cps.getCpsCoord().floor));
        context.sendBroadcast(intent);
    }

    /**
     * Shares the source Coord object rather than cloning it, and leaves the target's vertex index
     * unchanged. computeVirtualPos sets the vertex right after calling this.
     */
    public void copyPosition(RoutePoint target, RoutePoint source)
    {
        target.position = source.position;
        target.setFloorIndex(source.getFloorIndex());
    }

    /**
     * Loads every candidate from the slot, then fills each distance buffer the position rules
     * read. The copies must come first because the distance calls read the smoother fields. Every
     * Coord involved must be non-null, or the first access to its y throws NullPointerException.
     */
    public void fillSmoother
    (
		GpsState gps,
		LocationSmoother smoother,
		BufferSlot cps
    )
    {
        smoother.cpsCoord = cps.getCpsCoord();
        smoother.cpsFloor = cps.getCpsFloor();
        smoother.providerCoord = cps.getProviderCoord();
        // providerFloor is filled from the slot's cps floor. setPosProvider therefore reports that
        // floor outside IsVirtualPosMode.
        smoother.providerFloor = cps.getCpsFloor();
        Logger.logDebugDefault("fucking CPS Coodr = " + cps.getCpsCoord().y + "," + cps.getCpsCoord().x);
        Logger.logDebugDefault("fucking result CPS Coodr = " + smoother.cpsCoord.y + "," + smoother.cpsCoord.x);
        smoother.referenceCoord = cps.getReferenceCoord();
        smoother.gpsFloor = cps.getGpsFloor();
        smoother.gpsCoord = cps.getGpsCoord();
        smoother.grmCoord = cps.getGrmCoord();
        smoother.grmVertex = cps.getGrmVertex();
        smoother.grmValue = cps.getGrmValue();
        smoother.grmFloor = cps.getGrmFloor();

        // All six CRM stages receive the same slot coordinate, vertex, value and floor. Every
        // stage-specific CRM helper reports one shared candidate, and the cpsToCrm distances are
        // equal.
        smoother.crmBaseCoord = cps.getCrmCoord();
        smoother.crmFirstCoord = cps.getCrmCoord();
        smoother.crmShortCoord = cps.getCrmCoord();
        smoother.crmMiddleCoord = cps.getCrmCoord();
        smoother.crmLongCoord = cps.getCrmCoord();
        smoother.crmFinalCoord = cps.getCrmCoord();

        smoother.crmBaseVertex = cps.getCrmVertex();
        smoother.crmFirstVertex = cps.getCrmVertex();
        smoother.crmShortVertex = cps.getCrmVertex();
        smoother.crmMiddleVertex = cps.getCrmVertex();
        smoother.crmLongVertex = cps.getCrmVertex();
        smoother.crmFinalVertex = cps.getCrmVertex();

        smoother.crmBaseValue = cps.getCrmValue();
        smoother.crmFirstValue = cps.getCrmValue();
        smoother.crmShortValue = cps.getCrmValue();
        smoother.crmMiddleValue = cps.getCrmValue();
        smoother.crmLongValue = cps.getCrmValue();
        smoother.crmFinalValue = cps.getCrmValue();

        smoother.crmBaseFloor = cps.getCrmFloor();
        smoother.crmFirstFloor = cps.getCrmFloor();
        smoother.crmShortFloor = cps.getCrmFloor();
        smoother.crmMiddleFloor = cps.getCrmFloor();
        smoother.crmLongFloor = cps.getCrmFloor();
        smoother.crmFinalFloor = cps.getCrmFloor();

        // Unlike the CRM stages, each virtual stage comes from its own slot getter, so the six
        // virtual candidates can differ.
        smoother.virtualBaseCoord = cps.getVirtualBaseCoord();
        smoother.virtualFirstCoord = cps.getVirtualFirstCoord();
        smoother.virtualShortCoord = cps.getVirtualShortCoord();
        smoother.virtualMiddleCoord = cps.getVirtualMiddleCoord();
        smoother.virtualLongCoord = cps.getVirtualLongCoord();
        smoother.virtualFinalCoord = cps.getVirtualFinalCoord();

        smoother.virtualBaseVertex = cps.getVirtualBaseVertex();
        smoother.virtualFirstVertex = cps.getVirtualFirstVertex();
        smoother.virtualShortVertex = cps.getVirtualShortVertex();
        smoother.virtualMiddleVertex = cps.getVirtualMiddleVertex();
        smoother.virtualLongVertex = cps.getVirtualLongVertex();
        smoother.virtualFinalVertex = cps.getVirtualFinalVertex();

        smoother.virtualBaseValue = cps.getVirtualBaseValue();
        smoother.virtualFirstValue = cps.getVirtualFirstValue();
        smoother.virtualShortValue = cps.getVirtualShortValue();
        smoother.virtualMiddleValue = cps.getVirtualMiddleValue();
        smoother.virtualLongValue = cps.getVirtualLongValue();
        smoother.virtualFinalValue = cps.getVirtualFinalValue();

        smoother.virtualBaseFloor = cps.getVirtualBaseFloor();
        smoother.virtualFirstFloor = cps.getVirtualFirstFloor();
        smoother.virtualShortFloor = cps.getVirtualShortFloor();
        smoother.virtualMiddleFloor = cps.getVirtualMiddleFloor();
        smoother.virtualLongFloor = cps.getVirtualLongFloor();
        smoother.virtualFinalFloor = cps.getVirtualFinalFloor();

        smoother.trackedCoord = cps.getTrackedCoord();
        smoother.anchorCoord = cps.getAnchorCoord();
        smoother.gyroCoord = cps.getGyroCoord();
        smoother.trackedFloor = cps.getTrackedFloor();
        smoother.gyroFloor = cps.getGyroFloor();

        // Location.distanceBetween takes latitude before longitude, so y is passed before x at
        // both ends. Results land in element 0 in meters.
        Location.distanceBetween(smoother.virtualBaseCoord.y, smoother.virtualBaseCoord.x, smoother.trackedCoord.y, smoother.trackedCoord.x, smoother.baseToTrackedDistance);
        Location.distanceBetween(smoother.virtualBaseCoord.y, smoother.virtualBaseCoord.x, smoother.gpsCoord.y, smoother.gpsCoord.x, smoother.baseToGpsDistance);
        Location.distanceBetween(smoother.virtualBaseCoord.y, smoother.virtualBaseCoord.x, smoother.cpsCoord.y, smoother.cpsCoord.x, smoother.baseToCpsDistance);
        Location.distanceBetween(smoother.virtualBaseCoord.y, smoother.virtualBaseCoord.x, smoother.providerCoord.y, smoother.providerCoord.x, smoother.baseToProviderDistance);

        // gpsToTrackedDistance feeds the first test of setPosByScope. cpsToReferenceDistance is
        // the shared second test of every range stage and of computeVirtualPos_31.
        Location.distanceBetween(smoother.gpsCoord.y, smoother.gpsCoord.x, smoother.trackedCoord.y, smoother.trackedCoord.x, smoother.gpsToTrackedDistance);
        Location.distanceBetween(smoother.cpsCoord.y, smoother.cpsCoord.x, smoother.referenceCoord.y, smoother.referenceCoord.x, smoother.cpsToReferenceDistance);

        Location.distanceBetween(smoother.cpsCoord.y, smoother.cpsCoord.x, smoother.crmBaseCoord.y, smoother.crmBaseCoord.x, smoother.cpsToCrmBaseDistance);
        Location.distanceBetween(smoother.cpsCoord.y, smoother.cpsCoord.x, smoother.crmFirstCoord.y, smoother.crmFirstCoord.x, smoother.cpsToCrmFirstDistance);
        Location.distanceBetween(smoother.cpsCoord.y, smoother.cpsCoord.x, smoother.crmShortCoord.y, smoother.crmShortCoord.x, smoother.cpsToCrmShortDistance);
        Location.distanceBetween(smoother.cpsCoord.y, smoother.cpsCoord.x, smoother.crmMiddleCoord.y, smoother.crmMiddleCoord.x, smoother.cpsToCrmMiddleDistance);
        Location.distanceBetween(smoother.cpsCoord.y, smoother.cpsCoord.x, smoother.crmLongCoord.y, smoother.crmLongCoord.x, smoother.cpsToCrmLongDistance);
        Location.distanceBetween(smoother.cpsCoord.y, smoother.cpsCoord.x, smoother.crmFinalCoord.y, smoother.crmFinalCoord.x, smoother.cpsToCrmFinalDistance);

        // referenceToGrmDistance is the third gate distance in computeVirtualPos_31. It is checked
        // against HPSConfig.ObserverLongDistance and against 5 m.
        Location.distanceBetween(smoother.referenceCoord.y, smoother.referenceCoord.x, smoother.grmCoord.y, smoother.grmCoord.x, smoother.referenceToGrmDistance);

        // Each of these measures a virtual stage against crmBaseCoord. Because all CRM stages
        // share one coordinate, this equals the distance to that stage's own CRM candidate.
        Location.distanceBetween(smoother.virtualBaseCoord.y, smoother.virtualBaseCoord.x, smoother.crmBaseCoord.y, smoother.crmBaseCoord.x, smoother.baseToCrmDistance);
        Location.distanceBetween(smoother.virtualFirstCoord.y, smoother.virtualFirstCoord.x, smoother.crmBaseCoord.y, smoother.crmBaseCoord.x, smoother.firstToCrmDistance);
        Location.distanceBetween(smoother.virtualShortCoord.y, smoother.virtualShortCoord.x, smoother.crmBaseCoord.y, smoother.crmBaseCoord.x, smoother.shortToCrmDistance);
        Location.distanceBetween(smoother.virtualMiddleCoord.y, smoother.virtualMiddleCoord.x, smoother.crmBaseCoord.y, smoother.crmBaseCoord.x, smoother.middleToCrmDistance);
        Location.distanceBetween(smoother.virtualLongCoord.y, smoother.virtualLongCoord.x, smoother.crmBaseCoord.y, smoother.crmBaseCoord.x, smoother.longToCrmDistance);
        Location.distanceBetween(smoother.virtualFinalCoord.y, smoother.virtualFinalCoord.x, smoother.crmBaseCoord.y, smoother.crmBaseCoord.x, smoother.finalToCrmDistance);

        // computeObserverPos reads this distance: a gyro candidate within MaxScopeDistance keeps
        // it on the direct virtual base path instead of setPosByScope.
        Location.distanceBetween(smoother.virtualBaseCoord.y, smoother.virtualBaseCoord.x, smoother.gyroCoord.y, smoother.gyroCoord.x, smoother.baseToGyroDistance);

        // Requires a non-null gps.getLastLocation(). Its description is written to the log and is
        // not used in any decision.
        Logger.writeLog(gps.getLastLocation().getDescription(), "GPS Test");
    }

    /**
     * Returns the shared RoutePoint itself, so later compute calls change what the caller holds.
     */
    public RoutePoint getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Replaces the shared result object, so later compute calls write into the caller's
	 * RoutePoint. A null here makes computeVirtualPos and computeRmmPosition throw when they write
	 * to it.
	 */
	public void setCurrentPosition(RoutePoint currentPosition) {
		this.currentPosition = currentPosition;
	}
}
