/*
 * Reports magnetic interference readings with location and x, y, z values to a remote endpoint as
 * a form-encoded POST. sendMagInterfere lets a call through only when Wi-Fi or mobile data is
 * connected, at least one second has passed since the last attempt, and no send is in flight. It
 * then opens a connection, fills the shared paramBuffer and starts SendAsyncTask. The task writes
 * the buffer, reads and logs the reply, disconnects, clears the buffer and sets isAvailable back
 * to true. Calls that fail these checks are dropped, not queued.
 */
package com.zendafen.pdr.Module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.zendafen.OHPSControl.Util.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class MagInterfereCollect
{
	private final static String TAG = "pdr:MagIntefereCollect";
	private ConnectivityManager conManager;
	StringBuffer paramBuffer;
	/**
	 * The base address comes from a system property with a fallback and is read once when the
	 * class loads; the fixed report path is then appended to it.
	 */
	private static String urlAddress = System.getProperty("fenvilix.server", "https://report.example") + "/2010/bugs/report.asp";
	URL url;
	URLConnection connection;
	HttpURLConnection httpConnection;
	Context mContext;
	boolean isAvailable;
	NetworkInfo wifiInfo;
	NetworkInfo mobileInfo;
	String beforeLon;
	String beforeLat;
	long sentTimemills;
	long currentTimemills;
	
	/**
	 * If the address is malformed, the error is logged and url stays null; the constructor still
	 * finishes.
	 */
	public MagInterfereCollect(Context context)
	{
		paramBuffer = new StringBuffer();
		url = null;
		connection = null;
		httpConnection = null;
		isAvailable = true;
		beforeLon = "";
		beforeLat = "";
		sentTimemills = 0;
		currentTimemills = 0;
		
		mContext = context;
		conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try
		{
			url = new URL(urlAddress);
		}
		catch(MalformedURLException e)
		{
			Logger.logError("pdr:MagIntefereCollect", "URL error : " + e);
		}
	}
	
	/**
	 * Appends key=value& to paramBuffer, so addParam("os", "android") adds "os=android&", and the
	 * last parameter also leaves a trailing &. A null value becomes the text "null", and if UTF-8
	 * encoding is not supported the raw value is appended instead.
	 */
	private void addParam(String key, String value)
	{
		paramBuffer.append(key);
		paramBuffer.append("=");
		try
		{
			paramBuffer.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
		}
		catch(UnsupportedEncodingException e)
		{
			paramBuffer.append(value);
		}
		paramBuffer.append("&");
	}
	
	private boolean checkDataConnection()
	{		
		wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// a device may lack one of the network types, in which case its info is null
		if((wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Opens a new connection on each call and sets it up as a POST with a 10-second connect
	 * timeout and no caching. On failure it logs the error and returns whatever httpConnection
	 * currently holds.
	 */
	private HttpURLConnection getConnection()
	{
		try
		{
			httpConnection = (HttpURLConnection)url.openConnection();
			httpConnection.setConnectTimeout(10000);  // 10 seconds
			httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpConnection.setRequestMethod("POST");
			httpConnection.setUseCaches(false);
			httpConnection.setDefaultUseCaches(false);
			httpConnection.setDoOutput(true);
		}
		catch(Exception e)
		{
			Logger.logError("pdr:MagIntefereCollect", "getConnection error : " + e);
		}
		
		return httpConnection;
	}
	
	public void sendMagInterfere(String osver, String udid, String tit, 
			String alt, String cnt, String lon, String lat, String x, String y, String z, String value)
	{
		try
		{

			if(!checkDataConnection())
			{
				return;
			}
			
			// send at most once per second
			currentTimemills = System.currentTimeMillis();
			// sentTimemills is updated even when the isAvailable check below then drops the call,
			// so a call made while a send is still running also starts a new one-second wait.
			if(currentTimemills - sentTimemills < 1000)
			{
				return;
			}
			else
			{
				sentTimemills = currentTimemills;	
			}
			
			// isAvailable is false from here until SendAsyncTask finishes, so only one request at
			// a time uses the shared paramBuffer and httpConnection.
			if(isAvailable)
			{		
				beforeLon = lon;
				beforeLat = lat;
				isAvailable = false;
				
				// The connection is opened and the parameters are buffered on the calling thread;
				// the body is sent only once the background task runs.
				httpConnection = getConnection();			
				addParam("co", "31");
				addParam("os", "android");
				addParam("osver", osver);
				addParam("udid", udid);
				addParam("tit", tit);		
				addParam("alt", alt);
				addParam("lon", lon);
				addParam("lat", lat);
				addParam("x", x);
				addParam("y", y);
				addParam("z", z);
				addParam("value", value);
				addParam("cnt", cnt);
				addParam("q", "query");
				SendAsyncTask sendAsyncTask = new SendAsyncTask();
				sendAsyncTask.execute();
			}
		}
		catch(Exception e)
		{
			Logger.logError("pdr:MagIntefereCollect", "sendMagInterfere error : " + e);
		}		
	}
	
	public class SendAsyncTask extends AsyncTask{
		
		@Override
		protected Object doInBackground(Object... params) {
			
			try
			{
				// Reads everything addParam has added since the buffer was last cleared.
				String param = paramBuffer.toString();
				Logger.logDebug(TAG, "param:" + param);
		        OutputStream os;
		  
					os = httpConnection.getOutputStream();		
			        os.write(param.getBytes("UTF-8"));
			        os.flush();
			        os.close();			        
			        
			        InputStream is = httpConnection.getInputStream();          
					BufferedReader in = new BufferedReader(new InputStreamReader(is), 8 * 1024);
					StringBuffer sb = new StringBuffer();
					
					String line = "";   
			        while ((line = in.readLine()) != null) 
			        {     
			            String recievedData = line;    
			            sb.append(recievedData + "\n");  
			        } 				       
			        
			        String res = sb.toString().trim();
			        Logger.logDebug(TAG, res);				        

			        in.close();
			        is.close();  
		        
				}
				catch (Exception e) {
					Logger.logError("pdr:MagIntefereCollect", "SendAsyncTask error : " + e);					
				}
				
			// Runs after both a completed send and a caught error, so the buffer is always cleared
			// and isAvailable reset, letting the next send go through. The reply is only logged.
			httpConnection.disconnect();
			paramBuffer.setLength(0);
			isAvailable = true;
			
			return null;
		}
	}
}
