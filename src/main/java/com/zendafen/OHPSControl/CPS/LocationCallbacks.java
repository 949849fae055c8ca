package com.zendafen.OHPSControl.CPS;

import android.location.Location;

import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
import com.zendafen.OHPSControl.PSModel.CellInfo2;
import com.zendafen.OHPSControl.PSModel.EcidInfo;
import com.zendafen.OHPSControl.PSModel.GgaSentence;
import com.zendafen.OHPSControl.PSModel.GsaInfo;
import com.zendafen.OHPSControl.PSModel.GsaSentence;
import com.zendafen.OHPSControl.PSModel.GsvSatellite;
import com.zendafen.OHPSControl.PSModel.GsvSentence;
import com.zendafen.OHPSControl.PSModel.RmcSentence;
import com.zendafen.OHPSControl.PSModel.VpsFix;
import com.zendafen.OHPSControl.omm.util.Coord;

/**
 * What the sensor hub (LocationManager) takes from its sources, one interface per source kind:
 * GPS/NMEA (GpsController), satellite counts, PDR (PdrControl), user/real positions
 * (ControlUserLocation) and ECID, the iHPS service (ControlIHPS), the cell (ControlCell) and
 * VPS (VpsControl).
 */
public class LocationCallbacks {
    public interface LocationListener {
        void onGpsLocation(Location location);
        void onLocationUpdate(Location location);
        void onGpsFix(Location location);
        void onAvailabilityChanged(boolean available);
        void onProviderPriority(String provider, int priority);
        void onSensorReading(PositionSnapshot reading);
        void onGgaSentence(GgaSentence sentence);
        void onRmcSentence(RmcSentence sentence);
        void onGsaSentence(GsaSentence sentence);
        void onGsvSentence(GsvSentence sentence);
    }

    public interface GnssListener {
        void onGsaInfo(GsaInfo gsaInfo);
        void onGsvSatellite(GsvSatellite gsvSatellite);
        void onUsedSatellites(int n);
        void onSatelliteStatus(int nMax, int nUsed);
    }

    public interface SensorStateListener {
        void onPaceChanged(int length);
        void onUpDownChanged(double diff, int delta);
        void onSensorStateChanged(int sensorState);
        void onPdrPosition(double x, double y, int env, int floor, double[] orient, int threshold, int step, int status);
        void onMoveParticle(double[] orient, double[] adjusted);
        void onTurn(int angle);
        void wpsPdrPos(double x, double y, int env, double theta, double sd, int mapMatching);
        void onNeedSensorCalibration(boolean needed);
        void onPhoneStatusChanged(int phoneStatus);
    }

    public interface ReadingListener {
        void onUserLocation(long timestamp, Coord coord, int accuracy, int positionType);
        void onEcid(EcidInfo ecidInfo);
    }

    /** onServiceData, onLocationRecord, onStatusChanged. */
    public interface ServiceListener extends dramerix.ServiceListener {
    }

    public interface ModelStateListener {
        void onCellLocation(CellInfo2 cell);
        void onModelDetached(CellInfo2 cellInfo);
    }

    public interface ResultListener {
        void onVpsResult(VpsFix vpsFix);
        void onVpsOrientation(boolean flag);
    }
}
