package com.zendafen.OHPSControl.PSControls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.zendafen.OHPSControl.CPS.LocationManager;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Service.HPSService;
import com.zendafen.OHPSControl.Service.LocationRecord;
import com.zendafen.ihps.MainService;
import com.zendafen.ihps.MainServiceTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** ControlIHPS as LocationManager makes it, bound to ihps.MainService, handing positions on to the sensor hub. */
@RunWith(RobolectricTestRunner.class)
public class ControlIHPSTest {
    private ServiceController<MainService> service;
    private ControlIHPS control;

    @After
    public void tearDown() {
        HPSService.networkDataLoaded = false;
        HPSConfig.FILE_DOWNLOAD_URL = null;
        if (control != null) control.release();
        service.destroy();
    }

    @Test
    public void wifiScanPositionReachesTheLocationManagerTick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        service = Robolectric.buildService(MainService.class, new Intent("DEV")).create().startCommand(0, 1);
        for (String action : new String[]{"", "DEV"}) {
            Intent bind = new Intent(action, null, app, MainService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(app, MainService.class), service.get().onBind(bind));
        }
        HPSConfig.FILE_DOWNLOAD_URL = StandInServer.start() + "/download/wdb/";
        HPSService.networkDataLoaded = true; // positions come through onIHPSCalcResult only
        String dataPath = new File(app.getFilesDir(), "hps").getAbsolutePath();

        AtomicReference<PositionSnapshot> tick = new AtomicReference<>();
        LocationManager hub = new LocationManager(app, (current, previous) -> tick.set(current), dataPath, 0, LocationManager.DEFAULT_MODE);
        control = new ControlIHPS(app, hub, dataPath); // as LocationManager.initialize makes it
        control.reset();
        control.enable();

        MainServiceTest.setScanResults(app);
        // scans until the building list, the building's DB and a fix have come (downloads run on other threads)
        LocationRecord fix = null;
        for (int i = 0; i < 300 && (fix == null || fix.getResultCode() != 0); i++) {
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            hub.run(); // the LocationManager timer tick
            fix = tick.get().getIhps();
        }
        assertEquals(0, fix.getResultCode());
        assertEquals("B000000001", fix.getBuildingId());
        assertTrue(fix.getLatitude() > 37.5001 && fix.getLatitude() < 37.5002);
        assertTrue(fix.getLongitude() > 127.0001 && fix.getLongitude() < 127.0002);
    }
}
