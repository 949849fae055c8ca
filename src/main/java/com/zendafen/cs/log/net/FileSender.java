/*
 * Keeps a list of log file paths and posts each one to the collection server. A file leaves the
 * list only after a 2xx answer, so failed or unreachable uploads are retried on the next send().
 * All methods share one lock, so upload() waits while send() is talking to the server.
 */
package com.zendafen.cs.log.net;

import com.zendafen.OHPSControl.Util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads saved CS log files to the collection server at the configured address. upload() queues
 * a file; send() posts each queued file's bytes to {@code <address>/upload/<file name>} and keeps
 * those that failed for the next send.
 */
public class FileSender {
	private static final String LOG_TAG = "CS_LOG__SEND";

	private String fileSendAddress;
	private final List<String> files = new ArrayList<>();

	public synchronized void setFileSendAddress(String address) {
		fileSendAddress = address;
	}

	public synchronized void upload(String path) {
		// Null paths are skipped, and a path already queued is not added twice.
		if (path != null && !files.contains(path)) files.add(path);
	}

	public synchronized void send() {
		if (fileSendAddress == null) {
			Logger.logError(LOG_TAG, "no file send address");
			return;
		}
		// Iterates a copy so that removing sent paths does not disturb the loop.
		for (String path : new ArrayList<>(files)) {
			File file = new File(path);
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(fileSendAddress + "/upload/"
						+ URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json");
				try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				}
				int code = conn.getResponseCode();
				conn.disconnect();
				// Any 2xx status, e.g. 201, counts as sent; a 4xx or 5xx keeps the path queued. An
				// exception for one file is logged, and the loop moves on to the next.
				if (code / 100 == 2) files.remove(path);
				Logger.logDebug(LOG_TAG, "upload " + file.getName() + " -> " + code);
			} catch (Exception e) {
				Logger.logError(LOG_TAG, "upload failed " + path + " : " + e);
			}
		}
	}
}
