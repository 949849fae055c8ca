/*
 * Watches integer ids with a java.util.Timer, which runs checkTimeouts every CHECK_INTERVAL_MS
 * after start(). Ids are registered with addWatching, kept alive with feed, and can be paused,
 * resumed, re-timed or removed. All of these share the entries map, guarded by the instance
 * monitor and by the map's own monitor. start() must come first: before it, and after stop(),
 * entries is null and every method does nothing and returns 0. The listener is called directly
 * from the timer thread, so it has to be set before any id can expire.
 */
package com.zendafen.ihps;

import com.zendafen.ihps.Utility.HpsLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that checks registered ids on a timer every CHECK_INTERVAL_MS. Each id must be fed
 * within its timeout, or the listener gets keep-alive tick and then expiry callbacks.
 */
public class Watchdog {
    public static final int[] DEFAULT_TIMEOUT_RULE = new int[]{1, 60000};
    public static final int[] SHORT_TIMEOUT_RULE = new int[]{3, 3000};
    public static final int[] RETRY_TIMEOUT_RULE = new int[]{2, 10000, 3000, 3};

    /**
     * Used as both the initial delay and the period, so an expiry is seen up to about 100 ms after
     * its timeout passes.
     */
    private static final int CHECK_INTERVAL_MS = 100;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile Watchdog instance = null;

    private PositioningCallbacks.TimerListener listener;
    private HashMap<Integer, Entry> entries = null;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Holds the state for one id. A lastExpireMillis of 0 means there has been no expiry since the
     * last feed or add, and the retry-spacing check in checkTimeouts depends on that.
     */
    private class Entry {
        int id;
        int timeoutMs;
        int minIntervalMs;
        int maxAttempts;
        boolean enabled;
        long lastFeedMillis;
        long lastExpireMillis;
        int expireCount;
    }

    private Watchdog() {
    }

    // Works on a snapshot of the entries; each expired entry is retried until maxAttempts, then reported as timed out.
    private synchronized void checkTimeouts() {
        // The copy lets the loop run without holding the map lock. It still holds references to
        // the same Entry objects, so the counter updates below change the live entries.
        HashMap<Integer, Entry> copiedEntries = new HashMap<Integer, Entry>();
        if (entries != null) {
            synchronized (entries) {
                if (entries != null && !entries.isEmpty()) {
                    copiedEntries.putAll(entries);
                }
            }
        }
        
        if (!copiedEntries.isEmpty()) {
            long now = System.currentTimeMillis();
            for (Map.Entry<Integer, Entry> entry : copiedEntries.entrySet()) {
                Entry e = entry.getValue();
                if (!e.enabled) continue;
                // Measured from the last feed, or from addWatching if the id was never fed.
                long elapsed = now - e.lastFeedMillis;
                if (elapsed < e.timeoutMs) continue;

                // After the first expiry, later expiries wait until more than minIntervalMs has
                // passed since the previous one. With maxAttempts of 1 there is no spacing, so
                // onTimerExpired repeats on every check until the id is fed, paused or removed.
                if (e.maxAttempts > 1 && e.lastExpireMillis > 0) {
                    long sinceLastExpire = now - e.lastExpireMillis;
                    if (sinceLastExpire <= e.minIntervalMs) continue;
                }

                e.expireCount++;
                e.lastExpireMillis = now;
                // Example with maxAttempts 3: counts 1 and 2 call onKeepAliveTick, and count 3 calls
                // onTimerExpired. Later expiries keep raising the count and call onTimerExpired again.
                if (e.maxAttempts > e.expireCount) {
                    HpsLogger.logcatDebug(null, "onTimerExpire : " + e.id + ", " + e.expireCount);
                    listener.onKeepAliveTick(e.id, e.expireCount);
                } else {
                    HpsLogger.fileInfo("onTimerExpired : " + e.id);
                    HpsLogger.logcatInfo(null, "onTimerExpired : " + e.id);
                    listener.onTimerExpired(e.id);
                }
            }
        }
    }

    /**
     * Returns -1 for an unknown id. Pausing leaves lastFeedMillis alone, so an id resumed after
     * its timeout has passed expires on the next check.
     */
    public synchronized int pauseWatching(int id) {
        int ret = 0;
        HpsLogger.logcatDebug(null, "pauseWatching : " + id);
        if (entries != null) {
            synchronized (entries) {
                Entry e = entries.get(id);
                if (e != null) {
                    e.enabled = false;
                } else {
                    ret = -1;
                }
            }
        }
        return ret;
    }

