/*
 * Turns platform location sources and NMEA output into callbacks on one PsDataListener, and groups
 * NMEA sentences into per-fix epochs. startGps checks the GPS provider, which also sets
 * locationManager. On some device models it then resets and reinjects assistance data, and
 * startListeners registers the NMEA listener, either the raw GPS listener or the fused client, and
 * optionally the network provider; stopListening undoes each registration. NMEA sentences fill
 * shared fields: RMC and GPGSA replace the latest value, while GPGSV, GNGSA and GNGSV append to
 * per-epoch lists. Each GGA closes the epoch by handing the reused PositionSnapshot to
 * onIhpsReading, clearing the lists and keeping itself for the next epoch.
 */
package com.zendafen.OHPSControl.PSControls;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.location.OnNmeaMessageListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.PSModel.GgaSentence;
import com.zendafen.OHPSControl.PSModel.DopInfo;
import com.zendafen.OHPSControl.PSModel.GsvInfo;
import com.zendafen.OHPSControl.PSModel.GsaSentence;
import com.zendafen.OHPSControl.PSModel.GsvSentence;
import com.zendafen.OHPSControl.PSModel.RmcSentence;
import com.zendafen.OHPSControl.Service.PsDataListener;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.OHPSControl.Util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the platform location services to a single PsDataListener. It delivers fixes from one of
 * two paths, chosen by HPSConfig.EnableGPS: the raw GPS provider when it is true, or the fused
 * Google API client when it is false. It also parses raw NMEA sentences into per-epoch readings.
 */
