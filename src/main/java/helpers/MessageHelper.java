package helpers;

import android.app.Activity;
import android.widget.Toast;

/** The status message shown over the AR view; hide() takes it down. */
public class MessageHelper {
    private Toast messageToast;

    public void hide(Activity activity) {
        if (messageToast == null) return;
        final Toast shown = messageToast;
        messageToast = null;
        activity.runOnUiThread(shown::cancel);
    }
}
