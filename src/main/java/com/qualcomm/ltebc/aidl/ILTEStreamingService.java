/*
 * Carries the eight streaming-service calls between a client and the service over Binder.
 * asInterface returns the Stub itself within one process and a Proxy across processes. For every
 * method, the Proxy writes the interface token, a null marker and the request object, sends them
 * under that method's code, and reads back an int result; getStreamingServices instead reads back
 * a StreamingServices object. Stub.onTransact reads in the same order, calls the implementation
 * and writes the result. register and deregister also pass an ILTEStreamingServiceCallback binder.
 * createAppInstanceId returns its id through a string array that the caller supplies.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The middleware's streaming service: lists the broadcast streaming services and starts and stops
 * them. Each request carries the app instance id in its JSON.
 */
public interface ILTEStreamingService extends IInterface {

    /**
     * Fills appInstanceId[0] with a new id for this app; the other calls carry it.
     */
    int createAppInstanceId(String appId, String[] appInstanceId) throws RemoteException;

    /**
     * @return 0 when registered
     */
    int register(RegisterStreamingApp registerStreamingApp, ILTEStreamingServiceCallback callback) throws RemoteException;

    int deregister(DeregisterStreamingApp deregisterStreamingApp, ILTEStreamingServiceCallback callback) throws RemoteException;

    /**
     * @return 0 when the filter is set
     */
    int setServiceClassFilter(SetServiceClassFilter setServiceClassFilter) throws RemoteException;

    int setOptIn(SetOptIn setOptIn) throws RemoteException;

    StreamingServices getStreamingServices(GetStreamingServices getStreamingServices) throws RemoteException;

    int startStreamingService(StartStreamingService startStreamingService) throws RemoteException;

    int stopStreamingService(StopStreamingService stopStreamingService) throws RemoteException;

    public static abstract class Stub extends Binder implements ILTEStreamingService {
        /**
         * The Proxy writes this token as the first item of every request, and onTransact checks it
         * with enforceInterface before reading arguments. A mismatch makes the call fail rather
         * than reach a method.
         */
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTEStreamingService";
        /**
         * Codes 1 to 8 must stay in step between the Proxy methods and the onTransact switch; a
         * one-sided change sends requests to the wrong method.
         */
        static final int TRANSACTION_createAppInstanceId = 1;
        static final int TRANSACTION_register = 2;
        static final int TRANSACTION_deregister = 3;
        static final int TRANSACTION_setServiceClassFilter = 4;
        static final int TRANSACTION_setOptIn = 5;
        static final int TRANSACTION_getStreamingServices = 6;
        static final int TRANSACTION_startStreamingService = 7;
        static final int TRANSACTION_stopStreamingService = 8;

