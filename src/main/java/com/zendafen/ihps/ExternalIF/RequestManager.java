/*
 * Process-wide Volley request queue behind a lazily created singleton. getInstance(Context) must
 * run once before the no-argument getInstance, which otherwise throws. post and get send JSON
 * requests with a 20 s initial timeout and 3 retries, and pass the response as a string, or null
 * on any error, to a ValueListener.
 */
package com.zendafen.ihps.ExternalIF;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zendafen.ihps.Utility.HpsLogger;

import talbenia.ValueListener;

import java.util.Map;

import org.json.JSONObject;

public class RequestManager {
	public RequestQueue requestQueue;
	private static volatile RequestManager instance = null;
	/**
	 * TIMEOUT_MS and MAX_RETRIES are compile-time constants, so this initializer sees 20000 and 3
	 * even though they are declared further down. With a backoff multiplier of 1.0, Volley doubles
	 * the timeout on each retry: 20 s, then 40 s, 80 s and 160 s.
	 */
	private RetryPolicy retryPolicy = new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

	private RequestManager(Context context) {
		// Uses the application context so the queue does not hold on to an activity for the life
		// of the process.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * Synchronized so two threads cannot build two queues; once the instance exists, the Context
	 * argument is ignored.
	 */
	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context);
		}

		return instance;
	}

	public static synchronized RequestManager getInstance() {
		if(instance == null) {
			throw new IllegalStateException(RequestManager.class.getSimpleName() +
					" is not initialized, call getInstance(...) first");
		}
		return instance;
	}

	private static final int TIMEOUT_MS = 20000;
	private static final int MAX_RETRIES = 3;

	/**
	 * postMap becomes a flat JSON object body, e.g. a=1 is sent as {"a":"1"}; by default Volley
	 * delivers the callback on the main thread.
	 */
	public void post( String url, Map<String, String> postMap, final ValueListener<String> callback ) {
		JSONObject paramsObj = new JSONObject(postMap);
		HpsLogger.logcatDebug(null,"PostRequest : "+paramsObj.toString());

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, paramsObj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						HpsLogger.logcatDebug(null,"PostRequest Response : "+response.toString());

						if(response.toString() != null) {
							callback.onValueChanged( response.toString() );
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error.networkResponse != null) {
							HpsLogger.logcatDebug(null,"Error Response code: " + error.networkResponse.statusCode);
						}
						// Null tells the caller the request failed after its retries;
						// BuildingDbManager.initialize maps it to INIT_GET_RESOURCE_INFO_FAIL.
						callback.onValueChanged( null );
					}
				});

		// Each request gets its own policy object because Volley's DefaultRetryPolicy keeps
		// per-request timeout and retry counters.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		requestQueue.add(request);
	}
	/**
	 * Sends no body, and the response must be a JSON object; an array or a non-JSON body fails
	 * parsing and reaches the error listener, which passes null.
	 */
	public void get(String url, final ValueListener<String> callback) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						HpsLogger.logcatDebug(null, "GetRequest Response : " + response.toString());
						if(response.toString() != null) {
							callback.onValueChanged( response.toString() );
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error.networkResponse != null) {
							HpsLogger.logcatDebug(null,"Error Response code: " + error.networkResponse.statusCode);
						}else{
							HpsLogger.logcatDebug(null,"onErrorResponse : " + error.toString());

						}
						callback.onValueChanged( null );
					}
				});

		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		requestQueue.add(request);
	}


}
