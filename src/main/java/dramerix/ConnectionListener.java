package dramerix;

import android.net.NetworkInfo;

/**
 * Callback that receives the new NetworkInfo.State each time the connection changes.
 */
public interface ConnectionListener {
    void onConnectionChanged(NetworkInfo.State state);
}
