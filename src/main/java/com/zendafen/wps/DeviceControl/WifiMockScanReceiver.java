/*
 * Turns a broadcast carrying text lines into scan results for a listener, after the base receiver
 * has handled the intent.
 */
package com.zendafen.wps.DeviceControl;

import android.content.Context;
import android.content.Intent;

import com.zendafen.wps.Beans.ApScanResult;

import java.util.ArrayList;

public class WifiMockScanReceiver extends WifiScanReceiver{

    /**
     * Stored here because the base class constructor ignores the listener.
     */
    ScanListener listener = null;
    WifiMockScanReceiver(ScanListener listener){
            super(listener);
            this.listener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if("ACTION_MOCK_WPS_SCAN_DATA".equals(intent.getAction())){
          ArrayList<ApScanResult> scanResults = new ArrayList<>();
       ArrayList<String> data =  intent.getStringArrayListExtra("data");
       if(data == null){
           return;
       }
       for(String datum : data){
           if(datum == null){
               continue;
           }
           // Each entry is read as mac, rssi, frequency; e.g. "aa,-60,2412" gives rssi -60 and
           // frequency 2412. Extra fields are ignored and shorter entries are skipped.
           String[] strs = datum.split(",");
           if(strs.length < 3){
               continue;
           }
           ApScanResult scanResult = new ApScanResult();
           scanResult.mac = strs[0];
           scanResult.ssid = "";
           // An entry whose rssi or frequency is not an integer is dropped without ending the
           // batch.
           try {
               scanResult.rssi = Integer.parseInt(strs[1].trim());
               scanResult.frequency = Integer.parseInt(strs[2].trim());
           }catch (NumberFormatException e){
               continue;
           }
           scanResults.add(scanResult);
       }

        // Empty batches are not delivered, and results always go out with type 0.
        if(scanResults.size() >0 && listener !=null){
            listener.onScanResult(0,scanResults);
        }
        }

    }
}
