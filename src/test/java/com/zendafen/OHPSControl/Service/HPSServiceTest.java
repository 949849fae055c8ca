package com.zendafen.OHPSControl.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.omm.BuildingInfo;
import com.zendafen.OHPSControl.omm.OMMEngine;
import com.zendafen.lbsplatform.network.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * HPSService bound the way HPSMainService binds it: settings first (HPSConfig, the server URL the
 * NETWORK_SERVER_URL extra gives, NetworkManager on the main thread), then bindService.
 */
@RunWith(RobolectricTestRunner.class)
public class HPSServiceTest {
    private static final String NETWORK = "com.zendafen.HPSServiceConstants.NETWORK";

    private Application app;
    private ServiceController<HPSService> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        configure(app);
    }

    /** The settings HPSMainService makes before it binds HPSService, on a fresh process state. */
    static void configure(Application app) throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String server = StandInServer.start();
        ReflectionHelpers.setStaticField(NetworkManager.class, "s_Instance", null);
        ReflectionHelpers.setStaticField(NetworkManager.class, "networkManagerContext", null);
        ReflectionHelpers.setStaticField(OMMEngine.class, "_instance", null);
        HPSService.networkDataLoaded = false;

        HPSConfig.GetConf(app.getFilesDir().getAbsolutePath() + "/");
        HPSConfig.NETWORK_URL = server + "/ap/NetworkData";
        HPSConfig.EnableGPS = true; // raw GPS provider instead of the Play services fused client
        NetworkManager.SetAppContext(app);
        NetworkManager.getInstance();
    }

    /**
     * HPSService as the iHPS engine meets it in the app: bound with a last-known GPS fix (the usual
     * case on a device), it loads the walking network around the fix. Returns once that is loaded.
     */
    public static ServiceController<HPSService> loadWalkingNetwork(Application app, double lat, double lon) throws Exception {
        configure(app);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lon));
        ServiceController<HPSService> controller = bind(app);
        for (int i = 0; i < 1000 && !HPSService.networkDataLoaded; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(HPSService.networkDataLoaded);
        return controller;
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    private static ServiceController<HPSService> bind(Application app) {
        Intent intent = new Intent(app, HPSService.class);
        ServiceController<HPSService> controller = Robolectric.buildService(HPSService.class, intent).create();
        IBinder binder = controller.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HPSService.class), binder);
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private void feedGps(double lat, double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix(lat, lon));
        ShadowLooper.idleMainLooper();
    }

    private List<Intent> sent(String action) {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) out.add(i);
        }
        return out;
    }

    private List<Integer> networkResults() {
        List<Integer> results = new ArrayList<>();
        for (Intent i : sent(NETWORK)) results.add(i.getIntExtra("Result", -1));
        return results;
    }

    /** Lets the request, the answer and the load tasks run until a final NETWORK result is out. */
    private void awaitNetworkResult() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            List<Integer> results = networkResults();
            if (!results.isEmpty() && results.get(results.size() - 1) > 0) return;
            Thread.sleep(20);
        }
    }

    /** A GPS fix inside the network: request to the server, answer loaded into OMM, NETWORK 0 then 1, SHOW_NETWORK_DATA. */
    @Test
    public void gpsFixInsideAreaLoadsWalkingNetwork() throws Exception {
        controller = bind(app);
        feedGps(37.49720, 127.02750);
        awaitNetworkResult();

        assertEquals(List.of(0, 1), networkResults());
        Intent show = sent("com.zendafen.HPSServiceConstants.SHOW_NETWORK_DATA").get(0);
        assertEquals(37.49720, show.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(127.02750, show.getDoubleExtra("Longitude", 0), 1e-9);
        assertTrue(HPSService.networkDataLoaded);

        List<String> bids = new ArrayList<>();
        for (BuildingInfo b : OMMEngine.getInstance().MMGetBInfo()) bids.add(b.getBID() + "/" + b.getBIndex() + "/" + b.getFloor());
        assertEquals(List.of("0000000000/0/1F", "1168010700/1/1F,B1"), bids);
        assertEquals("1168010700", controller.get().getIndoorBid());
    }

    /** With a last-known GPS fix the bind itself loads the network around it, and the service runs on. */
    @Test
    public void lastKnownFixLoadsWalkingNetworkOnBind() throws Exception {
        controller = loadWalkingNetwork(app, 37.49720, 127.02750);
        awaitNetworkResult();
        assertEquals(List.of(0, 1), networkResults());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    }

    /** A fix where the network has no links: the load fails (Result 3), only the outdoor placeholder stays. */
    @Test
    public void gpsFixOutsideAreaLoadsNothing() throws Exception {
        controller = bind(app);
        feedGps(37.56650, 126.97800);
        awaitNetworkResult();

        assertEquals(List.of(0, 3), networkResults());
        assertTrue(sent("com.zendafen.HPSServiceConstants.SHOW_NETWORK_DATA").isEmpty());
        assertFalse(HPSService.networkDataLoaded);
        assertTrue(OMMEngine.getInstance().MMGetBInfo().isEmpty());
        assertEquals("0000000000", BuildingManager.getBuildingID());
    }

    /** Requests the server refuses are sent three times, then NETWORK Result 2. */
    @Test
    public void failingServerGivesResult2AfterThreeTries() throws Exception {
        HPSConfig.NETWORK_URL = StandInServer.url() + "/ap/NoSuchService";
        controller = bind(app);
        feedGps(37.49720, 127.02750);
        awaitNetworkResult();

        assertEquals(List.of(0, 2), networkResults());
        assertFalse(HPSService.networkDataLoaded);
    }

    /** REQ_USER_POS reaches the service and goes out again as INTERNAL_REQ_USER_POS with the floor name. */
    @Test
    public void userPositionRequestIsRebroadcast() throws Exception {
        controller = bind(app);
        Intent req = new Intent("com.zendafen.HPSServiceConstants.REQ_USER_POS");
        req.putExtra("Type", 8);
        req.putExtra("spot_id", "S-12");
        req.putExtra("Floor", "B1");
        req.putExtra("envCode", 2);
        req.putExtra("Latitude", 37.49720);
        req.putExtra("Longitude", 127.02750);
        app.sendBroadcast(req);
        ShadowLooper.idleMainLooper();

        List<Intent> out = sent("com.zendafen.HPSServiceConstants.INTERNAL_REQ_USER_POS");
        assertEquals(1, out.size());
        Intent pos = out.get(0);
        assertEquals(8, pos.getIntExtra("Type", -1));
        assertEquals("B1", pos.getStringExtra("Floor"));
        assertEquals("S-12", pos.getStringExtra("spot_id"));
        assertEquals(2, pos.getIntExtra("envCode", -1));
        assertEquals(37.49720, pos.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(127.02750, pos.getDoubleExtra("Longitude", 0), 1e-9);
        // the user position also starts the network request; its answer is awaited so that it does not reach the next test
        assertEquals(0, (int) networkResults().get(0));
        awaitNetworkResult();
    }
}
