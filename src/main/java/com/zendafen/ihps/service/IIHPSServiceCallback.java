/*
 * Holds the service-to-client half of the protocol. The service calls a Proxy around each
 * registered client binder, and the client's Stub subclass receives the calls. Every Proxy method
 * transacts with FLAG_ONEWAY, so the service never waits for a client and gets no reply or
 * exception back. Object arguments are preceded by an int presence flag, so null travels as 0.
 */
package com.zendafen.ihps.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface the service calls with positions, resource-init progress, heading, engine
 * status and keep-alive pings. Hand-written like IDevIHPSServiceCallback (one-way calls).
 */
public interface IIHPSServiceCallback extends IInterface {
    void onIHPSCalcResult(IHPSCalcResult result) throws RemoteException;

    void onResourceInit(String buildingId, int status) throws RemoteException;

    void onIHPSHeading(double heading) throws RemoteException;

    void onIHPSEngineStatusChange(IHPSEngineStatus status) throws RemoteException;

    void onIHPSKeepAlive() throws RemoteException;

    abstract class Stub extends Binder implements IIHPSServiceCallback {
        private static final String DESCRIPTOR = "com.zendafen.ihps.service.IIHPSServiceCallback";
        static final int TRANSACTION_onIHPSCalcResult = 1;
        static final int TRANSACTION_onResourceInit = 2;
        static final int TRANSACTION_onIHPSHeading = 3;
        static final int TRANSACTION_onIHPSEngineStatusChange = 4;
        static final int TRANSACTION_onIHPSKeepAlive = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIHPSServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IIHPSServiceCallback) {
                return (IIHPSServiceCallback) iInterface;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1..5 go to Binder's default before the token check, which leaves the
            // switch below to handle only known codes.
            if (code < TRANSACTION_onIHPSCalcResult || code > TRANSACTION_onIHPSKeepAlive) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the token written by the Proxy's start(); a mismatch throws
            // SecurityException.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onIHPSCalcResult:
                    // The presence flag written by the Proxy: 0 delivers null instead of reading a
                    // result.
                    onIHPSCalcResult(data.readInt() != 0 ? IHPSCalcResult.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onResourceInit:
                    onResourceInit(data.readString(), data.readInt());
                    break;
                case TRANSACTION_onIHPSHeading:
                    onIHPSHeading(data.readDouble());
                    break;
                case TRANSACTION_onIHPSEngineStatusChange:
                    onIHPSEngineStatusChange(data.readInt() != 0 ? IHPSEngineStatus.CREATOR.createFromParcel(data) : null);
                    break;
                // Only code 5 can reach here after the range check above, so default handles the
                // keep-alive.
                default:
                    onIHPSKeepAlive();
                    break;
            }
            // Nothing is written to the reply, since one-way callers pass none.
            return true;
        }

        private static class Proxy implements IIHPSServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * Every callback starts with the interface token that the Stub's enforceInterface
             * expects.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * FLAG_ONEWAY with a null reply lets transact return without waiting for the client.
             * The data parcel is recycled even when transact throws.
             */
            private void send(int code, Parcel data) throws RemoteException {
                try {
                    remote.transact(code, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onIHPSCalcResult(IHPSCalcResult result) throws RemoteException {
                Parcel data = start();
                // Presence flag first, so the receiving Stub knows whether an IHPSCalcResult
                // follows.
                data.writeInt(result != null ? 1 : 0);
                if (result != null) {
                    result.writeToParcel(data, 0);
                }
                send(TRANSACTION_onIHPSCalcResult, data);
            }

            public void onResourceInit(String buildingId, int status) throws RemoteException {
                Parcel data = start();
                data.writeString(buildingId);
                data.writeInt(status);
                send(TRANSACTION_onResourceInit, data);
            }

            public void onIHPSHeading(double heading) throws RemoteException {
                Parcel data = start();
                data.writeDouble(heading);
                send(TRANSACTION_onIHPSHeading, data);
            }

            public void onIHPSEngineStatusChange(IHPSEngineStatus status) throws RemoteException {
                Parcel data = start();
                // Presence flag first, so the receiving Stub knows whether an IHPSEngineStatus
                // follows.
                data.writeInt(status != null ? 1 : 0);
                if (status != null) {
                    status.writeToParcel(data, 0);
                }
                send(TRANSACTION_onIHPSEngineStatusChange, data);
            }

            public void onIHPSKeepAlive() throws RemoteException {
                send(TRANSACTION_onIHPSKeepAlive, start());
            }
        }
    }
}
