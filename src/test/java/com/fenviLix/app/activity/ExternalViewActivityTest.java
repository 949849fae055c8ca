/*
 * Checks that the page script's close call, made through the JavaScript interface registered as
 * "Android" on the activity's WebView, finishes the activity. The activity must return RESULT_OK
 * with the string passed by the page as its "data" extra.
 */
package com.fenviLix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalViewActivityTest {

    @Test
    public void pageClosesViewWithItsData() {
        ExternalViewActivity activity = Robolectric.buildActivity(ExternalViewActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView is the first child of the content frame, and the page's bridge object is the
        // interface registered under "Android".
        JSInterface page = (JSInterface) shadowOf((WebView) content.getChildAt(0)).getJavascriptInterface("Android");

        // Calls the bridge method directly, as the page's script would.
        page.contextCloseView("{\"paid\":true}");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"paid\":true}", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }
}
