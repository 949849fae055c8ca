/*
 * Turns Wi-Fi scan broadcasts into timestamped WifiScan values, and matches scanned access points
 * against a list of AP locations read from CSV. register() installs a receiver. Each scan-results
 * broadcast makes handleScanResults() read the results, pass them to the listener and request the
 * next scan, so scans keep chaining while Wi-Fi is on. loadFreeLguAps() must run before
 * findFreeLguAp() or findAp(), since both search the list it fills and the constructor leaves that
 * list empty.
 */
package com.zendafen.OHPSControl.PSControls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.zendafen.OHPSControl.PSModel.ApLocation;
import com.zendafen.OHPSControl.PSModel.WifiScan;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.Util.CsvReader;

import talbenia.ValueListener;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class WifiScanner {

    private String tag = "ControlWiFi";
    private WifiManager wifiManager;
    private CsvReader csvReader;
    /**
     * Filled only by loadFreeLguAps(). Each name is compared with a colon-stripped BSSID in
     * findAp().
     */
    private ArrayList<ApLocation> freeLguAps;
    private ValueListener<WifiScan> listener;
    /**
     * Replaced with the WifiManager's latest results on every scan broadcast.
     */
    private List<ScanResult> scanResults;
    private BroadcastReceiver scanReceiver;
    private Context context;

    public WifiScanner(Context context, ValueListener<WifiScan> listener) {
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        freeLguAps = new ArrayList<ApLocation>();
        Logger.logInfo(tag, "total : " + freeLguAps.size());

        this.context = context;
        this.listener = listener;
    }

    private void handleScanResults() {
        scanResults = wifiManager.getScanResults();

        WifiScan wifiScan = new WifiScan();
        wifiScan.setTimestamp(System.currentTimeMillis());
        wifiScan.setScanResults((ArrayList)scanResults);

        listener.onValueChanged(wifiScan);

        // Requesting a new scan here lets the next SCAN_RESULTS_AVAILABLE_ACTION call this method
        // again. The chain stops once Wi-Fi is disabled.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.startScan();
        }
    }

    //액션이 들어오면 스캔된 액세스 포인트 정보를 보내고 다시 스캔한다
    public void register() {
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    Logger.logInfo(tag, "wifi scan recved!!@!@#$$@#^%$@$!@");
                    handleScanResults();
                }
            }
        };
        // Network-state broadcasts also reach onReceive, but they are dropped there because it
        // only acts on scan results.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(scanReceiver, intentFilter);
    }

    public void unregister() {
        // Pairs with register(), which is where scanReceiver is created.
        context.unregisterReceiver(scanReceiver);
    }

    public void loadFreeLguAps() {
        Logger.logInfo(tag, context.getApplicationContext().getFilesDir().getPath() + "/Zendafen/FreeLGU.csv");
        // Reads the Zendafen/FreeLGU.csv file under the app's internal files directory.
        csvReader = new CsvReader(context.getApplicationContext().getFilesDir().getPath() + "/Zendafen/FreeLGU.csv");
        csvReader.open();

        String line;
        // Reads until readNextLine() returns null. The list is never cleared, so a second call
        // appends duplicate entries.
        while ((line = csvReader.readNextLine()) != null) {
            ApLocation apLocation = new ApLocation();
            StringTokenizer st = new StringTokenizer(line, ",");
            // the first three columns are not used
            st.nextToken();
            st.nextToken();
            st.nextToken();
            // The fourth column is a label, and rows whose label contains any of the three listed
            // words are skipped.
            String label = st.nextToken();
            if (label.contains("Honam") || label.contains("Edu.") || label.contains("KBS")) continue;
            // The fifth column minus its first two characters becomes the name, e.g. "ab1234"
            // becomes "1234". The sixth and seventh columns are parsed as latitude and longitude.
            apLocation.setName(st.nextToken().substring(2));
            apLocation.setLatitude(Double.parseDouble(st.nextToken()));
            apLocation.setLongitude(Double.parseDouble(st.nextToken()));
            freeLguAps.add(apLocation);

            Logger.logInfo(tag, apLocation.getName() + "," + apLocation.getLatitude() + "," + apLocation.getLongitude());
        }
    }

    /**
     * Joins the colon-separated parts, e.g. "aa:bb:cc" becomes "aabbcc". A string with no colons
     * comes back unchanged.
     */
    String stripColons(String bssid) {
        String[] array = bssid.split(":");
        String joined = "";
        for (String s : array) {
            joined = joined + s;
        }
        return joined;
    }

    /**
     * Returns the location of the first scanned AP, in scan order, whose colon-stripped BSSID
     * matches a loaded entry. Returns null when the scan is empty or nothing matches.
     */
    public ApLocation findFreeLguAp(WifiScan wifiScan) {
        ApLocation apLocation = null;
        // This local shadows the field and holds the scanned APs, not the loaded locations.
        ArrayList<WifiScan.AccessPoint> freeLguAps = listAccessPoints(wifiScan);

        if (freeLguAps.size() > 0) {
            Logger.broadcastDebug(context, "Got Free LGU AP");
            for (WifiScan.AccessPoint ac : freeLguAps) {
                String name = ac.getBssid();
                String bssid = stripColons(name);
                apLocation = findAp(bssid);
                if (apLocation != null) {
                    break;
                }
            }
        }
        return apLocation;
    }

    /**
     * Copies the scan's AP list into a new list without filtering.
     */
    public ArrayList<WifiScan.AccessPoint> listAccessPoints(WifiScan wifiScan) {
        ArrayList<WifiScan.AccessPoint> accessPoints = wifiScan.getAccessPoints();
        ArrayList<WifiScan.AccessPoint> reqAps = new ArrayList<WifiScan.AccessPoint>();

        for (WifiScan.AccessPoint ac : accessPoints) {
            reqAps.add(ac);
        }

        return reqAps;
    }

    /**
     * Walks the whole list and returns a copy of the last entry whose name equals bssid, so a
     * later duplicate wins. The match is case-sensitive, and the result is null when nothing
     * matches.
     */
    public ApLocation findAp(String bssid) {
        ApLocation apLocation = null;
        for (ApLocation ap : freeLguAps) {
            if (bssid.equals(ap.getName())) {
                Logger.broadcastDebug(context, "find ap " + ap.getName());
                apLocation = new ApLocation(ap);
            }
        }
        return apLocation;
    }

    public void release() {
    }
}