        /**
         * Attaching under DESCRIPTOR lets asInterface in the same process hand back this object
         * directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILTEStreamingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILTEStreamingService) {
                return (ILTEStreamingService) iin;
            }
            // Not local under this descriptor, so calls are parcelled through a Proxy over the
            // binder.
            return new ILTEStreamingService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers the standard descriptor query without enforceInterface, since no arguments
            // follow.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_createAppInstanceId: {
                data.enforceInterface(DESCRIPTOR);
                // appId arrives first, followed by the length of the output array, matching the
                // Proxy's write order.
                String _arg0 = data.readString();
                String[] _arg1;
                // The array is output only, so just its length travels; -1 stands for a null array
                // and gives the implementation null.
                int _arg1_length = data.readInt();
                if (_arg1_length < 0) {
                    _arg1 = null;
                } else {
                    // A fresh array of nulls with the caller's length is what createAppInstanceId
                    // fills. For a caller's new String[1], length 1 arrives, this makes a
                    // String[1], and the implementation sets element 0.
                    _arg1 = new String[_arg1_length];
                }
                int _result = createAppInstanceId(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                // The filled array follows the int result, the order in which the Proxy reads them
                // back.
                reply.writeStringArray(_arg1);
                return true;
            }

            case TRANSACTION_register: {
                data.enforceInterface(DESCRIPTOR);
                RegisterStreamingApp _arg0;
                if (data.readInt() != 0) {
                    _arg0 = RegisterStreamingApp.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // register receives the client's callback as a Proxy, or as the client's own
                // object in the same process. A null binder arrives as null.
                ILTEStreamingServiceCallback _arg1 = ILTEStreamingServiceCallback.Stub.asInterface(data.readStrongBinder());
                int _result = register(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_deregister: {
                data.enforceInterface(DESCRIPTOR);
                DeregisterStreamingApp _arg0;
                if (data.readInt() != 0) {
                    _arg0 = DeregisterStreamingApp.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // deregister receives the callback in the same form as register, so the service
                // can match it against the one registered.
                ILTEStreamingServiceCallback _arg1 = ILTEStreamingServiceCallback.Stub.asInterface(data.readStrongBinder());
                int _result = deregister(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_setServiceClassFilter: {
                data.enforceInterface(DESCRIPTOR);
                SetServiceClassFilter _arg0;
                // Marker 0 gives the implementation a null filter request; any other value means a
                // SetServiceClassFilter follows.
                if (data.readInt() != 0) {
                    _arg0 = SetServiceClassFilter.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _result = setServiceClassFilter(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_setOptIn: {
                data.enforceInterface(DESCRIPTOR);
                SetOptIn _arg0;
                if (data.readInt() != 0) {
                    _arg0 = SetOptIn.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _result = setOptIn(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_getStreamingServices: {
                data.enforceInterface(DESCRIPTOR);
                GetStreamingServices _arg0;
                if (data.readInt() != 0) {
                    _arg0 = GetStreamingServices.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // The null marker again travels with the reply, so a null result reaches the Proxy
                // as null instead of failing to unpack.
                StreamingServices _result = getStreamingServices(_arg0);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is a
                    // return value being written out.
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_startStreamingService: {
                data.enforceInterface(DESCRIPTOR);
                StartStreamingService _arg0;
                if (data.readInt() != 0) {
                    _arg0 = StartStreamingService.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // The int result is written after the no-exception header, as in the other
                // int-returning cases.
                int _result = startStreamingService(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_stopStreamingService: {
                data.enforceInterface(DESCRIPTOR);
                StopStreamingService _arg0;
                if (data.readInt() != 0) {
                    _arg0 = StopStreamingService.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _result = stopStreamingService(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            default:
                break;
            }

            // Codes outside 1 to 8 and the descriptor query fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILTEStreamingService {

            /**
             * Binder of the remote Stub, used by every Proxy method for its transaction.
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
                    // Only the length goes out, not the contents. new String[1] sends 1 and null
                    // sends -1, which the Stub turns back into null.
                    _data.writeInt(appInstanceId == null ? -1 : appInstanceId.length);
                    // Flags 0 makes the call synchronous, so the caller blocks until the id has
                    // been written back.
                    mRemote.transact(Stub.TRANSACTION_createAppInstanceId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    if (appInstanceId != null) {
                        // The returned strings are copied into the caller's own array, so
                        // appInstanceId[0] holds the id after the call. With a null array nothing
                        // is read.
                        _reply.readStringArray(appInstanceId);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int register(RegisterStreamingApp registerStreamingApp, ILTEStreamingServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (registerStreamingApp != null) {
                        _data.writeInt(1);
                        registerStreamingApp.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The callback goes as a strong binder after the request, matching the order
                    // in which onTransact reads them; null writes a null binder.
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
            public int deregister(DeregisterStreamingApp deregisterStreamingApp, ILTEStreamingServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (deregisterStreamingApp != null) {
                        _data.writeInt(1);
                        deregisterStreamingApp.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // deregister passes the callback the same way as register.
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
            public int setServiceClassFilter(SetServiceClassFilter setServiceClassFilter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (setServiceClassFilter != null) {
                        _data.writeInt(1);
                        setServiceClassFilter.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setServiceClassFilter, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setOptIn(SetOptIn setOptIn) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Marker 1 followed by the object, or 0 alone for null. onTransact reads the
                    // marker before deciding whether to unpack a SetOptIn.
                    if (setOptIn != null) {
                        _data.writeInt(1);
                        setOptIn.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setOptIn, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public StreamingServices getStreamingServices(GetStreamingServices getStreamingServices) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                StreamingServices _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (getStreamingServices != null) {
                        _data.writeInt(1);
                        getStreamingServices.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getStreamingServices, _data, _reply, 0);
                    _reply.readException();
                    // A non-zero marker means a StreamingServices object follows in the reply; 0
                    // returns null to the caller.
                    if (_reply.readInt() != 0) {
                        _result = StreamingServices.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Recycling in finally returns both parcels even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int startStreamingService(StartStreamingService startStreamingService) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (startStreamingService != null) {
                        _data.writeInt(1);
                        startStreamingService.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The call is synchronous; readException then rethrows any exception the
                    // service wrote in place of a result.
                    mRemote.transact(Stub.TRANSACTION_startStreamingService, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int stopStreamingService(StopStreamingService stopStreamingService) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (stopStreamingService != null) {
                        _data.writeInt(1);
                        stopStreamingService.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The stop request is sent under code 8 and blocks like the others until the
                    // int result arrives.
                    mRemote.transact(Stub.TRANSACTION_stopStreamingService, _data, _reply, 0);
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
