/*
 * Builds a typed Retrofit client for a partner-store lookup service and defines the JSON models it
 * exchanges. The constructor wires an OkHttp client and a Gson converter to BASE_URL and creates
 * the implementation of whatever interface is passed, normally the nested Service, and getService
 * returns that one instance. Both service calls answer with a list of StoreModel entries, each of
 * which can carry EventModel items.
 */
package com.zendafen.teldetix.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class SearchMember<T> {

    private final T service;

    /**
     * The logging interceptor's logger has an empty body, so every line it formats is discarded.
     */
    public SearchMember(Class<T> serviceClass) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor(value -> {
                }))
                .build();

        // BASE_URL is read from the fenvilix.server system property when the class loads, falling
        // back to the built-in host, so the property must be set before SearchMember is first
        // used.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = retrofit.create(serviceClass);
    }

    public T getService() {
        return service;
    }

    public interface Service {
        /**
         * The keyword is placed in the path and the position and range go in the query string,
         * where Retrofit leaves out any parameter passed as null; OTC_LANG is sent as a header.
         */
        @GET("external/v1/app/partner/map/{keyword}")
        @Headers({"Accept: application/json", "Content-Type: application/json"})
        Call<MemberByKeywordMode.ResponseBody> fetchMembersByKeywords(
                @Header("OTC_LANG") String lang,
                @Path("keyword") String keyword,
                @Query("lati") String lati,
                @Query("longi") String longi,
                @Query("range") Long range);


        @POST("external/v1/app/partner/map/stores")
        @Headers({"Accept: application/json", "Content-Type: application/json"})
        Call<MemberModel.ResponseBody> fetchMembers(
                @Header("OTC_LANG") String lang,
                @Body MemberModel.RequestBody body);

    }

    public static class MemberModel {

        /**
         * Gson writes these fields under the short names lati, longi and range, and with the
         * default Gson used here any field left null is omitted from the JSON.
         */
        public static class RequestBody {
            @SerializedName("lati")
            String latitude;

            @SerializedName("longi")
            String longitude;

            @SerializedName("range")
            Long range;


            public static final class Builder {
                String latitude;
                String longitude;
                Long range;

                public Builder setLatitude(String latitude) {
                    this.latitude = latitude;
                    return this;
                }

                public Builder setLongitude(String longitude) {
                    this.longitude = longitude;
                    return this;
                }

                public Builder setRange(Long range) {
                    this.range = range;
                    return this;
                }

                /**
                 * Copies the builder's values into a new body; a setter never called leaves its
                 * field null, so an empty builder yields a body that serializes to {}.
                 */
                public RequestBody build() {
                    RequestBody model = new RequestBody();
                    model.latitude = this.latitude;
                    model.longitude = this.longitude;
                    model.range = this.range;
                    return model;
                }
            }
        }

        public static class ResponseBody {

            @SerializedName("stores")
            public List<StoreModel> stores;
        }
    }

    public static class MemberByKeywordMode {

        public static class ResponseBody {

            @SerializedName("stores")
            public List<StoreModel> stores;
        }
    }

    /**
     * Coordinates arrive as strings, so frcsLati and frcsLongi must be parsed before use as
     * numbers.
     */
    public static class StoreModel implements Serializable {
        @SerializedName("frcsId")
        public String frcsId; //매장아이디

        @SerializedName("frcsNm")
        public String frcsNm; //매장명


        @SerializedName("frcsLati")
        public String frcsLati; //매장위도

        @SerializedName("frcsLongi")
        public String frcsLongi; //매장경도

        @SerializedName("eventYn")
        public String eventYn; //이벤트여부


        @SerializedName("tmnlImgUrl")
        public String tmnlImgUrl; //단말 이미지 URL


        @SerializedName("events")
        public List<EventModel> events; //이벤트정보/복수

    }

    public static class EventModel implements Serializable {
        @SerializedName("eventNo")
        public String eventNo; //이벤트번호

        @SerializedName("eventNm")
        public String eventNm; //이벤트명

        @SerializedName("eventImg")
        public String eventImg; //이벤트 이미지
    }


    public static String BASE_URL = System.getProperty("fenvilix.server", "https://staging-api.shop.example");
}
