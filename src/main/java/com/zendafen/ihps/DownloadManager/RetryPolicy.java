package com.zendafen.ihps.DownloadManager;

/**
 * Retry rule of one download: retry() counts an attempt and throws once no attempt is left;
 * getCurrentDelay is the wait before the next attempt.
 */
public interface RetryPolicy {
    void retry() throws RetryExhaustedException;

    float getBackoffFactor();

    int getCurrentDelay();

    int getAttemptCount();
}
