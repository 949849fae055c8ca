package com.zendafen.ihps;

/**
 * Callbacks MainService receives from the Watchdog timers: an expired id, a keep-alive tick
 * (id and how often it has expired so far) and an error.
 */
public interface PositioningCallbacks {
    interface TimerListener {
        void onTimerExpired(int timerId);

        void onKeepAliveTick(int timerId, int elapsed);

        void onError(Exception exception);
    }
}
