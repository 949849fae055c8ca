package com.fenviLix.app.plugin;

import com.fenviLix.app.activity.MainActivity;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * The page's way into the app's native side: MainActivity's location, restart and browser, and the
 * navigation screens.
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
        String url = call.getString("url");
        if (url == null) {
            call.reject("url is required");
            return;
        }
        ((MainActivity) getActivity()).openWebBrower(url);
        call.resolve();
    }
}