public class GpsController implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Tag passed to Logger.logDebug; every add and release message is also written through
     * Logger.logDebugDefault, so each appears in both logs.
     */
    private String logTag = "ControlGPS";
    /**
     * Built by the constructor only when HPSConfig.EnableGPS is false and stays null otherwise,
     * which is why startListeners and stopListening test it before use.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Latest fix from the fused client, written in onLocationChanged just before it is forwarded.
     */
    private Location lastLocation;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationClient;
    private Context context;
    /**
     * Receives every location, status and NMEA result; no method checks it for null, so the
     * constructor must be given a usable listener.
     */
    private PsDataListener callback;
    /**
     * Assigned as a side effect of isGpsEnabled, so isGpsEnabled (or startGps, which calls it)
     * must run before hasGpsProvider, startListeners or stopListening touch it.
     */
    private LocationManager locationManager;
    /**
     * Each of the listener fields below is non-null exactly while its listener is registered;
     * startListeners registers only when the field is null and stopListening nulls it after
     * removal, so repeated start calls do not register twice.
     */
    private NmeaListener nmeaListener;
    private GpsListener gpsListener;
    private NetworkListener networkListener;
    private GpsStatusNmeaListener gpsStatusListener;
    /**
     * Filled once per startGps from getLastKnownLocation; it may be null when the provider has no
     * cached fix.
     */
    private Location lastKnownGpsLocation;
    /**
     * Updated by GpsListener and NetworkListener on every fix they receive, before the fix is
     * forwarded.
     */
    private Location lastGpsLocation;
    private Location lastNetworkLocation;

    /**
     * Static, so all controllers share it: seconds since the epoch of the last download request,
     * or 0 after clearXtraData. The same value is written to shared preferences each time it
     * changes.
     */
    protected static int lastXtraDownloadTime;

    /**
     * GPGSV results received since the last GGA; appended per sentence and cleared after each
     * onIhpsReading.
     */
    private ArrayList<GsvSentence> gsvList;
    /**
     * GNGSA results of the current epoch; one GNGSA arrives per constellation, so several can pile
     * up before the next GGA clears the list.
     */
    private ArrayList<DopInfo> gnGsaList;
    /**
     * GNGSV results of the current epoch, appended and cleared on the same schedule as gnGsaList.
     */
    private ArrayList<GsvInfo> gnGsvList;
    /**
     * GGA from the previous sentence, not the one being handled; it stays null until the first GGA
     * has been parsed, so the first reading carries a null GGA.
     */
    private GgaSentence ggaSentence;
    /**
     * Latest RMC. It is not cleared at the end of an epoch, so if no RMC arrives between two GGAs
     * the next reading repeats the older one.
     */
    private RmcSentence rmcData;
    /**
     * Latest GPGSA, kept across epochs like rmcData.
     */
    private GsaSentence gsaData;

    /**
     * One PositionSnapshot instance is reused for every epoch rather than allocated per GGA.
     */
    private PositionSnapshot reading;
    private PositionSnapshot pendingReading;


    /**
     * Sets up empty epoch lists and the single reused snapshot. When the raw GPS path is disabled
     * it also builds the fused client, but connection waits until startListeners calls connect.
     */
    public GpsController(Context context, PsDataListener callback) {
        this.context = context;
        this.callback = callback;
        gpsStatusListener = null;
        gpsListener = null;

        gsvList = new ArrayList<>();
        gnGsaList = new ArrayList<>();
        gnGsvList = new ArrayList<>();
        ggaSentence = null;
        rmcData = null;
        gsaData = null;

        lastGpsLocation = null;
        // Allocated once here; every GGA refills and resends this same object, and clearReading
        // resets it in place.
        reading = new PositionSnapshot();
        if (!HPSConfig.EnableGPS) {
            buildGoogleApiClient();
        }
    }

    /**
     * Registers this controller as both connection callback and failure listener, so onConnected
     * and onConnectionFailed below receive the client's events. Each call replaces googleApiClient
     * with a new, unconnected client.
     */
    synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    @Override
    public void onConnected(Bundle bundle) {

        // Runs once the fused client connects: asks for high-accuracy fixes every
        // HPSConfig.gpsLatency milliseconds, the same interval used for the raw GPS and network
        // providers.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(HPSConfig.gpsLatency);

        // Passing this as the listener routes each fused fix to onLocationChanged below, which
        // forwards it to callback.onGpsLocation.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Replaces the failed client with a fresh one built the same way; the new client connects
        // only when startListeners calls connect on it again.
        buildGoogleApiClient();
    }

    /**
     * Fused fixes and raw GPS fixes both end in callback.onGpsLocation. The constructor and
     * startListeners let only one of the two paths run for a given config.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        callback.onGpsLocation(location);
    }

    /**
     * Static so downloadXtraData can call it without a controller. A network that is still
     * connecting already counts as available; with no active network, getActiveNetworkInfo gives
     * null and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Fetches the LocationManager and keeps it in the field in the same expression, so this check
     * doubles as the step that prepares locationManager for startListeners and stopListening.
     */
    public boolean isGpsEnabled() {
        // check if GPS is enabled
        return (locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).
                isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Scans only providers that are currently enabled, because getProviders is called with true; a
     * GPS provider that exists but is switched off gives false.
     */
    protected boolean hasGpsProvider() {
        List<String> matchingProviders = locationManager.getProviders(true);
        for (String provider : matchingProviders) {
            if (LocationManager.GPS_PROVIDER.equals(provider))
                return true;
        }
        return false;
    }


    /**
     * Synchronized on this controller. It resets the shared PositionSnapshot that the GGA handlers fill
     * and pass to onIhpsReading.
     */
    public synchronized void clearReading() {
        reading.resetStatistics();
    }

    /**
     * Undoes whatever startListeners registered, in the same order, and nulls each field so a
     * later startListeners call registers fresh listeners.
     */
    public void stopListening() {
        if (nmeaListener != null) {
            Logger.logDebugDefault("NMEA listener release");
            Logger.logDebug(logTag, "NMEA listener release");
            locationManager.removeNmeaListener(nmeaListener);
            nmeaListener = null;
        }
        if (gpsListener != null) {
            Logger.logDebugDefault("GPS listener release");
            Logger.logDebug(logTag, "GPS listener release");
            locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        }
        if (networkListener != null) {
            Logger.logDebugDefault("Network listener release");
            Logger.logDebug(logTag, "Network listener release");
            locationManager.removeUpdates(networkListener);
            networkListener = null;
        }
        // The fused client is disconnected but kept, so startListeners can reconnect the same
        // instance when EnableGPS is false.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Entry point for location updates. With GPS off, it only reports the state through
     * onAvailabilityChanged and registers nothing.
     */
    public void startGps() {
        // make sure GPS is enabled
        if (!isGpsEnabled()) {
            // GPS off: nothing is registered and the listener fields stay as they were.
            Logger.broadcastDebug(context, "GPS disabled");
            // Calls isGpsEnabled a second time, so the value sent is read at this moment rather
            // than reused from the test above.
            callback.onAvailabilityChanged(isGpsEnabled());
        } else {
            Logger.broadcastDebug(context, "GPS enabled");
            // A cached fix is sent once through onLocationUpdate, separate from the live
            // onGpsLocation stream, so the listener can show a position before the first live fix.
            lastKnownGpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastKnownGpsLocation != null) {
                callback.onLocationUpdate(lastKnownGpsLocation);
            }
            // Only models whose GeoUtil.getModel() string contains this text get their assistance
            // data reset. The clear runs first so the old aiding data and the stored time are
            // wiped before the download records a new time.
            if (GeoUtil.getModel().contains("LG")) {
                clearXtraData(context);
                downloadXtraData(context);
            }
            // Runs only on the enabled branch, after the isGpsEnabled call above has set
            // locationManager, which startListeners uses directly.
            startListeners();
        }
    }

    /**
     * Each registration is guarded by its null field, so a second call adds nothing already
     * present. It assumes locationManager was set by isGpsEnabled.
     */
    public void startListeners() {

        // The NMEA listener is registered whatever the config, so NMEA epochs are built on both
        // the raw GPS and fused paths.
        if (nmeaListener == null) {
            Logger.logDebugDefault("NMEA listener add");
            Logger.logDebug(logTag, "NMEA listener add");
            nmeaListener = new NmeaListener();
            // The boolean result is only logged; nmeaListener stays set even when registration
            // reports failure, so a later call will not retry.
            boolean success = locationManager.addNmeaListener(nmeaListener);
            Logger.logDebugDefault("NMEA listener add ?? " + success);
        }

        // EnableGPS chooses the fix source: true registers a GpsListener on the GPS provider,
        // false connects the fused client made in the constructor. This branch is what keeps the
        // two from feeding onGpsLocation together.
        if (HPSConfig.EnableGPS) {
            if (gpsListener == null) {
                Logger.logDebugDefault("GPS listener add");
                Logger.logDebug(logTag, "GPS listener add");
                gpsListener = new GpsListener();
                // minTime is HPSConfig.gpsLatency in milliseconds and minDistance is 0, so updates
                // are limited by time only, never by distance moved.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        HPSConfig.gpsLatency, 0, gpsListener);
            }
        } else {
            // googleApiClient is null when EnableGPS was true at construction, so this guard skips
            // connect in that case.
            if (googleApiClient != null) {
                googleApiClient.connect();
            }
        }

        // Network fixes go to onNetworkLocation, a separate callback, so they never mix with the
        // GPS fixes sent to onGpsLocation.
        if (HPSConfig.EnableNetworkProvider) {
            if (networkListener == null) {
                Logger.logDebugDefault("Network listener add");
                Logger.logDebug(logTag, "Network listener add");
                networkListener = new NetworkListener();
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        HPSConfig.gpsLatency, 0, networkListener);
            }
        }
    }


    /**
     * Static and context-driven, so it works without a controller. With a network it sends two GPS
     * extra commands sharing one empty Bundle, logs each that returns true, and records the time
     * whether or not either command succeeded. Without a network it broadcasts a RES_POS intent
     * carrying a Result code instead.
     */
    public static void downloadXtraData(Context _context) {
        if (isNetworkAvailable(_context)) {
            LocationManager mLocManager =
                    (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);

            Bundle d = new Bundle();
            // sendExtraCommand returns whether the provider accepted the command; a false result
            // is not logged and does not stop the second command.
            if (mLocManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", d)) {
                Logger.broadcastDebug(_context, "force_xtra_injection success");
            }

            if (mLocManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", d)) {
                Logger.broadcastDebug(_context, "xtraGPS download 완료");
            }

            // Stored as whole seconds: milliseconds divided by 1000 then cast to int, so
            // 1,700,000,123,456 ms becomes 1,700,000,123.
            lastXtraDownloadTime = (int) (System.currentTimeMillis() / 1000);
            PreferenceManager.getDefaultSharedPreferences(_context).edit()
                    .putInt("last_gpsxtra_download_pref", lastXtraDownloadTime).commit();
        } else {
            Logger.broadcastDebug(_context, "xtraGPS download 실패");
            // Failure is reported by broadcast rather than through a PsDataListener, because this
            // static method has no callback to call.
            Intent intent = new Intent("com.zendafen.HPSServiceConstants.RES_POS");
            intent.putExtra("Result", 6); //xtra download fail
            _context.sendBroadcast(intent);

        }
    }

    /**
     * Sends the delete command with null extras, then sets the shared time to 0 and saves it. A
     * NullPointerException anywhere in the block is swallowed, and then the stored time may be
     * left unchanged.
     */
    public static void clearXtraData(Context _context) {
        try {
            LocationManager mLocManager =
                    (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
            // The command's boolean result is ignored; lastXtraDownloadTime is reset to 0 even if
            // the provider rejected it.
            mLocManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "delete_aiding_data", null);
            lastXtraDownloadTime = 0;
            PreferenceManager.getDefaultSharedPreferences(_context).edit()
                    .putInt("last_gpsxtra_download_pref", lastXtraDownloadTime).commit();
        } catch (NullPointerException npe) {

        }
    }

    /**
     * Raw GPS provider listener, registered by startListeners only when HPSConfig.EnableGPS is
     * true. It is the raw counterpart of the fused onLocationChanged above; both end in
     * callback.onGpsLocation.
     */
    private class GpsListener implements android.location.LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Keeps the fix in lastGpsLocation before forwarding, so the field is already current
            // while the callback runs.
            lastGpsLocation = location;
            callback.onGpsLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Reports unavailability before checking which provider was disabled; this listener is
            // only registered on the GPS provider, so that is the provider it hears about.
            callback.onAvailabilityChanged(false);

            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                Logger.broadcastDebug(context, "GPS off");
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                Logger.broadcastDebug(context, "GPS on");
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // For the GPS provider, each known status is logged before being forwarded through
            // onEvent.
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                switch (status) {
                    case LocationProvider.OUT_OF_SERVICE:
                        Logger.broadcastDebug(context, "GPS Status : OUT_OF_SERVICE");
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        Logger.broadcastDebug(context, "GPS Status : TEMPORARILY_UNAVAILABLE");
                        break;
                    case LocationProvider.AVAILABLE:
                        Logger.broadcastDebug(context, "GPS Status : AVAILABLE");
                        break;
                    // An unknown GPS status returns here without reaching
                    // callback.onEvent. Statuses from other providers are always
                    // forwarded.
                    default:
                        return;
                }
            }

            callback.onEvent(provider, status);
        }
    }

    /**
     * Network provider listener, registered only when HPSConfig.EnableNetworkProvider is true.
     * Only fixes are forwarded; provider and status changes are just broadcast as debug text.
     */
    private class NetworkListener implements android.location.LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Kept in lastNetworkLocation, separate from lastGpsLocation, so the two sources never
            // overwrite each other.
            lastNetworkLocation = location;
            callback.onNetworkLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Unlike GpsListener, a disabled network provider does not call onAvailabilityChanged,
            // so listeners learn of it only from the debug broadcast.
            Logger.broadcastDebug(context, "provider Disabled : " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.broadcastDebug(context, "Network Provider enabled : " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.broadcastDebug(context, "Network Provider changed : " + provider);
        }
    }

    /**
     * NMEA handler registered by startListeners. Each sentence type is matched by its prefix,
     * parsed field by field into a new model object, stored in shared state and forwarded on its
     * own callback. Sentences with other prefixes are ignored.
     */
    private class NmeaListener implements OnNmeaMessageListener {

        @Override
        public void onNmeaMessage(String message, long timestamp) {
            // A null message is dropped before any shared state is touched.
            if (message == null) {
                return;
            }
            // One wall-clock time per message, used for every model object and for the reading;
            // the timestamp argument from the platform is not used.
            long nowTime = System.currentTimeMillis();

            // A GGA is the epoch boundary. Everything gathered since the previous GGA is packed
            // into reading and sent, then the lists are emptied and this GGA becomes the one
            // attached to the next reading.
            if (message.startsWith("$GPGGA") ||
                    message.startsWith("$GNGGA")) {

                // String.split drops trailing empty strings, so the array length depends on the
                // last non-empty field. A GGA ends with the "*" checksum field, which keeps fields
                // 1 to 12 present in well-formed input.
                String[] nmeaData = message.split(",");

                // Filled in place; a parse exception below swaps it for a fresh GgaSentence, so
                // partly-set values are never forwarded.
                GgaSentence ggaDataParse = new GgaSentence();

                try {
                    ggaDataParse.setTime(nowTime);
                    // Each numeric field follows the same pattern: a missing or empty field
                    // becomes 0, and text that does not parse throws NumberFormatException, caught
                    // below. For "092750.000", the UTC time becomes 92750.0 and the leading zero
                    // of the hhmmss value is lost.
                    if (nmeaData[1] != null && !nmeaData[1].isEmpty()) {
                        ggaDataParse.setUtcTime(Double.parseDouble(nmeaData[1]));
                    } else {
                        ggaDataParse.setUtcTime(0);
                    }
                    if (nmeaData[2] != null && !nmeaData[2].isEmpty()) {
                        // Latitude goes through convertNmeaCoordinate, so "5321.6802" is stored as
                        // 53 + 21.6802/60 = 53.361337. The sign is not applied here; the
                        // hemisphere letter is stored separately below.
                        ggaDataParse.setLatitude(convertNmeaCoordinate(nmeaData[2]));
                    } else {
                        ggaDataParse.setLatitude(0);
                    }
                    // Direction letters use isEmptyValue instead of the inline null-and-empty
                    // test; a missing letter is stored as the text "null", which isEmptyValue
                    // itself also treats as empty.
                    if (!isEmptyValue(nmeaData[3])) {
                        ggaDataParse.setLatitudeDirection(nmeaData[3]);
                    } else {
                        // Missing hemisphere is recorded as the literal text "null", not a Java
                        // null.
                        ggaDataParse.setLatitudeDirection("null");
                    }
                    if (nmeaData[4] != null && !nmeaData[4].isEmpty()) {
                        // Longitude "00630.3372" has its point at index 5, so the degrees are
                        // "006" and the result is 6 + 30.3372/60 = 6.50562.
                        ggaDataParse.setLongitude(convertNmeaCoordinate(nmeaData[4]));
                    } else {
                        ggaDataParse.setLongitude(0);
                    }
                    if (!isEmptyValue(nmeaData[5])) {
                        ggaDataParse.setLongitudeDirection(nmeaData[5]);
                    } else {
                        ggaDataParse.setLongitudeDirection("null");
                    }
                    // Field 6 is the fix quality and field 7 the satellite count, both parsed as
                    // int; a decimal here throws and blanks the whole sentence.
                    if (nmeaData[6] != null && !nmeaData[6].isEmpty()) {
                        ggaDataParse.setPositionFix(Integer.parseInt(nmeaData[6]));
                    } else {
                        ggaDataParse.setPositionFix(0);
                    }
                    if (nmeaData[7] != null && !nmeaData[7].isEmpty()) {
                        ggaDataParse.setSatelliteCount(Integer.parseInt(nmeaData[7]));
                    } else {
                        ggaDataParse.setSatelliteCount(0);
                    }
                    if (nmeaData[8] != null && !nmeaData[8].isEmpty()) {
                        ggaDataParse.setHdop(Float.parseFloat(nmeaData[8]));
                    } else {
                        ggaDataParse.setHdop(0);
                    }
                    if (nmeaData[9] != null && !nmeaData[9].isEmpty()) {
                        ggaDataParse.setAltitude(Double.parseDouble(nmeaData[9]));
                    } else {
                        ggaDataParse.setAltitude(0);
                    }

                    // Stored as given, with no emptiness check; if field 10 is missing, the array
                    // access throws ArrayIndexOutOfBoundsException and the sentence is replaced by
                    // a blank one.
                    ggaDataParse.setAltitudeUnit(nmeaData[10]);
                    if (nmeaData[11] != null && !nmeaData[11].isEmpty()) {
                        ggaDataParse.setGeoidSeparation(Float.parseFloat(nmeaData[11]));
                    } else {
                        ggaDataParse.setGeoidSeparation(0);
                    }
                    ggaDataParse.setSeparationUnit(nmeaData[12]);
                } catch (NumberFormatException e) {
                    // Both catch branches log and substitute a blank sentence, so a bad GGA still
                    // closes the epoch and still reaches onGgaSentence.
                    Logger.logErrorDefault("NMEA parse error(gpgga) - NumberFormatException");
                    ggaDataParse = new GgaSentence();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.logErrorDefault("NMEA parse error(gpgga) - ArrayIndexOutOfBoundsException");
                    ggaDataParse = new GgaSentence();
                }

                // The reading is stamped with the arrival time of the GGA that closes the epoch,
                // not with the time of the GGA attached to it.
                reading.setTimestamp(nowTime);
                // The live lists are passed, not copies; the clear calls after onIhpsReading empty
                // these very objects.
                reading.setGsaList(gnGsaList);
                reading.setGsvList(gnGsvList);
                // Passes the previous GGA. Example: GGA A arrives, then an RMC and two GPGSV
                // sentences, then GGA B; the reading sent on B carries A, that RMC, both GSVs and
                // B's arrival time, while B waits in ggaSentence for the next reading.
                reading.setGga(ggaSentence);
                reading.setGpgsvList(gsvList);
                reading.setGsa(gsaData);
                reading.setGprmc(rmcData);
                // The three update calls run after every field is set, so they see this epoch's
                // GGA, RMC and list contents together.
                reading.updateGgaStatistics();
                reading.updateRmcStatistics();
                reading.updateGpsStatistics();
                callback.onIhpsReading(reading);
                // The same list objects given to the reading are cleared here, right after
                // onIhpsReading returns. Anything the reading needs from them must be used by then,
                // unless it copies them.
                gnGsaList.clear();
                gnGsvList.clear();
                gsvList.clear();
                // The new GGA is sent to onGgaSentence after onIhpsReading, so listeners see the closed epoch
                // first.
                callback.onGgaSentence(ggaDataParse);
                // Stored only after both callbacks, so while onIhpsReading runs, ggaSentence still
                // holds the GGA that the reading carries.
                ggaSentence = ggaDataParse;
            }

            // RMC from either talker prefix goes to the same single rmcData field, so the newest
            // one wins regardless of source.
            if (message.startsWith("$GPRMC") || message.startsWith("$GNRMC")) {
                String[] nmeaData = message.split(",");

                RmcSentence rmcDataParse = new RmcSentence();

                try {
                    // A failed parse still replaces rmcData, with a blank RmcSentence.
                    rmcDataParse.setTimestamp(nowTime);
                    if (nmeaData[1] != null && !nmeaData[1].isEmpty()) {
                        rmcDataParse.setTime(Double.parseDouble(nmeaData[1]));
                    } else {
                        rmcDataParse.setTime(0);
                    }
                    // The status letter is stored as given; a void status does not stop the
                    // position fields from being parsed and forwarded.
                    rmcDataParse.setStatus(nmeaData[2]);
                    if (nmeaData[3] != null && !nmeaData[3].isEmpty()) {
                        rmcDataParse.setLatitude(convertNmeaCoordinate(nmeaData[3]));
                    } else {
                        rmcDataParse.setLatitude(0);
                    }
                    if (!isEmptyValue(nmeaData[4])) {
                        rmcDataParse.setLatitudeDirection(nmeaData[4]);
                    } else {
                        rmcDataParse.setLatitudeDirection("null");
                    }
                    if (nmeaData[5] != null && !nmeaData[5].isEmpty()) {
                        rmcDataParse.setLongitude(convertNmeaCoordinate(nmeaData[5]));
                    } else {
                        rmcDataParse.setLongitude(0);
                    }
                    if (!isEmptyValue(nmeaData[6])) {
                        rmcDataParse.setLongitudeDirection(nmeaData[6]);
                    } else {
                        rmcDataParse.setLongitudeDirection("null");
                    }
                    if (nmeaData[7] != null && !nmeaData[7].isEmpty()) {
                        rmcDataParse.setSpeedOverGround(Double.parseDouble(nmeaData[7]));
                    } else {
                        rmcDataParse.setSpeedOverGround(0);
                    }
                    if (nmeaData[8] != null && !nmeaData[8].isEmpty()) {
                        rmcDataParse.setCourseOverGround(Double.parseDouble(nmeaData[8]));
                    } else {
                        rmcDataParse.setCourseOverGround(0);
                    }
                    if (nmeaData[9] != null && !nmeaData[9].isEmpty()) {
                        // The date field is parsed as an int, so any leading zero is dropped, and
                        // a field with a decimal point makes the whole sentence blank.
                        rmcDataParse.setDate(Integer.parseInt(nmeaData[9]));
                    } else {
                        rmcDataParse.setDate(0);
                    }
                } catch (NumberFormatException e) {
                    Logger.logErrorDefault("NMEA parse error(gprmc) - NumberFormatException");
                    rmcDataParse = new RmcSentence();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.logErrorDefault("NMEA parse error(gprmc) - ArrayIndexOutOfBoundsException");
                    rmcDataParse = new RmcSentence();
                }

                // Kept before forwarding, so the next GGA's reading picks up this RMC even if the
                // callback throws.
                rmcData = rmcDataParse;
                callback.onRmcSentence(rmcDataParse);
            }

            // Only the GP talker prefix is handled here; GN-prefixed GSA takes the DopInfo branch
            // further down and a separate list.
            if (message.startsWith("$GPGSA")) {
                String[] nmeaData = message.split(",");

                GsaSentence gsaDataParse = new GsaSentence();
                try {
                    gsaDataParse.setTime(nowTime);
                    // Fields 15, 16 and 17 hold PDOP, HDOP and VDOP after the mode, fix type and
                    // twelve satellite slots. Example
                    // "$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39" gives PDOP 2.5, HDOP 1.3
                    // and field 17 "2.1*39".
                    if (nmeaData[15] != null && !nmeaData[15].isEmpty()) {
                        gsaDataParse.setPdop(Float.parseFloat(nmeaData[15]));
                    } else {
                        gsaDataParse.setPdop(0);
                    }
                    if (nmeaData[16] != null && !nmeaData[16].isEmpty()) {
                        gsaDataParse.setHdop(Float.parseFloat(nmeaData[16]));
                    } else {
                        gsaDataParse.setHdop(0);
                    }
                    // VDOP is the last field, so the checksum is attached: "2.1*39" splits on the
                    // star into "2.1". A field 17 with no star is not parsed and VDOP stays 0.
                    if (nmeaData[17] != null && !nmeaData[17].isEmpty()) {
                        if (nmeaData[17].contains("*")) {
                            String[] tempsplit = nmeaData[17].split("\\*");
                            if (tempsplit[0] != null && !tempsplit[0].isEmpty()) {
                                gsaDataParse.setVdop(Float.parseFloat(tempsplit[0]));
                            } else {
                                gsaDataParse.setVdop(0);
                            }
                        } else {
                            gsaDataParse.setVdop(0);
                        }
                    } else {
                        gsaDataParse.setVdop(0);
                    }
                } catch (NumberFormatException e) {
                    Logger.logErrorDefault("NMEA parse error(gpgsa) - NumberFormatException");
                    gsaDataParse = new GsaSentence();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.logErrorDefault("NMEA parse error(gpgsa) - ArrayIndexOutOfBoundsException");
                    gsaDataParse = new GsaSentence();
                }
                // Replaces the previous GPGSA outright; unlike GNGSA, only one is kept per epoch.
                gsaData = gsaDataParse;
                callback.onGsaSentence(gsaDataParse);
            }

            // Only the first satellite block of each GSV sentence (fields 4 to 7) is read; any
            // further satellites in the same sentence are ignored.
            if (message.startsWith("$GPGSV")) {
                String[] nmeaData = message.split(",");

                GsvSentence gsvDataParse = new GsvSentence();

                try {
                    gsvDataParse.setTime(nowTime);
                    // Fields 1 to 3 are the sentence count, this sentence's number and the total
                    // satellites in view; all three must be integers or the whole sentence is
                    // blanked.
                    if (nmeaData[1] != null && !nmeaData[1].isEmpty()) {
                        gsvDataParse.setTotalSentenceCount(Integer.parseInt(nmeaData[1]));
                    } else {
                        gsvDataParse.setTotalSentenceCount(0);
                    }
                    if (nmeaData[2] != null && !nmeaData[2].isEmpty()) {
                        gsvDataParse.setSentenceNumber(Integer.parseInt(nmeaData[2]));
                    } else {
                        gsvDataParse.setSentenceNumber(0);
                    }
                    if (nmeaData[3] != null && !nmeaData[3].isEmpty()) {
                        gsvDataParse.setTotalSv(Integer.parseInt(nmeaData[3]));
                    } else {
                        gsvDataParse.setTotalSv(0);
                    }
                    // Field 4 is read without a length check. A GSV with fewer than five fields
                    // throws here, and the catch stores a blank GsvSentence.
                    if (nmeaData[4] != null && !nmeaData[4].isEmpty()) {
                        // A star in field 4 means the sentence ended before a satellite number; no
                        // setter is called, so the object keeps the value a new GsvSentence starts
                        // with.
                        if (nmeaData[4].contains("*")) {

                        } else {
                            gsvDataParse.setSatelliteNumber(Integer.parseInt(nmeaData[4]));
                        }
                    } else {
                        gsvDataParse.setSatelliteNumber(0);
                    }
                    // The length check guards against a short sentence, but the test on field 4
                    // above happened first, so it cannot save a sentence that lacks field 4.
                    if (nmeaData.length > 5 && nmeaData[5] != null && !nmeaData[5].isEmpty()) {
                        if (nmeaData[5].contains("*")) {

                        } else {
                            gsvDataParse.setElevation(Integer.parseInt(nmeaData[5]));
                        }
                    } else {
                        gsvDataParse.setElevation(0);
                    }
                    if (nmeaData.length > 6 && nmeaData[6] != null && !nmeaData[6].isEmpty()) {
                        if (nmeaData[6].contains("*")) {

                        } else {
                            gsvDataParse.setAzimuth(Integer.parseInt(nmeaData[6]));
                        }
                    } else {
                        gsvDataParse.setAzimuth(0);
                    }
                    if (nmeaData.length > 7 && nmeaData[7] != null && !nmeaData[7].isEmpty()) {
                        // When field 7 ends the sentence with its checksum, as in "42*7F", SNR is
                        // the text before '*', 42. When more satellite blocks follow, field 7 has
                        // no '*' and is read as it stands.
                        if (nmeaData[7].contains("*")) {
                            String[] tempsplit = nmeaData[7].split("\\*");
                            if (tempsplit[0] != null && !tempsplit[0].isEmpty()) {
                                gsvDataParse.setSnr(Integer.parseInt(tempsplit[0]));
                            } else {
                                gsvDataParse.setSnr(0);
                            }
                        } else {
                            gsvDataParse.setSnr(Integer.parseInt(nmeaData[7]));
                        }
                    } else {
                        gsvDataParse.setSnr(0);
                    }
                } catch (NumberFormatException e) {
                    Logger.logErrorDefault("NMEA parse error(gpgsv) - NumberFormatException");
                    gsvDataParse = new GsvSentence();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.logErrorDefault("NMEA parse error(gpgsv) - ArrayIndexOutOfBoundsException");
                    gsvDataParse = new GsvSentence();
                }

                // Each GSV, even a blank one from a parse error, is added to the epoch list and
                // sent to onSatelliteInfo.
                gsvList.add(gsvDataParse);
                callback.onSatelliteInfo(gsvDataParse);
            }

            // GN-prefixed GSA, parsed with the same field positions as the GPGSA branch, but
            // appended to gnGsaList so every constellation's DOP within one epoch is kept.
            if (message.startsWith("$GNGSA")) {
                String[] nmeaData = message.split(",");

                DopInfo gnGsaDataParse = new DopInfo();

                try {
                    gnGsaDataParse.setTime(nowTime);
                    // For example, field 15 "1.8" sets PDOP 1.8, and an empty field 16 leaves HDOP
                    // at 0.
                    if (nmeaData[15] != null && !nmeaData[15].isEmpty()) {
                        gnGsaDataParse.setPdop(Float.parseFloat(nmeaData[15]));
                    } else {
                        gnGsaDataParse.setPdop(0);
                    }
                    if (nmeaData[16] != null && !nmeaData[16].isEmpty()) {
                        gnGsaDataParse.setHdop(Float.parseFloat(nmeaData[16]));
                    } else {
                        gnGsaDataParse.setHdop(0);
                    }
                    // Same VDOP handling as GPGSA: the checksum is split off, and a field without
                    // a star leaves VDOP at 0.
                    if (nmeaData[17] != null && !nmeaData[17].isEmpty()) {
                        if (nmeaData[17].contains("*")) {
                            String[] tempsplit = nmeaData[17].split("\\*");
                            if (tempsplit[0] != null && !tempsplit[0].isEmpty()) {
                                gnGsaDataParse.setVdop(Float.parseFloat(tempsplit[0]));
                            } else {
                                gnGsaDataParse.setVdop(0);
                            }
                        } else {
                            gnGsaDataParse.setVdop(0);
                        }
                    } else {
                        gnGsaDataParse.setVdop(0);
                    }
                } catch (NumberFormatException e) {
                    Logger.logErrorDefault("NMEA parse error(gngsa) - NumberFormatException");
                    gnGsaDataParse = new DopInfo();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.logErrorDefault("NMEA parse error(gngsa) - ArrayIndexOutOfBoundsException");
                    gnGsaDataParse = new DopInfo();
                }

                // Even a blank DopInfo from a failed parse is appended, so the list length still
                // counts the GNGSA sentences received.
                gnGsaList.add(gnGsaDataParse);
                callback.onDilutionInfo(gnGsaDataParse);
            }

            // Same layout as GPGSV but stored as GsvInfo with its own setter names and list; field
            // 5 goes to setDegree. A satellite with no SNR yields field 7 "*7F", whose text before
            // the star is empty, so SNR is 0.
            if (message.startsWith("$GNGSV")) {
                String[] nmeaData = message.split(",");

                GsvInfo gnGsvDataParse = new GsvInfo();

                try {
                    gnGsvDataParse.setTime(nowTime);
                    if (nmeaData[1] != null && !nmeaData[1].isEmpty()) {
                        gnGsvDataParse.setTotalSentenceNum(Integer.parseInt(nmeaData[1]));
                    } else {
                        gnGsvDataParse.setTotalSentenceNum(0);
                    }
                    if (nmeaData[2] != null && !nmeaData[2].isEmpty()) {
                        gnGsvDataParse.setSentenceNum(Integer.parseInt(nmeaData[2]));
                    } else {
                        gnGsvDataParse.setSentenceNum(0);
                    }
                    if (nmeaData[3] != null && !nmeaData[3].isEmpty()) {
                        gnGsvDataParse.setTotalSv(Integer.parseInt(nmeaData[3]));
                    } else {
                        gnGsvDataParse.setTotalSv(0);
                    }
                    // As in the GPGSV branch, field 4 is read without a length check, so a short
                    // GNGSV throws and becomes a blank GsvInfo.
                    if (nmeaData[4] != null && !nmeaData[4].isEmpty()) {
                        if (nmeaData[4].contains("*")) {

                        } else {
                            gnGsvDataParse.setSatelliteNum(Integer.parseInt(nmeaData[4]));
                        }
                    } else {
                        gnGsvDataParse.setSatelliteNum(0);
                    }
                    if (nmeaData.length > 5 && nmeaData[5] != null && !nmeaData[5].isEmpty()) {
                        if (nmeaData[5].contains("*")) {

                        } else {
                            gnGsvDataParse.setDegree(Integer.parseInt(nmeaData[5]));
                        }
                    } else {
                        gnGsvDataParse.setDegree(0);
                    }
                    if (nmeaData.length > 6 && nmeaData[6] != null && !nmeaData[6].isEmpty()) {
                        if (nmeaData[6].contains("*")) {

                        } else {
                            gnGsvDataParse.setAzimuth(Integer.parseInt(nmeaData[6]));
                        }
                    } else {
                        gnGsvDataParse.setAzimuth(0);
                    }
                    if (nmeaData.length > 7 && nmeaData[7] != null && !nmeaData[7].isEmpty()) {
                        if (nmeaData[7].contains("*")) {
                            String[] tempsplit = nmeaData[7].split("\\*");
                            if (tempsplit[0] != null && !tempsplit[0].isEmpty()) {
                                gnGsvDataParse.setSnr(Integer.parseInt(tempsplit[0]));
                            } else {
                                gnGsvDataParse.setSnr(0);
                            }
                        } else {
                            gnGsvDataParse.setSnr(Integer.parseInt(nmeaData[7]));
                        }
                    } else {
                        gnGsvDataParse.setSnr(0);
                    }
                } catch (NumberFormatException e) {
                    Logger.logErrorDefault("NMEA parse error(gngsv) - NumberFormatException");
                    gnGsvDataParse = new GsvInfo();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.logErrorDefault("NMEA parse error(gngsv) - ArrayIndexOutOfBoundsException");
                    gnGsvDataParse = new GsvInfo();
                }

                // Appended whether parsed or blank, then forwarded through onGsvSatellite, a
                // different callback from GPGSV's onSatelliteInfo.
                gnGsvList.add(gnGsvDataParse);
                callback.onGsvSatellite(gnGsvDataParse);
            }

        }

    }

    /**
     * Same parsing and epoch handling as NmeaListener, for the older GpsStatus.NmeaListener
     * interface, whose arguments come timestamp first. It writes to the same shared lists, fields
     * and reading, so the two handlers feed one epoch state.
     */
    private class GpsStatusNmeaListener implements GpsStatus.NmeaListener {
        @Override
        public void onNmeaReceived(long timestamp, String message) {
            // A null message is dropped, matching NmeaListener.
            if (message == null) {
                return;
            }
            // As in NmeaListener, wall-clock time replaces the platform timestamp for every object
            // made from this message.
            long nowTime = System.currentTimeMillis();


            // GGA closes the epoch exactly as in NmeaListener: the previous GGA and the gathered
            // sentences go out in reading, the lists are cleared, and this GGA is stored for the
            // next epoch.
            if (message.startsWith("$GPGGA") || message.startsWith("$GNGGA")) {

                String[] nmeaData = message.split(",");

                GgaSentence ggaDataParse = new GgaSentence();

                try {
                    ggaDataParse.setTime(nowTime);
                    if (nmeaData[1] != null && !nmeaData[1].isEmpty()) {
                        ggaDataParse.setUtcTime(Double.parseDouble(nmeaData[1]));
                    } else {
                        ggaDataParse.setUtcTime(0);
                    }
                    if (nmeaData[2] != null && !nmeaData[2].isEmpty()) {
                        ggaDataParse.setLatitude(convertNmeaCoordinate(nmeaData[2]));
                    } else {
                        ggaDataParse.setLatitude(0);
                    }
                    if (!isEmptyValue(nmeaData[3])) {
                        ggaDataParse.setLatitudeDirection(nmeaData[3]);
                    } else {
                        ggaDataParse.setLatitudeDirection("null");
                    }
                    if (nmeaData[4] != null && !nmeaData[4].isEmpty()) {
                        ggaDataParse.setLongitude(convertNmeaCoordinate(nmeaData[4]));
                    } else {
                        ggaDataParse.setLongitude(0);
                    }
                    if (!isEmptyValue(nmeaData[5])) {
                        ggaDataParse.setLongitudeDirection(nmeaData[5]);
                    } else {
                        ggaDataParse.setLongitudeDirection("null");
                    }
                    if (nmeaData[6] != null && !nmeaData[6].isEmpty()) {
                        ggaDataParse.setPositionFix(Integer.parseInt(nmeaData[6]));
                    } else {
                        ggaDataParse.setPositionFix(0);
                    }
                    if (nmeaData[7] != null && !nmeaData[7].isEmpty()) {
                        ggaDataParse.setSatelliteCount(Integer.parseInt(nmeaData[7]));
                    } else {
                        ggaDataParse.setSatelliteCount(0);
                    }
                    if (nmeaData[8] != null && !nmeaData[8].isEmpty()) {
                        ggaDataParse.setHdop(Float.parseFloat(nmeaData[8]));
                    } else {
                        ggaDataParse.setHdop(0);
                    }
                    if (nmeaData[9] != null && !nmeaData[9].isEmpty()) {
                        ggaDataParse.setAltitude(Double.parseDouble(nmeaData[9]));
                    } else {
                        ggaDataParse.setAltitude(0);
                    }

                    ggaDataParse.setAltitudeUnit(nmeaData[10]);
                    if (nmeaData[11] != null && !nmeaData[11].isEmpty()) {
                        ggaDataParse.setGeoidSeparation(Float.parseFloat(nmeaData[11]));
                    } else {
                        ggaDataParse.setGeoidSeparation(0);
                    }
                    ggaDataParse.setSeparationUnit(nmeaData[12]);
                } catch (NumberFormatException e) {
                    Logger.logErrorDefault("NMEA parse error(gpgga) - NumberFormatException");
                    ggaDataParse = new GgaSentence();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.logErrorDefault("NMEA parse error(gpgga) - ArrayIndexOutOfBoundsException");
                    ggaDataParse = new GgaSentence();
                }

                // Same order as in NmeaListener: the snapshot is filled and statistics are updated
                // before onIhpsReading, then the lists are cleared, and only then is the new GGA
                // forwarded and stored.
                reading.setTimestamp(nowTime);
                reading.setGsaList(gnGsaList);
                reading.setGsvList(gnGsvList);
                reading.setGga(ggaSentence);
                reading.setGpgsvList(gsvList);
                reading.setGsa(gsaData);
                reading.setGprmc(rmcData);
                reading.updateGgaStatistics();
                reading.updateRmcStatistics();
                reading.updateGpsStatistics();
                callback.onIhpsReading(reading);
                gnGsaList.clear();
                gnGsvList.clear();
                gsvList.clear();
                callback.onGgaSentence(ggaDataParse);
                ggaSentence = ggaDataParse;
            }

            // RMC from either talker replaces rmcData, with a blank RmcSentence on parse failure,
            // as in NmeaListener.
            if (message.startsWith("$GPRMC") || message.startsWith("$GNRMC")) {
                String[] nmeaData = message.split(",");

                RmcSentence rmcDataParse = new RmcSentence();

                try {
                    rmcDataParse.setTimestamp(nowTime);
                    if (nmeaData[1] != null && !nmeaData[1].isEmpty()) {
                        rmcDataParse.setTime(Double.parseDouble(nmeaData[1]));
                    } else {
                        rmcDataParse.setTime(0);
                    }
                    rmcDataParse.setStatus(nmeaData[2]);
                    if (nmeaData[3] != null && !nmeaData[3].isEmpty()) {
                        rmcDataParse.setLatitude(convertNmeaCoordinate(nmeaData[3]));
                    } else {
                        rmcDataParse.setLatitude(0);
                    }
                    if (!isEmptyValue(nmeaData[4])) {
                        rmcDataParse.setLatitudeDirection(nmeaData[4]);
                    } else {
                        rmcDataParse.setLatitudeDirection("null");
                    }
                    if (nmeaData[5] != null && !nmeaData[5].isEmpty()) {
                        rmcDataParse.setLongitude(convertNmeaCoordinate(nmeaData[5]));
                    } else {
                        rmcDataParse.setLongitude(0);
                    }
                    if (!isEmptyValue(nmeaData[6])) {
                        rmcDataParse.setLongitudeDirection(nmeaData[6]);
                    } else {
                        rmcDataParse.setLongitudeDirection("null");
                    }
                    if (nmeaData[7] != null && !nmeaData[7].isEmpty()) {
                        rmcDataParse.setSpeedOverGround(Double.parseDouble(nmeaData[7]));
                    } else {
                        rmcDataParse.setSpeedOverGround(0);
                    }
                    if (nmeaData[8] != null && !nmeaData[8].isEmpty()) {
                        rmcDataParse.setCourseOverGround(Double.parseDouble(nmeaData[8]));
                    } else {
                        rmcDataParse.setCourseOverGround(0);
                    }
                    if (nmeaData[9] != null && !nmeaData[9].isEmpty()) {
                        rmcDataParse.setDate(Integer.parseInt(nmeaData[9]));
                    } else {
                        rmcDataParse.setDate(0);
                    }
                } catch (NumberFormatException e) {
                    Logger.logErrorDefault("NMEA parse error(gprmc) - NumberFormatException");
                    rmcDataParse = new RmcSentence();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.logErrorDefault("NMEA parse error(gprmc) - ArrayIndexOutOfBoundsException");
                    rmcDataParse = new RmcSentence();
                }

                rmcData = rmcDataParse;
                callback.onRmcSentence(rmcDataParse);
            }

            // GPGSA replaces gsaData; fields 15 to 17 give PDOP, HDOP and VDOP, with the checksum
            // split off VDOP.
            if (message.startsWith("$GPGSA")) {
                String[] nmeaData = message.split(",");
                GsaSentence gsaDataParse = new GsaSentence();
                try {
                    gsaDataParse.setTime(nowTime);
                    if (nmeaData[15] != null && !nmeaData[15].isEmpty()) {
                        gsaDataParse.setPdop(Float.parseFloat(nmeaData[15]));
                    } else {
                        gsaDataParse.setPdop(0);
                    }
                    if (nmeaData[16] != null && !nmeaData[16].isEmpty()) {
                        gsaDataParse.setHdop(Float.parseFloat(nmeaData[16]));
                    } else {
                        gsaDataParse.setHdop(0);
                    }
                    if (nmeaData[17] != null && !nmeaData[17].isEmpty()) {
                        if (nmeaData[17].contains("*")) {
                            String[] tempsplit = nmeaData[17].split("\\*");
                            if (tempsplit[0] != null && !tempsplit[0].isEmpty()) {
                                gsaDataParse.setVdop(Float.parseFloat(tempsplit[0]));
                            } else {
                                gsaDataParse.setVdop(0);
                            }
                        } else {
                            gsaDataParse.setVdop(0);
                        }
                    } else {
                        gsaDataParse.setVdop(0);
                    }
                } catch (NumberFormatException e) {
                    Logger.logErrorDefault("NMEA parse error(gpgsa) - NumberFormatException");
                    gsaDataParse = new GsaSentence();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.logErrorDefault("NMEA parse error(gpgsa) - ArrayIndexOutOfBoundsException");
                    gsaDataParse = new GsaSentence();
                }
                gsaData = gsaDataParse;
                callback.onGsaSentence(gsaDataParse);
            }

            // Only the first satellite block is read; the result, even blank, joins gsvList for
            // the current epoch.
            if (message.startsWith("$GPGSV")) {
                String[] nmeaData = message.split(",");

                GsvSentence gsvDataParse = new GsvSentence();

                try {
                    gsvDataParse.setTime(nowTime);
                    if (nmeaData[1] != null && !nmeaData[1].isEmpty()) {
                        gsvDataParse.setTotalSentenceCount(Integer.parseInt(nmeaData[1]));
                    } else {
                        gsvDataParse.setTotalSentenceCount(0);
                    }
                    if (nmeaData[2] != null && !nmeaData[2].isEmpty()) {
                        gsvDataParse.setSentenceNumber(Integer.parseInt(nmeaData[2]));
                    } else {
                        gsvDataParse.setSentenceNumber(0);
                    }
                    if (nmeaData[3] != null && !nmeaData[3].isEmpty()) {
                        gsvDataParse.setTotalSv(Integer.parseInt(nmeaData[3]));
                    } else {
                        gsvDataParse.setTotalSv(0);
                    }
                    if (nmeaData[4] != null && !nmeaData[4].isEmpty()) {
                        if (nmeaData[4].contains("*")) {

                        } else {
                            gsvDataParse.setSatelliteNumber(Integer.parseInt(nmeaData[4]));
                        }
                    } else {
                        gsvDataParse.setSatelliteNumber(0);
                    }
                    if (nmeaData.length > 5 && nmeaData[5] != null && !nmeaData[5].isEmpty()) {
                        if (nmeaData[5].contains("*")) {

                        } else {
                            gsvDataParse.setElevation(Integer.parseInt(nmeaData[5]));
                        }
                    } else {
                        gsvDataParse.setElevation(0);
                    }
                    if (nmeaData.length > 6 && nmeaData[6] != null && !nmeaData[6].isEmpty()) {
                        if (nmeaData[6].contains("*")) {

                        } else {
                            gsvDataParse.setAzimuth(Integer.parseInt(nmeaData[6]));
                        }
                    } else {
                        gsvDataParse.setAzimuth(0);
                    }
                    if (nmeaData.length > 7 && nmeaData[7] != null && !nmeaData[7].isEmpty()) {
                        if (nmeaData[7].contains("*")) {
                            String[] tempsplit = nmeaData[7].split("\\*");
                            if (tempsplit[0] != null && !tempsplit[0].isEmpty()) {
                                gsvDataParse.setSnr(Integer.parseInt(tempsplit[0]));
                            } else {
                                gsvDataParse.setSnr(0);
                            }
                        } else {
                            gsvDataParse.setSnr(Integer.parseInt(nmeaData[7]));
                        }
                    } else {
                        gsvDataParse.setSnr(0);
                    }
                } catch (NumberFormatException e) {
                    Logger.logErrorDefault("NMEA parse error(gpgsv) - NumberFormatException");
                    gsvDataParse = new GsvSentence();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.logErrorDefault("NMEA parse error(gpgsv) - ArrayIndexOutOfBoundsException");
                    gsvDataParse = new GsvSentence();
                }

                gsvList.add(gsvDataParse);
                callback.onSatelliteInfo(gsvDataParse);
            }

            // GNGSA results accumulate in gnGsaList until the next GGA clears it.
            if (message.startsWith("$GNGSA")) {
                String[] nmeaData = message.split(",");

                DopInfo gnGsaDataParse = new DopInfo();

                try {
                    gnGsaDataParse.setTime(nowTime);
                    if (nmeaData[15] != null && !nmeaData[15].isEmpty()) {
                        gnGsaDataParse.setPdop(Float.parseFloat(nmeaData[15]));
                    } else {
                        gnGsaDataParse.setPdop(0);
                    }
                    if (nmeaData[16] != null && !nmeaData[16].isEmpty()) {
                        gnGsaDataParse.setHdop(Float.parseFloat(nmeaData[16]));
                    } else {
                        gnGsaDataParse.setHdop(0);
                    }
                    if (nmeaData[17] != null && !nmeaData[17].isEmpty()) {
                        if (nmeaData[17].contains("*")) {
                            String[] tempsplit = nmeaData[17].split("\\*");
                            if (tempsplit[0] != null && !tempsplit[0].isEmpty()) {
                                gnGsaDataParse.setVdop(Float.parseFloat(tempsplit[0]));
                            } else {
                                gnGsaDataParse.setVdop(0);
                            }
                        } else {
                            gnGsaDataParse.setVdop(0);
                        }
                    } else {
                        gnGsaDataParse.setVdop(0);
                    }
                } catch (NumberFormatException e) {
                    Logger.logErrorDefault("NMEA parse error(gngsa) - NumberFormatException");
                    gnGsaDataParse = new DopInfo();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.logErrorDefault("NMEA parse error(gngsa) - ArrayIndexOutOfBoundsException");
                    gnGsaDataParse = new DopInfo();
                }

                gnGsaList.add(gnGsaDataParse);
                callback.onDilutionInfo(gnGsaDataParse);
            }

            // GNGSV results accumulate in gnGsvList and are forwarded through onGsvSatellite.
            if (message.startsWith("$GNGSV")) {
                String[] nmeaData = message.split(",");

                GsvInfo gnGsvDataParse = new GsvInfo();

                try {
                    gnGsvDataParse.setTime(nowTime);
                    if (nmeaData[1] != null && !nmeaData[1].isEmpty()) {
                        gnGsvDataParse.setTotalSentenceNum(Integer.parseInt(nmeaData[1]));
                    } else {
                        gnGsvDataParse.setTotalSentenceNum(0);
                    }
                    if (nmeaData[2] != null && !nmeaData[2].isEmpty()) {
                        gnGsvDataParse.setSentenceNum(Integer.parseInt(nmeaData[2]));
                    } else {
                        gnGsvDataParse.setSentenceNum(0);
                    }
                    if (nmeaData[3] != null && !nmeaData[3].isEmpty()) {
                        gnGsvDataParse.setTotalSv(Integer.parseInt(nmeaData[3]));
                    } else {
                        gnGsvDataParse.setTotalSv(0);
                    }
                    if (nmeaData[4] != null && !nmeaData[4].isEmpty()) {
                        if (nmeaData[4].contains("*")) {

                        } else {
                            gnGsvDataParse.setSatelliteNum(Integer.parseInt(nmeaData[4]));
                        }
                    } else {
                        gnGsvDataParse.setSatelliteNum(0);
                    }
                    if (nmeaData.length > 5 && nmeaData[5] != null && !nmeaData[5].isEmpty()) {
                        if (nmeaData[5].contains("*")) {

                        } else {
                            gnGsvDataParse.setDegree(Integer.parseInt(nmeaData[5]));
                        }
                    } else {
                        gnGsvDataParse.setDegree(0);
                    }
                    if (nmeaData.length > 6 && nmeaData[6] != null && !nmeaData[6].isEmpty()) {
                        if (nmeaData[6].contains("*")) {

                        } else {
                            gnGsvDataParse.setAzimuth(Integer.parseInt(nmeaData[6]));
                        }
                    } else {
                        gnGsvDataParse.setAzimuth(0);
                    }
                    if (nmeaData.length > 7 && nmeaData[7] != null && !nmeaData[7].isEmpty()) {
                        if (nmeaData[7].contains("*")) {
                            String[] tempsplit = nmeaData[7].split("\\*");
                            if (tempsplit[0] != null && !tempsplit[0].isEmpty()) {
                                gnGsvDataParse.setSnr(Integer.parseInt(tempsplit[0]));
                            } else {
                                gnGsvDataParse.setSnr(0);
                            }
                        } else {
                            gnGsvDataParse.setSnr(Integer.parseInt(nmeaData[7]));
                        }
                    } else {
                        gnGsvDataParse.setSnr(0);
                    }
                } catch (NumberFormatException e) {
                    Logger.logErrorDefault("NMEA parse error(gngsv) - NumberFormatException");
                    gnGsvDataParse = new GsvInfo();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.logErrorDefault("NMEA parse error(gngsv) - ArrayIndexOutOfBoundsException");
                    gnGsvDataParse = new GsvInfo();
                }

                gnGsvList.add(gnGsvDataParse);
                callback.onGsvSatellite(gnGsvDataParse);
            }
        }
    }

    /**
     * Converts an NMEA (d)ddmm.mmmm magnitude to decimal degrees with no sign; the caller stores
     * the hemisphere letter separately. A null input, a string without a point, or one with fewer
     * than two digits before the point gives 0.
     */
    public double convertNmeaCoordinate(String nmeaCoordinate) {

        double degress, minutes;
        String degreesString, minutesString;

        if (nmeaCoordinate == null) {
            return 0;
        }

        // NMEA coordinates are (d)ddmm.mmmm: the minutes start two digits before the point
        int pointPosition = nmeaCoordinate.indexOf('.');
        // indexOf returns -1 when there is no point, so "4807" and "5.5" both land here and give
        // 0.
        if (pointPosition < 2) {
            return 0;
        }
        // The degree part is whatever comes before the last two integer digits: for "4807.038" the
        // point is at 4, so the degrees are "48" and the minutes "07.038", giving 48 + 7.038/60 =
        // 48.1173. For "12.5" the degree string is empty, parsing fails and the result is 0.
        int degressEnd = pointPosition - 2;

        degreesString = nmeaCoordinate.substring(0, degressEnd);
        minutesString = nmeaCoordinate.substring(degressEnd);

        degress = 0;
        minutes = 0;

        // A failure in either part resets both to 0, so a bad string never yields half a
        // coordinate.
        try {
            degress = Double.parseDouble(degreesString);
            minutes = Double.parseDouble(minutesString);
        } catch (NumberFormatException e) {
            degress = 0;
            minutes = 0;
        }

        // Minutes become fractional degrees: 31.000 minutes adds 31/60 = 0.51667, so "01131.000"
        // gives 11.51667.
        degress = degress + minutes / 60;

        return degress;
    }

    /**
     * Counts the literal text "null" as empty as well as "", matching the "null" placeholder that
     * the parsers store for a missing direction letter.
     */
    public boolean isEmptyValue(String str) {

        if (str.equals("null"))
            return true;
        if (str.equals(""))
            return true;
        if (str.equals(null))
            return true;

        return false;
    }


}
