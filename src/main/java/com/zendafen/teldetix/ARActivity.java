/*
 * Screen that drives ARNavigation on a GLSurfaceView with a hand-set base position, sample POIs,
 * turn points, a destination and a heading from the rotation-vector sensor. Position reaches
 * ARNavigation by three paths: GPS fixes through locationListener, the update button, and the
 * arrow buttons that nudge pointBaseInWorld by 1/mRate degree. Each sensor event turns the last
 * rotation vector into a heading through degreeFromRotationVector, pushes it as the current degree
 * and shows its gap to the turn bearing. Lifecycle calls are forwarded to ARNavigation alongside
 * sensor registration, and location updates are removed before ARNavigation is destroyed.
 */
package com.zendafen.teldetix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.teldetix.common.ARNavigation;
import com.teldetix.common.ObjectAR;
import com.teldetix.common.PoiAR;
import com.teldetix.common.Point3D_WGS;
import com.teldetix.common.Quaternion;

import java.util.ArrayList;

public class ARActivity extends BaseActivity implements SensorEventListener
{
    private static final String TAG = ARActivity.class.getSimpleName();
    /**
     * Created in onCreate around the layout's GLSurfaceView; every listener, lifecycle callback
     * and sensor update below calls into it.
     */
    ARNavigation arNavigation = null;
    TextView tv_LonLat;
    TextView tv_Angle;
    TextView tv_baseAngle;
    TextView tv_angleTBT;
    ImageView iv_star;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagnetometer;
    private Sensor mRotationVector;
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    private float[] mLastRotationVector = new float[5];
    private boolean mLastAccelerometerSet = false;
    private boolean mLastMagnetometerSet = false;
    private boolean mLastRotationVectorSet = false;

    private float[] mR = new float[9];
    private float[] mOrientation = new float[3];
    private static long preTime = 0;

    boolean isDrawTestPoi = false;
    ImageView poiPanel = null;
    ImageView poiIcon = null;

