/*
 * Carries the client and service sides of the main service's binder protocol. A client gets an
 * IIHPSService from asInterface: the local Stub itself when bound in the same process, otherwise a
 * Proxy that marshals each call into a Parcel, transacts synchronously and reads the reply. On the
 * service side, a Stub subclass receives those transactions in onTransact, checks the interface
 * token and calls the matching method. Both sides share the transaction codes and argument order,
 * so a change on one side must be mirrored on the other.
 */
package com.zendafen.ihps.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the iHPS main service (default binding): engine start with a config,
 * keep-alive answers and callback registration. Hand-written like IDevIHPSService.
 */
public interface IIHPSService extends IInterface {
    void initService(IHPSEngineConfig cfg) throws RemoteException;

    void keepAlive() throws RemoteException;

    boolean registerCallback(IIHPSServiceCallback cb) throws RemoteException;

    boolean unregisterCallback(IIHPSServiceCallback cb) throws RemoteException;

    /**
     * Service-side base: a subclass implements the four methods, and onTransact turns incoming
     * parcels into calls on them.
     */
    abstract class Stub extends Binder implements IIHPSService {
        private static final String DESCRIPTOR = "com.zendafen.ihps.service.IIHPSService";
        /**
         * Proxy and onTransact both use these codes, so renumbering one breaks the pairing with
         * the other.
         */
        static final int TRANSACTION_initService = 1;
        static final int TRANSACTION_keepAlive = 2;
        static final int TRANSACTION_registerCallback = 3;
        static final int TRANSACTION_unregisterCallback = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process, queryLocalInterface returns the Stub and calls run directly without
         * parceling; across processes a Proxy wraps the binder.
         */
        public static IIHPSService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IIHPSService) {
                return (IIHPSService) iInterface;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                // Answers the descriptor query that Binder sends to identify the interface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initService:
                    // Checks the token the Proxy wrote with writeInterfaceToken and throws
                    // SecurityException when it does not match.
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is the presence flag the Proxy writes, so 0 delivers a null
                    // config.
                    initService(data.readInt() != 0 ? IHPSEngineConfig.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_keepAlive:
                    data.enforceInterface(DESCRIPTOR);
                    keepAlive();
                    reply.writeNoException();
                    return true;
                // Both calls parcel a single callback binder; a null binder becomes a null
                // callback. The boolean goes after writeNoException as 1 or 0, which is the order
                // in which the Proxy reads it back.
                case TRANSACTION_registerCallback:
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    IIHPSServiceCallback cb = IIHPSServiceCallback.Stub.asInterface(data.readStrongBinder());
                    result = code == TRANSACTION_registerCallback ? registerCallback(cb) : unregisterCallback(cb);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IIHPSService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * Always recycles data. On success it returns the reply, which the caller must
             * recycle. On failure it recycles the reply and rethrows. readException rethrows any
             * exception the service side wrote.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes the call synchronous: the client blocks until the service's
                    // onTransact returns.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            public void initService(IHPSEngineConfig cfg) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                if (cfg != null) {
                    data.writeInt(1);
                    cfg.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // These replies carry no payload beyond the exception header, so they are recycled
                // at once.
                call(TRANSACTION_initService, data).recycle();
            }

            public void keepAlive() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_keepAlive, data).recycle();
            }

            public boolean registerCallback(IIHPSServiceCallback cb) throws RemoteException {
                return callbackCall(TRANSACTION_registerCallback, cb);
            }

            public boolean unregisterCallback(IIHPSServiceCallback cb) throws RemoteException {
                return callbackCall(TRANSACTION_unregisterCallback, cb);
            }

            private boolean callbackCall(int code, IIHPSServiceCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // A null callback is sent as a null binder, which the Stub passes on as null.
                data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                Parcel reply = call(code, data);
                // Any nonzero int counts as true, matching the 1 or 0 the Stub writes.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }
        }
    }
}
