package com.fenviLix.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the extra "url" in a WebView whose JavaScript reaches {@link JSInterface}
 * as "Android"; the page's contextCloseView(data) closes it with the data as its result (extra "data").
 */
public class ExternalViewActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_DATA = "data";

    // The open instance, for JSInterface.
    public static Activity externalViewActivity;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        externalViewActivity = this;

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JSInterface(this, webView), "Android");
        setContentView(webView);

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void mContextCloseView(String data) {
        Intent result = new Intent();
        result.putExtra(EXTRA_DATA, data);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (externalViewActivity == this) {
            externalViewActivity = null;
        }
        super.onDestroy();
    }
}
