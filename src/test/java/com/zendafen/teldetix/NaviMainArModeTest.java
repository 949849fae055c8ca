package com.zendafen.teldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teldetix.common.ARNavigation;
import com.teldetix.common.PoiAR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NaviMainArModeTest {

    /**
     * The AR button shows the camera view with the nearby stores as POIs; tapping the open panel of
     * a store with an event returns that event as the screen's result.
     */
    @Test
    public void arButtonShowsNearbyStoresAndPoiClickReturnsEvent() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        NaviMainActivity navi = Robolectric.buildActivity(NaviMainActivity.class).setup().get();

        navi.binding.btnArMode.performClick();
        assertEquals(View.VISIBLE, navi.binding.surfaceview.getVisibility());
        assertEquals(View.GONE, navi.binding.layMap.getVisibility());
        ARNavigation nav = navi.arNavigation;
        for (int i = 0; i < 400 && nav.poiARs.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        List<String> ids = new ArrayList<>();
        for (PoiAR poi : nav.poiARs) ids.add(poi.frcsId);
        // within 300 km of the default position, nearest first (Busan is farther)
        assertEquals(List.of("S1002", "S1001", "S1006", "S1003", "S1004"), ids);
        PoiAR cafe = nav.poiARs.get(1);
        assertTrue(cafe.eventYn);
        assertEquals("E501", cafe.eventNo);
        assertFalse(nav.poiARs.get(0).eventYn);

        // the GL thread's POI steps, run here by hand (GL calls are no-ops): load, place the POIs
        nav.poiARManager.initTexture2D(nav.renderer, 1080, 1920);
        assertTrue(nav.poiARManager.initialized);
        nav.updatePoiARs();
        assertEquals(5, nav.poiARManager.getPoiARs().size());
        // as drawn: the cafe's panel open at (100,100)-(300,200)
        cafe.setIsIcon(false);
        cafe.setIsInCam(true);
        cafe.setRectInScreen(100, 100, 300, 200);

        long now = SystemClock.uptimeMillis();
        navi.binding.surfaceview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 150, 0));
        nav.handlePoiClick();

        assertTrue(navi.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(navi).getResultCode());
        Intent result = shadowOf(navi).getResultIntent();
        assertEquals("event", result.getStringExtra("result_type"));
        assertEquals("E501", result.getStringExtra("result_id"));
    }
}
