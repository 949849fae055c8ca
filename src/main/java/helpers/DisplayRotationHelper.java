/*
 * Records each viewport size change and each display change as a pending update.
 * updateSessionIfNeeded then pushes the current rotation and size to the AR session once per
 * change. onResume and onPause add and remove the display listener, and the two calls must be
 * paired.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.DisplayManager.DisplayListener;
import android.view.Display;
import android.view.WindowManager;

import com.google.ar.core.Session;

/** Tells the AR session the display rotation and viewport size whenever either changes. */
public class DisplayRotationHelper implements DisplayListener {
    private boolean viewportChanged;
    private int viewportWidth;
    private int viewportHeight;
    private final Display display;
    private final DisplayManager displayManager;

    public DisplayRotationHelper(Activity activity) {
        displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public void onResume() {
        // A null handler delivers display callbacks on the looper of the thread that registers the
        // listener.
        displayManager.registerDisplayListener(this, null);
    }

    public void onPause() {
        displayManager.unregisterDisplayListener(this);
    }

    public void onSurfaceChanged(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        // The size is only stored here; the session learns of it when updateSessionIfNeeded next
        // runs.
        viewportChanged = true;
    }

    public void updateSessionIfNeeded(Session session) {
        if (viewportChanged) {
            // The rotation is read when the update is applied, so the session gets the current
            // rotation rather than one stored earlier.
            session.setDisplayGeometry(display.getRotation(), viewportWidth, viewportHeight);
            viewportChanged = false;
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {}

    @Override
    public void onDisplayRemoved(int displayId) {}

    @Override
    public void onDisplayChanged(int displayId) {
        // Any display change, including a rotation, marks an update as pending, while the size
        // stays as onSurfaceChanged last set it.
        viewportChanged = true;
    }
}
