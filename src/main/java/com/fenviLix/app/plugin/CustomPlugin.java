package com.fenviLix.app.plugin;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.fenviLix.app.activity.ExternalViewActivity;
import com.fenviLix.app.activity.MainActivity;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.zendafen.teldetix.IntroActivity;

/**
 * The page's way into the app's native side: MainActivity's location, restart, browser and pay flag, the
 * external page view and the navigation screens.
 */
@CapacitorPlugin(name = "CustomPlugin")
public class CustomPlugin extends Plugin {

    @PluginMethod
    public void getLocation(PluginCall call) {
        JSObject ret = ((MainActivity) getActivity()).getLocation();
        call.resolve(ret);
    }

    @PluginMethod
    public void restartApp(PluginCall call) {
        call.resolve();
        ((MainActivity) getActivity()).restartApp();
    }

    @PluginMethod
    public void openWebBrower(PluginCall call) {
        String url = requiredUrl(call);
        if (url == null) return;
        ((MainActivity) getActivity()).openWebBrower(url);
        call.resolve();
    }

    /** Opens the page "url" in ExternalViewActivity; the page's call gets the "data" of its contextCloseView. */
    @PluginMethod
    public void openExternalView(PluginCall call) {
        String url = requiredUrl(call);
        if (url == null) return;
        Intent intent = new Intent(getContext(), ExternalViewActivity.class);
        intent.putExtra(ExternalViewActivity.EXTRA_URL, url);
        startActivityForResult(call, intent, "externalViewResult");
    }

    @ActivityCallback
    private void externalViewResult(PluginCall call, ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            call.reject("external view closed without a result");
            return;
        }
        JSObject ret = new JSObject();
        ret.put("data", data.getStringExtra(ExternalViewActivity.EXTRA_DATA));
        call.resolve(ret);
    }

    /** Sets MainActivity's isWechatPay ("isWechatPay", true if left out): while set, each resume calls the page's callbackWechatPayResult. */
    @PluginMethod
    public void setWechatPay(PluginCall call) {
        ((MainActivity) getActivity()).isWechatPay = call.getBoolean("isWechatPay", true);
        call.resolve();
    }

    /** The call's "url"; a missing or empty one rejects the call and gives null. */
    private static String requiredUrl(PluginCall call) {
        String url = call.getString("url");
        if (url == null || url.isEmpty()) {
            call.reject("url is required");
            return null;
        }
        return url;
    }

    /** Opens the navigation screens in the language "lang"; the page gets their result_type and result_id. */
    @PluginMethod
    public void openNavigation(PluginCall call) {
        Intent intent = new Intent(getContext(), IntroActivity.class);
        intent.putExtra("lang", call.getString("lang"));
        startActivityForResult(call, intent, "navigationResult");
    }

    @ActivityCallback
    private void navigationResult(PluginCall call, ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            call.reject("navigation closed without a result");
            return;
        }
        JSObject ret = new JSObject();
        ret.put("result_type", data.getStringExtra("result_type"));
        ret.put("result_id", data.getStringExtra("result_id"));
        call.resolve(ret);
    }
}
