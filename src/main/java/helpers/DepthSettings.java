/*
 * The occlusion switch is read once from shared preferences in init. The visualization switch
 * lives only in memory, starts off and is never saved. Until init runs, isOcclusionEnabled returns
 * false.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/** Depth occlusion and depth visualization switches, kept in shared preferences. */
public class DepthSettings {
    public static final String SHARED_PREFERENCES_ID = "SHARED_PREFERENCES_OCCLUSION_OPTIONS";
    public static final String SHARED_PREFERENCES_USE_DEPTH_FOR_OCCLUSION = "use_depth_for_occlusion";

    private boolean depthColorVisualizationEnabled = false;
    private boolean useDepthForOcclusion = false;
    private SharedPreferences sharedPreferences;

    public void init(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);
        // A missing key gives false, so occlusion is off on a fresh install.
        useDepthForOcclusion = sharedPreferences.getBoolean(SHARED_PREFERENCES_USE_DEPTH_FOR_OCCLUSION, false);
    }

    public boolean isOcclusionEnabled() {
        return useDepthForOcclusion;
    }

    public boolean isVisualizationEnabled() {
        return depthColorVisualizationEnabled;
    }

    public void setVisualizationEnabled(boolean depthColorVisualizationEnabled) {
        // The value is not written to sharedPreferences, so every new instance starts with
        // visualization off.
        this.depthColorVisualizationEnabled = depthColorVisualizationEnabled;
    }
}
