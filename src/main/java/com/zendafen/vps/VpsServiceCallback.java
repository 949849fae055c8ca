/*
 * Defines the binder contract for the reverse direction: the service pushes positions and status
 * changes to a client through the callback Proxy, and the client's VpsServiceCallbackStub decodes
 * them in onTransact. onPosition sends three doubles in the fixed order longitude, latitude,
 * accuracy. onStatusChanged sends its boolean as the int 1 or 0. Neither method returns a value,
 * so the reply carries only the exception header, which the Proxy still reads so that an error on
 * the client side reaches the caller. asInterface gives the local stub when both ends share a
 * process, and otherwise a Proxy.
 */
package com.zendafen.vps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback from VPSMainService to its clients (hand-written AIDL): the position the VPS server
 * answered for a pushed image, and the image-changed state.
 */
public interface VpsServiceCallback extends IInterface {
    void onPosition(double longitude, double latitude, double accuracy) throws RemoteException;
    void onStatusChanged(boolean changed) throws RemoteException;

    public static abstract class VpsServiceCallbackStub extends Binder implements VpsServiceCallback {
        /**
         * This token differs from VpsService's, so enforceInterface rejects a parcel meant for the
         * other interface.
         */
        private static final String DESCRIPTOR = "com.zendafen.vps.VpsServiceCallback";
        /**
         * These codes repeat VpsService's 1 and 2 without clashing, because each binder dispatches
         * only its own transactions.
         */
        static final int TRANSACTION_onPosition = 1;
        static final int TRANSACTION_onStatusChanged = 2;

        public VpsServiceCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, else a proxy. */
        public static VpsServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof VpsServiceCallback) {
                return (VpsServiceCallback) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPosition:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments from left to right, so the three reads yield
                    // longitude, latitude and accuracy in the order the Proxy writes them;
                    // reordering the writes would silently swap the values.
                    onPosition(data.readDouble(), data.readDouble(), data.readDouble());
                    // There is no return value, so only the exception header is written, and the
                    // Proxy reads it back.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStatusChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int means true.
                    onStatusChanged(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements VpsServiceCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPosition(double longitude, double latitude, double accuracy) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeDouble(longitude);
                    data.writeDouble(latitude);
                    data.writeDouble(accuracy);
                    // Flag 0 makes a synchronous call: the service thread waits until the client's
                    // onPosition has finished.
                    mRemote.transact(TRANSACTION_onPosition, data, reply, 0);
                    // An exception thrown in the client's handler comes back here and is rethrown
                    // to the service.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even if transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStatusChanged(boolean changed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(changed ? 1 : 0);
                    mRemote.transact(TRANSACTION_onStatusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
