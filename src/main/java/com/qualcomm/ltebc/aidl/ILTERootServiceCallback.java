/*
 * Delivers the root service's error notifications to the client over Binder. The client implements
 * Stub and passes it to ILTERootService.initialize. The service turns that binder into a Proxy
 * with asInterface and calls errorNotification. The Proxy parcels the notification, sends it under
 * code 1 and waits until the client's onTransact has unpacked it and dispatched it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Errors of the root service, sent to the client that initialized it.
 */
public interface ILTERootServiceCallback extends IInterface {

    void errorNotification(ServiceErrorNotification errorNotification) throws RemoteException;

    public static abstract class Stub extends Binder implements ILTERootServiceCallback {
        /**
         * The Proxy writes this token first and onTransact enforces it, so both ends must use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTERootServiceCallback";
        static final int TRANSACTION_errorNotification = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILTERootServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILTERootServiceCallback) {
                return (ILTERootServiceCallback) iin;
            }
            // A binder from another process is wrapped in a Proxy; a local one is returned as is.
            return new ILTERootServiceCallback.Stub.Proxy(obj);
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

            case TRANSACTION_errorNotification: {
                data.enforceInterface(DESCRIPTOR);
                ServiceErrorNotification _arg0;
                // Marker 0 means the sender passed null, and the handler then receives a null
                // notification.
                if (data.readInt() != 0) {
                    _arg0 = ServiceErrorNotification.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                errorNotification(_arg0);
                // The empty reply still carries a no-exception header, which the Proxy's
                // readException expects.
                reply.writeNoException();
                return true;
            }
            default:
                break;
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILTERootServiceCallback {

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
            public void errorNotification(ServiceErrorNotification errorNotification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (errorNotification != null) {
                        _data.writeInt(1);
                        errorNotification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes the call synchronous, so the service's thread waits for the
                    // client's handler to return. readException then rethrows any exception
                    // written into the reply.
                    mRemote.transact(Stub.TRANSACTION_errorNotification, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels go back even when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
