/*
 * Defines the Binder contract a client uses to call the middleware network service. Through it the
 * client gets an app instance id, registers or deregisters a callback, and turns signal level
 * monitoring on or off. The client gets an ILTENetworkService from Stub.asInterface on the service
 * binder, which yields the local object in-process and a Proxy otherwise; the service implements
 * Stub. Each Proxy method writes the interface token, its arguments and a transaction code into a
 * Parcel, blocks in transact, then reads back an int result. Stub.onTransact performs the
 * mirror-image reads and writes. createAppInstanceId also returns data through its array argument,
 * and register and deregister carry an ILTENetworkServiceCallback binder across to the service.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The middleware's network service: broadcast coverage and signal level monitoring.
 */
public interface ILTENetworkService extends IInterface {

    /**
     * Fills appInstanceId[0] with a new id for this app; the other calls carry it.
     */
    int createAppInstanceId(String appId, String[] appInstanceId) throws RemoteException;

    /**
     * @return 0 when registered
     */
    int register(RegisterNetwork registerNetwork, ILTENetworkServiceCallback callback) throws RemoteException;

    /**
     * Like register, sends the callback's binder along with the request, so a null callback
     * reaches the service as null.
     */
    int deregister(DeregisterNetwork deregisterNetwork, ILTENetworkServiceCallback callback) throws RemoteException;

    /**
     * This call and the one below return the service's int result unchanged; the Proxy does not
     * interpret it.
     */
    int enableSignalLevelMonitoring(EnableSignalLevelMonitoring enableSignalLevelMonitoring) throws RemoteException;

    int disableSignalLevelMonitoring(DisableSignalLevelMonitoring disableSignalLevelMonitoring) throws RemoteException;

    public static abstract class Stub extends Binder implements ILTENetworkService {
        /**
         * onTransact checks this token with enforceInterface on every request, and asInterface
         * uses it as the key for the local-object lookup.
         */
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTENetworkService";
        /**
         * Proxy and onTransact share these codes; both sides must use the same numbering, or
         * requests reach the wrong method.
         */
        static final int TRANSACTION_createAppInstanceId = 1;
        static final int TRANSACTION_register = 2;
        static final int TRANSACTION_deregister = 3;
        static final int TRANSACTION_enableSignalLevelMonitoring = 4;
        static final int TRANSACTION_disableSignalLevelMonitoring = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the service's own Stub when it lives in this process.
         * Any other binder gets a Proxy that marshals each call.
         */
        public static ILTENetworkService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILTENetworkService) {
                return (ILTENetworkService) iin;
            }
            return new ILTENetworkService.Stub.Proxy(obj);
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

            // Only the array's length travels in the request, not its contents. The Stub allocates
            // a fresh array of that length, with every element null, lets the service fill it, and
            // writes it back after the result. A length of -1 marks a null array, which is passed
            // on as null and written back as null. Example: a caller passing new String[1] sends
            // 1, the service receives a one-element array holding null, sets element 0, and that
            // string comes back in the reply.
            case TRANSACTION_createAppInstanceId: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String[] _arg1;
                int _arg1_length = data.readInt();
                // Any negative length is taken as null, matching the -1 the Proxy sends for a null
                // array.
                if (_arg1_length < 0) {
                    _arg1 = null;
                } else {
                    _arg1 = new String[_arg1_length];
                }
                // The reply holds the success header, the int result, then the array; the Proxy
                // reads them in exactly this order.
                int _result = createAppInstanceId(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                reply.writeStringArray(_arg1);
                return true;
            }

            case TRANSACTION_register: {
                data.enforceInterface(DESCRIPTOR);
                RegisterNetwork _arg0;
                // A nonzero marker means a RegisterNetwork follows, and 0 means null. The marker
                // comes before the callback binder because the Proxy writes them in that order.
                if (data.readInt() != 0) {
                    _arg0 = RegisterNetwork.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // Reads the callback binder the Proxy wrote. asInterface wraps it in a callback
                // Proxy, or returns the client's own object when client and service share a
                // process, and yields null if the client sent none.
                ILTENetworkServiceCallback _arg1 = ILTENetworkServiceCallback.Stub.asInterface(data.readStrongBinder());
                int _result = register(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_deregister: {
                data.enforceInterface(DESCRIPTOR);
                DeregisterNetwork _arg0;
                if (data.readInt() != 0) {
                    _arg0 = DeregisterNetwork.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                ILTENetworkServiceCallback _arg1 = ILTENetworkServiceCallback.Stub.asInterface(data.readStrongBinder());
                int _result = deregister(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_enableSignalLevelMonitoring: {
                data.enforceInterface(DESCRIPTOR);
                EnableSignalLevelMonitoring _arg0;
                if (data.readInt() != 0) {
                    _arg0 = EnableSignalLevelMonitoring.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _result = enableSignalLevelMonitoring(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_disableSignalLevelMonitoring: {
                data.enforceInterface(DESCRIPTOR);
                DisableSignalLevelMonitoring _arg0;
                if (data.readInt() != 0) {
                    _arg0 = DisableSignalLevelMonitoring.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _result = disableSignalLevelMonitoring(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            default:
                break;
            }

            // Codes not handled above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILTENetworkService {

            /**
             * Binder of the remote service through which every call is sent.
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
            public int createAppInstanceId(String appId, String[] appInstanceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    // Writes -1 for a null array, otherwise its length, which the Stub uses to
                    // size the array it hands to the service.
                    _data.writeInt(appInstanceId == null ? -1 : appInstanceId.length);
                    // Flag 0 makes this call block until the service's method has run and written
                    // its reply.
                    mRemote.transact(Stub.TRANSACTION_createAppInstanceId, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException, so a remote exception is thrown
                    // before any result or array data is consumed.
                    _result = _reply.readInt();
                    if (appInstanceId != null) {
                        // Copies the returned strings into the caller's own array in place. The
                        // lengths agree because the Stub allocated exactly the length that was
                        // sent. A null array skips this read, matching the null the Stub writes
                        // back for it.
                        _reply.readStringArray(appInstanceId);
                    }
                } finally {
                    // Inside finally, so the pooled parcels are returned even when transact or
                    // readException throws; _result is returned only after a successful read.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int register(RegisterNetwork registerNetwork, ILTENetworkServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (registerNetwork != null) {
                        _data.writeInt(1);
                        registerNetwork.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Sends the callback's binder, not the object itself. A Stub in this process
                    // is sent as itself, so calls arriving for it reach that object, and a null
                    // callback becomes a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int deregister(DeregisterNetwork deregisterNetwork, ILTENetworkServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (deregisterNetwork != null) {
                        _data.writeInt(1);
                        deregisterNetwork.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_deregister, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int enableSignalLevelMonitoring(EnableSignalLevelMonitoring enableSignalLevelMonitoring) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (enableSignalLevelMonitoring != null) {
                        _data.writeInt(1);
                        enableSignalLevelMonitoring.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_enableSignalLevelMonitoring, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException returns, so a service-side
                    // exception surfaces as a throw, never as a result.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int disableSignalLevelMonitoring(DisableSignalLevelMonitoring disableSignalLevelMonitoring) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (disableSignalLevelMonitoring != null) {
                        _data.writeInt(1);
                        disableSignalLevelMonitoring.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_disableSignalLevelMonitoring, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
