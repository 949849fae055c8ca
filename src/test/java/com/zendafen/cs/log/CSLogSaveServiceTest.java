/*
 * Checks that the CS log service records positioning broadcasts and uploads them to StandInServer
 * when ControlIHPS binds it. The test turns on HPSConfig.EnableCSLOG and a dev log level, then
 * binds through a ContextWrapper that builds the service from the bind intent. It sends one step
 * broadcast and two IHPS results in different buildings, then runs both the main looper and the
 * service's "ServiceStartArguments" handler thread. Changing building uploads the B1 log, and
 * destroying the service uploads the B2 log. EnableCSLOG is a static flag, so tearDown clears it
 * for later tests.
 */
package com.zendafen.cs.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.PSControls.ControlIHPS;
import com.zendafen.OHPSControl.Service.Version;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import standin.CsUploadHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CSLogSaveServiceTest {
    /**
     * Action of the positioning result broadcast; ihpsResult builds every result intent on it.
     */
    private static final String IHPS_RESULT = "com.zendafen.HPSServiceConstants.INTENT_IHPS_CALC_RESULT";

    @After
    public void tearDown() {
        HPSConfig.EnableCSLOG = false;
    }

    /** The CS log service as ControlIHPS binds it with ENABLE_CSLOG (on a machine with no wlan0, with no MAC). */
    @Test
    public void positioningBroadcastsAreSavedAsJsonAndUploadedOnBuildingChangeAndStop() throws Exception {
        StandInServer.start();
        Version.SetCurrentLogLevel(Version.OHPS_BUILD_MODE_DEV_LEVEL_1); // level 5 (release) discards the log
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        String dataPath = app.getFilesDir().getAbsolutePath() + "/";
        HPSConfig.EnableCSLOG = true; // as HPSMainService sets it from ENABLE_CSLOG

        // Android makes the service from the intent ControlIHPS binds with
        AtomicReference<Intent> bound = new AtomicReference<>();
        // Keeps the controller built inside bindService, so the test can later unbind and destroy
        // the same service instance.
        AtomicReference<ServiceController<CSLogSaveService>> service = new AtomicReference<>();
        // bindService calls onServiceConnected before it returns, handing over the binder from
        // onBind, so the connection is in place as soon as enableCsLog has bound.
        ContextWrapper context = new ContextWrapper(app) {
            @Override
            public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
                bound.set(intent);
                service.set(Robolectric.buildService(CSLogSaveService.class, intent).create());
                connection.onServiceConnected(intent.getComponent(), service.get().get().onBind(intent));
                return true;
            }
        };
        ControlIHPS control = new ControlIHPS(context, null, dataPath);
        control.enableCsLog();
        // Runs the work the service queued while being created, before any broadcast is sent.
        idleService();
        // Upload names start with the bound uniqueNameKey extra with its colons removed, so the B1
        // upload name begins with device + "_0_B1_1_".
        String device = bound.get().getStringExtra(CsLogConstants.uniqueNameKey).replace(":", "");

        // The PDR_STEPLENGTH of 70 is what appears as "distance":70 in the uploaded B1 log.
        app.sendBroadcast(new Intent("com.zendafen.HPSServiceConstants.INTENT_INDOORPDR_STEPDETECT").putExtra("PDR_STEPLENGTH", 70));
        app.sendBroadcast(ihpsResult("B1", "1", 127.1, 37.5));
        // The second result moves to building B2, and that change is what uploads the B1 log.
        app.sendBroadcast(ihpsResult("B2", "2", 127.2, 37.6));
        // Broadcast receivers run on the main looper; what they hand to the service thread is then
        // run by idleService.
        shadowOf(Looper.getMainLooper()).idle();
        idleService();

        String first = awaitUpload(device + "_0_B1_1_");
        assertTrue(first, first.endsWith("_NET"));   // the service's default network version
        // The ihps field joins longitude, latitude and accuracy with commas: 127.1, 37.5 and the
        // 4.0 that ihpsResult sets.
        assertTrue(CsUploadHandler.UPLOADS.get(first), CsUploadHandler.UPLOADS.get(first).contains("\"ihps\":\"127.1,37.5,4.0\""));
        assertTrue(CsUploadHandler.UPLOADS.get(first).contains("\"distance\":70"));
        // The uploaded body must equal the file the service saved under dataPath + "cs" with the
        // same name.
        assertEquals(CsUploadHandler.UPLOADS.get(first), new String(Files.readAllBytes(new File(dataPath + "cs", first).toPath())));

        // No further building change happens here, so only unbinding and destroying the service
        // can produce the B2 upload.
        service.get().unbind().destroy();
        assertTrue(CsUploadHandler.UPLOADS.get(awaitUpload(device + "_0_B2_2_")).contains("\"ihps\":\"127.2,37.6,4.0\""));
    }

    private static Intent ihpsResult(String building, String floor, double lon, double lat) {
        // Every result has IHPS_TIME 1000 and accuracy 4.0, so building, floor and position are
        // the only differences between results.
        return new Intent(IHPS_RESULT).putExtra("IHPS_TIME", 1000L).putExtra("IHPS_BUILDING", building)
                .putExtra("IHPS_FLOOR", floor).putExtra("IHPS_LONGITUDE", lon).putExtra("IHPS_LATITUDE", lat)
                .putExtra("IHPS_ACCURACY", 4.0);
    }

    /** Runs what the service's handler thread has queued. */
    private static void idleService() {
        // The loopers are matched by thread name, and only threads still alive are idled.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("ServiceStartArguments") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    private static String awaitUpload(String prefix) throws InterruptedException {
        // Polls CsUploadHandler.UPLOADS up to 400 times with 25 ms sleeps, about 10 s, because the
        // upload finishes on another thread; returns the first name with the prefix.
        for (int i = 0; i < 400; i++) {
            for (String name : CsUploadHandler.UPLOADS.keySet()) {
                if (name.startsWith(prefix)) return name;
            }
            Thread.sleep(25);
        }
        // The failure message lists every upload name seen, to show which prefix was missing.
        throw new AssertionError("no upload " + prefix + " in " + CsUploadHandler.UPLOADS.keySet());
    }
}
