/*
 * Defines the Binder contract through which the network service delivers broadcast coverage
 * changes and signal level readings to a registered client. The client subclasses Stub and passes
 * it to ILTENetworkService.register. The receiving side turns the binder into an instance with
 * Stub.asInterface, which gives a Proxy across processes. Each Proxy call sends a null marker plus
 * the parcelled notification under its transaction code. Stub.onTransact rebuilds the notification
 * and calls the client's method, and the sender blocks until it returns.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Notifications of the network service to a registered client.
 */
public interface ILTENetworkServiceCallback extends IInterface {

    /**
     * Either method can be called with null, because a 0 marker from the Proxy makes onTransact
     * pass null on.
     */
    void broadcastCoverageNotification(BroadcastCoverageNotification bcNotification) throws RemoteException;

    void signalLevelNotification(SignalLevelNotification signalLevel) throws RemoteException;

    public static abstract class Stub extends Binder implements ILTENetworkServiceCallback {
        /**
         * The Proxy writes this token and onTransact checks it; asInterface also uses it as the
         * key to find a Stub in this process.
         */
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTENetworkServiceCallback";
        /**
         * These codes belong to this interface alone. broadcastCoverageNotification is 1 here but
         * 3 in ILTEFileDeliveryServiceCallback, so a binder must be called through the interface
         * it implements.
         */
        static final int TRANSACTION_broadcastCoverageNotification = 1;
        static final int TRANSACTION_signalLevelNotification = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a Stub in this process is returned directly, and any other binder is
         * wrapped in a Proxy.
         */
        public static ILTENetworkServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILTENetworkServiceCallback) {
                return (ILTENetworkServiceCallback) iin;
            }
            return new ILTENetworkServiceCallback.Stub.Proxy(obj);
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

            case TRANSACTION_broadcastCoverageNotification: {
                data.enforceInterface(DESCRIPTOR);
                BroadcastCoverageNotification _arg0;
                // A nonzero marker means a BroadcastCoverageNotification follows; 0 means the
                // sender passed null.
                if (data.readInt() != 0) {
                    _arg0 = BroadcastCoverageNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                broadcastCoverageNotification(_arg0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_signalLevelNotification: {
                data.enforceInterface(DESCRIPTOR);
                SignalLevelNotification _arg0;
                if (data.readInt() != 0) {
                    _arg0 = SignalLevelNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                signalLevelNotification(_arg0);
                // Writes only the success header, as the method returns void.
                reply.writeNoException();
                return true;
            }
            default:
                break;
            }

            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILTENetworkServiceCallback {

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
                    // Flag 0 makes the notification a blocking call: the sender waits for the
                    // client's method to return.
                    mRemote.transact(Stub.TRANSACTION_broadcastCoverageNotification, _data, _reply, 0);
                    // Rethrows an exception recorded by the client side; without one, the call is
                    // done.
                    _reply.readException();
                } finally {
                    // The finally block returns both pooled parcels even when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void signalLevelNotification(SignalLevelNotification signalLevel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (signalLevel != null) {
                        _data.writeInt(1);
                        signalLevel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_signalLevelNotification, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
