package com.zendafen.libmmengine.data.nativedata;

import java.util.ArrayList;

/**
 * The type Native indoor hour angle info.
 *
 */
public class NativeIndoorHourAngleInfo {
    /** 실내시간지 index array */
    private ArrayList<Integer> hourAngleIndex = null;

    /** 실내시간지 회전 angle */
    private ArrayList<Integer> hourAngleIconAngle = null;

    /** 현재 시간지 position 의 mainM index */
    private int mmfrontVertexIdxOfSRI = -1;

    /**
     * Gets hour angle index.
     *
     * @return the hour angle index
     */
    public ArrayList getHourAngleIndex() {
        // Returns the stored list itself, not a copy, and null until the first addHourAngleIndex.
        // Because of the raw type, callers get Object elements.
        return hourAngleIndex;
    }

    /**
     * Add hour angle index.
     *
     * @param index the index
     */
    public void addHourAngleIndex(int index) {
        // The list is only created on the first add, so an object that never receives an index
        // keeps a null list.
        if (hourAngleIndex == null) {
            hourAngleIndex = new ArrayList<>();
        }
        hourAngleIndex.add(index);
    }

    /**
     * Add angle icon angle.
     *
     * @param index the index
     */
    public void addAngleIconAngle(int index) {
        // Fills a list separate from hourAngleIndex. Nothing keeps the two the same length, so
        // pairing them by position relies on callers adding to both.
        if (hourAngleIconAngle == null) {
            hourAngleIconAngle = new ArrayList<>();
        }
        hourAngleIconAngle.add(index);
    }

    /**
     * Gets hour angle icon angle.
     *
     * @return the hour angle icon angle
     */
    public ArrayList<Integer> getHourAngleIconAngle() {
        return hourAngleIconAngle;
    }

    /**
     * Gets mmfront vertex idx of sri.
     *
     * @return the mmfront vertex idx of sri
     */
    public int getMmfrontVertexIdxOfSRI() {
        // -1 until setMmfrontVertexIdxOfSRI is called.
        return mmfrontVertexIdxOfSRI;
    }

    /**
     * Sets mmfront vertex idx of sri.
     *
     * @param idx the idx
     */
    public void setMmfrontVertexIdxOfSRI(int idx) {
        this.mmfrontVertexIdxOfSRI = idx;
    }

    @Override
    public String toString() {
        return "NativeIndoorHourAngleInfo{" +
                "hourAngleIndex=" + hourAngleIndex +
                ", hourAngleIconAngle=" + hourAngleIconAngle +
                ", mmfrontVertexIdxOfSRI=" + mmfrontVertexIdxOfSRI +
                '}';
    }
}
