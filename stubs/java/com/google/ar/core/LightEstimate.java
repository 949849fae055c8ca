// Stand-in for ARCore's com.google.ar.core.LightEstimate (com.google.ar:core is served on Google's repository only).
package com.google.ar.core;

public class LightEstimate {
    public enum State { NOT_VALID, VALID }

    private final State state;

    LightEstimate(State state) { this.state = state; }

    public State getState() { return state; }
    /**
     * These return fixed values, where ARCore estimates them from camera frames and gives six
     * cube-map faces.
     */
    public float[] getEnvironmentalHdrMainLightDirection() { return new float[]{0f, 1f, 0f}; }
    public float[] getEnvironmentalHdrMainLightIntensity() { return new float[]{1f, 1f, 1f}; }
    public float[] getEnvironmentalHdrAmbientSphericalHarmonics() { return new float[27]; }
    public ArImage[] acquireEnvironmentalHdrCubeMap() { return new ArImage[0]; }
}
