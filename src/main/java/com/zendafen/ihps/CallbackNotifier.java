/*
 * Passes engine events on to remote listeners that are registered through Android's
 * RemoteCallbackList, and keeps one instance for the whole process. Two listener lists sit in
 * static fields. callbacks takes the app-level events: calc results, resource init, heading,
 * engine status and keep-alive. devCallbacks takes the developer events: turn, floor change,
 * steps, phone status, WPS and BPS results. Each notify method does nothing while its list is
 * null; otherwise it wraps a loop over the listeners in beginBroadcast and finishBroadcast. Every
 * method is synchronized on the single instance, so two broadcasts never overlap, which
 * RemoteCallbackList requires.
 */
package com.zendafen.ihps;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.zendafen.ihps.service.BPSResult;
import com.zendafen.ihps.service.IDevIHPSServiceCallback;
import com.zendafen.ihps.service.IHPSCalcResult;
import com.zendafen.ihps.service.IHPSEngineStatus;
import com.zendafen.ihps.service.IIHPSServiceCallback;
import com.zendafen.ihps.service.PDRCalcResult;
import com.zendafen.ihps.service.WPSAPQueryResult;
import com.zendafen.ihps.service.WPSAPScanResult;
import com.zendafen.ihps.service.WPSCalcResult;
import com.zendafen.wps.Beans.ApQueryList;
import com.zendafen.wps.Beans.ApScanResult;
import com.zendafen.wps.Beans.CalculationResult;

import java.util.ArrayList;
import java.util.List;

// service 계층 및 app 계층으로 callback을 날리는 클래스

public class CallbackNotifier {

    /**
     * Declared volatile so that the double-checked lock in getInstance hands other threads a fully
     * built object.
     */
    private static volatile CallbackNotifier instance = null;
    /**
     * Listener list for the app-level interface. Because it is static, whichever list was last
     * passed to setCallbacks serves every caller, and null means app events are dropped.
     */
    private static RemoteCallbackList<IIHPSServiceCallback> callbacks;
    /**
     * Listener list for the developer interface, filled by setDevCallbacks. While it is null,
     * every dev notify method returns without doing anything.
     */
    private static RemoteCallbackList<IDevIHPSServiceCallback> devCallbacks;

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private CallbackNotifier() {
    }

    /**
     * Creates the single instance on first use. The second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static CallbackNotifier getInstance() {
        if (instance == null) {
            synchronized (CallbackNotifier.class) {
                if (instance == null) {
                    instance = new CallbackNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the dev list rather than merging into it. Because this setter is synchronized like
     * the notify methods, a swap can't land in the middle of a broadcast.
     */
    public synchronized void setDevCallbacks(RemoteCallbackList<IDevIHPSServiceCallback> cb)  {
        devCallbacks = cb;
    }

    // list 형태의 callback 활성화
    public synchronized void setCallbacks(RemoteCallbackList<IIHPSServiceCallback> cb) {
        // The app list follows the same replacement rule as setDevCallbacks; passing null silences
        // all app notifications.
        callbacks = cb;
    }

    /**
     * beginBroadcast returns how many listeners are registered and must be matched by
     * finishBroadcast. RemoteCallbackList allows only one broadcast at a time, and the
     * synchronized modifier keeps these loops from overlapping across threads.
     */
    public synchronized void notifyCalcResult(IHPSCalcResult result) {
        if (callbacks != null) {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onIHPSCalcResult(result);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            callbacks.finishBroadcast();
        }
    }

    /**
     * Builds a result that holds only the building id and the given mode, stored in result_code,
     * then reuses the broadcast above. The lock is reentrant, so the nested synchronized call does
     * not block. No object is built when no list is set.
     */
    public synchronized void notifyCalcResult(String building_id, int precise_mode) {
        if (callbacks != null) {
            IHPSCalcResult result = new IHPSCalcResult();
            result.building_id = building_id;
            result.result_code = precise_mode;
            notifyCalcResult(result);
        }
    }

    // 빌딩 탐색의 결과
    public synchronized void notifyResourceInit(String building_id, int download_status) {
        // Sends the building id and download status as plain arguments, in the same begin, loop,
        // finish pattern.
        if (callbacks != null) {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onResourceInit(building_id, download_status);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            callbacks.finishBroadcast();
        }
    }

    public synchronized void notifyHeading(double heading) {
        if (callbacks != null) {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onIHPSHeading(heading);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            callbacks.finishBroadcast();
        }
    }

    public synchronized void notifyEngineStatus(IHPSEngineStatus engineStatus) {
        if (callbacks != null) {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onIHPSEngineStatusChange(engineStatus);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            callbacks.finishBroadcast();
        }
    }

    public synchronized void notifyKeepAlive() {
        if (callbacks != null) {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onIHPSKeepAlive();
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            callbacks.finishBroadcast();
        }
    }

    /**
     * Dev events go to devCallbacks only; listeners registered on the app list never receive them.
     */
    public synchronized void notifyTurn(int a) {
        if (devCallbacks != null) {
            int count = devCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    devCallbacks.getBroadcastItem(i).onTurn(a);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            devCallbacks.finishBroadcast();
        }
    }

