/*
 * Delivers the streaming service's notifications to a registered client over Binder. The client
 * implements Stub and passes it to ILTEStreamingService.register. The service gets a Proxy for
 * that binder through asInterface and calls the eight notification methods on it. Each Proxy
 * method writes the interface token, a null marker and the notification object, and sends them
 * synchronously under its own code. The client's onTransact unpacks the object in the same order
 * and calls the matching handler. No method returns a value, but each reply carries an exception
 * header for readException.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Notifications of the streaming service to a registered client.
 */
public interface ILTEStreamingServiceCallback extends IInterface {

    void serviceStarted(ServiceStartedNotification param) throws RemoteException;

    void serviceStopped(ServiceStoppedNotification param) throws RemoteException;

    void mpdUpdated(MpdUpdateNotification param) throws RemoteException;

    void serviceError(ServiceErrorNotification param) throws RemoteException;

    void serviceStalled(ServiceStalledNotification param) throws RemoteException;

    void serviceInitiated(ServiceInitiatedNotification param) throws RemoteException;

    void serviceUpdatesAvailable(ServiceUpdatesAvailable param) throws RemoteException;

    void broadcastCoverageNotification(BroadcastCoverageNotification bcNotification) throws RemoteException;

    public static abstract class Stub extends Binder implements ILTEStreamingServiceCallback {
        /**
         * The Proxy writes this token first in each notification and onTransact enforces it, so
         * both ends must share it.
         */
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTEStreamingServiceCallback";
        /**
         * Codes follow the declaration order of the eight methods. The Proxy and the switch must
         * use the same numbers, or a notification reaches the wrong handler.
         */
        static final int TRANSACTION_serviceStarted = 1;
        static final int TRANSACTION_serviceStopped = 2;
        static final int TRANSACTION_mpdUpdated = 3;
        static final int TRANSACTION_serviceError = 4;
        static final int TRANSACTION_serviceStalled = 5;
        static final int TRANSACTION_serviceInitiated = 6;
        static final int TRANSACTION_serviceUpdatesAvailable = 7;
        static final int TRANSACTION_broadcastCoverageNotification = 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Used by the service on the binder it received from register; a null binder gives null.
         */
        public static ILTEStreamingServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILTEStreamingServiceCallback) {
                return (ILTEStreamingServiceCallback) iin;
            }
            // A client in another process is reached through this Proxy.
            return new ILTEStreamingServiceCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Descriptor query, answered with no enforceInterface because it carries no arguments.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_serviceStarted: {
                data.enforceInterface(DESCRIPTOR);
                ServiceStartedNotification _arg0;
                // Marker 0 means the service passed null, so serviceStarted receives null.
                if (data.readInt() != 0) {
                    _arg0 = ServiceStartedNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                serviceStarted(_arg0);
                // The reply holds just the no-exception header, since the handler returns nothing.
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_serviceStopped: {
                data.enforceInterface(DESCRIPTOR);
                ServiceStoppedNotification _arg0;
                if (data.readInt() != 0) {
                    _arg0 = ServiceStoppedNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                serviceStopped(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_mpdUpdated: {
                data.enforceInterface(DESCRIPTOR);
                MpdUpdateNotification _arg0;
                // The marker decides whether an MpdUpdateNotification is unpacked or null is
                // passed on.
                if (data.readInt() != 0) {
                    _arg0 = MpdUpdateNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                mpdUpdated(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_serviceError: {
                data.enforceInterface(DESCRIPTOR);
                ServiceErrorNotification _arg0;
                // serviceError gets the same ServiceErrorNotification type that the root callback
                // uses.
                if (data.readInt() != 0) {
                    _arg0 = ServiceErrorNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                serviceError(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_serviceStalled: {
                data.enforceInterface(DESCRIPTOR);
                ServiceStalledNotification _arg0;
                if (data.readInt() != 0) {
                    _arg0 = ServiceStalledNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                serviceStalled(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_serviceInitiated: {
                data.enforceInterface(DESCRIPTOR);
                ServiceInitiatedNotification _arg0;
                // The marker is read before the object, matching the Proxy's write order.
                if (data.readInt() != 0) {
                    _arg0 = ServiceInitiatedNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                serviceInitiated(_arg0);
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
                // The coverage notification is unpacked only when the marker is non-zero.
                if (data.readInt() != 0) {
                    _arg0 = BroadcastCoverageNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                broadcastCoverageNotification(_arg0);
                reply.writeNoException();
                return true;
            }
            default:
                break;
            }

            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILTEStreamingServiceCallback {

            /**
             * Client's callback binder; all eight notifications are sent through it.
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
            public void serviceStarted(ServiceStartedNotification param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes the call synchronous, so the service's calling thread waits
                    // until the client's serviceStarted returns.
                    mRemote.transact(Stub.TRANSACTION_serviceStarted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void serviceStopped(ServiceStoppedNotification param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Marker 1 followed by the object, or 0 alone for null, as the client's
                    // onTransact reads it.
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_serviceStopped, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void mpdUpdated(MpdUpdateNotification param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_mpdUpdated, _data, _reply, 0);
                    // readException rethrows any exception the client side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void serviceError(ServiceErrorNotification param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_serviceError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The finally block recycles both parcels whether or not the call succeeded.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void serviceStalled(ServiceStalledNotification param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Sent under code 5, which the client's switch maps to serviceStalled.
                    mRemote.transact(Stub.TRANSACTION_serviceStalled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void serviceInitiated(ServiceInitiatedNotification param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Blocks until the client's serviceInitiated has run.
                    mRemote.transact(Stub.TRANSACTION_serviceInitiated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void serviceUpdatesAvailable(ServiceUpdatesAvailable param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 7 carries the updates notification; the reply is read only for its
                    // exception header.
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
                        // Flags 0 passed to writeToParcel, since this is an argument, not a return
                        // value.
                        bcNotification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Synchronous like the other notifications; the service waits for the client's
                    // handler.
                    mRemote.transact(Stub.TRANSACTION_broadcastCoverageNotification, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
