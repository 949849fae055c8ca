/*
 * Holds what DownloadQueue needs for one file: the source uri, destination, listener and retry
 * policy, plus the id the queue assigns. Setters return this so that a request can be built in one
 * chain. The package-private getters are for the queue.
 */
package com.zendafen.ihps.DownloadManager;

import android.content.Context;
import android.net.Uri;

/**
 * One file to fetch from uri into destination (a file path), built with chained setters.
 */
public class DownloadRequest {
    public enum Priority { LOW, NORMAL, HIGH }

    private final Uri uri;
    /**
     * Must be set before enqueue: the queue writes to its getPath() and creates any missing parent
     * directories.
     */
    private Uri destination;
    private Priority priority = Priority.NORMAL;
    private Context context;
    private DownloadListener listener;
    /**
     * Each request gets its own policy because retry() counts attempts and grows the delay inside
     * the policy; a policy shared between requests would share that count and delay.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private boolean showNotification;
    private String tag;
    private boolean notifyEnabled;
    /**
     * Stays 0 until DownloadQueue.enqueue sets it to a positive id.
     */
    private int id;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestination(Uri destination) {
        this.destination = destination;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public DownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequest setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public int getId() {
        return id;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    void setId(int id) {
        this.id = id;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestination() {
        return destination;
    }

    Priority getPriority() {
        return priority;
    }

    DownloadListener getListener() {
        return listener;
    }

    RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }
}
