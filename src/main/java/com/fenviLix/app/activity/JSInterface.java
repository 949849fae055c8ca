/*
 * Bridge object that a WebView exposes to page JavaScript; its one callable method hands a string
 * to the currently registered ExternalViewActivity.
 */
package com.fenviLix.app.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

class JSInterface {
    private WebView _webview;
    private Context _context;

    public JSInterface (Context c, WebView v) {
        this._context = c;
        this._webview = v;
    }

    /**
     * Runs on the WebView's JavaScript bridge thread, not the UI thread; the static field must
     * already hold an ExternalViewActivity.
     */
    @JavascriptInterface
    public void contextCloseView(String data){
        ExternalViewActivity activity = (ExternalViewActivity) ExternalViewActivity.externalViewActivity;
        activity.mContextCloseView(data);
    }
}
