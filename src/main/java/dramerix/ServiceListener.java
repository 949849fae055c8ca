/*
 * Three callbacks from a service: an IhpsReading, a LocationRecord and an integer status code.
 */
package dramerix;

import com.zendafen.OHPSControl.Service.LocationRecord;
import com.zendafen.OHPSControl.Service.IhpsReading;

public interface ServiceListener {
    void onServiceData(IhpsReading ptype);
    void onLocationRecord(LocationRecord record);
    void onStatusChanged(int code);
}
