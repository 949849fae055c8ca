/*
 * Static network helpers: one checks that the device's active network is both available and
 * connected. The other cuts a URL-like server string down to its host by removing the scheme,
 * port, path and query, in that order.
 */
package com.zendafen.ihps.ExternalIF;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendafen.ihps.Utility.HpsLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ExternalIF {
	public static boolean isNetworkAvailable(Context context) {

		boolean state = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getSystemService can return null, and the method then reports no network.
			if(cm == null) {
				HpsLogger.logcatDebug(null, "ConnectivityManager is null, cannot try to connection");
				return false;
			}
			NetworkInfo nw = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no default network, so null counts
			// as offline along with a network that is not both available and connected.
			if (nw != null && nw.isAvailable() && nw.isConnected()) {
				state = true;
			} else {
				state = false;
			}
		} catch (Exception e) {
			// Any exception, such as a SecurityException when network-state permission is missing,
			// also yields false.
			state = false;
		}
		return state;
	}
	
	private static int ipToInt(String ipaddr) {
		InetAddress ia = null;
	
		try {
			ia = InetAddress.getByName(ipaddr);
		} catch (UnknownHostException e) {
			return -1;
		}
		
		byte[] addr = ia.getAddress();
	
		return ((addr[3] & 0xFF) << 24) |
				((addr[2] & 0xFF) << 16) |
				((addr[1] & 0xFF) << 8) |
				(addr[0] & 0xFF);
	}
	
	private static String extractHost(String server) {
		// 프로트콜 제거
		int pos = server.indexOf("://");
		// The check is pos > 0, not >= 0, so a string that starts with "://" keeps it.
		if (pos > 0) {
			server = server.substring(pos + 3);
		}
	
		// 포트 제거
		pos = server.indexOf(':');
		if (pos >= 0) {
			server = server.substring(0, pos);
		}
	
		// path 제거
		pos = server.indexOf('/');
		if (pos >= 0) {
			server = server.substring(0, pos);
		}
	
		// 쿼리 제거
		pos = server.indexOf('?');
		if (pos >= 0) {
			server = server.substring(0, pos);
		}
	
		return server;
	}
}
