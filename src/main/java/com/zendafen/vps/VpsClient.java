/*
 * HTTP client that posts a tag id, GPS coordinates and a Base64 image to a positioning server and
 * passes valid results to VPSMainService. Requests run asynchronously through Retrofit's enqueue.
 * A successful response is parsed in handleResponse, which calls VPSMainService.setLocation only
 * for complete, numeric, non-zero coordinates.
 */
package com.zendafen.vps;

import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.vps.dto.VpsRequest;
import com.zendafen.vps.dto.VpsResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class VpsClient {
	/**
	 * The server address can be overridden by the "fenvilix.server" system property.
	 */
	private static final String BASE_URL = System.getProperty("fenvilix.server", "http://203.0.113.10:9000");

	private static VpsClient instance;
	/**
	 * Static and reassigned by every constructor call, so the most recently built client is the
	 * one shared through getApi.
	 */
	private static PredictApi api;

	public VpsClient() {
		// Connect, read and write each time out after 5 seconds.
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(5, TimeUnit.SECONDS)
				.readTimeout(5, TimeUnit.SECONDS)
				.writeTimeout(5, TimeUnit.SECONDS)
				.build();
		// Retrofit tries converters in order, so the scalars converter handles String and
		// primitive bodies and Gson handles the request and response objects.
		api = (new Retrofit.Builder())
				.baseUrl(BASE_URL)
				.client(client)
				.addConverterFactory(ScalarsConverterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.build()
				.create(PredictApi.class);
	}
	public static PredictApi getApi(){ return api; }

	public void sendLocation(String uuid, String longitude, String latitude, String image){
		VpsRequest request = new VpsRequest();
		request.setVpsData(new VpsRequest.VpsData());
		request.getVpsData().setTagId(uuid);
		request.getVpsData().setLongitude(longitude);
		request.getVpsData().setLatitude(latitude);
		request.getVpsData().setImageData(image);
		Call<VpsResponse> residRequest = api.postLocation(request);
		residRequest.enqueue(
				new Callback<VpsResponse>() {
					@Override
					public void onResponse(Call<VpsResponse> call, Response<VpsResponse> response) {
						// Non-2xx responses are dropped without logging.
						if (response.isSuccessful()) handleResponse(response.body());
					}
					@Override
					public void onFailure(Call<VpsResponse> call, Throwable th) {
						// Network failures are only printed. Nothing reaches VPSMainService or its
						// callbacks.
						th.printStackTrace();
					}
				});
	}
	public void handleResponse(VpsResponse response){
		// A missing body, result or field is treated as an unknown format and produces no
		// position.
		if(response == null || response.getVpsResult() == null || response.getVpsResult().getLongitude() == null || response.getVpsResult().getLatitude() == null || response.getVpsResult().getAccuracy() == null){
			Logger.logDebugDefault("VPS response message unknown format");
		} else {
			double lon, lat, accuracy;
			try {
				lon = Double.parseDouble(response.getVpsResult().getLongitude());
				lat = Double.parseDouble(response.getVpsResult().getLatitude());
				accuracy = Double.parseDouble(response.getVpsResult().getAccuracy());
			} catch (NumberFormatException e) {
				Logger.logDebugDefault("VPS response message unknown format");
				return;
			}

			Logger.logDebugDefault(String.format("VPS Result: Lon,Lat=%.10f,%.10f,  Accuracy=%.2f", lon, lat, accuracy));
			// A zero coordinate counts as a failure. For example, longitude "127.0" with latitude
			// "0" logs "VPS fail" and notifies no callbacks.
			if (lon == 0.0D || lat == 0.0D) {
				Logger.logDebugDefault("VPS fail");
			} else { VPSMainService.setLocation(lon, lat, accuracy); }
		}
	}
}
