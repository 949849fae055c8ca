// Stand-in for ARCore's com.google.ar.core.Camera (com.google.ar:core is served on Google's repository only).
package com.google.ar.core;

import android.opengl.Matrix;

public class Camera {
    private final TrackingState trackingState;
    private final TrackingFailureReason failureReason;
    private final Pose pose;

    Camera(TrackingState trackingState, TrackingFailureReason failureReason, Pose pose) {
        this.trackingState = trackingState;
        this.failureReason = failureReason;
        this.pose = pose;
    }

    public TrackingState getTrackingState() { return trackingState; }
    public TrackingFailureReason getTrackingFailureReason() { return failureReason; }

    /** A 60-degree vertical field of view for a 3:4 portrait image. */
    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        Matrix.perspectiveM(dest, offset, 60.0f, 3.0f / 4.0f, near, far);
    }

    /** The inverse of the camera pose. */
    public void getViewMatrix(float[] dest, int offset) {
        float[] poseMatrix = new float[16];
        pose.toMatrix(poseMatrix, 0);
        Matrix.invertM(dest, offset, poseMatrix, 0);
    }
}
