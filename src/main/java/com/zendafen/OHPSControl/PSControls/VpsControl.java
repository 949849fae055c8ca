/*
 * Starts and binds VPSMainService, then relays the position and status callbacks it sends through
 * the bound VpsService interface to a ResultListener. start calls startAndBind, which stops any
 * earlier instance, creates the ServiceConnection once, starts the service and binds to it.
 * onServiceConnected registers vpsCallback. stop undoes this by unbinding, unregistering the
 * callback and stopping the started service, with serviceConnection, componentName and vpsService
 * as the state these steps share.
 */
package com.zendafen.OHPSControl.PSControls;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zendafen.OHPSControl.CPS.LocationCallbacks;
import com.zendafen.OHPSControl.PSModel.VpsResult;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.vps.VPSMainService;

/**
 * VPSMainService와 Interface 역할을 수행.
 * VPS 위치 결과는 ResultListener로 전달됨.
 */
public class VpsControl {

    private static final String LOG_TAG = "ControlVPS";
    private static final String SERVICE_CLASS_NAME = "com.zendafen.vps.VPSMainService";
    private ServiceConnection serviceConnection = null;
    private ComponentName componentName = null;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so callers of
     * getVpsService must handle null.
     */
    com.zendafen.vps.VpsService vpsService = null;
    private Context context;
    /**
     * One VpsResult is reused for every position, so the listener receives the same object each
     * time, and its fields change on the next callback.
     */
    private VpsResult geoPosition;
    private LocationCallbacks.ResultListener positionCallback;

    /**
     * VPS의 VpsService interface들.
     */
    public com.zendafen.vps.VpsService getVpsService() {
        return vpsService;
    }

    /**
     * VpsServiceCallback
     * VPSMainService로부터 받은 callback에 대해,
     * ResultListener에게 전파.
     */
    public com.zendafen.vps.VpsServiceCallback vpsCallback = new com.zendafen.vps.VpsServiceCallback.VpsServiceCallbackStub(){
        @Override
        public void onPosition(double longitude, double latitude, double floor) {
            geoPosition.setLongitude(longitude);
            geoPosition.setLatitude(latitude);
            geoPosition.setAltitude(floor);
            // Every position relayed from the service is marked invalid at this point.
            geoPosition.setValid(false);
            positionCallback.onVpsResult(geoPosition);
        }

        @Override
        public void onStatusChanged(boolean available) {
            positionCallback.onVpsOrientation(available);
        }
    };

    public VpsControl(Context context, LocationCallbacks.ResultListener callback) {
        this.context = context;
        this.positionCallback = callback;
        this.geoPosition = new VpsResult();
    }

    public void createConnection() {
        // The connection is built only once; later calls keep the existing one.
        if (this.serviceConnection == null) {
            this.serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName component, IBinder binder) {
                    // Class.toString() gives "class " followed by the full name, so this checks
                    // that the component's class name is VPSMainService's.
                    if (VPSMainService.class.toString().contains(component.getClassName())) {
                        vpsService =
                                com.zendafen.vps.VpsService.VpsServiceStub.asInterface(binder);
                        Logger.logBoot("VPSMainService connected");
                        try {
                            vpsService.registerCallback(vpsCallback);
                        } catch (RemoteException exp) { }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName component) {
                    if (VPSMainService.class.toString().contains(component.getClassName())) {
                        Logger.logBoot("VPSMainService disconnected");
                        try {
                            vpsService.unregisterCallback(vpsCallback);
                        } catch (RemoteException exp) { }
                        vpsService = null;
                    }
                }
            };
        }
    }

    public void stop(){
        if(this.serviceConnection!=null) {
            // unbindService does not trigger onServiceDisconnected, so the callback is
            // unregistered by hand below.
            this.context.unbindService(serviceConnection);
            this.serviceConnection = null;
            // 아직 서비스가 연결되지 않았으면 해제할 callback이 없음
            if (vpsService != null) {
                try {
                    vpsService.unregisterCallback(vpsCallback);
                } catch (RemoteException exp) {}
            }
        }
        // componentName is what startService returned, which is null when the service could not be
        // found; stopService is then skipped.
        if(this.componentName!=null) {
            Intent vpsIntent = new Intent();
            vpsIntent.setClassName(context, SERVICE_CLASS_NAME);
            vpsIntent.setComponent(componentName);
            context.stopService(vpsIntent);
            this.componentName = null;
        }
    }

    private void startAndBind(){
        // A second start first tears down the previous service and connection.
        if(this.componentName!=null)
            stop();
        createConnection();

        Intent vpsIntent = new Intent();
        vpsIntent.setClassName(context, SERVICE_CLASS_NAME);
        this.componentName = context.startService(vpsIntent);
        // The bind names VPSMainService explicitly, and BIND_AUTO_CREATE creates the service if it
        // is not already running.
        context.bindService(new Intent("",null,context, VPSMainService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void start() {
        // Any exception from starting or binding is swallowed, leaving whatever state was set
        // before the failure.
        try {
            Logger.logBoot("VPS is enbled");
            startAndBind();
        } catch(Exception exp) {
        }
    }

}
