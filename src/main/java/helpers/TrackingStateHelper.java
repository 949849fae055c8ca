/*
 * Bridges ARCore tracking to the activity: onTrackingStateChanged keeps the screen awake only
 * while the camera is tracking, and the static getTrackingFailureMessage turns the camera's
 * failure reason into a short hint for the user. The helper remembers the last state it acted on,
 * so repeated per-frame calls with the same state do nothing.
 */
package helpers;

import android.app.Activity;
import android.view.WindowManager;

import com.google.ar.core.Camera;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;

/** Keeps the screen on while tracking and words the reason tracking failed. */
public final class TrackingStateHelper {
    private final Activity activity;
    /**
     * Null until the first call, so the first state passed in is always acted on.
     */
    private TrackingState previousTrackingState;

    public TrackingStateHelper(Activity activity) {
        this.activity = activity;
    }

    public void onTrackingStateChanged(TrackingState trackingState) {
        if (trackingState == previousTrackingState) return;
        previousTrackingState = trackingState;
        switch (trackingState) {
            case PAUSED:
            case STOPPED:
                // Posted with runOnUiThread, so the window flag change runs on the UI thread
                // whichever thread calls this.
                activity.runOnUiThread(() -> activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                break;
            case TRACKING:
                activity.runOnUiThread(() -> activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                break;
        }
    }

    public static String getTrackingFailureMessage(Camera camera) {
        TrackingFailureReason reason = camera.getTrackingFailureReason();
        switch (reason) {
            case NONE:
                // An empty string means there is nothing to show.
                return "";
            case BAD_STATE:
                return "Tracking lost due to bad internal state. Please try restarting the AR experience.";
            case INSUFFICIENT_LIGHT:
                return "Too dark. Try moving to a well-lit area.";
            case EXCESSIVE_MOTION:
                return "Moving too fast. Slow down.";
            case INSUFFICIENT_FEATURES:
                return "Can't find anything. Aim device at a surface with more texture or color.";
            case CAMERA_UNAVAILABLE:
                return "Another app is using the camera. Tap on this app or try closing the other one.";
        }
        // Reached for any reason that has no case above.
        return "Unknown tracking failure reason: " + reason;
    }
}
