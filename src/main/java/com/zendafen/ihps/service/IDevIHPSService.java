/*
 * Defines a Binder interface through which a client registers and unregisters an
 * IDevIHPSServiceCallback with a service in another process or the same one. Each proxy call fills
 * a parcel with the interface token and the callback's binder, sends it under a transaction code,
 * and reads back an exception status and an int flag. Stub.onTransact on the service side unpacks
 * the same layout and calls the concrete registerCallback or unregisterCallback. asInterface
 * returns the local object when the binder lives in this process and wraps it in the proxy
 * otherwise. A static default implementation, which can be set only once, handles calls that the
 * remote binder rejects.
 */
package com.zendafen.ihps.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDevIHPSService extends IInterface {
    boolean registerCallback(IDevIHPSServiceCallback cb) throws RemoteException;
    boolean unregisterCallback(IDevIHPSServiceCallback cb) throws RemoteException;

    /**
     * Service-side base class: a subclass supplies registerCallback and unregisterCallback. The
     * constructor attaches this object under DESCRIPTOR so that queryLocalInterface can find it
     * in-process.
     */
    public static abstract class Stub extends Binder implements IDevIHPSService {
        private static final String DESCRIPTOR = "com.zendafen.ihps.service.IDevIHPSService";
        /**
         * The proxy and onTransact match calls by these values, so both sides must use the same
         * numbers.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from this process returns the Stub itself, so calls
         * run directly without parceling; any other binder is wrapped in a proxy.
         */
        public static IDevIHPSService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IDevIHPSService)) {
                return new IDevIHPSService_Proxy(obj);
            }
            return (IDevIHPSService) iInterface;
        }

        public static IDevIHPSService getDefaultImpl() {
            return IDevIHPSService_Proxy.sDefaultImpl;
        }

        /**
         * This can succeed only once: a second call after a default is set throws
         * IllegalStateException. A null impl sets nothing and returns false.
         */
        public static boolean setDefaultImpl(IDevIHPSService impl) {
            if (IDevIHPSService_Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IDevIHPSService_Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first checks the interface token; enforceInterface throws SecurityException if
         * the caller wrote a different descriptor. The callback binder is turned back into an
         * IDevIHPSServiceCallback, which is a proxy to the client's object, or the object itself
         * when it is in-process. The boolean result is written as 1 or 0 after writeNoException,
         * which is the layout the proxy reads. Unknown codes fall through to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean registerCallbackResult;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallbackResult = registerCallback(IDevIHPSServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(registerCallbackResult ? 1 : 0);
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallbackResult = unregisterCallback(IDevIHPSServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(registerCallbackResult ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class IDevIHPSService_Proxy implements IDevIHPSService {
            public static IDevIHPSService sDefaultImpl;
            private IBinder mRemote;

            IDevIHPSService_Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Flags 0 makes this a synchronous call that blocks until the service replies. If
             * transact returns false and a default implementation is set, the call is redirected
             * to it. readException rethrows any exception the service reported before the int
             * result is read. The finally block recycles both parcels, even when a remote
             * exception escapes.
             */
            public boolean registerCallback(IDevIHPSServiceCallback cb) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (!this.mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().registerCallback(cb);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same parcel layout and reply handling as registerCallback; only the transaction code
             * differs.
             */
            public boolean unregisterCallback(IDevIHPSServiceCallback cb) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (!this.mRemote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().unregisterCallback(cb);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation with no binder that returns false for both calls; it can be passed to
     * Stub.setDefaultImpl.
     */
    class Default implements IDevIHPSService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean registerCallback(IDevIHPSServiceCallback cb) throws RemoteException {
            return false;
        }

        @Override
        public boolean unregisterCallback(IDevIHPSServiceCallback cb) throws RemoteException {
            return false;
        }
    }
}
