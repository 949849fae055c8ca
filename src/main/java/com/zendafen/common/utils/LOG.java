/*
 * Wraps android.util.Log behind two static switches that both start off. The five level methods
 * log only while printLog is on; each forwards to the platform log and then to logFileWrite.
 * logFileWrite appends only while fileLog is on, so file output needs both enablePrintLog(true)
 * and enableWritePrintLog(true), unless logFileWrite is called directly.
 */
package com.zendafen.common.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LOG {

	private static boolean printLog = false;
	private static boolean fileLog = false;

	/**
	 * 출력 여부를 return 한다.
	 */
	public static boolean isEnablePrintLog() {
		return printLog;
	}

	/**
	 * 출력 여부를 세팅한다. 기본값은 FALSE.
	 */
	public static void enablePrintLog(boolean isEnable) {
		printLog = isEnable;
	}

	/**
	 * 파일 출력 여부를 세팅한다. 기본값은 FALSE.
	 */
	public static void enableWritePrintLog(boolean isEnable) {
		fileLog = isEnable;
	}

	/**
	 * 일반로그 info tag
	 */
	public static void i(String tag, String string) {
		// fileLog is never checked here, so with printLog off nothing reaches the file even if
		// file logging is enabled.
		if (printLog) {
			Log.i(tag, string);
			logFileWrite(tag, string);
		}
	}

	/**
	 * 일반로그 error tag
	 */
	public static void e(String tag, String string) {
		if (printLog) {
			Log.e(tag, string);
			logFileWrite(tag, string);
		}
	}

	/**
	 * 일반로그 debug tag
	 */
	public static void d(String tag, String string) {
		if (printLog) {
			Log.d(tag, string);
			logFileWrite(tag, string);
		}
	}

	/**
	 * 일반로그 verbos tag
	 */
	public static void v(String tag, String string) {
		if (printLog) {
			Log.v(tag, string);
			logFileWrite(tag, string);
		}
	}

	/**
	 * 일반로그 warning tag
	 */
	public static void w(String tag, String string) {
		if (printLog) {
			Log.w(tag, string);
			logFileWrite(tag, string);
		}
	}
	
	
	/**
	 * 로그 파일 남기기
	 */
	public static void logFileWrite(String tag, String string) {
		try {
			if (fileLog) {
				File rootDir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator + "SampleCorp/mapapp/logfile/");
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}

				File logFile = new File(rootDir, ".logfile.log");
				if (!logFile.exists()) {
					logFile.createNewFile();
				}

				// The file is reopened in append mode on every call, and the finally block closes
				// it even if writing fails.
				BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); // 이어쓰기 true
				try {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				String curTime = df.format(date);
				// Each entry is one line of the form time|tag|message.
				buf.append(curTime).append("|").append(tag).append("|").append(string);
				buf.newLine();
				} finally {
					buf.close();
				}

			}
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

}
