package com.zendafen.vps;

import com.zendafen.vps.dto.VpsRequest;
import com.zendafen.vps.dto.VpsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit interface of the VPS server at VpsClient's base URL: posts the device position with a
 * camera image and gets the visual position back. The server's path is not in the code; "predict"
 * follows this interface's name.
 */
public interface PredictApi {
	@POST("predict")
	Call<VpsResponse> postLocation(@Body VpsRequest request);
}
