package helpers;

import android.app.Activity;

/**
 * The status message over the AR view. ARNavigation only takes it down once tracking finds a
 * surface; nothing in this app puts one up, so there is nothing to hide.
 */
public class MessageHelper {
    public void hide(Activity activity) {
    }
}
