/*
 * Broadcast receiver whose onReceive does nothing; the constructor ignores its listener, so
 * subclasses must keep their own.
 */
package com.zendafen.wps.DeviceControl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WifiScanReceiver extends BroadcastReceiver {

    WifiScanReceiver(){

    }
    WifiScanReceiver(ScanListener listener){

    }
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
