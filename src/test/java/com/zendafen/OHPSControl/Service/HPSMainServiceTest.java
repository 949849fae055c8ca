package com.zendafen.OHPSControl.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.TextView;

import com.zendafen.OHPSControl.CPS.CpsEngine;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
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
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/**
 * HPSMainService started the way NaviMainActivity starts it; GPS fixes come through Robolectric's
 * location manager (the TB configuration file turns the raw GPS provider on).
 */
@RunWith(RobolectricTestRunner.class)
public class HPSMainServiceTest {
    /**
     * This is the action prefix of every service broadcast the tests send or wait for.
     */
    static final String PREFIX = "com.zendafen.HPSServiceConstants.";
    /**
     * This is the default fix. positionFromGps moves it 0.0002 degrees of latitude north, which is
     * about 22 m at 111 km per degree.
     */
    static final double LAT = 37.5665, LON = 126.9780;

    Application app;
    ActivityController<NaviMainActivity> activity;
    ServiceController<HPSMainService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the services' crash handlers chain to this one instead of ending the test JVM
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("UNCAUGHT in " + thread.getName());
            e.printStackTrace(System.out);
        });
        StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The TB level is below 3, so the GetConf call in start() reads the file written next and
        // enable_gps takes effect.
        Version.SetCurrentLogLevel(Version.OHPS_BUILD_MODE_TB);
        writeConf("enable_gps=true\n");
    }

    /** The TB configuration file HPSConfig.GetConf reads below log level 3. */
    void writeConf(String text) throws Exception {
        // The file goes under the files dir, which start() passes to GetConf with a trailing
        // slash, so the names must match.
        File conf = new File(app.getFilesDir(), "resource/ohps.dat");
        conf.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(conf)) {
            w.write(text);
        }
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        // Later tests start from release level 3, where GetConf ignores the settings file.
        Version.SetCurrentLogLevel(Version.OHPS_BUILD_MODE_RELEASE_LEVEL_3);
    }

    /** Builds NaviMainActivity and runs the service start it requested. */
    HPSMainService start() {
        // the walking-network service HPSMainService binds, set up as the main service's settings leave it
        HPSConfig.GetConf(app.getFilesDir().getAbsolutePath() + "/");
        // HPSService is created and its binder registered so that HPSMainService's bindService
        // reaches a real instance.
        Intent network = new Intent(app, HPSService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HPSService.class),
                Robolectric.buildService(HPSService.class, network).create().get().onBind(network));
        activity = Robolectric.buildActivity(NaviMainActivity.class).setup();
        // Setting up the activity must have queued a start of HPSMainService, and the test takes
        // that queued intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HPSMainService.class.getName(), started.getComponent().getClassName());
        // The first start uses startId 1; repeated starts elsewhere in this class use 2.
        service = Robolectric.buildService(HPSMainService.class, started).create().startCommand(0, 1);
        return service.get();
    }

    void feedGps(double lat, double lon) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(HPSServiceTest.fix(lat, lon));
        // Idling the main looper delivers the simulated fix to listeners registered on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until a broadcast with this action was sent after index from. */
    Intent await(String action, int from) throws InterruptedException {
        // The limit is 15 s of wall-clock time, and null comes back on timeout so callers assert
        // not-null. Each round idles the looper, scans broadcasts from index from onward, then
        // sleeps 50 ms so background threads can post.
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

    /**
     * A count taken before an action lets a later await skip every broadcast sent before it.
     */
    int sentCount() {
        return shadowOf(app).getBroadcastIntents().size();
    }

    /** A fix at LAT, LON, then, after the location manager's minimum interval (HPSConfig.gpsLatency), one 22 m north. */
    Intent positionFromGps() throws InterruptedException {
        start();
        assertNotNull(await(PREFIX + "SERVICE_READY", 0));
        feedGps(LAT, LON);
        // The first RES_POS must carry the first fix's latitude to within 1e-6 degrees.
        assertNotNull(awaitMatching(PREFIX + "RES_POS", 0, i -> Math.abs(i.getDoubleExtra("Latitude", 0) - LAT) < 1e-6));
        // Advances the looper clock by gpsLatency so that the second fix falls after the location
        // manager's minimum interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HPSConfig.gpsLatency));
        feedGps(LAT + 0.0002, LON);
        // The scan starts at 0, but the predicate matches only the new latitude, so the first
        // fix's RES_POS cannot satisfy it.
        return awaitMatching(PREFIX + "RES_POS", 0, i -> Math.abs(i.getDoubleExtra("Latitude", 0) - (LAT + 0.0002)) < 1e-6);
    }

    @Test
    public void startedByNaviMain_gpsFixesGiveResPosAndCalcResult() throws Exception {
        Intent res = positionFromGps();
        assertNotNull(res);
        assertEquals(0, res.getIntExtra("Result", -1));
        assertEquals(LON, res.getDoubleExtra("Longitude", 0), 1e-6);
        assertEquals(4, res.getIntExtra("InOut", -1));
        // OHPS_CALC_RESULT is awaited from index 0, so the first one found can be the first fix's.
        // That is why its latitude is compared with LAT and not LAT + 0.0002.
        Intent calc = await("com.zendafen.ihps.OHPS_CALC_RESULT", 0);
        assertNotNull(calc);
        assertEquals(LAT, calc.getDoubleExtra("latitude", 0), 1e-6);
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = activity.get().findViewById(R.id.hps_position);
        // The view shows the latest position to six decimals. For 37.5665 + 0.0002 that is
        // "37.566700, 126.978000".
        assertEquals(String.format("%.6f, %.6f", LAT + 0.0002, LON), shown.getText().toString());
    }

    /** At the release log level (the default) GPS comes from Play Services, which answers without an exception. */
    @Test
    public void releaseLevelStartRunsWithPlayServices() throws Exception {
        // This overrides setUp's TB level, so GetConf in start() skips the settings file and its
        // enable_gps line.
        Version.SetCurrentLogLevel(Version.OHPS_BUILD_MODE_RELEASE_LEVEL_3);
        HPSMainService hps = start();
        assertNotNull(await(PREFIX + "SERVICE_READY", 0));
        // About a second of idling, 20 rounds of 50 ms, lets location setup run before the test
        // checks that the service did not stop itself.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(shadowOf(hps).isStoppedBySelf());
    }

    /** Closing navigation ends the service, so reopening it runs one engine, with one receiver of position requests. */
    @Test
    public void reopenedNavigationRunsOneEngine() throws Exception {
        start();
        assertNotNull(await(PREFIX + "SERVICE_READY", 0));
        // Closing the activity queues a service stop, which runServiceRequests carries out
        // together with any queued start.
        activity.pause().stop().destroy();
        runServiceRequests();
        // Only a SERVICE_READY sent after this index counts as the reopened service's.
        int from = sentCount();
        activity = Robolectric.buildActivity(NaviMainActivity.class).setup();
        runServiceRequests();

        assertNotNull(await(PREFIX + "SERVICE_READY", from));
        // Exactly one REQ_POS receiver means the first engine's receiver did not stay registered.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(PREFIX + "REQ_POS")).size());
    }

    /** Runs the service stop and start NaviMainActivity asked for, as Android does: a start reaches the running service, or creates one. */
    void runServiceRequests() {
        // A queued stop destroys the current service, so the next start builds a new one. Without
        // a queued stop, the start goes to the running instance.
        if (shadowOf(app).getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            if (service == null) service = Robolectric.buildService(HPSMainService.class, started).create();
            // startId 2 marks this as a start after the first one.
            service.startCommand(0, 2);
        }
    }

    /**
     * A GPS walk 2 m east of stand-in link 102, northwards along it, is matched to the link: by point
     * from the first fix, by curve once the GPS window is full, and RES_POS names the curve's links.
     */
    @Test
    public void gpsWalkAlongALinkIsMatchedToIt() throws Exception {
        start();
        assertNotNull(await(PREFIX + "SERVICE_READY", 0));
        Intent first = null, last = null;
        for (int i = 0; i < 8; i++) {
            // Eight fixes step 0.00001 degrees north each time, about 1.1 m per step.
            feedGps(37.49705 + i * 0.00001, 127.02762);
            // The walking network loads after the first fix, and matching needs it, so the test
            // waits for NETWORK Result 1.
            if (i == 0) assertNotNull(awaitMatching(PREFIX + "NETWORK", 0, n -> n.getIntExtra("Result", 0) == 1));
            int from = sentCount();
            // Advancing by gpsLatency lets each fix pass the minimum interval. Its RES_POS is
            // awaited from the count taken just before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HPSConfig.gpsLatency));
            last = await(PREFIX + "RES_POS", from);
            if (first == null) first = last;
        }
        // The first fix is matched by point. 127.02762 − 127.0276 = 0.00002 degrees of longitude,
        // which at latitude 37.497 is about 1.77 m, and the matched longitude lies on the link.
        assertEquals(1.77, first.getFloatExtra("mmdist", -1), 0.01);
        assertEquals(127.0276, first.getDoubleExtra("MMLongitude", 0), 1e-7);
        // By the last fix the GPS window is full, and curve matching gives slinks of exactly
        // [102], while rlinks must include 102.
        assertEquals(List.of(102), last.getIntegerArrayListExtra("slinks"));
        assertTrue(last.getIntegerArrayListExtra("rlinks").contains(102));
    }

    @Test
    public void receiverCommands() throws Exception {
        // The service is first brought to a known position so that REQ_POS has something to
        // answer.
        assertNotNull(positionFromGps());
        HPSMainService hps = service.get();

        int from = sentCount();
        app.sendBroadcast(new Intent(PREFIX + "REQ_POS"));
        assertNotNull(await(PREFIX + "RES_POS", from));

        app.sendBroadcast(new Intent(PREFIX + "SET_STEP_LRNGTH").putExtra("steplen", 65));
        shadowOf(Looper.getMainLooper()).idle();
        // steplen 65 must end up in the static GeoUtil.defaultFactor as 65f.
        assertEquals(65f, GeoUtil.defaultFactor, 0f);

        app.sendBroadcast(new Intent(PREFIX + "SET_DR_MODE").putExtra("EnableDRMode", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // CpsEngine.drMode is static, so the DR mode set here stays on for later tests in the JVM.
        assertTrue(CpsEngine.drMode);

        app.sendBroadcast(new Intent(PREFIX + "HPS_END"));
        shadowOf(Looper.getMainLooper()).idle();
        // After HPS_END the service must have stopped itself.
        assertTrue(shadowOf(hps).isStoppedBySelf());
    }

    @Test
    public void simulationReplaysLogLinesAndEndsOnMissingFile() throws Exception {
        assertNotNull(positionFromGps());
        File log = new File(app.getFilesDir(), "20160120-simul.txt");
        try (FileWriter w = new FileWriter(log)) {
            // Three GPS-only snapshots 0.00002 degrees apart are written in the snapshot's own CSV
            // form, so the replay parses them as recorded lines.
            for (int i = 0; i < 3; i++) {
                PositionSnapshot snapshot = new PositionSnapshot();
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(37.5000 + i * 0.00002);
                fix.setLongitude(127.0000);
                fix.setAccuracy(5);
                fix.setTime(System.currentTimeMillis());
                snapshot.setGpsLocation(fix);
                // The GGA fields repeat the fix so that the record carries the position in both
                // places.
                snapshot.getGga().setLatitude(fix.getLatitude());
                snapshot.getGga().setLongitude(fix.getLongitude());
                w.write(snapshot.toCsvRecord() + "\n");
            }
        }
        int from = sentCount();
        app.sendBroadcast(new Intent(PREFIX + "REQ_SIMUL").putExtra("data_path", log.getAbsolutePath()).putExtra("interval", 200));
        // A RES_POS near 37.5 can only come from the replay, because live fixes are near LAT.
        Intent replayed = awaitMatching(PREFIX + "RES_POS", from, i -> Math.abs(i.getDoubleExtra("Latitude", 0) - 37.5) < 0.001);
        assertNotNull(replayed);
        assertEquals(127.0, replayed.getDoubleExtra("Longitude", 0), 0.001);

        from = sentCount();
        // A file that does not exist, sent with no interval extra.
        app.sendBroadcast(new Intent(PREFIX + "REQ_SIMUL").putExtra("data_path", new File(app.getFilesDir(), "none.txt").getAbsolutePath()));
        Intent real = await(PREFIX + "REQ_REAL_POS_LIST", from);
        assertNotNull(real);
        // The answer to a missing file is a REQ_REAL_POS_LIST whose REAL list is empty.
        assertTrue(real.getParcelableArrayListExtra("REAL").isEmpty());
        // the empty replay ends at once and live positions come through again
        assertNotNull(awaitMatching(PREFIX + "RES_POS", sentCount(), i -> Math.abs(i.getDoubleExtra("Latitude", 0) - LAT) < 0.001));
    }

    /** A second start of the running service (navigation opened again) leaves one receiver of position requests. */
    @Test
    public void secondStartOfRunningServiceKeepsOneReceiver() throws Exception {
        start();
        assertNotNull(await(PREFIX + "SERVICE_READY", 0));
        int from = sentCount();
        // This is a second onStartCommand on the same instance, as Android delivers a repeated
        // start.
        service.startCommand(0, 2);
        assertNotNull(await(PREFIX + "SERVICE_READY", from));
        // The repeated start must not register a second REQ_POS receiver.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(PREFIX + "REQ_POS")).size());
    }

    /** A replayed log line with a GPS location but no NetworkLocation section still gives a RES_POS. */
    @Test
    public void simulationLineWithoutNetworkLocationGivesResPos() throws Exception {
        assertNotNull(positionFromGps());
        File log = new File(app.getFilesDir(), "20160120-gpsonly.txt");
        try (FileWriter w = new FileWriter(log)) {
            // The line carries only GPS fields, and the replay must still turn it into a position.
            w.write("GPS,location,gps," + System.currentTimeMillis() + ",37.5,127.0,5,30,0,0,0,0\n");
        }
        int from = sentCount();
        app.sendBroadcast(new Intent(PREFIX + "REQ_SIMUL").putExtra("data_path", log.getAbsolutePath()).putExtra("interval", 200));
        Intent replayed = awaitMatching(PREFIX + "RES_POS", from, i -> Math.abs(i.getDoubleExtra("Latitude", 0) - 37.5) < 0.001);
        assertNotNull(replayed);
        assertEquals(127.0, replayed.getDoubleExtra("Longitude", 0), 0.001);
    }

    @Test
    public void gpsOnRequestStartsGpsOnceItIsEnabled() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off before start, the service cannot register for GPS updates and
        // asks for GPS instead.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        // the sensor hub asks the app to turn GPS on
        assertNotNull(await(PREFIX + "REQ_GPS_ON", 0));
        // There is no GPS listener while the provider is off.
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sending REQ_GPS_ON again after enabling the provider must register exactly one GPS
        // listener.
        app.sendBroadcast(new Intent(PREFIX + "REQ_GPS_ON"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void userPositionMovesThePosition() throws Exception {
        assertNotNull(positionFromGps());
        int from = sentCount();
        app.sendBroadcast(new Intent(PREFIX + "REQ_USER_POS").putExtra("Type", 1).putExtra("spot_id", "0000000000")
                .putExtra("Floor", "1F").putExtra("envCode", 2).putExtra("Latitude", 37.5700).putExtra("Longitude", 126.9820));
        // The next RES_POS must move to within 0.0005 degrees of the user position 37.5700,
        // 126.9820.
        assertNotNull(awaitMatching(PREFIX + "RES_POS", from, i -> Math.abs(i.getDoubleExtra("Latitude", 0) - 37.5700) < 0.0005));
    }

    @Test
    public void ktCellRequestReachesTheStandIn() throws Exception {
        // The settings file is rewritten with the cell lookup enabled before start() reads it.
        writeConf("enable_gps=true\nenable_ktcell=true\n");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("KT");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(100, 0x303a);
        shadowOf(tm).setCellLocation(cell);
        start();
        Intent user = await(PREFIX + "REQ_USER_POS", 0);
        assertNotNull(user);
        assertEquals(50, user.getIntExtra("Type", -1));
        assertEquals(37.5663, user.getDoubleExtra("Latitude", 0), 1e-6);
        assertEquals(126.9779, user.getDoubleExtra("Longitude", 0), 1e-6);
    }

    /**
     * Works like await, but the intent must also pass match. This is needed where an earlier
     * broadcast of the same action would otherwise be returned.
     */
    Intent awaitMatching(String action, int from, java.util.function.Predicate<Intent> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (int i = from; i < sent.size(); i++) {
                if (action.equals(sent.get(i).getAction()) && match.test(sent.get(i))) return sent.get(i);
            }
            Thread.sleep(50);
        }
        return null;
    }
}
