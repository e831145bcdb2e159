/*
 * Carries the root service's two calls, initialize and getVersion, across a Binder boundary.
 * asInterface gives a client the Stub object itself when it is in the same process, and a Proxy
 * otherwise. The Proxy writes the arguments into a Parcel, sends them under a transaction code and
 * reads the reply. On the service side, Stub.onTransact reads them back in the same order, calls
 * the implementation and writes the result. The callback passed to initialize travels as a binder,
 * which lets the service call the client later through ILTERootServiceCallback.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The middleware's root service: the client initializes it once and checks its version.
 */
public interface ILTERootService extends IInterface {

    /**
     * @return 0 when initialized
     */
    int initialize(InitializeRoot initializeRoot, ILTERootServiceCallback callback) throws RemoteException;

    /**
     * @return the middleware's version, for example "20.02.00"
     */
    String getVersion() throws RemoteException;

    public static abstract class Stub extends Binder implements ILTERootService {
        /**
         * The Proxy writes this token first in both requests, and enforceInterface checks it.
         * attachInterface and queryLocalInterface also match on it, so both ends must use the same
         * string or the check fails.
         */
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTERootService";
        /**
         * The Proxy sends these codes and the switch in onTransact maps them back. Renumbering one
         * side only would route a call to the wrong method or to none.
         */
        static final int TRANSACTION_initialize = 1;
        static final int TRANSACTION_getVersion = 2;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object, so
            // in-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static ILTERootService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILTERootService) {
                return (ILTERootService) iin;
            }
            // No local object under this descriptor, so calls go through a Proxy that parcels them
            // onto the binder.
            return new ILTERootService.Stub.Proxy(obj);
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

            case TRANSACTION_initialize: {
                data.enforceInterface(DESCRIPTOR);
                InitializeRoot _arg0;
                // Null marker from the Proxy: 0 means the caller passed null and the
                // implementation gets null; otherwise an InitializeRoot follows.
                if (data.readInt() != 0) {
                    _arg0 = InitializeRoot.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // The client's callback arrives as a binder. asInterface wraps it in a Proxy the
                // service can call later, and a null binder stays null.
                ILTERootServiceCallback _arg1 = ILTERootServiceCallback.Stub.asInterface(data.readStrongBinder());
                int _result = initialize(_arg0, _arg1);
                // The no-exception header must come before the result because the Proxy calls
                // readException before readInt.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_getVersion: {
                data.enforceInterface(DESCRIPTOR);
                String _result = getVersion();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            default:
                break;
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILTERootService {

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
            public int initialize(InitializeRoot initializeRoot, ILTERootServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (initializeRoot != null) {
                        _data.writeInt(1);
                        initializeRoot.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes the call synchronous, so the caller blocks until the service
                    // has run initialize and replied.
                    mRemote.transact(Stub.TRANSACTION_initialize, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // The finally block returns both pooled parcels even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
