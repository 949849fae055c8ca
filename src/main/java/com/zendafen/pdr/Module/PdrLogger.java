/*
 * Writes log messages either to logcat or to a per-day text file under a configurable directory.
 * Each severity is a separate bit, and logcatLevel and fileLevel are masks tested with a bitwise
 * AND, so the two outputs are filtered independently. The file methods are synchronized because
 * they set the shared logTag before writeToFile uses it to pick the file name. setLogPath has to
 * be called before any file method, because writeToFile builds a File from logPath.
 */
package com.zendafen.pdr.Module;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PdrLogger {
    private static final String TAG_PDR = "pdr";
    private static final String TAG_CRASH = "pdr_crash";

    public static final String BASE_DIR = "/IndoorLBS/";
    public static final String PDR_DIR = "/ips/pdr/";
    private static String logTag = TAG_PDR;
    /**
     * Computed once when the class loads, so the process keeps appending to the same dated file
     * even after midnight.
     */
    private static String logDate = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
    private static String logPath;
    private static String logExt = "txt";
    /**
     * Each %x token is expanded in writeToFile. The default pattern yields "[HH:mm:ss][E]message"
     * followed by a newline.
     */
    private static String logPattern = "[%d][%L]%M%n"; // 기본 패턴
    private static String timePattern = "HH:mm:ss";     // 기본 패턴
    /**
     * The levels are distinct bits, so they can be combined. For example, LEVEL_ERROR | LEVEL_WARN
     * = 0x18 enables both error and warn, while verbose, debug and info stay off.
     */
    public static final int LEVEL_VERBOSE = 0x01;
    public static final int LEVEL_DEBUG = 0x02;
    public static final int LEVEL_INFO = 0x04;
    public static final int LEVEL_WARN = 0x08;
    public static final int LEVEL_ERROR = 0x10;
    public static final int LEVEL_FATAL = 0x20;
    /**
     * By default only error messages pass either mask.
     */
    private static int logcatLevel = LEVEL_ERROR;
    private static int fileLevel = LEVEL_ERROR;
    private static File logDir;

    public static String getLogPath() {
        return logPath;
    }

    /**
     * Takes a combined bit mask, not a threshold: passing LEVEL_WARN alone turns error file output
     * off.
     */
    public static void setFileLevel(int level) {
        fileLevel = level;
    }

    public static synchronized void fileError(String message) {
        logTag = TAG_PDR;
        if ((fileLevel & LEVEL_ERROR) > 0) writeToFile("E", message);
    }

    public static synchronized void fileInfo(String message) {
        logTag = TAG_PDR;
        if ((fileLevel & LEVEL_INFO) > 0) writeToFile("I", message);
    }

    /**
     * PDR_DIR begins and ends with a slash, so "/data/app" becomes "/data/app/ips/pdr/". The
     * trailing slash lets writeToFile join the file name directly.
     */
    public static void setLogPath(String path) {
        logPath = path + PDR_DIR;
    }


    public static synchronized void fileVerbose(String message) {
        logTag = TAG_PDR;
        if ((fileLevel & LEVEL_VERBOSE) > 0) writeToFile("V", message);
    }

    public static synchronized void fileWarn(String message) {
        logTag = TAG_PDR;
        if ((fileLevel & LEVEL_WARN) > 0) writeToFile("W", message);
    }

    public static void setLogcatLevel(int level) {
        logcatLevel = level;
    }

    public static synchronized void fileDebug(String message) {
        logTag = TAG_PDR;
        if ((fileLevel & LEVEL_DEBUG) > 0) writeToFile("D", message);
    }

    public static void logVerbose(String tag, String message) {
        if ((logcatLevel & LEVEL_VERBOSE) > 0) Log.v(tag, message);
    }

    /**
     * Ignores fileLevel and writes to the crash file, whose name comes from TAG_CRASH instead of
     * the normal tag.
     */
    public static synchronized void logCrash(String message) {
        logTag = TAG_CRASH;
        writeToFile("CRASH", message);
    }

    public static void logInfo(String tag, String message) {
        if ((logcatLevel & LEVEL_INFO) > 0) Log.i(tag, message);
    }

    public static void logVerbose(String tag, String message, Throwable t) {
        if ((logcatLevel & LEVEL_VERBOSE) > 0) Log.v(tag, message, t);
    }

    public static void logWarn(String tag, String message, Throwable t) {
        if ((logcatLevel & LEVEL_WARN) > 0) Log.w(tag, message, t);
    }

    public static void logWarn(String tag, String message) {
        if ((logcatLevel & LEVEL_WARN) > 0) Log.w(tag, message);
    }

    public static void logDebug(String tag, String message) {
        if ((logcatLevel & LEVEL_DEBUG) > 0) Log.d(tag, message);
    }

    public static void logError(String tag, String message) {
        if ((logcatLevel & LEVEL_ERROR) > 0) Log.e(tag, message);
    }

    public static void logInfo(String tag, String message, Throwable t) {
        if ((logcatLevel & LEVEL_INFO) > 0) Log.i(tag, message, t);
    }

    private static void writeToFile(String level, String message) {
        StringBuffer log = new StringBuffer();
        // The frame index is fixed, so writeToFile must stay exactly one call below the public
        // file methods for %c, %C, %f, %l, %m and %p to keep pointing at the same caller frame.
        StackTraceElement e = Thread.currentThread().getStackTrace()[4];

        String cls = e.getClassName();
        int dotIndex = cls.lastIndexOf('.');

        // The directory is checked and created on every write, so removing it at runtime does not
        // stop logging.
        logDir = new File(logPath);
        if (!logDir.exists()) logDir.mkdirs();

        // Walks the pattern one character at a time. A '%' consumes the following character as a
        // specifier, and any other character is copied unchanged.
        for (int i = 0; i < logPattern.length(); i++) {
            if (logPattern.charAt(i) == '%') {
                switch (logPattern.charAt(++i)) {
                    case 'c': // Class name Only
                        log.append(dotIndex < 0 ? cls : cls.substring(dotIndex + 1));
                        break;
                    case 'C': // Class name Full
                        log.append(cls);
                        break;
                    case 'd': // Date time
                        log.append(new SimpleDateFormat(timePattern).format(new Date()));
                        break;
                    case 'f': // File name
                        log.append(e.getFileName());
                        break;
                    case 'l': // line number
                        log.append(e.getLineNumber());
                        break;
                    case 'L': // Level (V, D, I, W, E)
                        log.append(level);
                        break;
                    case 'm': // Method name
                        log.append(e.getMethodName());
                        break;
                    case 'M': // Message
                        log.append(message);
                        break;
                    case 'n':   // new line
                        log.append("\n");
                        break;
                    case 'p':  // Package name
                        log.append(dotIndex < 0 ? "" : cls.substring(0, dotIndex));
                        break;
                    case '%':
                        log.append("%");
                        break;
                    // An unknown specifier is kept literally, so "%x" stays "%x" in the output.
                    default:
                        log.append("%" + logPattern.charAt(i));
                }
            } else {
                log.append(logPattern.charAt(i));
            }
        }
        try {
            // Gives names such as <logPath>pdr_yyyy.MM.dd.txt, where logTag chooses between the
            // normal file and the crash file.
            String fn = logPath + logTag + "_" + logDate + "." + logExt;
            RandomAccessFile raf = new RandomAccessFile(fn, "rw");
            try {
                // Opening with "rw" creates a missing file, and seeking to its length makes every
                // write an append.
                raf.seek(raf.length());
                raf.write(log.toString().getBytes("UTF-8"));
            } finally {
                raf.close();
            }
        } catch (IOException e1) {
            // Write failures are reported to logcat under "LOGGER" no matter what logcatLevel is
            // set to, and the message is lost.
            Log.i("LOGGER", e1.getMessage());
        }
    }

    public static void logDebug(String tag, String message, Throwable t) {
        if ((logcatLevel & LEVEL_DEBUG) > 0) Log.d(tag, message, t);
    }

    public static void logError(String tag, String message, Throwable t) {
        if ((logcatLevel & LEVEL_ERROR) > 0) Log.e(tag, message, t);
    }
}
