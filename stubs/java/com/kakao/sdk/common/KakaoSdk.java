package com.kakao.sdk.common;

import android.content.Context;

/**
 * Stand-in for the Kakao SDK (sign-in service, not served): init only keeps the app key.
 */
public class KakaoSdk {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }
}
