/*
 * Runs a message loop on its own thread and forwards simulated positions to a listener. run()
 * prepares a Looper, publishes a Handler in the volatile handler field, then blocks in
 * Looper.loop(). Other threads post MSG_UPDATE with a PositionSnapshot in obj, or MSG_RESET, which
 * passes null to the callback. The handler stays null until run() reaches it, so senders must wait
 * for it.
 */
package com.zendafen.OHPSControl.PSControls;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendafen.OHPSControl.CPS.CpsListeners;

public class SimulatorThread implements Runnable {
    private CpsListeners.SimulationListener callback;

    public SimulatorThread(CpsListeners.SimulationListener callback) {
        this.callback = callback;
    }

    public final static int MSG_UPDATE             = 1;
    public final static int MSG_RESET              = 2;

    public final String tag = "LMSimulator";
    public volatile Handler handler;

    @Override
    public void run() {
        Looper.prepare();

        // Built after Looper.prepare(), so it binds to this thread's looper.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // A StackOverflowError thrown inside the callback is swallowed, so the loop keeps
                // taking messages.
                try {
                    switch (msg.what) {
                        case MSG_RESET:
                            callback.onSimulationData(null);
                            break;
                        case MSG_UPDATE:
                            PositionSnapshot pos = (PositionSnapshot)msg.obj;
                            callback.onSimulationData(pos);
                            break;
                    }
                } catch (StackOverflowError e) {
                    // ignored
                }
            }
        };

        Looper.loop();
    }
}
