/*
 * Follows progress along a route by the along-route distance of each map-matched point,
 * remembering the farthest distance reached and telling a brief step backwards from a sustained
 * one. trackPoint decides from the values left by the latest updateDistance and updateStepCount
 * calls, so those run first for each point. The held RoutePoint moves to a new match only at the
 * maximum or after a sustained backward move, so small backward jitter leaves it in place.
 */
package com.zendafen.RG;

import android.content.Context;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.VNMM.VnmmManager;
import com.zendafen.VNMM.VnmmPoint;

public class PositionTracker
{
    private float currentDistance;
    /**
     * Farthest along-route distance since the last reset; only updateDistance raises it.
     */
    private float maxDistance;
    private RoutePoint point;
    /**
     * Length of the current backward streak counted by updateStepCount; 1 means no streak.
     */
    private int stepCount;
    /**
     * Number of isGoneBack checks, since the last new maximum or reset, in which the gap exceeded
     * HPSConfig.backDistance.
     */
    private int goneBackCount;
    /**
     * maxDistance minus currentDistance; 0 when at or past the maximum.
     */
    private float goneBackDistance;
    private int segmentIndex;
    private OffRouteDetector offRouteDetector;
    private VnmmManager vnmmManager;
    private LocationSmoother smoother;
    private Coord matchedPosition;
    private Context context;
    private int vertexIndex;
    private RouteNavigator cursor;
    
    public PositionTracker(Context context) {
        this.point = new RoutePoint();
        this.stepCount = 1;
        this.goneBackCount = 0;

        this.context = context;

        this.vnmmManager = new VnmmManager();
        this.smoother = new LocationSmoother(1000000.0, this.vnmmManager);
        this.offRouteDetector = new OffRouteDetector(context);
    }
    
    /**
     * Sustained backward move: either the step streak ran past HPSConfig.backCount, or the gap
     * beyond backDistance was seen on more than five checks.
     */
    private boolean isGoneBack() {
        if (this.stepCount > HPSConfig.backCount) {
            return true;
        }
        // Short-circuit keeps the count still while the gap is within limits; the sixth oversized
        // check returns true, so each such call changes state.
        if (this.goneBackDistance > HPSConfig.backDistance && ++this.goneBackCount > 5) {
            Logger.logDebugDefault(PositionTracker.class.getName() + "]Gone Back(goneback count : " + this.goneBackCount + ",distance : " + this.goneBackDistance + ")");
            return true;
        }
        return false;
    }
    
    private boolean isAtMax() {
        return this.currentDistance >= this.maxDistance;
    }
    
    /**
     * Only this field changes; the smoother built in the constructor is not rebuilt.
     */
    public void setVnmmManager(VnmmManager vnmmManager) {
        this.vnmmManager = vnmmManager;
    }
    
    /**
     * currentDistance and goneBackDistance are left as they are until the next updateDistance.
     */
    public void reset() {
        this.point = new RoutePoint();
        this.maxDistance = 0.0f;
        this.stepCount = 1;
        this.goneBackCount = 0;
    }

    /**
     * While going back and behind the maximum the streak grows, otherwise it restarts at 1. E.g.
     * with backCount 3, the streak climbs 1, 2, 3, 4 over four calls, and at 4 isGoneBack reports
     * true.
     */
    public void updateStepCount() {
        if (this.isGoingBack()) {
            if (this.maxDistance > this.currentDistance) {
                ++this.stepCount;
            }
            else {
                this.stepCount = 1;
            }
        }
        else {
            this.stepCount = 1;
        }
    }

    public int getStepCount() {
        return this.stepCount;
    }
    
    public float getGoneBackDistance() {
        return this.goneBackDistance;
    }

    public Coord getMatchedPosition() {
        return this.matchedPosition;
    }
    
    public int getVertexIndex() {
        return this.vertexIndex;
    }
    
    public float getCurrentDistance() {
        return this.currentDistance;
    }
    
    public RoutePoint getPoint() {
        return this.point;
    }
    
    public float getMaxDistance() {
        return this.maxDistance;
    }
    
    public OffRouteDetector getOffRouteDetector() {
        return this.offRouteDetector;
    }
    
    public RouteNavigator getCursor() {
        return this.cursor;
    }

    public LocationSmoother getSmoother() {
        return this.smoother;
    }
    
    public VnmmManager getVnmmManager() {
        return this.vnmmManager;
    }
    
    public int getSegmentIndex() {
        return this.segmentIndex;
    }
    
    public void setCursor(RouteNavigator cursor) {
        this.cursor = cursor;
    }
    
    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }
    
    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }
    
    public void setGoneBackDistance(float goneBackDistance) {
        this.goneBackDistance = goneBackDistance;
    }
    
    public void setSmoother(LocationSmoother smoother) {
        this.smoother = smoother;
    }
    
    public void setOffRouteDetector(OffRouteDetector offRouteDetector) {
        this.offRouteDetector = offRouteDetector;
    }
    
    /**
     * E.g. with max 50: a match at 60 makes 60 the max and clears the gap and gone-back count; a
     * match at 47 keeps 50 and sets the gap to 3.
     */
    public void updateDistance(VnmmPoint vnmmPoint) {
        this.currentDistance = vnmmPoint.getDistance();
        if (this.currentDistance > this.maxDistance) {
            this.maxDistance = this.currentDistance;
            this.goneBackDistance = 0.0f;
            this.goneBackCount = 0;
        }
        else {
            this.goneBackDistance = this.maxDistance - this.currentDistance;
        }
    }
    
    public void trackPoint(VnmmPoint vnmmPoint) {
        // isGoneBack runs first on every call, so goneBackCount can advance even when the else
        // branch makes the decision.
        if (this.isGoneBack()) {
            this.point.setLinkIndex(vnmmPoint.getLinkId());
            this.point.setPosition(vnmmPoint.getPosition());
        }
        else if (!this.isGoingBack() && this.isAtMax()) {
            this.point.setLinkIndex(vnmmPoint.getLinkId());
            this.point.setPosition(vnmmPoint.getPosition());
        }
    }
    
    /**
     * Brief backward move: a streak from 2 up to backCount, or a positive gap no larger than
     * backDistance; both branches log.
     */
    private boolean isGoingBack() {
        if (this.stepCount > 1 && this.stepCount <= HPSConfig.backCount) {
            Logger.logDebugDefault(PositionTracker.class.getName() + "]going back(count : " + this.stepCount + ")");
            return true;
        }
        if (this.goneBackDistance > 0.0f && this.goneBackDistance <= HPSConfig.backDistance) {
            Logger.logDebugDefault(PositionTracker.class.getName() + "]going back(distance : " + this.goneBackDistance + ")");
            return true;
        }
        return false;
    }
    
    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }
    
    public void setCurrentDistance(float currentDistance) {
        this.currentDistance = currentDistance;
    }
    
    public void setPoint(RoutePoint point) {
        this.point = point;
    }
    
    public void setVertexIndex(int vertexIndex) {
        this.vertexIndex = vertexIndex;
    }
    
    public void setMatchedPosition(Coord matchedPosition) {
        this.matchedPosition = matchedPosition;
    }
    
    /**
     * Returns the coordinate unchanged.
     */
    public Coord filter(Coord coord) {
        return coord;
    }
}
