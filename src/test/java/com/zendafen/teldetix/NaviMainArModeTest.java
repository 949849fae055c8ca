package com.zendafen.teldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.Matrix;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NaviMainArModeTest {

    /**
     * The AR button shows the camera view with the nearby stores as POIs; tapping a store's POI
     * opens its panel, tapping the panel returns the store's event as the screen's result.
     */
    @Test
    public void arButtonShowsNearbyStoresAndPoiClickReturnsEvent() throws Exception {
        NaviMainActivity navi = arModeSouthOfCafe();
        assertEquals(View.VISIBLE, navi.binding.surfaceview.getVisibility());
        assertEquals(View.GONE, navi.binding.layMap.getVisibility());
        ARNavigation nav = navi.arNavigation;
        List<String> ids = new ArrayList<>();
        for (PoiAR poi : nav.poiARs) ids.add(poi.frcsId);
        assertEquals(List.of("S1001", "S1002", "S1006", "S1003", "S1004"), ids);   // within 300 km, nearest first
        PoiAR cafe = nav.poiARs.get(0);
        assertTrue(cafe.eventYn);
        assertEquals("E501", cafe.eventNo);
        assertFalse(nav.poiARs.get(1).eventYn);

        // The GL thread's POI steps, run here by hand (GL calls are no-ops): set up, then per frame
        // draw the POIs with the camera projection and run the scene updates.
        setUpDrawing(nav);
        frame(nav);   // places the POIs
        frame(nav);   // draws them: only the cafe is within 50 m, straight ahead
        Rect icon = new Rect(cafe.getRectInScreen());
        assertEquals(540, icon.centerX());
        // 8.1 m ahead, level 1: 960 px (projected y) x 256/1920 + 4 x 256 px (band) - 8.1 x 25 px
        assertEquals(949, icon.centerY());

        tap(navi, icon.centerX(), icon.centerY());
        frame(nav);
        assertFalse(cafe.getIsIcon());   // the panel is open
        assertFalse(navi.isFinishing());

        frame(nav);
        Rect panel = cafe.getRectInScreen();
        tap(navi, panel.centerX(), panel.centerY());
        frame(nav);

        assertTrue(navi.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(navi).getResultCode());
        Intent result = shadowOf(navi).getResultIntent();
        assertEquals("event", result.getStringExtra("result_type"));
        assertEquals("E501", result.getStringExtra("result_id"));
    }

    /** A turned phone turns the AR view: the cafe straight ahead moves right when the phone faces 30 degrees west of it. */
    @Test
    public void phoneTurnMovesPois() throws Exception {
        Sensor rotationVector = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(rotationVector);
        ARNavigation nav = arModeSouthOfCafe().arNavigation;
        PoiAR cafe = nav.poiARs.get(0);
        setUpDrawing(nav);
        frame(nav);
        frame(nav);
        assertEquals(540, cafe.getRectInScreen().centerX());

        float half = (float) Math.toRadians(15);   // turned 30 degrees about the z axis
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotationVector)
                .setValues(new float[]{0f, 0f, (float) Math.sin(half), (float) Math.cos(half)}).build());
        frame(nav);
        frame(nav);

        assertEquals(330f, nav.getCurrentDegree(), 1e-3f);
        assertTrue(cafe.getRectInScreen().centerX() > 540);
    }

    /** NaviMainActivity in AR mode, about 10 m south of "Cafe Haneul", with the nearby stores loaded. */
    private static NaviMainActivity arModeSouthOfCafe() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        NaviMainActivity navi = Robolectric.buildActivity(NaviMainActivity.class).setup().get();
        navi.sendBroadcast(new Intent("com.zendafen.HPSServiceConstants.RES_POS")
                .putExtra("Latitude", 37.56191).putExtra("Longitude", 127.0340));
        ShadowLooper.idleMainLooper();
        navi.binding.btnArMode.performClick();
        for (int i = 0; i < 400 && navi.arNavigation.poiARs.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return navi;
    }

    /** The GL thread's POI set-up on a 1080x1920 screen, with the camera projection. */
    private static void setUpDrawing(ARNavigation nav) {
        nav.poiARManager.initTexture2D(nav.renderer, 1080, 1920);
        Matrix.perspectiveM(nav.projectionMatrix, 0, 60f, 1080f / 1920f, 0.1f, 100f);
    }

    /** As ARNavigation.drawPoiARs, on the test's screen size. */
    private static void frame(ARNavigation nav) {
        nav.poiARManager.setCurrentDegree(nav.getCurrentDegree());
        nav.poiARManager.drawPoiAR(nav.projectionMatrix, 1080, 1920);
        nav.updateSceneObjects();
    }

    private static void tap(NaviMainActivity navi, int x, int y) {
        long now = SystemClock.uptimeMillis();
        navi.binding.surfaceview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
