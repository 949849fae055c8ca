/*
 * Defines the Binder interface a client implements to receive positioning events. The events are a
 * turn direction, a phone status, two doubles through onFloorChanged, a PDRCalcResult per step,
 * Wi-Fi results (two WPSCalcResult values, a long and two lists of AP records) and a BPSResult.
 * The client subclasses Stub and hands its binder over, for example through
 * IDevIHPSService.registerCallback. The sender calls the proxy, which packs the arguments in a
 * fixed order and sends a one-way transaction, so it neither waits nor receives a return value or
 * remote exception. Stub.onTransact reads the same order back and calls the client's method. A
 * nullable Parcelable travels as a 1/0 presence int followed by the object's fields.
 */
package com.zendafen.ihps.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDevIHPSServiceCallback extends IInterface {
    void onTurn(int direction) throws RemoteException;

    void onPhoneStatus(int status) throws RemoteException;

    void onFloorChanged(double lat, double lng) throws RemoteException;

    void onStepDetect(PDRCalcResult stepResult) throws RemoteException;

    void onWpsResult(int localIhpsCalcResult, WPSCalcResult calcResultFlat,
                     WPSCalcResult calcResultKalman, long longDummy, List<WPSAPScanResult> detectedWifiApInfo, List<WPSAPQueryResult> inquiredWifiApInfo) throws RemoteException;

    void onBpsResult(BPSResult result) throws RemoteException;

    abstract class Stub extends Binder implements IDevIHPSServiceCallback {
        /**
         * Every proxy call writes this descriptor as the interface token, and onTransact checks
         * it, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.zendafen.ihps.service.IDevIHPSServiceCallback";
        /**
         * Methods are matched to codes by these values, not by declaration order. Each proxy
         * method and its onTransact case must use the same constant.
         */
        static final int TRANSACTION_onFloorChanged = 3;
        static final int TRANSACTION_onPhoneStatus = 2;
        static final int TRANSACTION_onStepDetect = 4;
        static final int TRANSACTION_onTurn = 1;
        static final int TRANSACTION_onWpsResult = 5;
        static final int TRANSACTION_onBpsResult = 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Resolves a binder the same way IDevIHPSService.Stub.asInterface does: null gives null,
         * an in-process binder gives the Stub itself, and any other binder is wrapped in a proxy.
         */
        public static IDevIHPSServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IDevIHPSServiceCallback)) {
                return new IDevIHPSServiceCallback_Proxy(obj);
            }
            return (IDevIHPSServiceCallback) iInterface;
        }

        public static IDevIHPSServiceCallback getDefaultImpl() {
            return IDevIHPSServiceCallback_Proxy.sDefaultImpl;
        }

        /**
         * This can succeed only once: a second call throws IllegalStateException, and a null impl
         * returns false without setting anything.
         */
        public static boolean setDefaultImpl(IDevIHPSServiceCallback impl) {
            if (IDevIHPSServiceCallback_Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IDevIHPSServiceCallback_Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The event cases write no reply, because the proxy sends them one-way with a null reply
         * parcel. For onFloorChanged, Java evaluates arguments left to right, so the first double
         * read becomes the first parameter, matching the proxy's write order.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onTurn:
                    data.enforceInterface(DESCRIPTOR);
                    onTurn(data.readInt());
                    return true;
                case TRANSACTION_onPhoneStatus:
                    data.enforceInterface(DESCRIPTOR);
                    onPhoneStatus(data.readInt());
                    return true;
                case TRANSACTION_onFloorChanged:
                    data.enforceInterface(DESCRIPTOR);
                    onFloorChanged(data.readDouble(), data.readDouble());
                    return true;
                case TRANSACTION_onStepDetect:
                    // A leading int of 0 means the sender passed null. Otherwise the PDRCalcResult
                    // fields follow, and CREATOR reads them.
                    PDRCalcResult _arg0;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = (PDRCalcResult) PDRCalcResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onStepDetect(_arg0);
                    return true;
                // The read order must mirror the proxy's writes: the int code, the flag and flat
                // result, the flag and Kalman result, the long, then both typed lists. Each
                // WPSCalcResult has its own presence flag, so either can arrive as null.
                case TRANSACTION_onWpsResult:
                    data.enforceInterface(DESCRIPTOR);
                    int _argCode = data.readInt();
                    WPSCalcResult _arg1;
                    if (data.readInt() != 0) {
                        _arg1 = WPSCalcResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    WPSCalcResult _arg2;
                    if (data.readInt() != 0) {
                        _arg2 = WPSCalcResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    long _arg3 = data.readLong();
                    // createTypedArrayList returns null when writeTypedList was given null, so
                    // either list may arrive as null rather than empty.
                    List<WPSAPScanResult> _arg4 = data.createTypedArrayList(WPSAPScanResult.CREATOR);
                    List<WPSAPQueryResult> _arg5 = data.createTypedArrayList(WPSAPQueryResult.CREATOR);
                    onWpsResult(_argCode, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                // Same presence-flag layout as onStepDetect, followed by BPSResult's own field
                // order.
                case TRANSACTION_onBpsResult:
                    BPSResult _arg;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg = (BPSResult) BPSResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg = null;
                    }
                    onBpsResult(_arg);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class IDevIHPSServiceCallback_Proxy implements IDevIHPSServiceCallback {
            public static IDevIHPSServiceCallback sDefaultImpl;
            private IBinder mRemote;

            IDevIHPSServiceCallback_Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Flags value 1 is IBinder.FLAG_ONEWAY: transact returns once the data is queued and
             * has no reply parcel, which is why only _data is obtained and recycled. If transact
             * returns false and a default implementation is set, the event goes to that
             * implementation instead.
             */
            public void onTurn(int direction) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(direction);
                    if (!this.mRemote.transact(TRANSACTION_onTurn, _data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onTurn(direction);
                    }
                }finally {
                    _data.recycle();
                }
            }

            /**
             * One-way like onTurn; the single int is the whole payload after the token.
             */
            public void onPhoneStatus(int phoneStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(phoneStatus);
                    if (!this.mRemote.transact(TRANSACTION_onPhoneStatus, _data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPhoneStatus(phoneStatus);
                    }
                }finally {
                    _data.recycle();
                }
            }

            /**
             * Writes the two doubles in parameter order; onTransact reads them back in the same
             * order and passes them on positionally.
             */
            public void onFloorChanged(double floor, double value2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(floor);
                    _data.writeDouble(value2);
                    if (!this.mRemote.transact(TRANSACTION_onFloorChanged, _data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onFloorChanged(floor, value2);
                    }
                }finally {
                    _data.recycle();
                }
            }

            /**
             * A null result is sent as a single 0 so the receiver can rebuild null. A non-null
             * result is sent as 1 followed by its writeToParcel fields.
             */
            public void onStepDetect(PDRCalcResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.mRemote.transact(TRANSACTION_onStepDetect, _data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onStepDetect(result);
                    }
                }finally {
                    _data.recycle();
                }
            }

            /**
             * Writes the six arguments in the order onTransact reads them. For example, with
             * calcResultFlat null and calcResultKalman set, the parcel holds the token, i, 0, 1,
             * the Kalman fields, the long, the first list and the second list.
             */
            public void onWpsResult(int i, WPSCalcResult calcResultFlat, WPSCalcResult calcResultKalman, long rssiTimestamp, List<WPSAPScanResult> detectedWifiApInfo, List<WPSAPQueryResult> inquiredWifiApInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(i);
                    if (calcResultFlat != null) {
                        _data.writeInt(1);
                        calcResultFlat.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (calcResultKalman != null) {
                        _data.writeInt(1);
                        calcResultKalman.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeLong(rssiTimestamp);
                    _data.writeTypedList(detectedWifiApInfo);
                    _data.writeTypedList(inquiredWifiApInfo);
                    if (!this.mRemote.transact(TRANSACTION_onWpsResult, _data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onWpsResult(i, calcResultFlat, calcResultKalman, rssiTimestamp, detectedWifiApInfo, inquiredWifiApInfo);
                    }
                }finally {
                    _data.recycle();
                }
            }

            /**
             * One-way like the other events, using the same null-flag encoding as onStepDetect.
             */
            @Override
            public void onBpsResult(BPSResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.mRemote.transact(TRANSACTION_onBpsResult, _data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onBpsResult(result);
                    }
                }finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation that ignores every event and returns a null binder; it can be passed to
     * Stub.setDefaultImpl.
     */
    class Default implements IDevIHPSServiceCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onTurn(int direction) throws RemoteException {}

        @Override
        public void onPhoneStatus(int status) throws RemoteException {}

        @Override
        public void onFloorChanged(double lat, double lng) throws RemoteException {}

        @Override
        public void onStepDetect(PDRCalcResult stepResult) throws RemoteException {}

        @Override
        public void onWpsResult(int localIhpsCalcResult, WPSCalcResult calcResultFlat,
                                WPSCalcResult calcResultKalman, long longDummy, List<WPSAPScanResult> detectedWifiApInfo, List<WPSAPQueryResult> inquiredWifiApInfo) throws RemoteException {}

        @Override
        public void onBpsResult(BPSResult result) throws RemoteException {}
    }
}
