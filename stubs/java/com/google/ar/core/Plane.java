// Stand-in for ARCore's com.google.ar.core.Plane (com.google.ar:core is served on Google's repository only).
package com.google.ar.core;

public class Plane {
    private final TrackingState trackingState;

    Plane(TrackingState trackingState) { this.trackingState = trackingState; }

    public TrackingState getTrackingState() { return trackingState; }
}
