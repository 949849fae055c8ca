// Stand-in for ARCore's com.google.ar.core.Frame (com.google.ar:core is served on Google's repository only).
package com.google.ar.core;

import android.media.Image;

import com.google.ar.core.exceptions.NotYetAvailableException;

import java.nio.FloatBuffer;

/**
 * Values here are fixed at construction, whereas ARCore's Session.update fills each Frame from the
 * camera.
 */
public class Frame {
    private final Camera camera;
    private final Pose sensorPose;
    private final long timestamp;
    private final LightEstimate lightEstimate;
    private final boolean displayGeometryChanged;

    Frame(Camera camera, Pose sensorPose, long timestamp, LightEstimate lightEstimate, boolean displayGeometryChanged) {
        this.camera = camera;
        this.sensorPose = sensorPose;
        this.timestamp = timestamp;
        this.lightEstimate = lightEstimate;
        this.displayGeometryChanged = displayGeometryChanged;
    }

    public Camera getCamera() { return camera; }
    public Pose getAndroidSensorPose() { return sensorPose; }
    public long getTimestamp() { return timestamp; }
    public LightEstimate getLightEstimate() { return lightEstimate; }
    public boolean hasDisplayGeometryChanged() { return displayGeometryChanged; }

    /** There is no depth sensor behind the stand-in. */
    public Image acquireDepthImage() throws NotYetAvailableException {
        throw new NotYetAvailableException("No depth image");
    }

    /** Maps NDC (-1..1, y up) to texture coordinates (0..1, v down) and back; other pairs are copied. */
    public void transformCoordinates2d(Coordinates2d inputType, FloatBuffer input, Coordinates2d outputType, FloatBuffer output) {
        input.rewind();
        output.rewind();
        while (input.remaining() >= 2) {
            float x = input.get();
            float y = input.get();
            if (inputType == Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES && outputType == Coordinates2d.TEXTURE_NORMALIZED) {
                // ARCore's mapping also follows display rotation and image cropping; this one
                // ignores both, so NDC (0, 0) always gives texture (0.5, 0.5).
                output.put((x + 1f) / 2f).put((1f - y) / 2f);
            } else if (inputType == Coordinates2d.TEXTURE_NORMALIZED && outputType == Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES) {
                output.put(x * 2f - 1f).put(1f - y * 2f);
            } else {
                output.put(x).put(y);
            }
        }
        input.rewind();
        output.rewind();
    }
}
