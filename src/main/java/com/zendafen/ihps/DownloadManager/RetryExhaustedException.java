package com.zendafen.ihps.DownloadManager;

/**
 * Thrown by RetryPolicy.retry when no attempt is left.
 */
public class RetryExhaustedException extends Exception {
    public RetryExhaustedException() {
        super("Maximum retry exceeded");
    }
}
