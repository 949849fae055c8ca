/*
 * Static logging helpers that send messages to Android logcat, to GtClient.postLog with a numeric
 * flag, and append text lines to files under basePath. Each method first checks
 * Version.GetCurrentLogLevel(): levels 0 and 1 enable the debug, info, verbose, warning, dev and
 * statistics output, levels up to 4 enable errors and boot messages, and file writers use their
 * own thresholds. basePath starts unset, so setLogRoot should run before any file-writing method,
 * because every file path is built from it.
 */
package com.zendafen.OHPSControl.Util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zendafen.OHPSControl.CPS.GtClient;
import com.zendafen.OHPSControl.Service.Version;
import com.zendafen.wps.Beans.CalculationResult;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    private static String tag = "Logger";
    private static File logDirFile;
    public static String basePath;
    public static String rootDir = "/ExampleCo/";
    private static String simulationDir = "SimulationFile/";
    private static String filePrefix = "ohps";
    public static String statisticsName = "statistics";
    /**
     * Bit values passed to GtClient.postLog as the message category, and combined into mask by
     * setLevelMode.
     */
    private static final int FLAG_DEBUG = 1;
    private static final int FLAG_ERROR = 2;
    private static final int FLAG_DEV = 4;
    private static final int FLAG_STATISTICS = 8;
    private static final int FLAG_BOOT = 16;
    private static final int FLAG_EXTRA = 64;
    private static final int LEVEL_FULL = 0;
    private static final int LEVEL_BRIEF = 1;
    /**
     * Fixed once when the class initializes, so every dated file name keeps this day for as long
     * as the class stays loaded, even across midnight.
     */
    private static String logDate = new SimpleDateFormat("yyyy.MM.dd")
            .format(new Date());
    private static String extension = "txt";
    /**
     * With the default pattern, writeLog("boot ok", "main") produces "[12:03:05][boot ok]main"
     * plus a newline: %d is the time, %L the log text and %M the fileName argument.
     */
    private static String logPattern = "[%d][%L]%M%n";
    private static String timeFormat = "HH:mm:ss";
    private static int mask = 16;
    private static int max = 80;
    private static boolean locked = false;

    /**
     * LEVEL_FULL sets mask to 16 and max to 80; LEVEL_BRIEF sets mask to 16|4|2|1|8 = 31 and max
     * to 95; any other value leaves both unchanged.
     */
    public static void setLevelMode(int m) {
        if (m == LEVEL_FULL) {
            mask = FLAG_BOOT;
            max = 80;
        } else if (m == LEVEL_BRIEF) {
            mask = FLAG_BOOT | FLAG_DEV | FLAG_ERROR | FLAG_DEBUG
                    | FLAG_STATISTICS;
            max = 95;
        }
    }

    public static String getLogPath() {
        return basePath;
    }

    /**
     * Runs at every log level, unlike the other logcat helpers.
     */
    public static void logCrash(String log) {
        Log.e("HPSCRASH", log);
        GtClient.postLog(log, FLAG_DEV);
    }

    public static void logPosition(double gps, double uwb, double[] srms) {

    }

    public static void logDebug(String tag, String msg) {
        if ((Version.GetCurrentLogLevel() == 0)
                || (Version.GetCurrentLogLevel() == 1))
            Log.d(tag, msg);
    }

    public static void logError(String tag, String error_code) {
        // Enabled for every level from 0 through 4, so only higher levels silence errors.
        if (Version.GetCurrentLogLevel() <= 4) {
            Log.e(tag, error_code);
            GtClient.postLog(error_code, FLAG_DEV);
        }
    }

    public static void logInfo(String tag, String logString) {
        if ((Version.GetCurrentLogLevel() == 0)
                || (Version.GetCurrentLogLevel() == 1))
            Log.i(tag, logString);

    }

    public static synchronized void writeLog(String log, String fileName) {
        // Level 5 is the only level that suppresses this writer.
        if (Version.GetCurrentLogLevel() == 5) {
            return;
        }
        StringBuffer buffer = new StringBuffer();

        // A fixed stack depth is taken, so the reported method, file and line belong to the frame
        // four entries down; adding or removing a wrapper between the real caller and this method
        // changes which frame that is.
        StackTraceElement stackZero = Thread.currentThread().getStackTrace()[4];

        String className = stackZero.getClassName();
        // Used by %c and %p: for "a.b.Foo", %c gives "Foo" and %p gives "a.b"; without a dot, %c
        // gives the whole name and %p gives an empty string.
        int inx = className.lastIndexOf('.');
        logDirFile = new File(basePath);
        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        }

        // Expand the pattern tokens, using the caller's stack frame for class/method/file/line
        for (int i = 0; i < logPattern.length(); i++) {
            if (logPattern.charAt(i) == '%') {
                // The pre-increment consumes the token character, so the loop's own increment then
                // moves past it.
                switch (logPattern.charAt(++i)) {
                    case 'M':
                        buffer.append(fileName);
                        break;
                    case 'm':
                        buffer.append(stackZero.getMethodName());
                        break;
                    case 'C':
                        buffer.append(className);
                        break;
                    case 'c':
                        buffer.append(inx < 0 ? className : className
                                .substring(inx + 1));
                        break;
                    case 'p':
                        buffer.append(inx < 0 ? "" : className.substring(0, inx));
                        break;
                    case 'f':
                        buffer.append(stackZero.getFileName());
                        break;
                    case 'l':
                        buffer.append(stackZero.getLineNumber());
                        break;
                    case 'L':
                        buffer.append(log);
                        break;
                    case 'n':
                        buffer.append("\n");
                        break;
                    case '%':
                        buffer.append("%");
                        break;
                    case 'd':
                        buffer.append(new SimpleDateFormat(timeFormat)
                                .format(new Date()));
                        break;
                    default:
                        // Unknown tokens are copied through literally, for example "%x".
                        buffer.append("%" + logPattern.charAt(i));
                        break;
                }
            } else {
                buffer.append(logPattern.charAt(i));
            }
        }

        try {
            // Always writes to the shared file "ohps_<logDate>.txt"; the fileName argument only
            // appears in the text through %M.
            String filePath = basePath + filePrefix + "_" + logDate + "."
                    + extension;
            // Mode "rw" creates the file if needed, and seeking to its length makes each write an
            // append.
            RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
            try {
                raf.seek(raf.length());
                // writeBytes keeps only the low byte of each char, so characters outside Latin-1
                // are not stored as typed.
                raf.writeBytes(buffer.toString());
            } finally {
                raf.close();
            }

        } catch (IOException e) {
            Log.i("HPSLogger", e.getMessage());
        }
    }

    public static void logResults(CalculationResult hpsResults,
                                  CalculationResult bleResults) {

    }

    public static void logResults(String label, CalculationResult hpsResults,
                                  CalculationResult bleResults) {

    }

    public static void logStatistics(String message) {
        if ((Version.GetCurrentLogLevel() == 0)
                || (Version.GetCurrentLogLevel() == 1)) {
            Log.e("STATISTICS", message);
            GtClient.postLog(message, FLAG_STATISTICS);
        }
    }

    public static void logVerbose(String tag, String logString) {
        if ((Version.GetCurrentLogLevel() == 0)
                || (Version.GetCurrentLogLevel() == 1))
            Log.v(tag, logString);
    }

    public static void logWarning(String tag, String logString) {
        if ((Version.GetCurrentLogLevel() == 0)
                || (Version.GetCurrentLogLevel() == 1))
            Log.w(tag, logString);
    }

    public static synchronized void logReserved(String tag, String msg) {

    }

    public static void logBoot(String logString) {
        if (Version.GetCurrentLogLevel() <= 4) {
            Log.e("HPSBOOT", logString);
            GtClient.postLog(logString, FLAG_BOOT);
        }

    }

    /**
     * Only forwards to logInfo, so it follows the same level gate.
     */
    public static void logInfoTagged(String tag, String logString) {
        Logger.logInfo(tag, logString);

    }

    /**
     * Routed to logInfo, so the message appears at info priority under the "HPSLogger" tag.
     */
    public static void logDebugDefault(String logString) {
        Logger.logInfo("HPSLogger", logString);
    }

    public static void logInfoDefault(String logString) {
        Logger.logInfo("HPSLogger", logString);
    }

    public static void logDev(String logString) {
        if ((Version.GetCurrentLogLevel() == 0)
                || (Version.GetCurrentLogLevel() == 1)) {
            Log.d("HPSDEV", logString);
            GtClient.postLog(logString, FLAG_ERROR);
        }
    }

    public static void logErrorDefault(String logString) {
        Logger.logError("HPSLogger", logString);
    }

    public static void logWarningDefault(String logString) {
        Logger.logWarning("HPSLogger", logString);
    }

    public static void broadcastDebug(Context context, String message) {
        sendDebugBroadcast(context, message);

    }

    public static void logToFile(String fileName, String msg) {
        // Enabled for levels 0 through 3, stricter than logError's limit of 4.
        if (Version.GetCurrentLogLevel() < 4) {
            logDirFile = new File(basePath);
            if (!logDirFile.exists()) {
                logDirFile.mkdirs();
            }
            RandomAccessFile raf = null;
            try {
                // One file per name prefix and day, for example "trace_<logDate>.txt" for fileName
                // "trace".
                String filePath = basePath + fileName + "_" + logDate + "."
                        + extension;
                raf = new RandomAccessFile(filePath, "rw");
                raf.seek(raf.length());
                raf.writeBytes(msg + "\n");
                raf.close();
            } catch (IOException e) {
                Log.i("HPSLogger", e.getMessage());
            } finally {
                // Covers the paths where opening or writing throws before the explicit close.
                closeQuietly(raf);
            }
        }
    }

    public static synchronized void writeCsv(String message, String fileName) {

        if (Version.GetCurrentLogLevel() < 4) {
            // mkdir creates only the last directory, so this succeeds only when basePath already
            // exists.
            logDirFile = new File(basePath + simulationDir);
            if (!logDirFile.exists()) {
                logDirFile.mkdir();
            }
            String filePath = basePath + simulationDir + fileName + ".csv";
            RandomAccessFile raf = null;

            try {
                raf = new RandomAccessFile(filePath, "rw");
                raf.seek(raf.length());
                raf.writeBytes(message + "\n");
                raf.close();
            } catch (IOException e) {

            } finally {
                closeQuietly(raf);
            }
        }
    }

    public static synchronized void writeTimed(String message, String fileName,
                                               long time) {
        // Only levels 0 and 1 write timed files.
        if ((Version.GetCurrentLogLevel() == 0)
                || (Version.GetCurrentLogLevel() == 1)) {
            logDirFile = new File(basePath);
            if (!logDirFile.exists()) {
                logDirFile.mkdir();
            }
            // The time value goes into the name, so each distinct time opens a separate file,
            // while repeated calls with the same time append to one file.
            String filePath = basePath + fileName + "_" + time + "." + "txt";
            RandomAccessFile raf = null;

            try {
                raf = new RandomAccessFile(filePath, "rw");
                raf.seek(raf.length());
                raf.writeBytes(message + "\n");
                raf.close();
            } catch (IOException e) {

            } finally {
                closeQuietly(raf);
            }
        }
    }

    /**
     * "/sdcard/app" and "/sdcard/app/" both give "/sdcard/app/resource/"; a null argument appends
     * "resource/" to the current basePath, so two null calls give "…resource/resource/".
     */
    public static void setLogRoot(String filePath) {
        if (filePath != null) {
            if (filePath.endsWith("/")) {
                basePath = filePath + "resource/";
            } else {
                basePath = filePath + "/" + "resource/";
            }
        } else {
            basePath = basePath + "resource/";
        }

        // Logs the argument as passed, not the resulting basePath.
        Logger.logError(tag, "Logger Path : " + filePath);
        Logger.logDev("Logger Path : " + filePath);
    }

    /**
     * Used after an explicit close has often already run; a close failure is ignored so cleanup
     * cannot throw.
     */
    private static void closeQuietly(RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
            }
        }
    }

    public static void lock() {
        locked = true;
    }

    /**
     * The GtClient post happens at every level, logcat output only at levels 0 and 1, and the
     * Intent only at level 0.
     */
    public static void sendDebugBroadcast(Context context, String message) {

        if (Version.GetCurrentLogLevel() == 0
                || Version.GetCurrentLogLevel() == 1) {
            Log.i("HPSDEBUGIntent", message);
        }


        GtClient.postLog(message, FLAG_ERROR);

        if (Version.GetCurrentLogLevel() == 0) {
            final Intent intent = new Intent(
                    "com.zendafen.HPSServiceConstants.DEBUG");
            // The "MSG" extra holds the current time in HH:mm:ss, then "]", then the message.
            intent.putExtra("MSG", new SimpleDateFormat(timeFormat)
                    .format(new Date()) + "]" + message);
            context.sendBroadcast(intent);
        }

    }

}
