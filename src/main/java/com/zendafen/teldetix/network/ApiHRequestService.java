package com.zendafen.teldetix.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiHRequestService {
    //실외 위치정보 요청 API
    @POST("LocationAddress")
    Call<ResponseBody> requestAddress();

    //대중교통 경로 조회 API
    @POST("TransPath")
    Call<ResponseBody> requestTransPath();

    @Streaming
    @GET
    Call<ResponseBody> requestPoiData(@Url String url);

    //실내 음성 초기화 목록 조회 API
    @POST("IndrInitSoundList")
    Call<ResponseBody> requestIndrInitSoundList();

    //실내 음성 자연어 검색 API
    @POST("IndrSearchResultList")
    Call<ResponseBody> requestIndrSearchResultList();

    //실내 음성 POI목록 상세 정보 조회 API
    @POST("IndrSearchResultPoiDetail")
    Call<ResponseBody> requestIndrSearchResultPoiDetail();

    //실내 카테고리 조회 API
    @POST("IndrCategoryList")
    Call<ResponseBody> requestIndrCategoryList();

    //실내 주변 POI 목록 조회 API
    @POST("IndrAroundInfoList")
    Call<ResponseBody> requestIndrAroundInfoList();

    //실내 위치정보 요청 API
    @POST("IndrLocationAddress")
    Call<ResponseBody> requestIndrLocationAddress();

    //실내 대중교통 경로조회 API
    @POST("SubwayPath")
    Call<ResponseBody> requestSubwayPath();

    //실내 도로맵 파일 URL 조회정보
    @GET("{buildingID}/{buildingID}.txt")
    Call<ResponseBody> requestIndoorFloorInfo(@Path("buildingID") String buildingID);

    //실내 맵 이미지 다운로드
    @GET("{buildingID}/{floor}/{buildingID}_{floor}.png")
    Call<ResponseBody> requestIndoorFloorMap(@Path("buildingID") String buildingID, @Path("floor") String floor);

    //실내 도로맵 Mbr URL 다운로드
    @GET("{buildingID}/{floor}/{buildingID}_{floor}_Location_coordinate.csv")
    Call<ResponseBody> requestIndoorFloorMbr(@Path("buildingID") String buildingID, @Path("floor") String floor);

    //실내 도로맵 Poi URL 다운로드
    @GET("{buildingID}/{floor}/{buildingID}_{floor}.dat")
    Call<ResponseBody> requestIndoorFloorPoi(@Path("buildingID") String buildingID, @Path("floor") String floor);

    //실내 빌딩 목록 정보
    @GET("buildinglist.txt")
    Call<ResponseBody> requestIndoorBuildingList();


}
