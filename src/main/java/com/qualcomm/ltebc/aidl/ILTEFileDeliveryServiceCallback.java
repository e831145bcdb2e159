/*
 * Defines the Binder contract through which the file delivery service pushes four kinds of
 * notification to a client: file availability, service updates, broadcast coverage and service
 * errors. The client subclasses Stub and hands its binder to the service. The sending side gets an
 * instance through Stub.asInterface, which returns the client's own object when both share a
 * process and a Proxy otherwise. Each Proxy method flattens its one notification into a Parcel
 * under a transaction code, and Stub.onTransact reads the code, rebuilds the notification and
 * calls the client's implementation. Calls are synchronous: the sender blocks until the client's
 * method returns or an exception comes back.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Notifications of the file delivery service to a registered client.
 */
public interface ILTEFileDeliveryServiceCallback extends IInterface {

    /**
     * Implementations can receive null here and in the three methods below, because the Proxy
     * sends a 0 marker for a null argument and onTransact then passes null straight through.
     */
    void fileAvailable(FileAvailableNotification fileAvailableNoti) throws RemoteException;

    void serviceUpdatesAvailable(ServiceUpdatesAvailable serviceUpdatesAvailableNoti) throws RemoteException;

    void broadcastCoverageNotification(BroadcastCoverageNotification bcNotification) throws RemoteException;

    void serviceError(ServiceErrorNotification serviceErrorNoti) throws RemoteException;

    public static abstract class Stub extends Binder implements ILTEFileDeliveryServiceCallback {
        /**
         * The Proxy writes this token at the start of every request, and onTransact checks it with
         * enforceInterface. The constructor also registers this object under it so that
         * queryLocalInterface can find it.
         */
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTEFileDeliveryServiceCallback";
        /**
         * Proxy and onTransact share these transaction codes; a sender and receiver built with
         * different numbering would route a notification to the wrong method.
         */
        static final int TRANSACTION_fileAvailable = 1;
        static final int TRANSACTION_serviceUpdatesAvailable = 2;
        static final int TRANSACTION_broadcastCoverageNotification = 3;
        static final int TRANSACTION_serviceError = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder received over IPC into this interface. Null stays null, and a binder
         * owned by this process yields the original Stub, so calls run directly without parceling.
         * Any other binder is wrapped in a new Proxy that marshals each call.
         */
        public static ILTEFileDeliveryServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILTEFileDeliveryServiceCallback) {
                return (ILTEFileDeliveryServiceCallback) iin;
            }
            return new ILTEFileDeliveryServiceCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder, so this is the object that travels when the callback
            // is handed to the service.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                // Answers the framework's descriptor query without touching the request data.
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_fileAvailable: {
                // Throws SecurityException if the request was not prefixed with this interface's
                // token, before any payload is read.
                data.enforceInterface(DESCRIPTOR);
                FileAvailableNotification _arg0;
                // The leading int mirrors the Proxy: nonzero means a FileAvailableNotification
                // follows, and 0 means the sender passed null. Reads must follow the Proxy's write
                // order exactly.
                if (data.readInt() != 0) {
                    _arg0 = FileAvailableNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                fileAvailable(_arg0);
                // Writes the success header that the Proxy's readException consumes; nothing
                // follows because the method returns void.
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_serviceUpdatesAvailable: {
                data.enforceInterface(DESCRIPTOR);
                ServiceUpdatesAvailable _arg0;
                if (data.readInt() != 0) {
                    _arg0 = ServiceUpdatesAvailable.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                serviceUpdatesAvailable(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_broadcastCoverageNotification: {
                data.enforceInterface(DESCRIPTOR);
                BroadcastCoverageNotification _arg0;
                if (data.readInt() != 0) {
                    _arg0 = BroadcastCoverageNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                broadcastCoverageNotification(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_serviceError: {
                data.enforceInterface(DESCRIPTOR);
                ServiceErrorNotification _arg0;
                if (data.readInt() != 0) {
                    _arg0 = ServiceErrorNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                serviceError(_arg0);
                reply.writeNoException();
                return true;
            }
            default:
                break;
            }

            // Codes not handled above go to Binder's default handling, which returns false for
            // codes it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILTEFileDeliveryServiceCallback {

            /**
             * Binder of the remote client; every call is sent through it, and asBinder hands it
             * out unchanged.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void fileAvailable(FileAvailableNotification fileAvailableNoti) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Writes the token that onTransact checks, then the null marker and payload in
                    // the order onTransact reads them.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (fileAvailableNoti != null) {
                        _data.writeInt(1);
                        fileAvailableNoti.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a blocking two-way call, so the sender waits until the
                    // client's method has finished.
                    mRemote.transact(Stub.TRANSACTION_fileAvailable, _data, _reply, 0);
                    // Rethrows any exception the receiving side recorded in the reply; otherwise
                    // it returns and the call is complete.
                    _reply.readException();
                } finally {
                    // These calls sit inside finally so both pooled parcels are returned even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void serviceUpdatesAvailable(ServiceUpdatesAvailable serviceUpdatesAvailableNoti) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (serviceUpdatesAvailableNoti != null) {
                        _data.writeInt(1);
                        serviceUpdatesAvailableNoti.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_serviceUpdatesAvailable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void broadcastCoverageNotification(BroadcastCoverageNotification bcNotification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bcNotification != null) {
                        _data.writeInt(1);
                        bcNotification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_broadcastCoverageNotification, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void serviceError(ServiceErrorNotification serviceErrorNoti) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (serviceErrorNoti != null) {
                        _data.writeInt(1);
                        serviceErrorNoti.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_serviceError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
