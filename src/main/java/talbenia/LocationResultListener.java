/*
 * Single callback that bundles an int result code, a CalculationResult, a time, the AP scan list
 * and the AP query list.
 */
package talbenia;

import com.zendafen.wps.Beans.ApQueryList;
import com.zendafen.wps.Beans.ApScanResult;
import com.zendafen.wps.Beans.CalculationResult;

import java.util.ArrayList;

public interface LocationResultListener {
    void onLocationResult(int result, CalculationResult calculationResult, long time, ArrayList<ApScanResult> arrayList, ArrayList<ApQueryList> apQueryList);
}
