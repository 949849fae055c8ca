/*
 * Drives ihps.MainService through its AIDL binders the way ControlIHPS does. setUp adds pressure,
 * accelerometer, magnetic and gyroscope sensors and starts the service with "DEV". It then binds
 * "" for IIHPSService and "DEV" for the dev interface, whose callback it registers. Each test
 * calls init to point the service at a server and then feeds Wi-Fi scans, sensor events and looper
 * time. It waits on the strings both callbacks append to events and on the results copied into
 * positions. tearDown destroys the walking network service if one was loaded, clears the static
 * HPSService.networkDataLoaded and destroys MainService.
 */
package com.zendafen.ihps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.zendafen.OHPSControl.Service.HPSService;
import com.zendafen.OHPSControl.Service.HPSServiceTest;
import com.zendafen.ihps.service.BPSResult;
import com.zendafen.ihps.service.IDevIHPSService;
import com.zendafen.ihps.service.IDevIHPSServiceCallback;
import com.zendafen.ihps.service.IHPSCalcResult;
import com.zendafen.ihps.service.IHPSEngineConfig;
import com.zendafen.ihps.service.IHPSEngineStatus;
import com.zendafen.ihps.service.IIHPSService;
import com.zendafen.ihps.service.IIHPSServiceCallback;
import com.zendafen.ihps.service.PDRCalcResult;
import com.zendafen.ihps.service.WPSAPQueryResult;
import com.zendafen.ihps.service.WPSAPScanResult;
import com.zendafen.ihps.service.WPSCalcResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** ihps.MainService bound the way ControlIHPS binds it (start "DEV", bind "" and "DEV"). */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private static final String BUILDING = "1168010700";

    /**
     * Callbacks can arrive on threads other than the test thread while await reads these lists,
     * hence copy-on-write lists.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<IHPSCalcResult> positions = new CopyOnWriteArrayList<>();
    private Application app;
    private ServiceController<MainService> controller;
    private IIHPSService ihps;
    private String dataPath;
    private ShadowSensorManager sensors;
    /**
     * Read on the callback's thread; while false, onIHPSKeepAlive never answers, so the service
     * sees a silent client.
     */
    private volatile boolean answerKeepAlive;
    /**
     * Set only by stepsAndTurnAreReported; tearDown destroys it when present.
     */
    private ServiceController<HPSService> network;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        for (int type : new int[]{Sensor.TYPE_PRESSURE, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
        dataPath = new File(app.getFilesDir(), "hps").getAbsolutePath();
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1 before any bind, as a
        // started service.
        controller = Robolectric.buildService(MainService.class, new Intent("DEV")).create().startCommand(0, 1);
        // The intent action picks the binder: "" returns IIHPSService, and "DEV" on the next line
        // returns IDevIHPSService.
        ihps = IIHPSService.Stub.asInterface(controller.get().onBind(new Intent("", null, app, MainService.class)));
        IDevIHPSService.Stub.asInterface(controller.get().onBind(new Intent("DEV", null, app, MainService.class)))
                .registerCallback(devCallback);
    }

    @After
    public void tearDown() {
        if (network != null) network.destroy();
        // Static state outlives the test, so it is cleared or a later test would see the network
        // as already loaded.
        HPSService.networkDataLoaded = false;
        controller.destroy();
    }

    private void init(String serverUrl) throws Exception {
        IHPSEngineConfig config = new IHPSEngineConfig(app);
        // Base and sub URL together make serverUrl + "/download/wdb/ihps.json", which the first
        // test expects to find saved as wdb/ihps.json under dataPath.
        config.szServerBaseURL = serverUrl + "/download/wdb/";
        config.szServerSubURL = "ihps.json";
        config.bWifi_control = false;
        config.bDb_check = true;
        config.bWifi_disconnect = false;
        config.bWifi_mock_data = true;
        config.szData_path = dataPath;
        ihps.initService(config);
        ihps.registerCallback(callback);
    }

    private void scan() {
        setScanResults(app);
        // The scan results are set on the WifiManager shadow before the broadcast, so they are
        // already there when the receiver reads them.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /** Three APs near the stand-in building, the strongest first. */
    public static void setScanResults(Context app) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = new ArrayList<>();
        // Signal levels in dBm, strongest first; the BSSIDs end in 01, 02 and 03 in the same
        // order.
        int[] levels = {-50, -60, -80};
        for (int i = 0; i < levels.length; i++) {
            ScanResult r = new ScanResult();
            r.BSSID = "00:11:22:33:44:0" + (i + 1);
            r.SSID = "ap" + i;
            r.level = levels[i];
            r.frequency = 2412;
            results.add(r);
        }
        shadowOf(wifi).setScanResults(results);
    }

    /** Runs the main looper until the condition holds (downloads and WPS run on other threads). */
    private void await(BooleanSupplier condition, String what) throws InterruptedException {
        // At most 1500 rounds of idling the main looper plus a 20 ms sleep, about 30 s; the loop
        // ends as soon as the condition holds.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(what + " " + events, condition.getAsBoolean());
    }

    /** initService, then a scan that names the building, until its engines run. */
    private void startEngines() throws Exception {
        init(StandInServer.start());
        // "init null 0" is onResourceInit with no building id and status 0, which the step label
        // calls the building list and global DB.
        await(() -> events.contains("init null 0"), "building list and global DB");
        scan();
        // The scan names BUILDING, and engine status 1 for it is reported once its engines run.
        await(() -> events.contains("status 1 " + BUILDING), "building DB and engine start");
    }

    /** One step of the phone held flat: an acceleration peak. */
    public static void step(Context app) {
        // z rises from 9.8 to 13 and falls to 8, one peak above gravity, which is what one step is
        // built from.
        send(app, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
        send(app, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 13f);
        send(app, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 8f);
    }

    /** The phone held flat, facing the compass heading (0 north, 90 east). */
    public static void face(Context app, double heading) {
        double r = Math.toRadians(heading);
        send(app, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
        // The horizontal field points to magnetic north: heading 0 gives (0, 30, -40) and heading
        // 90 gives (-30, 0, -40).
        send(app, Sensor.TYPE_MAGNETIC_FIELD, (float) (-30 * Math.sin(r)), (float) (30 * Math.cos(r)), -40f);
    }

    private static void send(Context app, int type, float... values) {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Each event uses the default sensor of the type and the current nanoTime, and goes to
        // every listener registered for it.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(manager.getDefaultSensor(type))
                .setValues(values).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void initServiceDownloadsBuildingListAndTheScannedBuildingsDb() throws Exception {
        startEngines();
        assertTrue(new File(dataPath, "wdb/ihps.json").exists());
        assertTrue(new File(dataPath, "wdb/0000000000.wdb").exists());
        assertTrue(new File(dataPath, "wdb/" + BUILDING + ".wdb").exists());
        // Status 13 for the building has to be reported before status 21.
        assertTrue(events.toString(), events.indexOf("init " + BUILDING + " 13") < events.indexOf("init " + BUILDING + " 21"));
    }

    /** In the shipped building, with the walking network loaded as the app loads it, a Wi-Fi fix starts the PDR: steps and a 90 degree turn are reported. */
    @Test
    public void stepsAndTurnAreReported() throws Exception {
        // Loaded before startEngines, so the walking network is in place before the engines start.
        network = HPSServiceTest.loadWalkingNetwork(app, 37.4972, 127.0278);
        startEngines();
        // A second scan once the engines run gives the Wi-Fi position that starts the PDR.
        scan();
        await(() -> !positions.isEmpty(), "position that starts the PDR");
        // Facing 0 first sets the start heading, so facing 90 and stepping later reads as a turn
        // of 90.
        face(app, 0);
        step(app);
        step(app);
        await(() -> events.contains("step 2"), "two steps");
        face(app, 90);
        step(app);
        await(() -> events.contains("turn 90"), "turn to the east");
    }

    @Test
    public void pressureDropGivesFloorChange() throws Exception {
        startEngines();
        Sensor barometer = ((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_PRESSURE);
        // level for 3 s (the detector ignores its first 3 s), then about 5 m up
        for (float hPa : new float[]{1013.25f, 1013.25f, 1012.65f, 1012.65f}) {
            // Each pressure value is sent 12 times, 250 ms apart, for 3 s, so 1013.25 holds for 6
            // s and 1012.65 for the next 6 s.
            for (int i = 0; i < 12; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(barometer)
                        .setValues(new float[]{hPa}).setTimestamp(System.nanoTime()).build());
            }
        }
        // Any onFloorChanged callback passes, whatever height it reports.
        await(() -> events.stream().anyMatch(e -> e.startsWith("floor ")), "floor change");
    }

    @Test
    public void clientWithoutKeepAlivesLetsTheServiceStop() throws Exception {
        init(StandInServer.start());
        // no answer for 10 s, then two more pings 3 s apart, then the service gives up
        for (int ping = 1; ping <= 2; ping++) {
            // answerKeepAlive stays false; each wait runs 100 ms past the 10 s and 3 s intervals
            // so the timer has fired.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ping == 1 ? 10100 : 3100));
            // A final copy of the loop counter for the lambda; the first wait expects one
            // keepAlive event, the second expects two.
            final int expected = ping;
            await(() -> Collections.frequency(events, "keepAlive") == expected, "keep-alive ping " + ping);
        }
        // A third 3 s interval with no answer leads the service to stop itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        await(() -> shadowOf(controller.get()).isStoppedBySelf(), "service stop");
    }

    /** ControlIHPS's two clients unbind and bind again (onRebind): the 3 s bound timer must not stop the service. */
    @Test
    public void clientsBoundAgainKeepTheServiceRunning() throws Exception {
        startEngines();
        // Both clients unbind and then rebind, "" before "DEV" each time, as ControlIHPS's two
        // clients would.
        for (String action : new String[]{"", "DEV"}) controller.get().onUnbind(new Intent(action, null, app, MainService.class));
        for (String action : new String[]{"", "DEV"}) controller.get().onRebind(new Intent(action, null, app, MainService.class));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Thread.sleep(300); // the watchdog checks every 100 ms
        ShadowLooper.idleMainLooper();
        // "status 0" for the building would mean the engines had stopped.
        assertFalse(events.toString(), events.contains("status 0 " + BUILDING));
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void noWpsResultFor60sStopsTheEngines() throws Exception {
        // Answering keep-alives keeps the client alive, so only the 60 s trace timer can stop the
        // engines.
        answerKeepAlive = true;
        startEngines();
        // 61 s of main looper time passes with no new scan, one second past the limit.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> events.contains("status 0 " + BUILDING), "engine stop by the trace timer");
        // The stop comes with a position of result_code 12 for the building.
        assertTrue(positions.stream().anyMatch(p -> p.result_code == 12 && BUILDING.equals(p.building_id)));
        // Only the engines stop; the service itself keeps running.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void unreachableServerIsReportedAndTheServiceStops() throws Exception {
        int port;
        // A ServerSocket on port 0 gets a free local port; once it is closed, nothing listens
        // there and connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        init("http://127.0.0.1:" + port);
        await(() -> events.contains("init null 2"), "resource info failure");
        // The first position reported after this failure has result_code 6.
        assertEquals(6, positions.get(0).result_code);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // No building list is saved when the download fails.
        assertFalse(new File(dataPath, "wdb/ihps.json").exists());
    }

    private final IIHPSServiceCallback callback = new IIHPSServiceCallback.Stub() {
        public void onIHPSCalcResult(IHPSCalcResult result) {
            IHPSCalcResult copy = new IHPSCalcResult();
            copy.set(result);
            positions.add(copy);
        }

        public void onResourceInit(String buildingId, int status) {
            events.add("init " + buildingId + " " + status);
        }

        // Heading updates are not checked by any test.
        public void onIHPSHeading(double heading) {
        }

        public void onIHPSEngineStatusChange(IHPSEngineStatus status) {
            events.add("status " + status.engine_status + " " + status.building_id);
        }

        public void onIHPSKeepAlive() throws RemoteException {
            events.add("keepAlive");
            if (answerKeepAlive) {
                ihps.keepAlive(); // as ControlIHPS answers
            }
        }
    };

    private final IDevIHPSServiceCallback devCallback = new IDevIHPSServiceCallback.Stub() {
        public void onTurn(int direction) {
            events.add("turn " + direction);
        }

        public void onPhoneStatus(int status) {
        }

        public void onFloorChanged(double height, double velocity) {
            events.add("floor " + height);
        }

        public void onStepDetect(PDRCalcResult step) {
            events.add("step " + step.step);
        }

        public void onWpsResult(int code, WPSCalcResult result, WPSCalcResult fixed, long time,
                                List<WPSAPScanResult> scans, List<WPSAPQueryResult> queries) {
            // Records result code and building of the WPS result, not of the fixed one.
            events.add("wps " + result.result_code + " " + result.building_id);
        }

        public void onBpsResult(BPSResult result) {
        }
    };
}
