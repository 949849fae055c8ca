/*
 * Starts the app under Robolectric and prints what it shows. start() prints what
 * StandInServer.start() returns, resolves the manifest's launch intent and runs MainActivity
 * through setup. It then drains the main looper and prints the view tree, the web view's last
 * loaded URL and the text of the root page served by Capacitor's local server. arActivity() points
 * a MAIN/LAUNCHER intent at ARActivity, prints the activity that intent resolves to and prints its
 * view tree. print walks the view hierarchy recursively, and page fetches a page through the
 * bridge's local server.
 */
package com.fenviLix.app;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenviLix.app.activity.MainActivity;
import com.zendafen.teldetix.ARActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import standin.StandInServer;

/**
 * The app's start under Robolectric (README): starts the stand-in server, builds MainActivity from the
 * manifest's launch intent and prints what the screen shows; arActivity does the same for the AR test
 * screen's launcher entry. Not a test (no *Test name); run with
 * mvn -q test -Dtest=AppStart#start -Dsurefire.failIfNoSpecifiedTests=false   (or #arActivity)
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandInServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives the manifest's MAIN/LAUNCHER activity for this package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch intent: " + launch);
        // setup() runs the activity through create, start, postCreate, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the main-looper tasks queued during setup, so the printed screen includes their
        // effects.
        ShadowLooper.idleMainLooper();

        System.out.println("screen of " + activity.getClass().getName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
        WebView webView = activity.getBridge().getWebView();
        System.out.println("web view last loaded: " + Shadows.shadowOf(webView).getLastLoadedUrl());
        // The trailing slash asks the local server for the root page.
        String url = activity.getBridge().getLocalUrl() + "/";
        String html = page(activity, Uri.parse(url));
        // the page's own text, without Capacitor's injected scripts and the markup
        String text = html.replaceAll("(?s)<script.*?</script>|<style.*?</style>|<[^>]+>", " ").replaceAll("\\s+", " ").trim();
        System.out.println("web page at " + url + " (" + html.length() + " chars served): " + text);
    }

    @Test
    public void arActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, ARActivity.class.getName());
        // resolveActivity returns null when nothing matches, and this line then throws
        // NullPointerException.
        System.out.println("launcher entry: " + app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        ARActivity activity = Robolectric.buildActivity(ARActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("screen of " + activity.getClass().getName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A GONE view and its whole subtree are left out. INVISIBLE views are printed with a
        // marker.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // getResourceEntryName would throw for NO_ID, so only views with an id get a "#name".
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        line.append(view.getVisibility() == View.VISIBLE ? "" : " (invisible)");
        line.append(" alpha=").append(view.getAlpha());
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Robolectric reports 0 when the drawable was not created from a resource, and that
            // case prints "?".
            int res = Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            line.append(" image=").append(res == 0 ? "?" : view.getResources().getResourceEntryName(res));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        // The walk does not go inside WebView children. Any other ViewGroup is walked with two
        // more spaces of indent per level.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** The page as Capacitor's local server hands it to the web view. */
    private static String page(MainActivity activity, Uri url) throws Exception {
        // Builds a GET request for the main frame, with no headers, and passes it to the bridge's
        // local server.
        WebResourceResponse response = activity.getBridge().getLocalServer().shouldInterceptRequest(new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        // A null response means the local server does not serve that URL.
        if (response == null) {
            return "(nothing)";
        }
        // Try-with-resources closes the response stream. The bytes are read whole and decoded as
        // UTF-8.
        try (InputStream in = response.getData()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
