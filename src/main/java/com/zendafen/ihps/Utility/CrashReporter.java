/*
 * Collects a report when a thread dies from an uncaught exception. Once install() registers the
 * shared instance as the default handler, uncaughtException formats the thread name, the
 * exception, its stack frames and every chained cause. It hands that text to the callback if one
 * is set, and logs it otherwise. It then passes the exception to the handler that was the default
 * when the instance was built, or ends the process if there was none.
 */
package com.zendafen.ihps.Utility;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static CrashReporter instance = null;
    /**
     * Captured when the instance is created, before install() replaces the default, so the chain
     * goes on to the earlier handler rather than looping back to this one.
     */
    private Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    private ReportCallback callback = null;

    public static CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void install() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

   @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringBuilder log = new StringBuilder();
        Throwable cause, wrapper = ex;

        log.append("FATAL EXCEPTION: " + thread.getName());
        log.append("\n");

        log.append(ex.toString());
        log.append("\n");

        StackTraceElement currentStackFrames[] = ex.getStackTrace();

        for (StackTraceElement frame : currentStackFrames) {
            log.append("    at " + frame);
            log.append("\n");
        }

        while ( (cause = wrapper.getCause()) != null) {
            log.append("Caused by: ");
            log.append(cause.toString());
            log.append("\n");

            StackTraceElement causeStackFrames[] = cause.getStackTrace();

            // Frames shared at the tail with the enclosing trace are collapsed, as in the JVM's
            // own printout: a cause with 8 frames whose last 6 equal the enclosing trace prints 2
            // frames and then "... 6 more".
            int commonFrames = countCommonFrames(causeStackFrames, currentStackFrames);
            int frameLen = causeStackFrames.length - commonFrames;

            for (int i = 0; i < frameLen; i++) {
                log.append("    at " + causeStackFrames[i].toString());
                log.append("\n");
            }

            if (commonFrames > 0) {
                log.append("    ... " + commonFrames + " more");
                log.append("\n");
            }

            // Both variables advance so that the next cause is compared with this cause's frames
            // rather than with the top-level ones.
            wrapper = cause;
            currentStackFrames = causeStackFrames;
        }

        if (null != callback) {
            callback.onReport(log.toString());
        } else {
            HpsLogger.logcatError("###", log.toString());
        }

        if (null != previousHandler) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            System.exit(0);
        }
    }

    public void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

    /**
     * Walks both arrays from their last element backwards and counts equal frames until the first
     * mismatch or until the shorter array runs out; it returns 0 if either array is empty.
     */
    private int countCommonFrames(StackTraceElement[] parentStackFrames, StackTraceElement[] childStackFrames) {
        int parentIndex = parentStackFrames.length;
        int childIndex = childStackFrames.length;
        int count = 0;

        while ( (--parentIndex >= 0) && (--childIndex >= 0)) {
            if (childStackFrames[childIndex].equals(parentStackFrames[parentIndex])) {
                ++count;
            } else {
                break;
            }

        }
        return count;
    }

    public interface ReportCallback {
        void onReport(String log);
    }
}
