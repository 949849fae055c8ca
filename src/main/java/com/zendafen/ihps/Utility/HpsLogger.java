/*
 * Static logging facade that sends messages to Android logcat, to per-day text files and to
 * per-day CSV files, each gated by a bitmask: logcatLevel for the logcat methods and
 * broadcastDebug, fileLevel for the file methods, logCrash and writeCsv. Bits 1, 2, 4, 8 and 16
 * select verbose, debug, info, warn and error, 32 enables debug broadcasts and 64 enables CSV
 * rows. setLogDirectory must run before any file or CSV write, because writeToFile and writeCsv
 * build their paths from logDirectoryPath. The synchronized file methods share the static fileTag,
 * which picks the text file writeToFile appends to.
 */
package com.zendafen.ihps.Utility;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zendafen.ihps.EngineVersion;
import com.zendafen.wps.Beans.CalculationResult;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HpsLogger {
    private static File logDirectory;
    private static String logDirectoryPath;
    /**
     * The default 48 sets bits 16 and 32, so only errors and debug broadcasts pass; logcatInfo
     * tests bit 4, and 48 & 4 is 0, so info output needs a new level.
     */
    private static int logcatLevel = 48;
    /**
     * With 48, fileError and logCrash pass because both test bit 16, while CSV rows stay off
     * because bit 64 is clear.
     */
    private static int fileLevel = 48;
    private static String tagPrefix = "IHPS_";
    private static String fileTag = "ihps";
    /**
     * Computed once when the class loads, so every file name keeps that day's date for the life of
     * the process, even after midnight.
     */
    private static String fileDate = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
    private static String fileExtension = "txt";
    /**
     * With this pattern writeToFile produces a line such as "[12:30:05.1][E]message" followed by a
     * newline.
     */
    private static String logPattern = "[%d][%L]%M%n";
    private static String timeFormat = "HH:mm:ss.S";
    private static final String JAVA_LOG_TAG = "ihps.java";
    private static final String CRASH_LOG_TAG = "ihps.crash";

    private HpsLogger() {
    }

    public static void setLogDirectory(String path, boolean enable) {
        // path is joined without adding a separator, so it must end with one: "/data/app/" becomes
        // "/data/app/resource/ihps/". enable only decides whether the directory is created now;
        // the writers create it on demand anyway.
        logDirectoryPath = path + "resource/ihps/";
        logDirectory = new File(logDirectoryPath);
        if (!logDirectory.exists() && enable) {
            logDirectory.mkdirs();
        }
    }

    public static String getLogDirectoryPath() {
        return logDirectoryPath;
    }

    public static void setLogcatLevel(int level) {
        logcatLevel = level;
    }

    public static void broadcastDebug(Context context, String msg) {
        // Besides a logcat line under "DEBUGIntent", sends a broadcast whose MSG extra carries the
        // message prefixed with the current time.
        if ((logcatLevel & 32) > 0) {
            Log.i("DEBUGIntent", msg);
            Intent intent = new Intent("com.zendafen.HPSServiceConstants.DEBUG");
            String dateTime = new SimpleDateFormat(timeFormat).format(new Date());
            intent.putExtra("MSG", String.format("%s] IHPS - %s", new Object[]{dateTime, msg}));
            context.sendBroadcast(intent);
        }
    }

    public static void logcatVerbose(String tag, String msg) {
        if ((logcatLevel & 1) > 0) {
            // A null or empty tag falls back to defaultTag.
            if (tag == null || tag.isEmpty() || tag.equals("")) {
                tag = defaultTag();
            }
            Log.v(tag, msg);
        }
    }

    public static void logcatDebug(String tag, String msg) {
        if ((logcatLevel & 2) > 0) {
            if (tag == null || tag.isEmpty() || tag.equals("")) {
                tag = defaultTag();
            }
            Log.d(tag, msg);
        }
    }

    public static void logcatInfo(String tag, String msg) {
        if ((logcatLevel & 4) > 0) {
            if (tag == null || tag.isEmpty() || tag.equals("")) {
                tag = defaultTag();
            }
            Log.i(tag, msg);
        }
    }

    public static void logcatWarn(String tag, String msg) {
        if ((logcatLevel & 8) > 0) {
            if (tag == null || tag.isEmpty() || tag.equals("")) {
                tag = defaultTag();
            }
            Log.w(tag, msg);
        }
    }

    public static void logcatError(String tag, String msg) {
        if ((logcatLevel & 16) > 0) {
            if (tag == null || tag.isEmpty() || tag.equals("")) {
                tag = defaultTag();
            }
            Log.e(tag, msg);
        }
    }

    public static void setFileLevel(int level) {
        fileLevel = level;
    }

    public static synchronized void fileDebug(String msg) {
        // fileTag is shared static state that selects the output file, so each call sets it inside
        // the synchronized method before writeToFile reads it; logCrash switches it the same way.
        fileTag = JAVA_LOG_TAG;
        if ((fileLevel & 2) > 0) {
            writeToFile("D", msg);
        }
    }

    public static synchronized void fileInfo(String msg) {
        fileTag = JAVA_LOG_TAG;
        if ((fileLevel & 4) > 0) {
            writeToFile("I", msg);
        }
    }

    public static synchronized void fileWarn(String msg) {
        fileTag = JAVA_LOG_TAG;
        if ((fileLevel & 8) > 0) {
            writeToFile("W", msg);
        }
    }

    public static synchronized void fileError(String msg) {
        fileTag = JAVA_LOG_TAG;
        if ((fileLevel & 16) > 0) {
            writeToFile("E", msg);
        }
    }

    public static synchronized void fileVerbose(String msg) {
        fileTag = JAVA_LOG_TAG;
        if ((fileLevel & 1) > 0) {
            writeToFile("V", msg);
        }
    }

    public static synchronized void logCrash(String msg) {
        // Crash lines go to "ihps.crash_<date>.txt" rather than "ihps.java_<date>.txt" and, like
        // fileError, pass only when fileLevel has bit 16.
        fileTag = CRASH_LOG_TAG;
        EngineVersion.getVersion();
        EngineVersion.getCommitDate();
        EngineVersion.getBuildDate();
        if ((fileLevel & 16) > 0) {
            writeToFile("CRASH", msg);
        }
    }

    // Tag built from the simple class name of the logging method's caller
    private static String defaultTag() {
        // The frame index assumes the fixed depth of a direct call from a logcat method; adding a
        // wrapper layer in between shifts which class is named.
        String tag = Thread.currentThread().getStackTrace()[4].getClassName();
        int index = tag.lastIndexOf('.');
        StringBuilder sb = new StringBuilder();
        sb.append(tagPrefix);
        // For "com.x.Foo" the tag becomes "IHPS_Foo"; a class with no package keeps its full name.
        if (index >= 0) {
            tag = tag.substring(index + 1);
        }
        sb.append(tag);
        return sb.toString();
    }

    // Expands logPattern (%d time, %L level, %M message, %C/%c/%p class, %f/%l/%m caller location, %n newline)
    private static void writeToFile(String lvl, String msg) {
        StringBuffer buf = new StringBuffer();
        // Same fixed depth as defaultTag: writeToFile must be called directly from a file method
        // or logCrash for call to describe their caller.
        StackTraceElement call = Thread.currentThread().getStackTrace()[4];
        String clsName = call.getClassName();
        int pkgEnd = clsName.lastIndexOf('.');
        logDirectory = new File(logDirectoryPath);
        if (!logDirectory.exists()) {
            logDirectory.mkdirs();
        }
        int i = 0;
        while (i < logPattern.length()) {
            if (logPattern.charAt(i) == '%') {
                i++;
                // Each '%' consumes the next pattern character; unknown codes are copied through
                // with their '%'.
                switch (logPattern.charAt(i)) {
                    case '%':
                        buf.append("%");
                        break;
                    case 'C':
                        buf.append(clsName);
                        break;
                    case 'L':
                        buf.append(lvl);
                        break;
                    case 'M':
                        buf.append(msg);
                        break;
                    case 'c':
                        buf.append(pkgEnd < 0 ? clsName : clsName.substring(pkgEnd + 1));
                        break;
                    case 'd':
                        buf.append(new SimpleDateFormat(timeFormat).format(new Date()));
                        break;
                    case 'f':
                        buf.append(call.getFileName());
                        break;
                    case 'l':
                        buf.append(call.getLineNumber());
                        break;
                    case 'm':
                        buf.append(call.getMethodName());
                        break;
                    case 'n':
                        buf.append("\n");
                        break;
                    case 'p':
                        buf.append(pkgEnd < 0 ? "" : clsName.substring(0, pkgEnd));
                        break;
                    default:
                        buf.append("%" + logPattern.charAt(i));
                        break;
                }
            } else {
                buf.append(logPattern.charAt(i));
            }
            i++;
        }
        try {
            String fullPath = logDirectoryPath + fileTag + "_" + fileDate + "." + fileExtension;
            // Mode "rw" creates the file if needed, and seeking to its length turns each write
            // into an append; writeBytes stores one byte per character. An IOException is only
            // logged, not passed to the caller.
            RandomAccessFile writer = new RandomAccessFile(fullPath, "rw");
            try {
                writer.seek(writer.length());
                writer.writeBytes(buf.toString());
            } finally {
                writer.close();
            }
        } catch (IOException ie) {
            Log.i("LOGGER", ie.getMessage());
        }
    }

    public static void logSimulation(CalculationResult cr, CalculationResult gps) {
        // Row marked as a position result by the second column being 1, followed by the computed
        // latitude and longitude, the GPS latitude and longitude, accuracy, calc_type and
        // result_code, with remaining columns zero or "-".
        writeCsv("SIMUL", String.format("%d,%d,%f,%f,%f,%f,%f,%d,%d,%d,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%d,%s,%d", new Object[]{Long.valueOf(System.currentTimeMillis()), Integer.valueOf(1), cr.latitude, cr.longitude, gps.latitude, gps.longitude, cr.accuracy, cr.calc_type, cr.result_code, Integer.valueOf(0), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Integer.valueOf(0), "-", Integer.valueOf(0)}));
    }

    public static void logSimulation(double x, double y, double[] matrixArray) {
        // Row marked by the tenth column being 1, followed by y before x and the first six values
        // of matrixArray, which must hold at least six elements.
        writeCsv("SIMUL", String.format("%d,%d,%f,%f,%f,%f,%f,%d,%d,%d,%f,%f,%f,%f,%f,%f,%f,%f,%d,%s,%d", new Object[]{Long.valueOf(System.currentTimeMillis()), Integer.valueOf(0), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(1), Double.valueOf(y), Double.valueOf(x), Double.valueOf(matrixArray[0]), Double.valueOf(matrixArray[1]), Double.valueOf(matrixArray[2]), Double.valueOf(matrixArray[3]), Double.valueOf(matrixArray[4]), Double.valueOf(matrixArray[5]), Integer.valueOf(0), "-", Integer.valueOf(0)}));
    }

    public static void logSimulation(String tag, int code) {
        String str;
        // null and empty tags are written as "null" and "empty" so the CSV column is never blank;
        // the row is marked by the 1 just before the tag, with code last.
        if (tag == null) {
            str = "null";
        } else if (tag.isEmpty()) {
            str = "empty";
        } else {
            str = tag;
        }
        writeCsv("SIMUL", String.format("%d,%d,%f,%f,%f,%f,%f,%d,%d,%d,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%d,%s,%d", new Object[]{Long.valueOf(System.currentTimeMillis()), Integer.valueOf(0), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Double.valueOf(0.0d), Integer.valueOf(1), str, Integer.valueOf(code)}));
    }

    public static void writeCsv(String tag, String msg) {
        // Unlike the text files, CSV rows need bit 64, are not synchronized and ignore fileTag;
        // each row goes to "<tag>_<date>.csv" prefixed with the current time.
        if ((fileLevel & 64) > 0) {
            logDirectory = new File(logDirectoryPath);
            if (!logDirectory.exists()) {
                logDirectory.mkdirs();
            }
            try {
                String fullPath = logDirectoryPath + tag + "_" + fileDate + ".csv";
                RandomAccessFile writer = new RandomAccessFile(fullPath, "rw");
                try {
                    writer.seek(writer.length());
                    writer.writeBytes(new SimpleDateFormat(timeFormat).format(new Date()) + "," + msg + "\n");
                } finally {
                    writer.close();
                }
            } catch (IOException ie) {
                Log.e("LOGGER", ie.getMessage());
            }
        }
    }
}
