/*
 * Scans for nearby Wi-Fi access points and passes each batch to a ScanListener as ApScanResult
 * lists, and disconnects from networks whose SSID matches a block list. A receiver is registered
 * for Wi-Fi and connectivity broadcasts, or a mock-data receiver is used when the mock test
 * package is both running and installed. startScan uses a 100 ms timer to request a scan again
 * whenever scanDelay has passed since lastScanRequestTime, the field that triggerScan stamps. Only
 * the five-argument constructor sets oneTime, which startReceiver, requestScan and stopReceiver
 * require. The receiver field is set by a start method and cleared by its matching stop method.
 */
package com.zendafen.wps.DeviceControl;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.zendafen.ihps.Utility.HpsLogger;
import com.zendafen.wps.Beans.ApScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.errors.SecondStageException;

/**
 * Holds one registered receiver at a time, so calling a start method twice without a stop replaces
 * the field and leaves the first receiver registered.
 */
public class WifiControl {

    private Context 				context;
    private ScanListener            scanCallback;
    private WifiManager             wifiManager;
    private ConnectivityManager     connectivityManager;
    private BroadcastReceiver       receiver;
    private Timer                   scanTimer;      //주기적으로 스캔을 요청하는 타이머, startScan 에서만 사용

    private boolean                 disconnect;     //Wifi 탈퇴 option
    private boolean                 wifiCtrl;       //ON/OFF Wifi 수행 option
    private boolean                 mockData;       //Mock 데이터 수신 option
    private boolean                 oneTime;        //1time 스캔 option
    private int                     scanDelay;      //스캔 딜레이

    /**
     * Stays 0 until the first triggerScan, so the timer's first tick sees a huge elapsed time and
     * requests a scan at once.
     */
    private long					lastScanRequestTime;
    /**
     * Stamped on every scan-results broadcast, even one with an empty list; nothing else in this
     * class reads it.
     */
    private long					lastScanResultTime;

    private boolean 				wasWifiEnabled;    // 스캔 시작전, 와이파이가 켜져있었는지
    /**
     * Starts true and is then kept by NETWORK_STATE_CHANGED broadcasts: CONNECTED sets it and
     * DISCONNECTED clears it.
     */
    private boolean                 wifiConnected;

    private static final String     mockPackageName         = "com.example.mockwpsservice";  //Mock 테스트 서비스 패키지
    /**
     * Each entry is used as a regex fragment wrapped in ".*", so it matches anywhere in the SSID;
     * the plus in the second entry is escaped so that it matches a literal '+'.
     */
    private static final String[] blockedSsids = {      //차단할 SSID 목록
        "T wifi",
        "U\\+",
        "olleh"
    };

    /**
     * Logged and written to the log file when a one-time-only method is called on an instance
     * built in periodic mode.
     */
    private static final String     oneTimeOnlyMessage      = "oneTime \ubaa8\ub4dc\uc77c \uacbd\uc6b0\uc5d0\ub9cc \ud638\ucd9c \uac00\ub2a5!";

    /**
     * Periodic-mode constructor: fields are first reset to defaults and then overwritten, so
     * scanDelay stays 4000 ms unless the argument is above 2000 (1500 gives 4000, 5000 gives
     * 5000). On API 28 and later it becomes 30000 ms whatever was passed.
     */
    public WifiControl(Context context, ScanListener scanCallback, boolean disconnect, boolean wifiCtrl, boolean mockData, int scanDelay) {
        this.scanTimer              = null;
        this.scanCallback           = null;
        this.wifiManager            = null;
        this.connectivityManager    = null;
        this.receiver               = null;

        this.disconnect             = true;
        this.wifiCtrl               = true;
        this.mockData               = false;
        this.scanDelay              = 4000;

        this.lastScanRequestTime    = 0L;
        this.lastScanResultTime     = 0L;
        this.wifiConnected          = true;

        this.oneTime                = false;
        this.wasWifiEnabled         = false;

        this.context                    = context;
        this.scanCallback               = scanCallback;
        this.wifiManager                = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        this.disconnect                 = disconnect;
        this.wifiCtrl                   = wifiCtrl;
        this.mockData                   = mockData;
        this.oneTime					= false;

        // The bound is strict: 2000 itself is rejected and keeps the 4000 ms default.
        if( scanDelay > 2000 ) {
            this.scanDelay              = scanDelay;
        }

        // This check runs after the caller's value is taken, so on these devices it always wins.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) { /* 28 */
            //안드로이드 9.0 이상에서는 스캔 주기를 30초로 고정
            this.scanDelay              = 30 * 1000;
        }

