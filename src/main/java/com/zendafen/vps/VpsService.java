/*
 * Defines the binder contract through which a client registers or unregisters a
 * VpsServiceCallback. It has a server-side stub that decodes incoming transactions and a
 * client-side Proxy that encodes them. A caller turns the service's IBinder into a VpsService
 * through asInterface. Inside the same process the calls go straight to the stub's implementation;
 * across processes they go through Proxy.call, which writes the interface token and the callback's
 * binder, makes the transaction and reads back a boolean sent as an int. Both sides must agree on
 * DESCRIPTOR and the transaction codes, because onTransact dispatches on the code and checks the
 * token.
 */
package com.zendafen.vps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of VPSMainService (hand-written AIDL): clients register a VpsServiceCallback
 * for the positions the VPS server answers.
 */
public interface VpsService extends IInterface {
    boolean registerCallback(VpsServiceCallback cb) throws RemoteException;
    boolean unregisterCallback(VpsServiceCallback cb) throws RemoteException;

    public static abstract class VpsServiceStub extends Binder implements VpsService {
        /**
         * Proxy writes this interface token and onTransact checks it with enforceInterface, so
         * changing it on only one side makes every call fail that check.
         */
        private static final String DESCRIPTOR = "com.zendafen.vps.VpsService";
        /**
         * Code 1 equals IBinder.FIRST_CALL_TRANSACTION, and onTransact uses these codes to pick
         * the method.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;

        public VpsServiceStub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, else a proxy. */
        public static VpsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof VpsService) {
                return (VpsService) iInterface;
            }
            // A binder from another process has no local interface, so its calls must be
            // marshalled through a Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and the reply tells
                // the remote side which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder reaches registerCallback as null, and a binder from another
                    // process reaches it as a callback Proxy.
                    result = registerCallback(VpsServiceCallback.VpsServiceCallbackStub.asInterface(data.readStrongBinder()));
                    // Proxy.call reads the exception header before the int, so writeNoException
                    // must come first.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    result = unregisterCallback(VpsServiceCallback.VpsServiceCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                default:
                    // Any unknown code falls through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements VpsService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean registerCallback(VpsServiceCallback cb) throws RemoteException {
                return call(TRANSACTION_registerCallback, cb);
            }

            @Override
            public boolean unregisterCallback(VpsServiceCallback cb) throws RemoteException {
                return call(TRANSACTION_unregisterCallback, cb);
            }

            private boolean call(int code, VpsServiceCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, and the stub side then passes null
                    // on.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(code, data, reply, 0);
                    // This rethrows an exception that the remote side reported; it must run before
                    // readInt so that the reads follow the order of the writes in onTransact.
                    reply.readException();
                    // A reply of 1 gives true and 0 gives false.
                    return reply.readInt() != 0;
                } finally {
                    // Parcels taken with obtain are recycled in finally, even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
