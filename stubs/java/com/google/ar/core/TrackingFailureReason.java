// Stand-in for ARCore's com.google.ar.core.TrackingFailureReason (com.google.ar:core is served on Google's repository only).
package com.google.ar.core;

public enum TrackingFailureReason { NONE, BAD_STATE, INSUFFICIENT_LIGHT, EXCESSIVE_MOTION, INSUFFICIENT_FEATURES, CAMERA_UNAVAILABLE }
