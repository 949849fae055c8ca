package dramerix;

import com.zendafen.OHPSControl.PSModel.ConnectionState;

/**
 * Callback that receives the new ConnectionState each time the connection changes.
 */
public interface ConnectionListener {
    void onConnectionChanged(ConnectionState state);
}
