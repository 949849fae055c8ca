/*
 * Robolectric tests of how IntroActivity forwards the user. With every permission in PERMISSIONS
 * granted, setup() makes it start NaviMainActivity for a result with FLAG_ACTIVITY_CLEAR_TOP, pass
 * the page extra on, and store the lang extra as pref_lang in the "prefs" preferences. With no
 * permission granted it starts nothing. The first test also builds NaviMainActivity from the
 * recorded intent, to check that this intent alone is enough for the screen to show in the stored
 * language.
 */
package com.zendafen.teldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * NaviMainActivityTest grants this same array before it builds IntroActivity, so a change here
     * affects both test classes.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    /** Started for a result with lang=en: NaviMainActivity gets the caller's intent and shows. */
    @Test
    public void forwardsToNaviMainWhenPermissionsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // The grant comes before buildActivity(...).setup(), so the permissions are already in
        // place when IntroActivity first runs; staysWhenPermissionsDenied leaves this step out.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent start = new Intent(app, IntroActivity.class).putExtra("lang", "en").putExtra("page", "map");
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, start).setup();

        ShadowActivity.IntentForResult next = shadowOf(intro.get()).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(NaviMainActivity.class.getName(), next.intent.getComponent().getClassName());
        // assertEquals compares all the flags, so any flag added beside FLAG_ACTIVITY_CLEAR_TOP
        // makes this fail.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.intent.getFlags());
        assertEquals("map", next.intent.getStringExtra("page"));
        assertEquals("en", app.getSharedPreferences("prefs", 0).getString("pref_lang", null));

        // The screen is built from the recorded intent, not a fresh one, so it gets only what
        // IntroActivity put in.
        NaviMainActivity navi = Robolectric.buildActivity(NaviMainActivity.class, next.intent).setup().get();
        assertTrue(navi.binding.rlSearchBox.isShown());
        // The stored pref_lang "en" is expected to make Locale.US the first locale of the new
        // screen's configuration.
        assertEquals(java.util.Locale.US, navi.getResources().getConfiguration().getLocales().get(0));
    }

    /** Denied permissions leave IntroActivity without starting the navigation screen. */
    @Test
    public void staysWhenPermissionsDenied() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, IntroActivity.class).putExtra("lang", "en");
        Activity intro = Robolectric.buildActivity(IntroActivity.class, start).setup().get();
        // With nothing granted, no start for a result is recorded at all.
        assertEquals(null, shadowOf(intro).getNextStartedActivityForResult());
    }
}