    public synchronized void notifyFloorChanged(double prev, double next) {
        if (devCallbacks != null) {
            int count = devCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    devCallbacks.getBroadcastItem(i).onFloorChanged(prev, next);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            devCallbacks.finishBroadcast();
        }
    }

    public synchronized void notifyStepDetect(PDRCalcResult result) {
        if (devCallbacks != null) {
            int count = devCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    devCallbacks.getBroadcastItem(i).onStepDetect(result);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            devCallbacks.finishBroadcast();
        }
    }
    public synchronized void notifyPhoneStatus(int a) {
        if (devCallbacks != null) {
            int count = devCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    devCallbacks.getBroadcastItem(i).onPhoneStatus(a);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            devCallbacks.finishBroadcast();
        }
    }

    // 와이파이 스캔 결과
    public synchronized void notifyWpsResult(int calcMode, CalculationResult ihps_result, CalculationResult wps_result, long elapsed_time, ArrayList<ApScanResult> ap_scan_list, ArrayList< ApQueryList> ap_query_list) {
        // Converts engine beans into service result types before broadcasting, so the objects are
        // built once and every listener receives the same ones.
        if (devCallbacks != null) {
            // When ihps_result is null, an object with default field values is still sent, not
            // null.
            WPSCalcResult ssh = new WPSCalcResult();
            if(ihps_result != null)
            {
                ssh.building_id = ihps_result.building_id;
                ssh.latitude = ihps_result.latitude;
                ssh.longitude = ihps_result.longitude;
                ssh.accuracy = ihps_result.accuracy;
                ssh.floor = ihps_result.floor;
                ssh.floor_stable = ihps_result.floor_stable;
                ssh.calc_type = ihps_result.calc_type;
                ssh.result_code = ihps_result.result_code;
                ssh.zone_status = ihps_result.zone_status;
                ssh.zone_name = ihps_result.zone_name;
                ssh.fpVapDistance = ihps_result.fpVapDistance;
                ssh.maxPoint = ihps_result.maxPoint;
                ssh.appearRate = ihps_result.appearRate;
                ssh.kNum = ihps_result.kNum;
                ssh.scanApCount = ihps_result.scanApCount;
                ssh.useApCount = ihps_result.useApCount;
                ssh.scanApMaxRssi = ihps_result.scanApMaxRssi;
                ssh.useApMaxRssi = ihps_result.useApMaxRssi;
                ssh.overCount = ihps_result.overCount;
            }

            // Only latitude and longitude are copied from wps_result; its other fields keep their
            // defaults.
            WPSCalcResult wps = new WPSCalcResult();
            if(wps_result != null)
            {
                wps.latitude = wps_result.latitude;
                wps.longitude = wps_result.longitude;
            }

            // A null query list becomes an empty list, so listeners never get null here; each
            // entry is copied field by field.
            List<WPSAPQueryResult> query_list = new ArrayList<WPSAPQueryResult>();
            if(ap_query_list != null)   {
                for (int i = 0; i < ap_query_list.size(); i++)   {
                    WPSAPQueryResult temp = new WPSAPQueryResult();
                    temp.bssid = ap_query_list.get(i).bssid;
                    temp.ssid = ap_query_list.get(i).ssid;
                    temp.rssi = ap_query_list.get(i).rssi;
                    temp.floor = ap_query_list.get(i).floor;
                    temp.freq = ap_query_list.get(i).freq;
                    temp.lat = ap_query_list.get(i).lat;
                    temp.lon = ap_query_list.get(i).lon;
                    query_list.add(temp);
                }
            }

            // Scan entries follow the same null-to-empty rule; the bean's mac and frequency fields
            // map to mac and freq.
            List<WPSAPScanResult> scan_list = new ArrayList<WPSAPScanResult>();
            if(ap_scan_list != null)   {
                for (int i = 0; i < ap_scan_list.size(); i++)   {
                    WPSAPScanResult temp = new WPSAPScanResult();
                    temp.mac = ap_scan_list.get(i).mac;
                    temp.ssid = ap_scan_list.get(i).ssid;
                    temp.rssi = ap_scan_list.get(i).rssi;
                    temp.freq = ap_scan_list.get(i).frequency;
                    scan_list.add(temp);
                }
            }

            // All conversion is done before beginBroadcast, so the broadcast window covers only
            // the listener calls.
            int count = devCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    devCallbacks.getBroadcastItem(i).onWpsResult(calcMode, ssh, wps, elapsed_time, scan_list, query_list);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            devCallbacks.finishBroadcast();
        }
    }

    /**
     * BPS results are passed to the dev listeners unchanged.
     */
    public synchronized void notifyBpsResult(BPSResult result) {
        if (devCallbacks != null) {
            int count = devCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    devCallbacks.getBroadcastItem(i).onBpsResult(result);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                }
            }
            // Closes the broadcast so the next notify call on this list can begin a new one.
            devCallbacks.finishBroadcast();
        }
    }
}
