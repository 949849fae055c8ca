package com.zendafen.OHPSControl.PSControls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;

import com.zendafen.OHPSControl.CPS.LocationManager;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Service.HPSService;
import com.zendafen.OHPSControl.Service.HPSServiceTest;
import com.zendafen.OHPSControl.Service.LocationRecord;
import com.zendafen.OHPSControl.omm.util.Coord;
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
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/**
 * The sensor hub as CpsEngine makes it in the app's run mode 3 (GPS, PDR, ControlIHPS bound to
 * ihps.MainService, a tick every second), with the walking network loaded as the app loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlIHPSTest {
    private ServiceController<MainService> service;
    private ServiceController<HPSService> network;
    /**
     * The hub is held in a field so that tearDown can cancel it and release its receivers even
     * when an assertion fails partway through.
     */
    private LocationManager hub;

    @After
    public void tearDown() {
        HPSConfig.FILE_DOWNLOAD_URL = null;
        if (hub != null) {
            hub.cancel();
            hub.releaseReceivers();
        }
        if (network != null) network.destroy();
        HPSService.networkDataLoaded = false;
        service.destroy();
    }

    @Test
    public void wifiFixAndStepsReachTheSensorHubTicks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric's SensorManager lists no sensors until they are added, and the hub's step
        // detection uses these three types.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
            shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(type));
        }
        service = Robolectric.buildService(MainService.class, new Intent("DEV")).create().startCommand(0, 1);
        // Binds with the empty action and with "DEV" are both routed to the one running
        // MainService, so either intent the hub uses reaches the same binder.
        for (String action : new String[]{"", "DEV"}) {
            Intent bind = new Intent(action, null, app, MainService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(app, MainService.class), service.get().onBind(bind));
        }
        HPSConfig.FILE_DOWNLOAD_URL = StandInServer.start() + "/download/wdb/";
        network = HPSServiceTest.loadWalkingNetwork(app, 37.4972, 127.0278); // a GPS fix at the shipped building
        String dataPath = new File(app.getFilesDir(), "hps").getAbsolutePath();

        // The list is copy-on-write because the polling loops below read it while ticks can be
        // added from other threads.
        List<PositionSnapshot> ticks = new CopyOnWriteArrayList<>();
        hub = new LocationManager(app, (current, previous) -> ticks.add(current), dataPath, 0, 3);
        hub.initialize();
        hub.updatePdrPosition(new Coord(0.0, 0.0), 1000); // as CpsEngine.start

        MainServiceTest.setScanResults(app);
        // scans until the building list, the building's DB and a fix have come (downloads run on other threads)
        LocationRecord fix = null;
        // The loop runs at most 300 rounds of 100 ms, about 30 s, and stops once the latest tick's
        // iHPS record has result code 0.
        for (int i = 0; i < 300 && (fix == null || fix.getResultCode() != 0); i++) {
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            if (!ticks.isEmpty()) fix = ticks.get(ticks.size() - 1).getIhps();
        }
        assertEquals(0, fix.getResultCode());
        assertEquals("1168010700", fix.getBuildingId());
        assertEquals("1168010700", ticks.get(ticks.size() - 1).getIhpsReading().getBuildingId());
        // The fix must fall within a few ten-thousandths of a degree of the building position
        // given to loadWalkingNetwork.
        assertTrue(fix.getLatitude() > 37.4971 && fix.getLatitude() < 37.4974);
        assertTrue(fix.getLongitude() > 127.0277 && fix.getLongitude() < 127.0280);

        // a walk of five steps: the next ticks count them, and the hub ticks on
        int from = ticks.size();
        MainServiceTest.face(app, 0);
        for (int i = 0; i < 5; i++) MainServiceTest.step(app);
        // Waits until at least three ticks newer than from have arrived, checking up to 100 times
        // with 50 ms sleeps.
        for (int i = 0; i < 100 && ticks.size() < from + 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        int counted = 0;
        // One tick may count several steps or none, so counts are summed over every tick since
        // from. The sum must be exactly five, with no step lost or counted twice.
        for (PositionSnapshot tick : ticks.subList(from, ticks.size())) counted += tick.getPdr().getCount();
        assertEquals(5, counted);
        // MainService must still be running after the walk.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }
}
