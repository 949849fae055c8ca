/*
 * Holds the mutable state of one position fix: a time, a Coord position, a seven-slot distances
 * array, sample indices, status, counters, a threshold, and PDR heading, distance and step values.
 * A new state starts at time zero, with the position at the origin and every distance at 1000.0.
 * setPosition(Coord, int) writes the current time into distances[2] and zeroes sampleIndex, which
 * samplesSince subtracts from a given time. clone keeps every field, while the copy constructor
 * carries over only part of them.
 */
package com.zendafen.OHPSControl.PSModel;

import com.zendafen.OHPSControl.omm.util.Coord;

public class GeoFixState implements Cloneable{
    long time;
    Coord position;
    /**
     * Seven slots, each 1000.0 in a new state, and slot 2 takes the time passed to
     * setPosition(Coord, int). clone and the copy constructor copy exactly seven entries, so a
     * replacement array must hold at least seven.
     */
    double[] distances;
    int sampleIndex;
    int lastSampleIndex;
    int status;
    int count;
    int errorCount;
    int sampleCount;
    double threshold;
    double heading;
    double distance;

    /**
     * super.clone copies every field, including errorCount, threshold, heading and the step
     * values, but it shares the array and the Coord. Both are therefore replaced: the distances by
     * a fresh seven-entry copy and the position by its own clone.
     */
    public Object clone() throws CloneNotSupportedException {
        GeoFixState state = (GeoFixState) super.clone();
        double arr[] = new double[7];

        System.arraycopy(state.getDistances(),0,arr,0,7);

        state.setPosition((Coord) state.getPosition().clone());
        state.setDistances(arr);

        return state;
    }

    // stores the current time in slot 2 of the distances and resets the sample index
    public void setPosition(Coord postion, int uiCurrentTime){
        this.position = postion;
        this.distances[2] = uiCurrentTime;
        this.sampleIndex = 0;
    }


    public GeoFixState() {
        time = 0;
        position = new Coord(0.0, 0.0, 0, 0);
        distances = new double [7];

        for(int i =0; i<distances.length; i++){
            distances[i] = 1000.0;
        }

        sampleIndex = 0;
        lastSampleIndex = 0;
        status = 0;
        count = 0;
        errorCount = 0;
        sampleCount = 0;
        threshold = 0;
    }

    public Coord getPosition(){
        return this.position;
    }

    public void setStatus(int state){
        this.status = state;
    }

    public int getCount(){
        return this.count;
    }

    public long getTime(){
        return this.time;
    }

    public int getSampleCount(){
        return this.sampleCount;
    }

    public int getErrorCount(){
        return this.errorCount;
    }

    /**
     * Writes eleven comma-separated values, with position.y before position.x and only
     * distances[0] to distances[5]; distances[6] never appears.
     */
    public String toString(){
        return String.valueOf(time)+","+
                String.valueOf(position.y)+","+
                String.valueOf(position.x)+","+
                String.valueOf(distances[0])+","+
                String.valueOf(distances[1])+","+
                String.valueOf(distances[2])+","+
                String.valueOf(distances[3])+","+
                String.valueOf(distances[4])+","+
                String.valueOf(distances[5])+","+
                String.valueOf(status)+","+
                String.valueOf(count);
    }


    public void setSampleIndex(int sampleIndex) {
        this.sampleIndex = sampleIndex;
    }

    /**
     * Returns the live array, so a caller's writes change this state, including the time kept in
     * slot 2.
     */
    public double[] getDistances() {
        return distances;
    }

    public void setLastSampleIndex(int lastSampleIndex) {
        this.lastSampleIndex = lastSampleIndex;
    }

    public int getSampleIndex() {
        return sampleIndex;
    }

    public int getStatus() {
        return status;
    }

    /** PDR heading of this fix, as the snapshot records report it. */
    public double getHeading() {
        return heading;
    }

    /** PDR distance of this fix, as the snapshot records report it. */
    public double getDistance() {
        return distance;
    }

    /**
     * With sampleIndex 40 and uiCurrentTime 55 this returns 15; after setPosition(Coord, int) has
     * zeroed sampleIndex it returns uiCurrentTime itself.
     */
    public int samplesSince( int uiCurrentTime){
        return uiCurrentTime - sampleIndex;
    }

    public void setTime(long l) {
        this.time = l;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPosition(Coord position) {
        this.position = position;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setDistances(double[] distances) {
        this.distances = distances;
    }

    /**
     * Copies time, the position through Coord's copy constructor, all seven distances, both sample
     * indices, status and count. errorCount, sampleCount, threshold, heading, distance and the
     * step values start at zero here, unlike in clone.
     */
    public GeoFixState(GeoFixState state){
        time = state.time;
        position = new Coord(state.position);

        distances = new double [7];

        int i = 0;
        while( i < distances.length ){
            distances[i] = state.distances[i];
            i++;
        }

        sampleIndex = state.sampleIndex;
        lastSampleIndex = state.lastSampleIndex;
        status = state.status;
        count = state.count;

    }

    public int getLastSampleIndex() {
        return this.lastSampleIndex;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    // PDR step values the sensor hub and CPS read
    private int stepLength;
    private double altitudeDiff;
    private int floorDelta;

    public int getStepLength() {
        return stepLength;
    }

    public void setStepLength(int stepLength) {
        this.stepLength = stepLength;
    }

    public void setAltitudeDiff(double altitudeDiff) {
        this.altitudeDiff = altitudeDiff;
    }

    public void setFloorDelta(int floorDelta) {
        this.floorDelta = floorDelta;
    }

}
