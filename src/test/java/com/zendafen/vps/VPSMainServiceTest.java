/*
 * Robolectric tests of VPSMainService as VpsControl uses it. Setup starts StandInServer, loads
 * HPSConfig, and provides a GPS fix and an accelerometer. It then builds the service and registers
 * its binder so that VpsControl.start() binds to it; each VpsResult is recorded into position.
 * pushImage writes a PNG under the service's image folder and broadcasts its name. The tests check
 * three things: a frame pushed after a motion reading is sent and answered with the GPS fix; a
 * frame pushed with no reading is deleted without a request; destroying the service removes its
 * location listeners.
 */
package com.zendafen.vps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zendafen.OHPSControl.CPS.LocationCallbacks;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.PSControls.VpsControl;
import com.zendafen.OHPSControl.PSModel.VpsResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;
import standin.VpsHandler;

@RunWith(RobolectricTestRunner.class)
public class VPSMainServiceTest {
    /**
     * The service listens for this action, and the file name travels in the VPS_IMAGE_NAME_VALUE
     * extra.
     */
    private static final String PUSH = "com.zendafen.HPSServiceConstants.VPS_IMAGE_NAME_PUSH";

    private Application app;
    private Sensor accelerometer;
    /**
     * Set by the listener when a VPS answer arrives; it stays null if none comes.
     */
    private double[] position;
    private ServiceController<VPSMainService> service;

    @Before
    public void bindAsVpsControlDoes() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        HPSConfig.GetConf(app.getFilesDir().getAbsolutePath() + "/"); // as HPSMainService does before VpsControl starts
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(127.0276);
        fix.setLatitude(37.4979);
        // These coordinates are what the first test expects back from the VPS answer.
        shadowOf(lm).simulateLocation(fix);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);

        // VpsControl.start() binds new Intent("", null, ctx, VPSMainService.class); the service answers that bind
        Intent bind = new Intent("", null, app, VPSMainService.class);
        service = Robolectric.buildService(VPSMainService.class, bind).create();
        // Mapping the component to the binder from this controller's onBind makes VpsControl's
        // bindService connect to the same service instance the tests drive.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VPSMainService.class), service.get().onBind(bind));
        new VpsControl(app, new LocationCallbacks.ResultListener() {
            @Override
            public void onVpsResult(VpsResult fix) {
                position = new double[] {fix.getLongitude(), fix.getLatitude()};
            }

            @Override
            public void onVpsOrientation(boolean flag) {
            }
        }).start();
        // Idling delivers the service connection and lets VpsControl finish starting before any
        // test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopService() {
        service.unbind().destroy();
    }

    @Test
    public void imagePushedWhileMovingIsSentWithThePositionAndTheAnswerReachesVpsControlsListener() throws Exception {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {3.0f, 2.0f, 12.0f}).build());
        File image = pushImage("frame1.png");

        // Polls up to 400 times at 25 ms, about 10 s, idling the main looper so the listener call
        // can run.
        for (int i = 0; i < 400 && position == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no VPS position called back", position);
        assertEquals(127.0276, position[0], 1e-6);
        assertEquals(37.4979, position[1], 1e-6);
        // The frame file is deleted once it has been handled.
        assertFalse(image.exists());
    }

    @Test
    public void imagePushedWhileStillIsDroppedUnsent() throws Exception {
        // REQUESTS is a static counter that keeps counting across tests, so only the difference
        // from this snapshot matters.
        int requests = VpsHandler.REQUESTS.get();
        File image = pushImage("frame2.png");

        // A fixed wait, since no callback is expected here to end a poll early.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(image.exists());
        assertEquals(requests, VpsHandler.REQUESTS.get());
        assertNull(position);
    }

    @Test
    public void destroyedServiceStopsItsGpsUpdates() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
        service.destroy(); // stopService() unbinds afterwards
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
    }

    /** Writes a camera frame where ARNavigation's WriteFrame puts it and broadcasts its name. */
    private File pushImage(String name) throws Exception {
        // IMAGE_DIR is taken relative to the app's files folder, the same place the service reads
        // frames from.
        File image = new File(app.getFilesDir(), VPSMainService.IMAGE_DIR + name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4×4 PNG is enough to give the service a real image file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.sendBroadcast(new Intent(PUSH).putExtra("VPS_IMAGE_NAME_VALUE", name));
        shadowOf(Looper.getMainLooper()).idle();
        return image;
    }
}
