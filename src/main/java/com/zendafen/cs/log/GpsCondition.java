/*
 * Keeps short sliding windows of recent GPS samples (satellite count, accuracy and two
 * coordinates, five of each) and of WPS matching results (three), and turns them into one
 * yes-or-no verdict through isAcceptable. Each window has its own lock, so samples can be added
 * and judged from different threads. In the shown logic the verdict is true only when the WPS
 * window is full of the value 1; the GPS checks only decide which debug line is logged.
 */
package com.zendafen.cs.log;

import com.zendafen.OHPSControl.Util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GpsCondition {
    /**
     * Every one of the five stored satellite counts must be at least this value.
     */
    private static final int minSatellites = 6;
    private static final int wpsWindow = 3;
    private static final String conditionLogTag = "CS_LOG__COND";
    private static final int sampleSize = 5;
    private List<Integer> satellites;
    private List<Double> longitudes;
    private List<Double> latitudes;
    private List<Float> accuracies;
    private List<Integer> wpsResults;
    /**
     * A sample counts as accurate only when its accuracy is below 35.
     */
    private static final int maxAccuracy = 35;

    public GpsCondition() {
        satellites = new ArrayList<>();
        longitudes = new ArrayList<>();
        latitudes = new ArrayList<>();
        accuracies = new ArrayList<>();
        wpsResults = new ArrayList<>();
    }

    /**
     * Returns false until five counts are stored. After that it returns true only if none of them
     * is below six.
     */
    private boolean hasEnoughSatellites() {
        synchronized (satellites) {
            if (satellites.size() < sampleSize) {
                return false;
            }
            for (int c : satellites) {
                if (c < minSatellites) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns true only when three results are stored and every one equals 1. For example, [1,1,1]
     * passes, while [1,1] and [1,0,1] fail.
     */
    private boolean hasAcceptableWps() {
        synchronized (wpsResults) {
            if (wpsResults.size() < wpsWindow) {
                return false;
            }
            for (int i : wpsResults) {
                if (i != 1) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns true if any stored result equals 0. An empty window gives false.
     */
    private boolean hasFailedWps() {
        synchronized (wpsResults) {
            for (int i : wpsResults) {
                if (i == 0) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Drops the oldest result once three are held, so the window always keeps the latest three.
     */
    public void addWpsResult(int result) {
        synchronized (wpsResults) {
            if (wpsResults.size() >= wpsWindow) {
                wpsResults.remove(0);
            }
            wpsResults.add(result);
        }
    }

    /**
     * Returns true exactly when hasAcceptableWps does. Every GPS branch below either returns false
     * or falls through to the final false.
     */
    public boolean isAcceptable() {
        boolean isLonStable;
        boolean isLatStable;
        synchronized (longitudes) {
            isLonStable = isStable(longitudes);
        }
        synchronized (latitudes) {
            isLatStable = isStable(latitudes);
        }
        
        if (hasAcceptableWps()) {
            Logger.logDebug(conditionLogTag, " non acceptable wps result condition");
            return true;
        }

        if (isLonStable && isLatStable) {
            Logger.logDebug(conditionLogTag, " same GPS Value ");
            return false;
        }
        
        if (!hasEnoughSatellites()) {
            Logger.logDebug(conditionLogTag, " non acceptable gps count");
            return false;
        }
        if (!hasAccurateSamples()) {
            Logger.logDebug(conditionLogTag, " non acceptable gps count");
        }
        return false;
    }

    /**
     * Each list is capped at five by removing its oldest entry first. The four lists are locked
     * one after another, so a reader may briefly see one list updated and another not yet updated.
     */
    public void addGpsSample(int numSatellites, float accuracy, double latitude,
            double longitude) {
        synchronized (accuracies) {
            if (accuracies.size() >= sampleSize) {
                accuracies.remove(0);
            }
            accuracies.add(accuracy);
        }

        synchronized (latitudes) {
            if (latitudes.size() >= sampleSize) {
                latitudes.remove(0);
            }
            latitudes.add(latitude);
        }

        synchronized (longitudes) {
            if (longitudes.size() >= sampleSize) {
                longitudes.remove(0);
            }
            longitudes.add(longitude);
        }

        synchronized (satellites) {
            if (satellites.size() >= sampleSize) {
                satellites.remove(0);
            }
            satellites.add(numSatellites);
        }
    }

    /**
     * A list of zero or one entries counts as stable. Scanning pairs from the oldest, a
     * non-positive entry ends the scan as stable; otherwise any neighbour that differs makes the
     * list unstable. For example, [37.5, 37.5, 37.5] is stable, [37.5, 37.6] is not, and [-1,
     * 37.5] is stable because the -1 comes first.
     */
    private boolean isStable(List<Double> list) {
        if (list.size() <= 1) {
            return true;
        }
        for (int i = 0; i < list.size() - 1; ++i) {
            if (list.get(i) <= 0) {
                return true;
            }
            if (Double.compare(list.get(i), list.get(i + 1)) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires five stored accuracies, each below 35.
     */
    private boolean hasAccurateSamples() {
        synchronized (accuracies) {
            if (accuracies.size() < sampleSize) {
                return false;
            }
            for (float a : accuracies) {
                if (a >= maxAccuracy) {
                    return false;
                }
            }
            return true;
        }
    }

}
