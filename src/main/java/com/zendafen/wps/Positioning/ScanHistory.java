/*
 * Keeps a bounded first-in, first-out history of positioning results. Each record call stores the
 * previous result, a copy of the scan pairs, the new result, the calc type and a timestamp, then
 * drops the oldest entry once the count exceeds maxSize. It also counts records since the last one
 * with calc type 5, and saves that record's position as the end point. getScanList and getResult
 * count from the oldest entry at index 0.
 */
package com.zendafen.wps.Positioning;

import com.zendafen.wps.Beans.CalculationResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import bramevik.IntPair;
import bramevik.SegmentInfo;
import bramevik.WpsResultHolder;

public class ScanHistory {


    Queue<WpsResultHolder> history;
    /**
     * Used by the no-argument constructor, so that history holds at most five entries.
     */
    static int DEFAULT_MAX_SIZE = 0x05;
    private int maxSize;
    private SegmentInfo end;
    private int stepCount = 0;


    public ScanHistory() {
        history = new LinkedList<WpsResultHolder>();
        end = new SegmentInfo();
        maxSize = DEFAULT_MAX_SIZE;
    }

    public void record(CalculationResult prevResult, ArrayList<IntPair> scanList, CalculationResult newResult, int calcType) {
        WpsResultHolder hist = new WpsResultHolder();
        Date currentTime = new Date();
        ArrayList<IntPair> currentScan = new ArrayList<IntPair>();
        // Shallow copy, so the caller can reuse or clear its list without changing the stored
        // entry. The IntPair objects themselves are still shared.
        currentScan.addAll(scanList);

        hist.setPreviousResult(prevResult);
        hist.setPairs(currentScan);
        hist.setCurrentResult(newResult);
        hist.calcType = calcType;     
        hist.timestamp = currentTime.getTime();
        history.add(hist);

        // Each call adds exactly one entry, so removing one from the head is enough to keep the
        // size at or under maxSize.
        if(history.size() > maxSize) {
            history.remove();
        }

        // a fixed result (code 5) resets the step count and stores the end point
        if(calcType == 5) {
            end.setEnd(newResult.latitude, newResult.longitude);
            stepCount = 0;
        } else {
            stepCount++;
        }
    }

    public ArrayList<IntPair> getScanList(int prev) {
        int historySize = history.size();
        // An index equal to the size also misses and falls through to null below. With three
        // entries, 0 is the oldest, 2 the newest, and 3 returns null, as does any negative index.
        if(prev > historySize) {
            return null;
        }

        int index = 0;
        Iterator<WpsResultHolder> iterator = history.iterator();
        while(iterator.hasNext()) {
            WpsResultHolder hist = iterator.next();
            if(index == prev) {
                return hist.pairs;
            }
            index++;
        }
        return null;
    }

    public int getStepCount() {
        return stepCount;
    }

    public SegmentInfo getEnd() {
        return end;
    }

    public ScanHistory(int maxSize) {
        history = new LinkedList<WpsResultHolder>();
        end = new SegmentInfo();
        this.maxSize = maxSize;
    }

    public Queue<WpsResultHolder> getHistory() {
        return history;
    }

    /**
     * Only the queue is emptied; stepCount and the end point keep their values.
     */
    public void clear() {
        history.clear();
    }

    public CalculationResult getResult(int prev) {
        CalculationResult previous;
        int historySize = history.size();
        // This fallback, with zero coordinates and floor "NaN", is what out-of-range or negative
        // indexes return instead of null.
        previous = new CalculationResult();
        previous.latitude = 0;
        previous.longitude = 0;
        previous.floor = "NaN";

        if(prev > historySize) {
            return previous;
        }

        int index = 0;
        Iterator<WpsResultHolder> iterator = history.iterator();
        while(iterator.hasNext()) {
            WpsResultHolder row = iterator.next();
            if(index == prev) {
                // Hands back the holder's stored object itself, so changes made by the caller show
                // up in the history.
                previous = row.currentResult;
                return previous;
            }
            index++;
        }

        return previous;
    }
}
