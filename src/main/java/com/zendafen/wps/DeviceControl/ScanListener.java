/*
 * Receives scan results tagged by an int type, or the scan's failure.
 */
package com.zendafen.wps.DeviceControl;

import com.zendafen.wps.Beans.ApScanResult;

import java.util.ArrayList;

public  interface ScanListener {
     void  onScanResult(int type, ArrayList<ApScanResult> apScanResults);
     void onScanError(Exception e);
}
