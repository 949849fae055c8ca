/*
 * Robolectric tests of NaviMainActivity's route guidance. position() broadcasts a RES_POS fix and
 * idles the main looper. guideTo() puts a store into the view model, presses start guidance, and
 * waits for the route summary to show. The route answer arrives asynchronously, so guideTo and
 * assertPlayed poll with sleeps. Voice clips are checked on the SoundPool held by
 * MMEngineAdapter's voice guide manager, which is reached by reflection. Each test builds its own
 * activity in start(), and close() tears it down.
 */
package com.zendafen.teldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;

import com.zendafen.libmmengine.MMEngineAdapter;
import com.zendafen.teldetix.network.HRequestConstants;
import com.zendafen.teldetix.network.SearchMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NaviMainRouteTest {
    private ActivityController<NaviMainActivity> controller;
    private NaviMainActivity navi;

    @Before
    public void start() throws Exception {
        // as IntroActivity does before it starts this screen
        HRequestConstants.getInstance().setHeader("1.0.0", "Android", "YOUR_APP_KEY");
        controller = Robolectric.buildActivity(NaviMainActivity.class, new Intent()).setup();
        navi = controller.get();
    }

    @After
    public void close() {
        // Runs the activity through pause, stop and destroy after each test, so the next test
        // starts on a new activity.
        controller.pause().stop().destroy();
    }

    /**
     * Takes longitude first, then latitude, the same order guideTo uses.
     */
    private void position(double lon, double lat) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zendafen.HPSServiceConstants.RES_POS")
                .putExtra("Longitude", lon).putExtra("Latitude", lat));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void guideTo(double lon, double lat) throws Exception {
        SearchMember.StoreModel store = new SearchMember.StoreModel();
        store.frcsId = "S1";
        store.frcsNm = "Cafe One";
        store.frcsLongi = String.valueOf(lon);
        store.frcsLati = String.valueOf(lat);
        navi.viewModel.storeModel.setValue(store);
        navi.binding.startGuidance.performClick();
        // Polls up to 500 times at 20 ms, about 10 s, idling the main looper each time so the
        // posted route answer reaches the views. The assert below fails if the summary never
        // shows.
        for (int i = 0; i < 500 && !navi.binding.routeSummaryView.isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(navi.binding.routeSummaryView.isShown());
    }

    /** Waits until the voice guidance has played the clip (the SoundPool reports each load as done). */
    private static void assertPlayed(int clip) throws Exception {
        // m_voiceGuideMgr and m_soundPoolGuide are private fields read through field(); renaming
        // either one breaks this helper.
        Object voice = field(MMEngineAdapter.getInstance(), "m_voiceGuideMgr");
        ShadowSoundPool pool = shadowOf((SoundPool) field(voice, "m_soundPoolGuide"));
        for (int i = 0; i < 250; i++) {
            // The clip is marked as loaded on every pass, so a play waiting for its load can go
            // ahead. The loop tries 250 times at 20 ms, about 5 s.
            pool.notifyResourceLoaded(clip, true);
            if (pool.wasResourcePlayed(clip)) return;
            Thread.sleep(20);
        }
        fail("not played: " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(clip));
    }

    /**
     * getDeclaredField looks only at the owner's own class, so each name must be declared there
     * and not in a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Store about 88 m east and 56 m north: summary, then guidance as the positions advance. */
    @Test
    public void guidanceFollowsPositionsAlongTheRoute() throws Exception {
        position(127.0, 37.5);
        guideTo(127.001, 37.5005);
        // 144 m is 88 m east plus 56 m north, so the route runs east to a corner at (127.001,
        // 37.5) and then north.
        assertEquals("144 m", navi.binding.txtTotalDist.getText().toString());
        assertEquals("206 steps", navi.binding.txtTotalStep.getText().toString());
        assertEquals("3 min", navi.binding.txtTotalTime.getText().toString());
        assertEquals("Cafe One", navi.binding.txtDPoint.getText().toString());

        navi.binding.btnStart.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(navi.binding.layTbt.isShown());
        assertEquals("144 m", navi.binding.txtRmDist.getText().toString());
        assertPlayed(com.zendafen.libmmengine.R.raw.rgstart);
        ShadowSoundPool.Playback start = shadowOf((SoundPool) field(field(MMEngineAdapter.getInstance(), "m_voiceGuideMgr"),
                "m_soundPoolGuide")).getResourcePlaybacks(com.zendafen.libmmengine.R.raw.rgstart).get(0);
        assertEquals(0.5f, start.leftVolume, 0f);   // default level 5: half volume
        Thread.sleep(100);

        // Taking 0.001 degrees of longitude as 88.3 m here, this point is 40 m west of the corner.
        // The remaining distance is 40 m plus the 56 m north leg, which gives 96 m.
        position(127.001 - 40 / 88.3 * 0.001, 37.5); // 40 m before the corner
        assertEquals("96 m", navi.binding.txtRmDist.getText().toString());
        assertPlayed(com.zendafen.libmmengine.R.raw.rgforty);
        // 0.0002 degrees of latitude short of 37.5005 is about 22 m, along the north leg.
        position(127.001, 37.5003); // 22 m before the store
        assertEquals("22 m", navi.binding.txtRmDist.getText().toString());

        navi.binding.btnRouteCancel.performClick();
        assertEquals(View.GONE, navi.binding.layTbt.getVisibility());
        // Cancelling hides the turn-by-turn layout and shows the store card again.
        assertTrue(navi.binding.storeInfo.isShown());
    }

    /** The server finds no route to a store at the current position: the failure view shows. */
    @Test
    public void refusedRouteShowsTheFailureView() throws Exception {
        position(127.0, 37.5);
        // The store sits exactly at the current position.
        guideTo(127.0, 37.5);
        assertTrue(navi.binding.viewFailRoute.isShown());
        // The start button is hidden as well, so guidance cannot begin from the failure view.
        assertEquals(View.GONE, navi.binding.btnStart.getVisibility());
    }
}
