package com.zendafen.OHPSControl.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.zendafen.OHPSControl.CPS.CpsEngine;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.teldetix.NaviMainActivity;
import com.zendafen.teldetix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import standin.StandInServer;

/**
 * HPSMainService started the way NaviMainActivity starts it; GPS fixes come through Robolectric's
 * location manager (the TB configuration file turns the raw GPS provider on).
 */
@RunWith(RobolectricTestRunner.class)
public class HPSMainServiceTest {
    static final String PREFIX = "com.zendafen.HPSServiceConstants.";
    static final double LAT = 37.5665, LON = 126.9780;

    Application app;
    ActivityController<NaviMainActivity> activity;
    ServiceController<HPSMainService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Version.SetCurrentLogLevel(Version.OHPS_BUILD_MODE_TB);
        File conf = new File(app.getFilesDir(), "resource/ohps.dat");
        conf.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(conf)) {
            w.write("enable_gps=true\n");
        }
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        Version.SetCurrentLogLevel(Version.OHPS_BUILD_MODE_RELEASE_LEVEL_3);
    }

    /** Builds NaviMainActivity and runs the service start it requested. */
    HPSMainService start() {
        // the walking-network service HPSMainService binds, set up as the main service's settings leave it
        HPSConfig.GetConf(app.getFilesDir().getAbsolutePath() + "/");
        Intent network = new Intent(app, HPSService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HPSService.class),
                Robolectric.buildService(HPSService.class, network).create().get().onBind(network));
        activity = Robolectric.buildActivity(NaviMainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HPSMainService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(HPSMainService.class, started).create().startCommand(0, 1);
        return service.get();
    }

    void feedGps(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until a broadcast with this action was sent after index from. */
    Intent await(String action, int from) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (int i = from; i < sent.size(); i++) {
                if (action.equals(sent.get(i).getAction())) return sent.get(i);
            }
            Thread.sleep(50);
        }
        return null;
    }

    int sentCount() {
        return shadowOf(app).getBroadcastIntents().size();
    }

    Intent positionFromGps() throws InterruptedException {
        start();
        assertNotNull(await(PREFIX + "SERVICE_READY", 0));
        feedGps(LAT, LON);
        Thread.sleep(200);
        feedGps(LAT + 0.00002, LON + 0.00002);
        return await(PREFIX + "RES_POS", 0);
    }

    @Test
    public void startedByNaviMain_gpsFixesGiveResPosAndCalcResult() throws Exception {
        Intent res = positionFromGps();
        assertNotNull(res);
        assertEquals(0, res.getIntExtra("Result", -1));
        assertEquals(LAT, res.getDoubleExtra("Latitude", 0), 0.001);
        assertEquals(LON, res.getDoubleExtra("Longitude", 0), 0.001);
        assertEquals(4, res.getIntExtra("InOut", -1));
        Intent calc = await("com.zendafen.ihps.OHPS_CALC_RESULT", 0);
        assertNotNull(calc);
        assertEquals(LAT, calc.getDoubleExtra("latitude", 0), 0.001);
        TextView shown = activity.get().findViewById(R.id.hps_position);
        assertTrue(shown.getText().toString().contains(String.format("%.4f", LAT).substring(0, 6)));
    }

    @Test
    public void receiverCommands() throws Exception {
        assertNotNull(positionFromGps());
        HPSMainService hps = service.get();

        int from = sentCount();
        app.sendBroadcast(new Intent(PREFIX + "REQ_POS"));
        assertNotNull(await(PREFIX + "RES_POS", from));

        app.sendBroadcast(new Intent(PREFIX + "SET_STEP_LRNGTH").putExtra("steplen", 65));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(65f, GeoUtil.defaultFactor, 0f);

        app.sendBroadcast(new Intent(PREFIX + "SET_DR_MODE").putExtra("EnableDRMode", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CpsEngine.drMode);

        app.sendBroadcast(new Intent(PREFIX + "HPS_END"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(hps).isStoppedBySelf());
    }
}
