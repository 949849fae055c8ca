/*
 * Counts retries and grows a delay for each one, throwing RetryExhaustedException once the attempt
 * count passes maxRetries. Callers read the delay and the count through the getters.
 */
package com.zendafen.ihps.DownloadManager;

public class DefaultRetryPolicy implements RetryPolicy {
    public static final int DEFAULT_INITIAL_DELAY_MS = 5000; //5sec
    
    public static final int DEFAULT_MAX_RETRIES = 1;

    public static final float DEFAULT_BACKOFF_FACTOR = 1f;

    private int currentDelay;

    private final int maxRetries;

    private int attemptCount;

    private final float backoffFactor;


    public DefaultRetryPolicy() {
        this(DEFAULT_INITIAL_DELAY_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_FACTOR);
    }

    @Override
    public void retry() throws RetryExhaustedException {
        // Each call multiplies the delay by (1 + backoffFactor); with the defaults it goes 5000,
        // 10000, 20000. The first call leaves attemptCount at 1, and 1 <= 1 passes, so it does not
        // throw. The second call makes the count 2 and throws.
        attemptCount++;
        // The compound assignment casts the float product back to int, so any fractional
        // milliseconds are dropped.
        currentDelay += (currentDelay * backoffFactor);
        if (!hasRetriesLeft()) {
            throw new RetryExhaustedException();
        }
    }

    @Override
    public float getBackoffFactor() {
        return backoffFactor;
    }

    @Override
    public int getCurrentDelay() {
        return currentDelay;
    }

    @Override
    public int getAttemptCount() {
        return attemptCount;
    }

    protected boolean hasRetriesLeft() {
        // Using <= allows maxRetries calls to retry() before one throws; a maxRetries of 0 makes
        // the first call throw.
        return (attemptCount <= maxRetries);
    }


    public DefaultRetryPolicy(int initialDelay, int maxRetries, float backoffFactor) {
        this.currentDelay = initialDelay;
        this.maxRetries = maxRetries;
        this.backoffFactor = backoffFactor;
    }
}
