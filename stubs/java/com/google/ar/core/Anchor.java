// Stand-in for ARCore's com.google.ar.core.Anchor (com.google.ar:core is served on Google's repository only).
package com.google.ar.core;

public class Anchor {
    private final Pose pose;
    private TrackingState trackingState;

    Anchor(Pose pose, TrackingState trackingState) {
        this.pose = pose;
        this.trackingState = trackingState;
    }

    public Pose getPose() { return pose; }
    public TrackingState getTrackingState() { return trackingState; }
    public void detach() { trackingState = TrackingState.STOPPED; }
}
