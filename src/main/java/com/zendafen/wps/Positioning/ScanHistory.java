package com.zendafen.wps.Positioning;

import com.zendafen.wps.Beans.CalculationResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Bounded FIFO of recent positioning results. The oldest entry is at the head of the queue.
 */
public class ScanHistory {


    Queue<PositioningData.WpsResultHolder> history;
    /**
     * Capacity used by the no-argument constructor.
     */
    static int FIX_CODE = 0x05;
    private int maxSize;
    private PositioningData.EndPoint end;
    private int stepCount = 0;


    public ScanHistory() {
        history = new LinkedList<PositioningData.WpsResultHolder>();
        end = new PositioningData.EndPoint();
        maxSize = FIX_CODE;
    }

    public void record(CalculationResult prevResult, ArrayList<PositioningData.ScanEntry> scanList, CalculationResult newResult, int sample_average) {
        PositioningData.WpsResultHolder hist = new PositioningData.WpsResultHolder();
        Date currentTime = new Date();
        ArrayList<PositioningData.ScanEntry> currentScan = new ArrayList<PositioningData.ScanEntry>();
        CalculationResult current_result = new CalculationResult();
        CalculationResult prev_result = new CalculationResult();
        // Shallow copy, so the caller can reuse or clear its list without changing the stored
        // entry. The ScanEntry objects themselves are still shared.
        currentScan.addAll(scanList);

        hist.setPreviousResult(prevResult);
        hist.setScanList(currentScan);
        hist.setResult(newResult);
        hist.sampleAverage = sample_average;     
        hist.timestamp = currentTime.getTime();
        history.add(hist);

        // Evicts after adding, so at most maxSize entries are kept. With maxSize 5, the sixth
        // record drops the first.
        if(history.size() > maxSize) {
            history.remove();
        }

        // a fixed result (code 5) resets the step count and stores the end point
        if(sample_average == 5) {
            end.setEnd(newResult.latitude, newResult.longitude);
            stepCount = 0;
        } else {
            stepCount++;
        }
    }

    /**
     * prev counts from the oldest entry, where 0 is the oldest, not the newest. If prev equals the
     * size or is negative, nothing matches and null is returned.
     */
    public ArrayList<PositioningData.ScanEntry> getScanList(int prev) {
        int historySize = history.size();
        if(prev > historySize) {
            return null;
        }

        int index = 0;
        Iterator<PositioningData.WpsResultHolder> iterator = history.iterator();
        while(iterator.hasNext()) {
            PositioningData.WpsResultHolder hist = iterator.next();
            if(index == prev) {
                return hist.scanList;
            }
            index++;
        }
        return null;
    }

    public int getStepCount() {
        return stepCount;
    }

    public PositioningData.EndPoint getEnd() {
        return end;
    }

    public ScanHistory(int maxSize) {
        history = new LinkedList<PositioningData.WpsResultHolder>();
        end = new PositioningData.EndPoint();
        this.maxSize = maxSize;
    }

    public Queue<PositioningData.WpsResultHolder> getHistory() {
        return history;
    }

    /**
     * Only the queue is emptied. stepCount and the end point are kept.
     */
    public void clear() {
        history.clear();
    }

    /**
     * An out-of-range prev yields a placeholder at 0,0 with floor "NaN". A match returns the
     * stored object itself, and index 0 is the oldest entry.
     */
    public CalculationResult getResult(int prev) {
        CalculationResult previous;
        int historySize = history.size();
        previous = new CalculationResult();
        previous.latitude = 0;
        previous.longitude = 0;
        previous.floor = "NaN";

        if(prev > historySize) {
            return previous;
        }

        int index = 0;
        Iterator<PositioningData.WpsResultHolder> iterator = history.iterator();
        while(iterator.hasNext()) {
            PositioningData.WpsResultHolder row = iterator.next();
            if(index == prev) {
                previous = row.result;
                return previous;
            }
            index++;
        }

        return previous;
    }
}
