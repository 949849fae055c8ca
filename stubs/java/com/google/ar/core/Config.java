// Stand-in for ARCore's com.google.ar.core.Config (com.google.ar:core is served on Google's repository only).
package com.google.ar.core;

/**
 * Unlike ARCore's Config, which is made from a Session, this one needs no session and keeps only
 * these three modes, starting from ARCore's defaults.
 */
public class Config {
    public enum LightEstimationMode { DISABLED, AMBIENT_INTENSITY, ENVIRONMENTAL_HDR }
    public enum DepthMode { DISABLED, AUTOMATIC }
    public enum InstantPlacementMode { DISABLED, LOCAL_Y_UP }

    private LightEstimationMode lightEstimationMode = LightEstimationMode.AMBIENT_INTENSITY;
    private DepthMode depthMode = DepthMode.DISABLED;
    private InstantPlacementMode instantPlacementMode = InstantPlacementMode.DISABLED;

    public Config setLightEstimationMode(LightEstimationMode mode) { lightEstimationMode = mode; return this; }
    public LightEstimationMode getLightEstimationMode() { return lightEstimationMode; }
    public Config setDepthMode(DepthMode mode) { depthMode = mode; return this; }
    public DepthMode getDepthMode() { return depthMode; }
    public Config setInstantPlacementMode(InstantPlacementMode mode) { instantPlacementMode = mode; return this; }
    public InstantPlacementMode getInstantPlacementMode() { return instantPlacementMode; }
}
