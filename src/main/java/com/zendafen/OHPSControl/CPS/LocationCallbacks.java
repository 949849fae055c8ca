package com.zendafen.OHPSControl.CPS;

import com.zendafen.OHPSControl.PSModel.CellInfo2;
import com.zendafen.OHPSControl.PSModel.EcidInfo;
import com.zendafen.OHPSControl.PSModel.VpsResult;
import com.zendafen.OHPSControl.omm.util.Coord;

/**
 * What the sensor hub (LocationManager) takes from its sources besides GpsController's
 * (Service.PsDataListener), one interface per source kind: satellite counts, PDR (PdrControl), user/real positions
 * (ControlUserLocation) and ECID, the iHPS service (ControlIHPS), the cell (ControlCell) and
 * VPS (VpsControl).
 */
public class LocationCallbacks {
    public interface GnssListener {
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
        void onNewLinkDetect(int isOpen);
        void onPendingDetect(int isDetected, int status);
    }

    public interface ReadingListener {
        void onUserLocation(long timestamp, Coord coord, int accuracy, int positionType);
        void onEcid(EcidInfo ecidInfo);
    }

    /** onServiceData, onLocationRecord, onStatusChanged. */
    public interface ServiceListener extends dramerix.ServiceListener {
    }

    public interface ModelStateListener {
        void onCellInfo(CellInfo2 cell);
        void onModelDetached(CellInfo2 cellInfo);
    }

    public interface ResultListener {
        void onVpsResult(VpsResult vpsFix);
        void onVpsOrientation(boolean flag);
    }
}
