// Stand-in for ARCore's com.google.ar.core.TrackingState (com.google.ar:core is served on Google's repository only).
package com.google.ar.core;

public enum TrackingState { TRACKING, PAUSED, STOPPED }
