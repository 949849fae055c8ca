/*
 * Initialises the Kakao SDK once per process, in Application.onCreate, using the app key from
 * string resources before any activity starts; it also reads three Naver string resources.
 */
package com.fenviLix.app;

import android.app.Application;

import com.kakao.sdk.common.KakaoSdk;

public class GlobalApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        //카카오 초기화
        String kakoAppId= getString(R.string.kakao_app_key);
        KakaoSdk.init(this, kakoAppId);

        String naver_client_id = getString(R.string.naver_client_id);
        String naver_client_secret = getString(R.string.naver_client_secret);
        String naver_client_name = getString(R.string.naver_client_name);
    }
}
