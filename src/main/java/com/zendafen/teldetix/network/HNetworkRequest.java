/*
 * Sends the app's server requests through Retrofit and hands each result asynchronously to an
 * HResponseListener. Each of the three entry points takes a differently configured Retrofit from
 * RequestTaskManager: JSON POSTs under the server's ap path, GETs of indoor map files by building
 * and floor, and streamed GET downloads by URL. A getCall overload then maps the API value to one
 * ApiHRequestService method, and the call is enqueued. Settings come from the HRequestConstants
 * singleton, so its header, and for TransPath its log file name, must be set first.
 */
package com.zendafen.teldetix.network;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendafen.teldetix.network.request.HRequestHeader;
import com.zendafen.teldetix.network.response.HResponseListener;
import com.zendafen.common.network.RequestTaskManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HNetworkRequest {

    /**
     * Puts the shared header into the caller's map under the key header, so the caller's map is
     * changed, then posts the whole map as JSON. HRequestConstants.setHeader must have run first,
     * since the header is used without a null check.
     */
    public void requestPostAPI(HRequestConstants.API api, Map<String, Object> param, final HResponseListener listener) {
        HRequestHeader header = HRequestConstants.getInstance().getHeader();
        param.put("header", header.getMapper());

        // A serialization failure yields null, and the request then ends without the listener
        // being called.
        String body = getBody(param);
        if( TextUtils.isEmpty(body)) {
            return;
        }

        Retrofit retrofit = null;
        // With a slash as separator this is SERVER_HOST/ap/, and the endpoint name, such as
        // LocationAddress, becomes the last path segment.
        String url = HRequestConstants.SERVER_HOST + File.separator + "ap" + File.separator;
        // Only TransPath goes through the task that also logs to the dated file set up by
        // HRequestConstants.init; every other API uses the plain POST task.
        if( api.compareTo(HRequestConstants.API.TransPath) != 0 ) {
            retrofit = RequestTaskManager.getInstance().requestPostTask(url, HRequestConstants.NETWORK_REQUEST_TAG, body);
        } else {
            String fileLogName = HRequestConstants.getInstance().getLogFileName();
            retrofit = RequestTaskManager.getInstance().requestPostTaskLogToFile(url, HRequestConstants.NETWORK_REQUEST_TAG, body, fileLogName);
        }

        ApiHRequestService service = retrofit.create(ApiHRequestService.class);
        Call<ResponseBody> call = getCall("", api, service);

        // Retrofit delivers every HTTP reply, error status codes included, to onResponse;
        // onFailure covers transport or conversion errors, and the listener then gets only the
        // call, not the throwable.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (listener != null) {
                    listener.onFailure(call);
                }
            }
        });
    }

    /**
     * param holds the building ID at index 0 and, for the per-floor APIs, the floor at index 1;
     * for example IndrFloorMap with {B1, 2F} requests B1/2F/B1_2F.png under INDOOR_FLOOR_INFO_URL.
     */
    public void requestMapInfo(HRequestConstants.API api, String[] param, final HResponseListener listener) {

        String url = HRequestConstants.INDOOR_FLOOR_INFO_URL;
        Retrofit retrofit = RequestTaskManager.getInstance().requestHttpTask(url);
        ApiHRequestService service = retrofit.create(ApiHRequestService.class);
        Call<ResponseBody> call = getCall(api, service, param);
        // Null means the API is not one of the map-file values, and the method then ends without
        // notifying the listener.
        if( call == null ) {
            return;
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (listener != null) {
                    listener.onFailure(call);
                }
            }
        });
    }

    public void requestDownload(HRequestConstants.API api, String param, final HResponseListener listener) {
        String url = HRequestConstants.POI_URL + File.separator;
        Retrofit retrofit = RequestTaskManager.getInstance().requestGetTask(url);
        ApiHRequestService service = retrofit.create(ApiHRequestService.class);
        Call<ResponseBody> call = getCall(param, api, service);
        if( call == null ) {
            return;
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (listener != null) {
                    listener.onFailure(call);
                }
            }
        });
    }

    /**
     * The url argument matters only for POIData, where an empty one leaves the result null; API
     * values not listed here also give null.
     */
    private Call<ResponseBody> getCall(String url, HRequestConstants.API api, ApiHRequestService service) {
        Call<ResponseBody> call = null;
        switch (api) {
            case LocationAddress:
                call = service.requestAddress();
                break;
            case TransPath:
                call = service.requestTransPath();
                break;
            case POIData:
                if (!TextUtils.isEmpty(url)) {
                    call = service.requestPoiData(url);
                }
                break;
            case IndrInitSoundList:
                call = service.requestIndrInitSoundList();
                break;
            case IndrSearchResultList:
                call = service.requestIndrSearchResultList();
                break;
            case IndrSearchResultPoiDetail:
                call = service.requestIndrSearchResultPoiDetail();
                break;
            case IndrCategoryList:
                call = service.requestIndrCategoryList();
                break;
            case IndrAroundInfoList:
                call = service.requestIndrAroundInfoList();
                break;
            case IndrLocationAddress:
                call = service.requestIndrLocationAddress();
                break;
            case SubwayPath:
                call = service.requestSubwayPath();
                break;
        }

        return call;
    }

    /**
     * IndrFloorInfo needs one element in param and the three per-floor APIs need two, since the
     * indexes are read unchecked; IndrBuildingList ignores param.
     */
    private Call<ResponseBody> getCall(HRequestConstants.API api, ApiHRequestService service, String[] param) {
        Call<ResponseBody> call = null;
        switch (api) {
            case IndrFloorInfo:
                call = service.requestIndoorFloorInfo(param[0]);
                break;
            case IndrFloorMap:
                call = service.requestIndoorFloorMap(param[0], param[1]);
                break;
            case IndrFloorMbr:
                call = service.requestIndoorFloorMbr(param[0], param[1]);
                break;
            case IndrFloorPoi:
                call = service.requestIndoorFloorPoi(param[0], param[1]);
                break;
            case IndrBuildingList:
                call = service.requestIndoorBuildingList();
                break;
        }

        return call;
    }

    /**
     * A fresh Jackson ObjectMapper serializes the map; any exception is printed and turns into
     * null.
     */
    private String getBody(Map<String, Object> param) {

        ObjectMapper om =  new ObjectMapper();
        try {
            return om.writeValueAsString(param);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Yields 17 digits in local time: four for the year, two each for month, day, hour, minute and
     * second, then three for milliseconds.
     */
    private String getReqTime() {
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String reqTime = sdf.format(today);
        return reqTime;
    }

}
