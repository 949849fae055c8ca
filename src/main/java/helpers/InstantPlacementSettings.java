/*
 * Reads the instant placement switch once from shared preferences; nothing in this class writes
 * it.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/** The instant placement switch, kept in shared preferences. */
public class InstantPlacementSettings {
    public static final String SHARED_PREFERENCES_ID = "SHARED_PREFERENCES_INSTANT_PLACEMENT_OPTIONS";
    public static final String SHARED_PREFERENCES_INSTANT_PLACEMENT_ENABLED = "instant_placement_enabled";

    private boolean instantPlacementEnabled = false;

    public void init(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);
        // A missing key gives false, and isEnabled also returns false until init has run.
        instantPlacementEnabled = sharedPreferences.getBoolean(SHARED_PREFERENCES_INSTANT_PLACEMENT_ENABLED, false);
    }

    public boolean isEnabled() {
        return instantPlacementEnabled;
    }
}