    /**
     * Does not refresh lastFeedMillis; feed after resuming if the pause should not count toward
     * the timeout.
     */
    public synchronized int resumeWatching(int id) {
        int ret = 0;
        HpsLogger.logcatDebug(null, "resumeWatching : " + id);
        if (entries != null) {
            synchronized (entries) {
                Entry e = entries.get(id);
                if (e != null) {
                    e.enabled = true;
                } else {
                    ret = -1;
                }
            }
        }
        return ret;
    }

    /**
     * Resetting both counters makes the next expiry count as attempt 1 again, with no spacing
     * wait. These field writes happen outside the map lock but under the instance monitor, which
     * checkTimeouts also holds, so a check cannot run in the middle of them.
     */
    public synchronized int feed(int id) {
        int ret = 0;
        if (entries != null) {
            Entry e = null;
            synchronized (entries) {
                e = entries.get(id);
            }
            if (e != null) {
                e.lastFeedMillis = System.currentTimeMillis();
                e.expireCount = 0;
                e.lastExpireMillis = 0;
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Lazy double-checked creation. The second null test stops two threads that both saw null from
     * building two instances.
     */
    public static Watchdog getInstance() {
        if (instance == null) {
            synchronized (Watchdog.class) {
                if (instance == null) {
                    instance = new Watchdog();
                }
            }
        }
        return instance;
    }

    /**
     * Not synchronized. The new listener is used by whichever check reads the field next.
     */
    public void setListener(PositioningCallbacks.TimerListener listener) {
        this.listener = listener;
    }

    /**
     * No retry spacing: the first expiry reports onTimerExpired directly.
     */
    public synchronized int addWatching(int id, int timeoutMs) {
        return addWatching(id, timeoutMs, 0, 1);
    }

    /**
     * A duplicate id returns -1 and leaves the existing entry untouched, including its timeout.
     * Example: timeout 1000, interval 500, maxAttempts 3. Ticks come at about 1000 ms and after
     * more than 500 ms more, then onTimerExpired after another 500+ ms.
     */
    public synchronized int addWatching(int id, int timeoutMs, int intervalMs, int maxAttempts) {
        int ret = 0;
        if (entries != null) {
            synchronized (entries) {
                if (!entries.containsKey(id)) {
                    Entry e = new Entry();
                    e.id = id;
                    e.timeoutMs = timeoutMs;
                    e.minIntervalMs = intervalMs;
                    e.maxAttempts = maxAttempts;
                    e.enabled = true;
                    e.lastFeedMillis = System.currentTimeMillis();
                    e.lastExpireMillis = 0;
                    entries.put(id, e);
                } else {
                    ret = -1;
                }
                HpsLogger.logcatDebug(null, "addWatching : " + id + ", " + entries.size() + ", " + ret);
            }
        }
        return ret;
    }

    /**
     * Only the threshold changes and lastFeedMillis is kept, so shortening the timeout below the
     * time already elapsed makes the id expire on the next check.
     */
    public synchronized int setTimeout(int id, int timeoutMs) {
        int ret = 0;
        if (entries != null) {
            synchronized (entries) {
                Entry e = entries.get(id);
                if (e != null) {
                    e.timeoutMs = timeoutMs;
                } else {
                    ret = -1;
                }
            }
        }
        return ret;
    }

    /**
     * Clears every registered id and nulls the map, which turns all other methods into no-ops
     * until start() is called again.
     */
    public synchronized void stop() {
        HpsLogger.logcatDebug(null, "stop watchdog");
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (entries != null) {
            synchronized (entries) {
                if (!entries.isEmpty()) {
                    entries.clear();
                }
                entries = null;
            }
        }
    }

    public synchronized void start() {
        HpsLogger.logcatDebug(null, "start watchdog");
        // Stopping first means a restart discards every id registered before it.
        stop();
        
        // A fresh TimerTask and Timer are needed because java.util.Timer refuses to schedule a
        // task that was cancelled or already scheduled, and a cancelled Timer accepts no new
        // tasks.
        initTimerTask();
        entries = new HashMap<Integer, Entry>();
        timer = new Timer();
        timer.schedule(timerTask, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS);
    }

    private void initTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so listener callbacks arrive on that
                // thread and not on the caller of start().
                checkTimeouts();
            }
        };
    }

    /**
     * An unknown id is ignored silently. Unlike the other methods, this one returns no status
     * code.
     */
    public synchronized void removeWatching(int id) {
        if (entries != null) {
            synchronized (entries) {
                if (entries.containsKey(id)) {
                    entries.remove(id);
                }
                HpsLogger.logcatDebug(null, "delWatching : " + id + ", " + entries.size());
            }
        }
    }
}
