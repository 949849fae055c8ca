package com.fenviLix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenviLix.app.R;
import com.getcapacitor.MessageHandler;
import com.zendafen.teldetix.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static ActivityController<MainActivity> launch(Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** A Capacitor call of the page's script to CustomPlugin, as it reaches the bridge's androidBridge. */
    private static void callFromPage(MainActivity activity, String method, String options) {
        WebView webView = activity.getBridge().getWebView();
        MessageHandler androidBridge = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
        androidBridge.postMessage("{\"callbackId\":\"7\",\"pluginId\":\"CustomPlugin\",\"methodName\":\"" + method
                + "\",\"options\":" + options + "}");
    }

    /** What the page's script gets back from that call (the plugin runs on Capacitor's plugin thread). */
    private static String answerToPage(MainActivity activity) throws InterruptedException {
        return answerToPage(activity, "\"callbackId\":\"7\"");
    }

    private static String answerToPage(MainActivity activity, String expected) throws InterruptedException {
        ShadowWebView shadowWebView = shadowOf(activity.getBridge().getWebView());
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadowWebView.getLastEvaluatedJavascript();
            if (js != null && js.contains(expected)) {
                return js;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer from CustomPlugin");
    }

    /** The activity the plugin started for a result (the plugin runs on Capacitor's plugin thread). */
    private static ShadowActivity.IntentForResult startedForResult(MainActivity activity) throws InterruptedException {
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        return started;
    }

    @Test
    public void launchShowsSplashAndStoresExtrasAndPushToken() {
        Intent extras = new Intent().putExtra("id", "42").putExtra("route", "HandsFreeDetail").putExtra("isCharge", "Y");
        MainActivity activity = launch(extras).get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashView).getVisibility());
        ImageView intro = activity.findViewById(R.id.introImg);
        int shown = shadowOf(intro.getDrawable()).getCreatedFromResId();
        assertTrue(Arrays.asList(R.drawable.intro_640x1136_01, R.drawable.intro_640x1136_02,
                R.drawable.intro_640x1136_03, R.drawable.intro_640x1136_04).contains(shown));

        SharedPreferences pref = activity.getSharedPreferences("pref", 0);
        assertEquals("42", pref.getString("id", null));
        assertEquals("HandsFreeDetail", pref.getString("route", null));
        assertEquals("Y", pref.getString("isCharge", null));
        assertNotNull(pref.getString("pushToken", null));
    }

    @Test
    public void newIntentCallsPageWithEscapedValues() {
        MainActivity activity = launch(null).get();
        activity.onNewIntent(new Intent().putExtra("id", "7');x('").putExtra("route", "Notice"));

        assertEquals("javascript:callbackPushNotification('7\\u0027\\u0029\\u003bx\\u0028\\u0027','Notice','')",
                shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void pageGetsDeviceLocation() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.5665);
        location.setLongitude(126.978);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        MainActivity activity = launch(null).get();

        callFromPage(activity, "getLocation", "{}");
        String answer = answerToPage(activity);

        assertTrue(answer, answer.contains("\"latitude\":37.5665") && answer.contains("\"longitude\":126.978"));
    }

    @Test
    public void pageOpensBrowserWithViewIntent() throws InterruptedException {
        MainActivity activity = launch(null).get();

        callFromPage(activity, "openWebBrower", "{\"url\":\"https://www.example.org/help\"}");
        answerToPage(activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.example.org/help", started.getDataString());

        callFromPage(activity, "openWebBrower", "{\"url\":\"\"}");
        answerToPage(activity, "\"success\":false");
        callFromPage(activity, "getLocation", "{}");
        answerToPage(activity, "latitude");   // the plugin thread lives on
    }

    @Test
    public void pageOpensExternalViewAndGetsItsCloseData() throws InterruptedException {
        MainActivity activity = launch(null).get();

        callFromPage(activity, "openExternalView", "{\"url\":\"https://www.example.org/pay\"}");
        ShadowActivity.IntentForResult started = startedForResult(activity);
        ExternalViewActivity view = Robolectric.buildActivity(ExternalViewActivity.class, started.intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.example.org/pay", shadowOf(webView).getLastLoadedUrl());
        ((JSInterface) shadowOf(webView).getJavascriptInterface("Android")).contextCloseView("{\"paid\":true}");

        shadowOf(activity).receiveResult(started.intent, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
        String answer = answerToPage(activity);

        assertTrue(answer, answer.contains("\"data\":\"{\\\"paid\\\":true}\""));
    }

    @Test
    public void pagePayCallMakesResumeCallBack() throws InterruptedException {
        ActivityController<MainActivity> controller = launch(null);

        callFromPage(controller.get(), "setWechatPay", "{}");
        answerToPage(controller.get());
        controller.pause().resume();

        assertEquals("javascript:callbackWechatPayResult('')", shadowOf(controller.get().getBridge().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void pageOpensNavigationAndGetsItsResult() throws InterruptedException {
        MainActivity activity = launch(null).get();

        callFromPage(activity, "openNavigation", "{\"lang\":\"en\"}");
        ShadowActivity.IntentForResult started = startedForResult(activity);
        assertEquals(IntroActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("en", started.intent.getStringExtra("lang"));

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", "store").putExtra("result_id", "S-12"));
        String answer = answerToPage(activity);

        assertTrue(answer, answer.contains("\"result_type\":\"store\"") && answer.contains("\"result_id\":\"S-12\""));
    }
}
