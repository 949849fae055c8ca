/*
 * Hands each request to a fixed thread pool, tracks its state by id and posts its outcome to the
 * main thread. enqueue assigns the id and submits execute. execute loops through connect, status
 * check and transfer, and on failure asks the request's RetryPolicy whether to wait and try again.
 * statuses and tasks are concurrent maps because callers and pool threads update them at the same
 * time.
 */
package com.zendafen.ihps.DownloadManager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs downloads on a pool of threads. Each request is fetched over HTTP into its destination
 * file, retried as its RetryPolicy allows, and reported to its listener on the main thread.
 */
public class DownloadQueue {
    /**
     * Each status is a distinct bit value, but a request holds only one of them at a time.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_STARTED = 2;
    public static final int STATUS_CONNECTING = 4;
    public static final int STATUS_RUNNING = 8;
    public static final int STATUS_SUCCESSFUL = 16;
    public static final int STATUS_FAILED = 32;
    public static final int STATUS_NOT_FOUND = 64;

    public static final int ERROR_HTTP = 1004;
    public static final int ERROR_IO = 1008;

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * Entries are never removed, so a finished request keeps reporting its final status.
     */
    private final Map<Integer, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<>();

    public DownloadQueue(int threadCount) {
        // Uses at least one thread, even for a count of 0 or less.
        executor = Executors.newFixedThreadPool(Math.max(1, threadCount));
    }

    public int enqueue(final DownloadRequest request) {
        // Ids start at 1 and grow per queue; the id is set on the request before submission so
        // that execute can read it.
        final int id = nextId.getAndIncrement();
        request.setId(id);
        statuses.put(id, STATUS_PENDING);
        tasks.put(id, executor.submit(new Runnable() {
            @Override
            public void run() {
                execute(request);
                // The Future is dropped once the run ends, so cancelAll reaches only downloads
                // still pending or running.
                tasks.remove(id);
            }
        }));
        return id;
    }

    public int getStatus(int id) {
        Integer status = statuses.get(id);
        // Unknown ids report STATUS_NOT_FOUND rather than null.
        return status == null ? STATUS_NOT_FOUND : status;
    }

    public void cancelAll() {
        for (Future<?> task : tasks.values()) {
            // cancel(true) interrupts a running task: one in its retry sleep ends with
            // STATUS_FAILED and onDownloadFailed, and one not yet started never runs.
            task.cancel(true);
        }
        tasks.clear();
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    private void execute(final DownloadRequest request) {
        statuses.put(request.getId(), STATUS_STARTED);
        while (!Thread.currentThread().isInterrupted()) {
            // code stays ERROR_IO unless a non-200 response sets ERROR_HTTP; both paths assign
            // message before it is used.
            int code = ERROR_IO;
            String message;
            try {
                statuses.put(request.getId(), STATUS_CONNECTING);
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                try {
                    int http = connection.getResponseCode();
                    // Only 200 counts as success; any other status, e.g. 404, is retried as
                    // ERROR_HTTP with the message "HTTP 404".
                    if (http == HttpURLConnection.HTTP_OK) {
                        transfer(request, connection);
                        statuses.put(request.getId(), STATUS_SUCCESSFUL);
                        post(new Runnable() {
                            public void run() {
                                request.getListener().onDownloadComplete(request);
                            }
                        });
                        return;
                    }
                    code = ERROR_HTTP;
                    message = "HTTP " + http;
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                message = String.valueOf(e);
            }
            try {
                // With DefaultRetryPolicy's defaults, the first failure passes retry() and raises
                // the delay from 5000 to 10000, so the thread waits 10 s and tries again. A second
                // failure throws, so there are two attempts in all.
                request.getRetryPolicy().retry();
                Thread.sleep(request.getRetryPolicy().getCurrentDelay());
            } catch (RetryExhaustedException | InterruptedException e) {
                statuses.put(request.getId(), STATUS_FAILED);
                final int errorCode = code;
                final String errorMessage = message;
                post(new Runnable() {
                    public void run() {
                        request.getListener().onDownloadFailed(request, errorCode, errorMessage);
                    }
                });
                return;
            }
        }
    }

    private void transfer(final DownloadRequest request, HttpURLConnection connection) throws IOException {
        // Is -1 when the server sends no length; progress then stays 0.
        final long total = connection.getContentLengthLong();
        File dest = new File(request.getDestination().getPath());
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        statuses.put(request.getId(), STATUS_RUNNING);
        // FileOutputStream truncates the file, so a retry rewrites it from the start instead of
        // appending to a partial copy.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                // Progress is posted only when the whole percent changes. Example: total 20000
                // with full 8192-byte reads gives 40, 81, then 100.
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    // Copied into a final local because done keeps changing while the posted
                    // runnable waits.
                    final long downloaded = done;
                    post(new Runnable() {
                        public void run() {
                            request.getListener().onDownloadProgress(request, downloaded, total, progress);
                        }
                    });
                }
            }
        }
    }

    private void post(Runnable runnable) {
        // Every listener call goes through the main looper, so callbacks run on the main thread in
        // posting order.
        mainHandler.post(runnable);
    }
}
