/*
 * Runs ARActivity in Robolectric with camera and location permissions and the network and GPS
 * providers enabled, then reads its ARNavigation. The first test presses the POI, front and clear
 * buttons, simulates a GPS location and sends a rotation-vector event. It then checks lists,
 * pending flags, base position and the labels. The second test checks that a GPS location with no
 * last known location still moves the base. The helper at the end builds each Location with
 * latitude, longitude and the current time.
 */
package com.zendafen.teldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.teldetix.common.ARNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ARActivityTest {

    /** The AR test screen runs on the ARCore stand-in; buttons, GPS and the rotation vector reach ARNavigation. */
    @Test
    public void buttonsLocationAndHeadingReachArNavigation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The rotation-vector sensor is added before setup(), so it exists during the activity's
        // lifecycle.
        Sensor rotationVector = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(rotationVector);
        ActivityController<ARActivity> controller = Robolectric.buildActivity(ARActivity.class);
        // The location shadow is taken from the activity before setup(), so providers and the last
        // known location are ready when the activity starts.
        ShadowLocationManager locations = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 37.48, 127.03));

        // setup() runs the lifecycle through resume, so the screen is live before any click.
        ARActivity activity = controller.setup().get();
        ARNavigation nav = activity.arNavigation;
        assertNull(nav.arSession);   // no AR camera behind the stand-in: the session stays idle

        activity.findViewById(R.id.bt_setPOI).performClick();
        // The POI button fills nine POIs, four turn-by-turn items and a destination, each marked
        // pending for the AR session.
        assertEquals(9, nav.poiARs.size());
        assertEquals("FRCS2", nav.poiARs.get(2).frcsId);
        assertEquals("EVENT2", nav.poiARs.get(2).eventNo);
        assertTrue(nav.poiARsPending);
        assertEquals(4, nav.tbtARs.size());
        assertTrue(nav.tbtsPending);
        assertEquals(12712510.68115234375, nav.destinationAR.worldPosition.x, 1e-6);
        assertTrue(nav.destinationPending);
        assertEquals(9, nav.commonARs.size());

        double z = nav.baseWgsPosition.z;
        activity.findViewById(R.id.bt_front).performClick();
        // Base coordinates are degrees times 100000, so one 0.00001 degree step moves z by 1.0.
        assertEquals(z + 1.0, nav.baseWgsPosition.z, 1e-3);   // one step is 0.00001 degrees
        activity.findViewById(R.id.bt_clear).performClick();
        assertTrue(nav.clearPoiPending);
        assertTrue(nav.clearObjectPending);

        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 37.5, 127.0));
        // The simulated location is delivered through the main looper, which must be idled before
        // the base moves.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // At the same scale, longitude 127.0 gives x 12700000 and latitude 37.5 gives z 3750000.
        assertEquals(12700000.0, nav.baseWgsPosition.x, 1.0);
        assertEquals(3750000.0, nav.baseWgsPosition.z, 1.0);
        // The label shows longitude, latitude and altitude; altitude is 0.0 because the Location
        // never sets one.
        assertEquals("127.0, 37.5, 0.0", ((TextView) activity.findViewById(R.id.tv_lonlat)).getText().toString());

        // device turned 30 degrees about its z axis
        float half = (float) Math.toRadians(15);
        // The quaternion (0, 0, sin 15°, cos 15°) rotates 30° about z, and the angle label reads
        // 360 - 30 = 330.
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(rotationVector)
                        .setValues(new float[]{0f, 0f, (float) Math.sin(half), (float) Math.cos(half)}).build());
        assertEquals("330.0", ((TextView) activity.findViewById(R.id.tv_angle)).getText().toString());
        assertEquals(330f, nav.getCurrentDegree(), 0f);
        // The rotation changes only the current degree; the base angle stays 0.0.
        assertEquals("0.0", ((TextView) activity.findViewById(R.id.tv_baseangle)).getText().toString());
    }

    /** With no cached fix the screen still asks for GPS updates: the first fix moves the base and its label. */
    @Test
    public void gpsFixWithoutLastKnownLocationMovesBase() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ActivityController<ARActivity> controller = Robolectric.buildActivity(ARActivity.class);
        ShadowLocationManager locations = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ARActivity activity = controller.setup().get();
        // With no last known location, this GPS update alone sets the base, by the same ×100000
        // scale as above.
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 37.5, 127.0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(12700000.0, activity.arNavigation.baseWgsPosition.x, 1.0);
        assertEquals(3750000.0, activity.arNavigation.baseWgsPosition.z, 1.0);
        assertEquals("127.0, 37.5, 0.0", ((TextView) activity.findViewById(R.id.tv_lonlat)).getText().toString());
    }

    /**
     * Only latitude, longitude and time are set, so altitude stays 0.
     */
    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
