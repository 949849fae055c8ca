/*
 * Capacitor host activity that loads the web app, registers its native plugins and covers the
 * WebView with a splash layer until a page finishes loading. Push-notification extras from the
 * launching intent and the FCM token are written to the "pref" shared preferences. Later
 * notification taps arrive through onNewIntent. A set isWechatPay flag triggers a callback on
 * resume. Both reach the page by loading javascript: URLs, with values passed through escapeJs.
 * getLocation, restartApp and openWebBrower are public entry points for other classes.
 */
package com.fenviLix.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.capacitorjs.plugins.app.AppPlugin;
import com.capacitorjs.plugins.device.DevicePlugin;
import com.capacitorjs.plugins.geolocation.GeolocationPlugin;
import com.capacitorjs.plugins.share.SharePlugin;
import com.capacitorjs.plugins.storage.StoragePlugin;
import com.codetrixstudio.capacitor.GoogleAuth.GoogleAuth;
import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebViewClient;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.community.facebooklogin.FacebookLogin;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenviLix.app.R;
import com.fenviLix.app.plugin.CustomPlugin;
import com.fenviLix.app.utils.CommonUtilities;
import com.fenviLix.app.utils.GPSTracker;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends BridgeActivity {
    private static final String TAG = "TRV >>>";
    String fcmToken;
    GPSTracker gpsTracker;
    LocationManager locationManager;

    public static Activity mainActivity;
    private RelativeLayout splashView;
    ImageView imageView;
    public boolean isWechatPay = false;

    public static Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Static reference to this activity, replaced each time onCreate runs.
        this.context = this;
        Log.d("keyHash","" + CommonUtilities.getKeyHash(this));

        /*
        * 스플레쉬
        * */
        splashView = findViewById(R.id.splashView);

        registerPlugin(FacebookLogin.class);
        registerPlugin(StoragePlugin.class);
        registerPlugin(DevicePlugin.class);
        registerPlugin(CustomPlugin.class);
        registerPlugin(AppPlugin.class);
        registerPlugin(GeolocationPlugin.class);
        registerPlugin(SharePlugin.class);

        // Initializes the Bridge
        this.init(savedInstanceState, new ArrayList<Class<? extends Plugin>>() {
            {
                add(GoogleAuth.class);
            }
        });


        // The client is set after init so the bridge's WebView exists; the subclass calls super,
        // so the bridge's own page handling still runs.
        WebView webView = this.bridge.getWebView();
        // 페이지 로드 완료 후 스플래시를 사라지게 하는 클라이언트
        webView.setWebViewClient(new MyWebviewClient(this.bridge));

        // 랜덤한 인트로 이미지 표시
        int randomNo = new Random().nextInt(4);
        imageView = (ImageView) findViewById(R.id.introImg);
        imageView.setImageResource(IntroImageArr[randomNo]);

        // Extras from the launching intent, for example a notification tapped while the activity
        // was not running.
        String id = getIntent().getStringExtra("id");
        String route = getIntent().getStringExtra("route");
        String isCharge = getIntent().getStringExtra("isCharge");
        SharedPreferences pref = getSharedPreferences("pref", 0);
        // A null extra passed to putString removes that key, so values from an earlier launch do
        // not survive.
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("id", id);
        edit.putString("route", route);
        edit.putString("isCharge", isCharge);
        if (route != null && route.equals("HandsFreeDetail")) {
            edit.putString("isCharge", isCharge);
        }
        // commit writes synchronously, so these values are on disk before getFcmId starts its
        // asynchronous token request.
        edit.commit();
        getFcmId();



    }

    /**
     * Initialised during construction, before onCreate picks an index from it.
     */
    Integer[] IntroImageArr = {
            R.drawable.intro_640x1136_01,
            R.drawable.intro_640x1136_02,
            R.drawable.intro_640x1136_03,
            R.drawable.intro_640x1136_04
    };

    //포그라운드 상태에서 푸시메시지 클릭시
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("Lifrcycle Methods>>>", "onNewIntent");

        String id = null;
        String route = null;
        // isCharge stays "" unless the route is "HandsFreeDetail", so the page always receives
        // three string arguments.
        String isCharge = "";
        if (intent != null) {
            id = intent.getStringExtra("id");
            route = intent.getStringExtra("route");
            if (route != null && route.equals("HandsFreeDetail")) {
                isCharge = intent.getStringExtra("isCharge");
            }
            Log.d(TAG, "##TRV id : " + id);

            final WebView webView2 = this.bridge.getWebView();
            webView2.loadUrl("javascript:callbackPushNotification('"+escapeJs(id)+"','"+escapeJs(route)+"','"+escapeJs(isCharge)+"')");
        }
    }

    // 자바스크립트 문자열 리터럴 안에 넣을 값을 이스케이프
    private static String escapeJs(String value) {
        // String.valueOf turns null into the text "null", so a missing extra reaches the page as
        // that four-letter string.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append("\\u").append(String.format("%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Lifrcycle Methods>>>", "onResume::: " + isWechatPay);
        // When isWechatPay is true, every resume notifies the page with an empty result; nothing
        // in this class resets the flag.
        if(isWechatPay) {
            Log.d("WECHAT>>>", "callbackWechatPayResult call!!!");
            WebView webView3 = this.bridge.getWebView();
            webView3.loadUrl("javascript:callbackWechatPayResult('')");
        }
    }

    /**
     * Builds a new GPSTracker on each call, keeps it in the field, and returns its latitude and
     * longitude as a JSObject.
     */
    public JSObject getLocation() {
        JSObject ret = new JSObject();

        gpsTracker = new GPSTracker(MainActivity.this);
        Double cur_lat = gpsTracker.getLatitude();
        Double cur_lon = gpsTracker.getLongitude();

        ret.put("latitude", cur_lat);
        ret.put("longitude", cur_lon);
        return ret;
    }

    private void getFcmId() {
        // The token arrives asynchronously. On failure it is only logged. On success it is stored
        // under "pushToken" in the same "pref" file used by onCreate.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.e(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                Log.e(TAG, "fcm >>> token received");
                fcmToken = task.getResult();

                SharedPreferences pref = getSharedPreferences("pref", 0);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("pushToken", fcmToken);
                edit.commit();

            }
        });
    }

    /**
     * Launches the app's own launcher activity in a cleared task, then exits the process so the
     * new activity starts in a fresh one.
     */
    public void restartApp() {
        Intent mStartActivity;

        PackageManager mPackageManager = getPackageManager();
        mStartActivity = mPackageManager.getLaunchIntentForPackage(getPackageName());
        ComponentName mComponentName = mStartActivity.getComponent();
        Intent mIntent = Intent.makeRestartActivityTask(mComponentName);
        startActivity(mIntent);

        System.exit(0);
    }

    public class MyWebviewClient extends BridgeWebViewClient {

        public MyWebviewClient(Bridge bridge) {
            super(bridge);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Fires on every finished page load; the fade waits 1000 ms, then runs for 1500 ms.
            splashView.animate()
                    .alpha(-10f)
                    .setStartDelay(1000)
                    .setDuration(1500)// 지속시간
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
            super.onPageFinished(view, url);
        }
    }

    /**
     * ACTION_VIEW hands the URL to whichever installed app handles it.
     */
    public void openWebBrower(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