    /**
     * Base position as (x = longitude, y = 0, z = latitude): the set button adds its offsets to
     * it, the arrow buttons shift it, and setBaseLonLat overwrites x and z with each new position.
     */
    Point3D_WGS pointBaseInWorld = new Point3D_WGS(127.0316455, 0.0, 37.4870269);
    /**
     * Divisor turning the hand-written offsets into degrees: 9.5f/mRate = 0.000095, and one arrow
     * press moves 1/mRate = 0.00001.
     */
    float mRate =  100000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar);

        GLSurfaceView glView = (GLSurfaceView)findViewById(R.id.surfaceview);
        arNavigation = new ARNavigation(this, glView);

        /**************************************************************************************************
         * SET POI TOUCH EVENT
         **************************************************************************************************/
        glView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is forwarded, so each tap reaches clickPoi once with its pixel
                // position; returning true for every action keeps the rest of the gesture on this
                // view.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    arNavigation.clickPoi((int)event.getX(), (int)event.getY());
                }
                return true;
            }
        });
        arNavigation.setOnPoiClickedEvent(new ARNavigation.PoiClickedEventListener() {
            @Override
            public void onReceivedEvent(String frcsId, String info) {
                // Empty info falls back to logging the frcsId; any other text is logged in its
                // place.
                if(info.isEmpty() == true){
                    Log.d(TAG,"onReceiviedEvent(frcsId): "+frcsId);
                } else {
                    Log.d(TAG,"onReceiviedEvent(eventNo): "+info);
                }
            }
        });

        /**************************************************************************************************
         * SET BUTTON
         **************************************************************************************************/
        tv_LonLat = (TextView)findViewById(R.id.tv_lonlat);
        tv_Angle = (TextView)findViewById(R.id.tv_angle);
        tv_baseAngle = (TextView)findViewById(R.id.tv_baseangle);
        tv_angleTBT = (TextView) findViewById(R.id.tv_angleTBT);

        Button bt_clear = (Button)findViewById(R.id.bt_clear);
        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks ARNavigation to clear both the POIs and the object ARs handed over by the
                // set button.
                arNavigation.setClearPoiAR(true);
                arNavigation.setClearObjectARs();
            }
        });

        Button bt_updatePOI = (Button)findViewById(R.id.bt_updatePOI);
        bt_updatePOI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Fixed base shifted east by 9.5f/mRate: 127.125099 + 0.000095 ≈ 127.125194, held
                // as a float.
                float longitude = 127.125099f + 9.5f/mRate;
                float latitude = 37.303519f;
                setBaseLonLat(longitude, latitude);
            }
        });

        Button bt_setPOI = (Button)findViewById(R.id.bt_setPOI);
        bt_setPOI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Nine positions in a cross around the current base, in units of 1/mRate degree:
                // index 0 at the base, 1–2 at +1.5 and +19.5 of x, 3–4 at +10.5 and +40.5 of z,
                // 5–6 at −10.5 and −20.5 of x, 7–8 at −9.5 and −39.5 of z.
                Point3D_WGS posPois[] = new Point3D_WGS[9];
                posPois[0] = new Point3D_WGS(pointBaseInWorld.x+ 0.0, 0.0, pointBaseInWorld.z+ 0.0);
                posPois[1] = new Point3D_WGS(pointBaseInWorld.x+ 1.5f/ mRate, 0.0, pointBaseInWorld.z+ 0.0);
                posPois[2] = new Point3D_WGS(pointBaseInWorld.x+ 19.5f/ mRate, 0.0, pointBaseInWorld.z+ 0.0);
                posPois[3] = new Point3D_WGS(pointBaseInWorld.x+ 0.0, 0.0, pointBaseInWorld.z+ 10.5f/ mRate);
                posPois[4] = new Point3D_WGS(pointBaseInWorld.x+ 0.0, 0.0, pointBaseInWorld.z+ 40.5f/ mRate);
                posPois[5] = new Point3D_WGS(pointBaseInWorld.x+ -10.5f/ mRate, 0.0, pointBaseInWorld.z+ 0.0);
                posPois[6] = new Point3D_WGS(pointBaseInWorld.x+ -20.5f/ mRate, 0.0, pointBaseInWorld.z+ 0.0);
                posPois[7] = new Point3D_WGS(pointBaseInWorld.x+ 0.0, 0.0, pointBaseInWorld.z+ -9.5f/ mRate);
                posPois[8] = new Point3D_WGS(pointBaseInWorld.x+ 0.0, 0.0, pointBaseInWorld.z+ -39.5f/ mRate);

                // Both bitmaps decode the same drawable, so event and non-event POIs carry the
                // same image.
                Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gs25);
                Bitmap eventBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gs25);

                int poiId = 0;
                ArrayList<PoiAR> poiARs = new ArrayList<>();
                for(Point3D_WGS posPoi: posPois)
                {
                    PoiAR poiAR = new PoiAR(poiId, 0, posPoi);

                    // Even ids (0, 2, 4, 6, 8) become events with text "EVENT"+id and the event
                    // bitmap; odd ids get empty event text and a null event bitmap.
                    boolean isEvent = (poiId%2 == 0 ) ? true : false;
                    if(isEvent == true){
                        poiAR.setPoiInformation("FRCS"+poiId, "NAME: "+poiId, isEvent, "EVENT"+ poiId, iconBitmap, eventBitmap);
                    } else {
                        poiAR.setPoiInformation("FRCS"+poiId, "NAME: "+poiId, isEvent, "", iconBitmap, null);
                    }
                    poiARs.add(poiAR);

                    poiId += 1;
                }
                arNavigation.setPoiARs(poiARs);

                // Four fixed turn points given as (longitude, 0, latitude), independent of the
                // base position.
                Point3D_WGS points[] = new Point3D_WGS[4];
                points[0] = new Point3D_WGS(127.0316455, 0.0, 37.4870269);
                points[1] = new Point3D_WGS(127.0317895, 0.0, 37.4866710);
                points[2] = new Point3D_WGS(127.0311675, 0.0, 37.4864887);
                points[3] = new Point3D_WGS(127.0315347, 0.0, 37.4857092);

                ArrayList<ObjectAR> tbtARs = new ArrayList<>();
                for(int i=0; i<points.length; i++)
                {
                    Point3D_WGS pointWGS = points[i];
                    ObjectAR tbtAR = new ObjectAR(i, 0, pointWGS, 0);
                    tbtARs.add(tbtAR);

                    // With four points, i < 2 logs the bearing only for legs 0→1 and 1→2;
                    // getAngleTo receives the next point's longitude and latitude.
                    if(i < points.length-2) {
                        Point3D_WGS pointAhead = points[i+1];
                        float angleTBT = pointWGS.getAngleTo(pointAhead.x, pointAhead.z);
                        Log.d("TBTs", i+","+angleTBT);
                    }
                }
                arNavigation.setTBTs(tbtARs);

                // Destination is passed as longitude then latitude, the same x/z order used for
                // every Point3D_WGS here.
                arNavigation.setDestination(0, 127.1251068115234375, 37.30405807495117);

                // Same nine offsets as the POIs, rebuilt as ObjectARs whose second constructor
                // argument is 1 rather than the 0 given to the turn points.
                Point3D_WGS varPois[] = new Point3D_WGS[9];
                varPois[0] = new Point3D_WGS(pointBaseInWorld.x+ 0.0, 0.0, pointBaseInWorld.z+ 0.0);
                varPois[1] = new Point3D_WGS(pointBaseInWorld.x+ 1.5f/ mRate, 0.0, pointBaseInWorld.z+ 0.0);
                varPois[2] = new Point3D_WGS(pointBaseInWorld.x+ 19.5f/ mRate, 0.0, pointBaseInWorld.z+ 0.0);
                varPois[3] = new Point3D_WGS(pointBaseInWorld.x+ 0.0, 0.0, pointBaseInWorld.z+ 10.5f/ mRate);
                varPois[4] = new Point3D_WGS(pointBaseInWorld.x+ 0.0, 0.0, pointBaseInWorld.z+ 40.5f/ mRate);
                varPois[5] = new Point3D_WGS(pointBaseInWorld.x+ -10.5f/ mRate, 0.0, pointBaseInWorld.z+ 0.0);
                varPois[6] = new Point3D_WGS(pointBaseInWorld.x+ -20.5f/ mRate, 0.0, pointBaseInWorld.z+ 0.0);
                varPois[7] = new Point3D_WGS(pointBaseInWorld.x+ 0.0, 0.0, pointBaseInWorld.z+ -9.5f/ mRate);
                varPois[8] = new Point3D_WGS(pointBaseInWorld.x+ 0.0, 0.0, pointBaseInWorld.z+ -39.5f/ mRate);

                ArrayList<ObjectAR> objectARS = new ArrayList<>();
                for(int i=0; i<varPois.length; i++)
                {
                    Point3D_WGS pointWGS = varPois[i];
                    ObjectAR objectAR = new ObjectAR(i, 1, pointWGS, 0);
                    objectARS.add(objectAR);
                }
                arNavigation.setCommonARs(objectARS);
            }
        });

        Button bt_front = (Button)findViewById(R.id.bt_front);
        bt_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Front/back change latitude (z) and left/right change longitude (x) by 1/mRate =
                // 0.00001 degree per press; unlike setBaseLonLat, these handlers do not refresh
                // the coordinate label.
                pointBaseInWorld.z += 1.0f/ mRate;
                arNavigation.setBaseLonLat(pointBaseInWorld.x, pointBaseInWorld.z);
            }
        });
        Button bt_back = (Button)findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointBaseInWorld.z -= 1.0f/ mRate;
                arNavigation.setBaseLonLat(pointBaseInWorld.x, pointBaseInWorld.z);
            }
        });
        Button bt_left = (Button)findViewById(R.id.bt_left);
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointBaseInWorld.x -= 1.0f/ mRate;
                arNavigation.setBaseLonLat(pointBaseInWorld.x, pointBaseInWorld.z);
            }
        });
        Button bt_right = (Button)findViewById(R.id.bt_right);
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointBaseInWorld.x += 1.0f/ mRate;
                arNavigation.setBaseLonLat(pointBaseInWorld.x, pointBaseInWorld.z);
            }
        });

        // May return early without fine location, leaving GPS registration to
        // onRequestPermissionsResult.
        startLocationService();

        // getDefaultSensor returns null when the device has no sensor of that type.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mRotationVector = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

    }
    @Override
    protected void onResume()
    {
        super.onResume();

        arNavigation.resume(this);

        // Registered on each resume and removed in onPause; accelerometer and magnetometer at game
        // rate, rotation vector at the slower UI rate.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mRotationVector, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        arNavigation.pause();

        mSensorManager.unregisterListener(this, mAccelerometer);
        mSensorManager.unregisterListener(this, mMagnetometer);
        mSensorManager.unregisterListener(this, mRotationVector);
    }

    @Override
    protected void onDestroy()
    {
        // Clean up Activity
        stopLocation();
        // stopLocation runs first so that no further fix, which goes through setBaseLonLat into
        // ARNavigation, arrives after destroy.
        arNavigation.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to ARNavigation
        arNavigation.onRequestPermissionsResult(this);
        // All three requests in startLocationService use code 0, so any of their results reaches
        // this branch; GPS updates start only once fine location is granted, with the same 10000
        // ms interval and 0 distance.
        if (requestCode == 0 && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, locationListener);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        arNavigation.onWindowFocusChanged(this, hasFocus);
    }

    public void setBaseLonLat(float longitude, float latitude)
    {
        // The heading is read before the new position is applied and shown with it as "lon, lat,
        // heading".
        float currAngle = arNavigation.getCurrentDegree();
        tv_LonLat.setText(longitude + ", " + latitude + ", " + currAngle);

        // Mirrors the position into pointBaseInWorld so the set button's offsets and the arrow
        // buttons start from the latest position.
        arNavigation.setBaseLonLat(longitude, latitude);
        pointBaseInWorld.x = longitude;
        pointBaseInWorld.z = latitude;
    }

    /*
     *
     * GPS Functions
     *
     * */
    LocationManager locationManager = null;

    /**
     * Requests any missing location permission, then, only with fine location granted, logs the
     * last known fix and subscribes locationListener to GPS.
     */
    public void startLocationService() {
        // 위치 관리자 객체 참조
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // 권한 요청
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED) {
            // Each missing permission gets its own request with code 0; the three checks are
            // independent, so a request in one does not skip the next.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=  PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=  PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 0);
        }
        // Without fine location the method stops here, and registration happens in
        // onRequestPermissionsResult once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // 최근 위치 확인 - 위치 정보 제공자에 따라 걸리는 시간 차이 다름
        Location lastLocation = null;

        // The cached fix comes from the network provider when it is enabled, otherwise from GPS;
        // either call may return null.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } else {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        // With no cached fix only the log is skipped. Updates are still requested below.
        if (lastLocation != null) {
            String strLongValue = "LAST getLongitude : " + lastLocation.getLongitude();
            String strLatValue = " LAST getLatitude : " + lastLocation.getLatitude();

            Log.i("Location ", strLongValue + strLatValue);
        }

        // 위치 업데이트 요청
        long minTime = 10000;
        float minDistance = 0;
        // Updates always come from GPS, at most one per 10 s, and minDistance 0 delivers a fix
        // even when the device has not moved.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                minTime,
                minDistance, locationListener);

    }
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Doubles are narrowed to float: near 127 a float step is 2^-17 ≈ 0.0000076 degree,
            // close to the 0.00001 arrow step.
            float latitude =  (float)location.getLatitude();
            float longitude = (float)location.getLongitude();

            setBaseLonLat(longitude, latitude);

            Toast.makeText(getApplicationContext(), "onLocationChanged", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    /**
     * Depends on startLocationService having set locationManager; onCreate calls it before any
     * teardown.
     */
    public void stopLocation() {
        locationManager.removeUpdates(locationListener);
    }


    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Only rotation-vector events update the stored values; accelerometer and magnetometer
        // events still reach the block below and recompute the heading from the last stored
        // vector.
        if (event.sensor == mRotationVector) {
            System.arraycopy(event.values, 0, mLastRotationVector, 0, event.values.length);
            mLastRotationVectorSet = true;
        }

        // Nothing is updated until the first rotation-vector event has arrived.
        if(mLastRotationVectorSet == true)
        {
            float degreeZ = degreeFromRotationVector(mLastRotationVector);
            arNavigation.setCurrentDegree(degreeZ);

            String strAngle = Float.toString(degreeZ);
            tv_Angle.setText(strAngle);

            float baseAngle = arNavigation.getCamAngleY();
            tv_baseAngle.setText(Float.toString(baseAngle));

            float angYMag = arNavigation.getTBTAngleFromCurrent();
            // Turn bearing relative to the heading, with 360 added before % 360 so a heading above
            // the bearing does not go negative: bearing 30, heading 350 gives (30+360−350) % 360 =
            // 40; bearing 200, heading 10 gives 190.
            float gapAngle = (angYMag+360 - degreeZ) % 360;
            tv_angleTBT.setText(Float.toString(gapAngle));
        }
    }

    /**
     * The heading ARNavigation takes as its current degree, from a rotation vector's values. Also
     * used by NaviMainActivity's AR mode.
     */
    static float degreeFromRotationVector(float[] rotationVector)
    {
        float qw = 0;
        float[] q = new float[4];
        // Android fills q as (w, x, y, z); the shuffle below reorders it to (x, y, z, w) for
        // AnglesFromQuaternion.
        SensorManager.getQuaternionFromVector(q, rotationVector);
        qw = q[0];
        q[0] = q[1];
        q[1] = q[2];
        q[2] = q[3];
        q[3] = qw;                      //x, y, z, w

        Quaternion quaternion = new Quaternion();
        float[] angles = quaternion.AnglesFromQuaternion(q);
        // Indices 1 and 2 are used as roll and yaw, treated as degrees by the comparison with 90
        // and the sums with 360 and 180.
        float r_roll = angles[1];
        float r_yaw = angles[2];
        float degreeZ = 0.0f;
        // With |roll| ≤ 90 the heading is 360 − yaw folded into 360, so yaw 30 gives 330; past 90
        // it is 180 + yaw, so yaw 30 gives 210.
        if(Math.abs(r_roll) <= 90){
            degreeZ = (360 - r_yaw) % 360;
        } else {
            degreeZ = 180+r_yaw;
        }
        return degreeZ;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
