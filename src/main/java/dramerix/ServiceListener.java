package dramerix;

import com.zendafen.OHPSControl.Service.LocationRecord;
import com.zendafen.OHPSControl.Service.ServiceData;

/**
 * Callbacks for service data, location records and integer status codes.
 */
public interface ServiceListener {
    void onServiceData(ServiceData ptype);
    void onLocationRecord(LocationRecord record);
    void onStatusChanged(int code);
}
