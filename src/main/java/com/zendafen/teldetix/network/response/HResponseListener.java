/*
 * Callback for Retrofit calls: onResponse receives the raw-body reply, onFailure the failed call.
 */
package com.zendafen.teldetix.network.response;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public interface HResponseListener {
    void onResponse(Response<ResponseBody> response);
    void onFailure(Call<ResponseBody> call);
}