        HpsLogger.logcatInfo(null, "WIFI-MODE : Disconn="+this.disconnect+", WifiCtrl="+this.wifiCtrl+", MockData="+this.mockData+", ScanDelay="+this.scanDelay);
    }
    /**
     * One-time-mode constructor: it takes no scanDelay, so the field stays at 4000 ms with no
     * API-level override, and it writes no mode log line. Setting oneTime is what unlocks
     * startReceiver, requestScan and stopReceiver.
     */
    public WifiControl(Context context, ScanListener scanCallback, boolean disconnect, boolean wifiCtrl, boolean mockData) {
        this.scanTimer              = null;
        this.scanCallback           = null;
        this.wifiManager            = null;
        this.connectivityManager    = null;
        this.receiver               = null;

        this.disconnect             = true;
        this.wifiCtrl               = true;
        this.mockData               = false;
        this.scanDelay              = 4000;

        this.lastScanRequestTime    = 0L;
        this.lastScanResultTime     = 0L;
        this.wifiConnected          = true;

        this.oneTime                = false;
        this.wasWifiEnabled         = false;

        this.context                    = context;
        this.scanCallback               = scanCallback;
        this.wifiManager                = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        this.disconnect                 = disconnect;
        this.wifiCtrl                   = wifiCtrl;
        this.mockData                   = mockData;
        // Because this is true, startReceiver, requestScan and stopReceiver run; with the other
        // constructor they log an error and return false.
        this.oneTime					= true;
    }

    /**
     * Registers a receiver without starting the timer or touching Wi-Fi power, so scans happen
     * only when requestScan is called; the caller must later call stopReceiver to unregister it.
     */
    public boolean startReceiver() throws SecondStageException {
        if( !this.oneTime ) {
            HpsLogger.logcatError(null, oneTimeOnlyMessage);
            HpsLogger.fileError(oneTimeOnlyMessage);
            return false;
        }

        IntentFilter intentFilter = new IntentFilter();
        // Mock data is used only when all three hold: the option is on, a service from the mock
        // package is running, and that package is installed; otherwise the real Wi-Fi receiver is
        // used.
        if( this.mockData && isServiceRunning(WifiControl.mockPackageName) && isPackageInstalled(WifiControl.mockPackageName) ) {
            receiver = new WifiMockScanReceiver(this.scanCallback);
            intentFilter.addAction("ACTION_MOCK_WPS_SCAN_DATA");
        } else {
            receiver = new WifiEventReceiver();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        }

        // From API 33 a runtime-registered receiver must declare whether it is exported, and it is
        // marked exported here so broadcasts from the separate mock package can reach it.
        if (android.os.Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        else context.registerReceiver(receiver, intentFilter);

        return true;
    }

    /**
     * Issues a single scan request; the results arrive later as a broadcast to the receiver from
     * startReceiver, not as a return value.
     */
    public boolean requestScan() {
        if( !this.oneTime ) {
            HpsLogger.logcatError(null, oneTimeOnlyMessage);
            HpsLogger.fileError(oneTimeOnlyMessage);
            return false;
        }

        triggerScan();

        return true;
    }

    /**
     * Periodic mode: it registers the receiver, may switch Wi-Fi on, and starts a timer that keeps
     * requesting scans until stopScan is called.
     */
    public boolean startScan() throws SecondStageException {
        // Captured before Wi-Fi may be switched on below, so stopScan can put the radio back in
        // the state the user had.
        this.wasWifiEnabled = wifiManager.isWifiEnabled();

        IntentFilter intentFilter = new IntentFilter();
        if( this.mockData && isServiceRunning(WifiControl.mockPackageName) && isPackageInstalled(WifiControl.mockPackageName) ) {
            receiver = new WifiMockScanReceiver(this.scanCallback);
            intentFilter.addAction("ACTION_MOCK_WPS_SCAN_DATA");
        } else {
            receiver = new WifiEventReceiver();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        }

        if (android.os.Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        else context.registerReceiver(receiver, intentFilter);

        // Wi-Fi is turned on only when it is off, scan-always mode is not available and the
        // wifiCtrl option allows it.
        if( !this.isWifiAvailable() && this.wifiCtrl ) {
            HpsLogger.logcatInfo(null, "WiFi is disabled, trying to enable it");
            HpsLogger.fileInfo("WiFi is disabled, trying to enable it");
            wifiManager.setWifiEnabled(true);
        }

        HpsLogger.logcatInfo(null, "Starting Wifi Scan.");
        HpsLogger.fileInfo("Starting Wifi Scan.");

        // 100ms 마다 확인하여 scanDelay 가 지났으면 스캔을 다시 요청
        TimerTask scanTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. With scanDelay 4000 and a request stamped at
                // time T, the ticks at T+100 through T+3900 do nothing and the tick at T+4000
                // calls triggerScan, which restamps the time; a request can fire up to about 100
                // ms later than scanDelay.
                long elapsedTime = System.currentTimeMillis() - WifiControl.this.lastScanRequestTime;

                if (elapsedTime >= WifiControl.this.scanDelay) {
                    HpsLogger.logcatInfo(null, "wifiScanReq - delayed");
                    HpsLogger.fileInfo("wifiScanReq - delayed");

                    triggerScan();
                }
            }
        };

        scanTimer = new Timer();
        // Zero initial delay, and because lastScanRequestTime starts at 0, the very first tick
        // requests a scan.
        scanTimer.schedule(scanTask, 0, 100);

        return true;
    }

    /**
     * Used for both modes' cleanup of the periodic path: unregisters the receiver, stops the timer
     * and restores the Wi-Fi power state; it does not check oneTime.
     */
    public void stopScan() {
        HpsLogger.logcatInfo(null, "STOP WIFI SCAN");

        if (receiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, such as after a second stop; that case is logged and the field is
                // still cleared.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                HpsLogger.fileError("STOP WIFI SCAN FAIL!!");
            }

            receiver = null;
        }

        if( scanTimer != null ) {
            scanTimer.cancel();
            scanTimer.purge();
            scanTimer = null;
        }

        // Wi-Fi power is restored only under wifiCtrl and only if it differs from what startScan
        // recorded, so a user who had Wi-Fi on keeps it on.
        if( this.wifiCtrl && ( this.wasWifiEnabled != wifiManager.isWifiEnabled() ) ) {
            wifiManager.setWifiEnabled(this.wasWifiEnabled);
        }
    }

    /**
     * One-time counterpart of stopScan: it only unregisters the receiver and leaves Wi-Fi power as
     * it is.
     */
    public boolean stopReceiver() {
        if( !this.oneTime ) {
            HpsLogger.logcatError(null, oneTimeOnlyMessage);
            HpsLogger.fileError(oneTimeOnlyMessage);
            return false;
        }

        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                HpsLogger.fileError("STOP WIFI SCAN FAIL!!");
            }

            receiver = null;
        }

        return true;
    }

    /**
     * On API 18 and later, scanning is possible with Wi-Fi switched off when scan-always mode is
     * on, so either condition counts as available.
     */
    private boolean isWifiAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return wifiManager.isScanAlwaysAvailable() || wifiManager.isWifiEnabled();
        } else {
            return wifiManager.isWifiEnabled();
        }
    }

    /**
     * Does nothing unless the disconnect option is on; when it is on, Wi-Fi is always disconnected
     * at the end, whether or not the current SSID matched a pattern.
     */
    public void blockWifi( WifiManager wifiManager ) {
        if( this.disconnect ) { //disconnect option 이 활성화 되어있을때만 block step을 실행
            for (String ssid : WifiControl.blockedSsids) {
                // Connection info is read again on each pass of the loop; the reported SSID is
                // usually quoted, which the ".*" wrapping tolerates.
                String      conSsid     = wifiManager.getConnectionInfo().getSSID();
                int         netId       = wifiManager.getConnectionInfo().getNetworkId();

                // Example: a connection reported as "\"olleh_5G\"" matches ".*olleh.*", so that
                // network id is removed and disabled and the loop stops at the first match.
                if( conSsid != null && conSsid.matches(".*"+ssid+".*")) {
                    wifiManager.removeNetwork(netId);
                    wifiManager.disableNetwork(netId);

                    HpsLogger.logcatWarn(null, "blockWiFi() remove WiFi Network!! " + conSsid);
                    HpsLogger.fileWarn("blockWiFi() remove WiFi Network!! " + conSsid);
                    break;
                }
            }

            HpsLogger.logcatWarn(null, "disconnect WiFi");
            HpsLogger.fileWarn("disconnect WiFi");
            // Runs after the loop for every call with the option on, so any active Wi-Fi
            // connection is dropped, not only a blocked one.
            wifiManager.disconnect();
        }
    }

    /**
     * Requests a scan only when Wi-Fi or scan-always is available and coarse location is granted;
     * otherwise it logs why it skipped.
     */
    private void triggerScan() {
        if( this.isWifiAvailable() ) {
            if ( hasLocationPermission() ) {
                wifiManager.startScan();
                HpsLogger.logcatInfo(null, "startScan");
            } else {
                HpsLogger.logcatWarn(null, "scanReq. but permission deny");
                HpsLogger.fileWarn("scanReq. but permission deny");
            }
        } else {
            HpsLogger.logcatWarn(null, "scanReq. but wifi disable");
            HpsLogger.fileWarn("scanReq. but wifi disable");
        }

        // Stamped even when no scan was issued, so the timer waits a full scanDelay before
        // retrying instead of retrying on every 100 ms tick.
        this.lastScanRequestTime = System.currentTimeMillis();
    }

    /**
     * Removes every saved network whose SSID matches any blocked pattern; a network matching two
     * patterns gets removeNetwork called once for each.
     */
    private void removeBlacklistedNetworks(WifiManager wifiManager) {
        List<WifiConfiguration> currentNetworks = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration knownNetwork : currentNetworks) {
            for (String ssid : WifiControl.blockedSsids) {
                // Saved SSIDs are normally quoted, but the ".*" wrapping makes the match
                // independent of the quotes.
                if( knownNetwork.SSID.matches(".*"+ssid+".*") ) {
                    HpsLogger.fileWarn("deleteBlackListWiFi() REMOVE THIS!! " + ssid);
                    wifiManager.removeNetwork(knownNetwork.networkId);
                }
            }
        }
    }

    /**
     * Despite the parameter name, it compares the package name of each running service's
     * component, so any service belonging to that package counts.
     */
    private boolean isServiceRunning(String serviceName) {
        boolean serviceRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 100 running services, so a matching service beyond the first 100 is not
        // found.
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = manager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfoList) {
            if (serviceInfo.service.getPackageName().equals(serviceName))
                return true;
        }
        return serviceRunning;
    }

    /**
     * Below API 23 there are no runtime permissions, so scanning is treated as permitted; from 23
     * on, only coarse location is checked.
     */
    private boolean hasLocationPermission() {
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes one log line per known state to both logcat and the file; states not listed fall into
     * Unknown.
     */
    private void logSupplicantState(NetworkInfo.DetailedState supplState) {
        switch (supplState) {
            case AUTHENTICATING:
                HpsLogger.logcatInfo(null, "SupplicantState : AUTHENTICATING");
                HpsLogger.fileInfo("SupplicantState : AUTHENTICATING");
                break;
            case CONNECTING:
                HpsLogger.logcatInfo(null, "SupplicantState : CONNECTING");
                HpsLogger.fileInfo("SupplicantState : CONNECTING");
                break;
            case OBTAINING_IPADDR:
                HpsLogger.logcatInfo(null, "SupplicantState : OBTAINING_IPADDR");
                HpsLogger.fileInfo("SupplicantState : OBTAINING_IPADDR");
                break;
            case CONNECTED:
                HpsLogger.logcatInfo(null, "SupplicantState : CONNECTED");
                HpsLogger.fileInfo("SupplicantState : CONNECTED");
                break;
            case DISCONNECTED:
                HpsLogger.logcatInfo(null, "SupplicantState : DISCONNECTED");
                HpsLogger.fileInfo("SupplicantState : DISCONNECTED");
                break;
            case DISCONNECTING:
                HpsLogger.logcatInfo(null, "SupplicantState : DISCONNECTING");
                HpsLogger.fileInfo("SupplicantState : DISCONNECTING");
                break;
            case FAILED:
                HpsLogger.logcatInfo(null, "SupplicantState : FAILED");
                HpsLogger.fileInfo("SupplicantState : FAILED");
                break;
            case IDLE:
                HpsLogger.logcatInfo(null, "SupplicantState : IDLE");
                HpsLogger.fileInfo("SupplicantState : IDLE");
                break;
            case SCANNING:
                HpsLogger.logcatInfo(null, "SupplicantState : SCANNING");
                HpsLogger.fileInfo("SupplicantState : SCANNING");
                break;
            case SUSPENDED:
                HpsLogger.logcatInfo(null, "SupplicantState : SUSPENDED");
                HpsLogger.fileInfo("SupplicantState : SUSPENDED");
                break;
            default:
                HpsLogger.logcatInfo(null, "SupplicantState : Unknown");
                HpsLogger.fileInfo("SupplicantState : Unknown");
                break;
        }
    }

    /**
     * Same mapping as logSupplicantState but with a NetworkState prefix, for NETWORK_STATE_CHANGED
     * broadcasts.
     */
    private void logNetworkState(NetworkInfo.DetailedState networkState) {
        switch (networkState) {
            case AUTHENTICATING:
                HpsLogger.logcatInfo(null, "NetworkState : AUTHENTICATING");
                HpsLogger.fileInfo("NetworkState : AUTHENTICATING");
                break;
            case CONNECTING:
                HpsLogger.logcatInfo(null, "NetworkState : CONNECTING");
                HpsLogger.fileInfo("NetworkState : CONNECTING");
                break;
            case OBTAINING_IPADDR:
                HpsLogger.logcatInfo(null, "NetworkState : OBTAINING_IPADDR");
                HpsLogger.fileInfo("NetworkState : OBTAINING_IPADDR");
                break;
            case CONNECTED:
                HpsLogger.logcatInfo(null, "NetworkState : CONNECTED");
                HpsLogger.fileInfo("NetworkState : CONNECTED");
                break;
            case DISCONNECTED:
                HpsLogger.logcatInfo(null, "NetworkState : DISCONNECTED");
                HpsLogger.fileInfo("NetworkState : DISCONNECTED");
                break;
            case DISCONNECTING:
                HpsLogger.logcatInfo(null, "NetworkState : DISCONNECTING");
                HpsLogger.fileInfo("NetworkState : DISCONNECTING");
                break;
            case FAILED:
                HpsLogger.logcatInfo(null, "NetworkState : FAILED");
                HpsLogger.fileInfo("NetworkState : FAILED");
                break;
            case IDLE:
                HpsLogger.logcatInfo(null, "NetworkState : IDLE");
                HpsLogger.fileInfo("NetworkState : IDLE");
                break;
            case SCANNING:
                HpsLogger.logcatInfo(null, "NetworkState : SCANNING");
                HpsLogger.fileInfo("NetworkState : SCANNING");
                break;
            case SUSPENDED:
                HpsLogger.logcatInfo(null, "NetworkState : SUSPENDED");
                HpsLogger.fileInfo("NetworkState : SUSPENDED");
                break;
            default:
                HpsLogger.logcatInfo(null, "NetworkState : Unknown");
                HpsLogger.fileInfo("NetworkState : Unknown");
                break;
        }
    }

    /**
     * Linear search over all installed packages for an exact name match, stopping at the first
     * hit.
     */
    private boolean isPackageInstalled(String packagename) {
        boolean isInstalled = false;
        PackageManager pkgManager = context.getPackageManager();
        List<PackageInfo> pkgInfoList = pkgManager.getInstalledPackages(0);
        for (int i = 0; i < pkgInfoList.size(); i++) {
            PackageInfo packageInfo = pkgInfoList.get(i);
            if (packageInfo.packageName.equals(packagename)) {
                isInstalled = true;
                break;
            }
        }

        return isInstalled;
    }

    /**
     * Handles the real Wi-Fi broadcasts registered by startScan or startReceiver, turning scan
     * results into listener callbacks and calling blockWifi on connection events.
     */
    private class WifiEventReceiver extends WifiScanReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The base class's handling runs first, before any of the steps below.
            super.onReceive(context, intent);

            // Reads the live connection state on every broadcast, whatever its action, so a
            // connection that reaches CONNECTED is checked against the block list on the next
            // event of any kind.
            SupplicantState supplicantState     = WifiControl.this.wifiManager.getConnectionInfo().getSupplicantState();
            NetworkInfo.DetailedState netState  = WifiInfo.getDetailedStateOf(supplicantState);

            // This check can run blockWifi a second time for the same broadcast, since several
            // branches below call it too.
            if( netState == NetworkInfo.DetailedState.CONNECTED) {
                WifiControl.this.blockWifi(WifiControl.this.wifiManager);
            }

            String action = intent.getAction();

            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                ArrayList<ApScanResult> apScanList      = new ArrayList<>();
                List<ScanResult> rawApList              = WifiControl.this.wifiManager.getScanResults();

                // Stamped before the empty check, so an empty or null result list still counts as
                // a result arrival.
                WifiControl.this.lastScanResultTime     = System.currentTimeMillis();

                // Empty or null results produce no callback at all, so the listener only ever sees
                // non-empty lists.
                if( rawApList != null && !rawApList.isEmpty() ) {
                    int apCount = rawApList.size();
                    HpsLogger.logcatInfo(null, "received ScanResult. Ap Count=" + apCount);
                    HpsLogger.fileInfo("Received ScanResult. Ap Count="+apCount);

                    for (ScanResult apItem : rawApList) {
                        ApScanResult apResult = new ApScanResult(apItem);
                        apScanList.add(apResult);
                    }

                    if (WifiControl.this.scanCallback != null) {
                        // The first argument is always 0 here.
                        WifiControl.this.scanCallback.onScanResult(0, apScanList);
                        HpsLogger.logcatInfo(null, "onScanFinished");
                    }
                }
            }else if (action.equals("android.net.wifi.NETWORK_IDS_CHANGED")) {
                WifiControl.this.blockWifi(WifiControl.this.wifiManager);
            }else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = WifiControl.this.connectivityManager.getActiveNetworkInfo();

                // Only a mobile active network triggers blocking; a Wi-Fi or absent active network
                // does not.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    WifiControl.this.blockWifi(WifiControl.this.wifiManager);
                }
            }else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int     state       = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                int     prevState   = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

                HpsLogger.logcatWarn(null, "WiFi state change from " + prevState + " to " + state);
                HpsLogger.fileWarn("WiFi state change from " + prevState + " to " + state);

                // Branches on the manager's current state rather than the broadcast's extra, which
                // is only logged; states other than ENABLED and DISABLED do nothing.
                switch( WifiControl.this.wifiManager.getWifiState() ) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        HpsLogger.logcatInfo(null, "WiFi enabled successfully");
                        HpsLogger.fileInfo("WiFi enabled successfully");
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        // Re-enables Wi-Fi after it turns off, under the same conditions startScan
                        // uses.
                        if (!WifiControl.this.isWifiAvailable() && WifiControl.this.wifiCtrl) {
                            HpsLogger.fileInfo("WiFi state changed to disable. Trying to enable it.");
                            WifiControl.this.wifiManager.setWifiEnabled(true);
                        }
                        break;
                }
            }else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                SupplicantState newState        = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                int supError                    = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);


                if (supError == WifiManager.ERROR_AUTHENTICATING) {
                    HpsLogger.logcatWarn(null, "SupplicantState Change Error!!");
                    HpsLogger.fileWarn("SupplicantState Change Error!!");
                }
                // This converted state is used only for logging.
                NetworkInfo.DetailedState netSupplState = WifiInfo.getDetailedStateOf(newState);

                WifiControl.this.logSupplicantState(netSupplState);

                // The condition tests netState, read from the connection info at the top of
                // onReceive, not the state carried by this broadcast.
                if (netState == NetworkInfo.DetailedState.AUTHENTICATING || netState == NetworkInfo.DetailedState.OBTAINING_IPADDR || netState == NetworkInfo.DetailedState.CONNECTING) {
                    WifiControl.this.blockWifi(WifiControl.this.wifiManager);
                }
            }else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // The extra's NetworkInfo is unboxed directly; its state drives wifiConnected and
                // the log line below.
                NetworkInfo.DetailedState newState  = ((NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState();

                if (newState == NetworkInfo.DetailedState.CONNECTED) {
                    // The BSSID is taken from the broadcast extra and only logged.
                    WifiControl.this.wifiConnected = true;

                    String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);

                    HpsLogger.logcatWarn(null, "WiFi Connected : " + bssid);
                    HpsLogger.fileWarn("WiFi Connected : " + bssid);

                } else if (newState == NetworkInfo.DetailedState.DISCONNECTED) {
                    WifiControl.this.wifiConnected = false;
                }

                WifiControl.this.logNetworkState(newState);
            }
        }
    }
}
