/*
 * Declares the middleware's file delivery calls and carries them over Binder. A client gets an
 * implementation from Stub.asInterface, which is the Stub itself in the same process and a Proxy
 * otherwise. Each Proxy method writes the interface token, a presence flag and the request into a
 * Parcel, calls transact with its TRANSACTION code, and reads back either an int status or a
 * flagged Parcelable. Stub.onTransact reverses this on the service side, dispatching on the same
 * code to the implementing method. The codes and the order of writes and reads must stay identical
 * on both ends.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The middleware's file delivery service: lists the file delivery services, captures their files
 * and keeps the captured ones.
 */
public interface ILTEFileDeliveryService extends IInterface {

    /**
     * Fills appInstanceId[0] with a new id for this app; the other calls carry it.
     */
    int createAppInstanceId(String appId, String[] appInstanceId) throws RemoteException;

    /**
     * @return 0 when registered
     */
    int register(RegisterFdApp registerFdApp, ILTEFileDeliveryServiceCallback callback) throws RemoteException;

    /**
     * Carries the callback as a binder in the same way as register, and returns the service's int
     * status.
     */
    int deregister(DeregisterFdApp deregisterFdApp, ILTEFileDeliveryServiceCallback callback) throws RemoteException;

    /**
     * @return 0 when the filter is set
     */
    int setServiceClassFilter(SetServiceClassFilter setServiceClassFilter) throws RemoteException;

    int setOptIn(SetOptIn setOptIn) throws RemoteException;

    /**
     * Returns null when the service replies with a zero presence flag instead of a result.
     */
    FdServices getFileDeliveryServices(GetFileDeliveryServices getFileDeliveryServices) throws RemoteException;

    /**
     * Returns null when the service sends back no file list.
     */
    FileList getCapturedFileList(GetCapturedFileList getCapturedFileList) throws RemoteException;

    /**
     * Returns null when the service sends back no running service list.
     */
    RunningFdServiceList getRunningFdServices(GetRunningFdServices getRunningFdServices) throws RemoteException;

    /**
     * Like the other int-returning calls, this hands back the service's status unchanged.
     */
    int startCapture(StartCapture startCapture) throws RemoteException;

    int stopCapture(StopCapture stopCapture) throws RemoteException;

    int deleteFile(DeleteFile deleteFile) throws RemoteException;

    /**
     * Service-side base: an implementation extends Stub and supplies the interface methods, and
     * onTransact routes each incoming call to them.
     */
    public static abstract class Stub extends Binder implements ILTEFileDeliveryService {
        /**
         * Sent as the interface token and checked by enforceInterface, so both ends must use
         * exactly this string.
         */
        private static final String DESCRIPTOR = "com.qualcomm.ltebc.aidl.ILTEFileDeliveryService";
        /**
         * Each code pairs one Proxy call with one onTransact case, starting from 1; renumbering on
         * one side only would send calls to the wrong method.
         */
        static final int TRANSACTION_createAppInstanceId = 1;
        static final int TRANSACTION_register = 2;
        static final int TRANSACTION_deregister = 3;
        static final int TRANSACTION_setServiceClassFilter = 4;
        static final int TRANSACTION_setOptIn = 5;
        static final int TRANSACTION_getFileDeliveryServices = 6;
        static final int TRANSACTION_getCapturedFileList = 7;
        static final int TRANSACTION_getRunningFdServices = 8;
        static final int TRANSACTION_startCapture = 9;
        static final int TRANSACTION_stopCapture = 10;
        static final int TRANSACTION_deleteFile = 11;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface returns it to callers
         * in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a Proxy that marshals each call.
         */
        public static ILTEFileDeliveryService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check ensures a local object registered under this descriptor is only
            // returned when it really implements this interface.
            if (iin != null && iin instanceof ILTEFileDeliveryService) {
                return (ILTEFileDeliveryService) iin;
            }
            return new ILTEFileDeliveryService.Stub.Proxy(obj);
        }

        /**
         * The Stub is its own binder, so it returns this; the Proxy returns the remote binder
         * instead.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Unmarshals a call by code and runs the implementing method on the calling binder thread.
         * It writes writeNoException, then the result, and codes not listed here go to
         * Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers the framework's descriptor query with this interface's name.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_createAppInstanceId: {
                // Throws SecurityException when the caller's token is not DESCRIPTOR, before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String[] _arg1;
                // Only the array length arrives, not its contents: -1 means a null array, and any
                // other length gives a fresh array of nulls for the implementation to fill.
                int _arg1_length = data.readInt();
                if (_arg1_length < 0) {
                    _arg1 = null;
                } else {
                    _arg1 = new String[_arg1_length];
                }
                int _result = createAppInstanceId(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                // The filled array is written after the int result, in the order the Proxy reads
                // them.
                reply.writeStringArray(_arg1);
                return true;
            }

            case TRANSACTION_register: {
                data.enforceInterface(DESCRIPTOR);
                RegisterFdApp _arg0;
                // A leading int of 0 means the caller passed null; any other value is followed by
                // the request's flattened fields.
                if (data.readInt() != 0) {
                    _arg0 = RegisterFdApp.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // The callback arrives as a binder and is wrapped through its own Stub.asInterface
                // before being passed on.
                ILTEFileDeliveryServiceCallback _arg1 = ILTEFileDeliveryServiceCallback.Stub.asInterface(data.readStrongBinder());
                int _result = register(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_deregister: {
                data.enforceInterface(DESCRIPTOR);
                DeregisterFdApp _arg0;
                if (data.readInt() != 0) {
                    _arg0 = DeregisterFdApp.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // Same callback handling as register, so the binder the service receives is
                // wrapped the same way.
                ILTEFileDeliveryServiceCallback _arg1 = ILTEFileDeliveryServiceCallback.Stub.asInterface(data.readStrongBinder());
                int _result = deregister(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_setServiceClassFilter: {
                data.enforceInterface(DESCRIPTOR);
                SetServiceClassFilter _arg0;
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

            case TRANSACTION_getFileDeliveryServices: {
                data.enforceInterface(DESCRIPTOR);
                GetFileDeliveryServices _arg0;
                if (data.readInt() != 0) {
                    _arg0 = GetFileDeliveryServices.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                FdServices _result = getFileDeliveryServices(_arg0);
                reply.writeNoException();
                // Parcelable results get a flag of 1 before their data, or a lone 0 for null,
                // which the Proxy checks with readInt.
                if (_result != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                    // return value.
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_getCapturedFileList: {
                data.enforceInterface(DESCRIPTOR);
                GetCapturedFileList _arg0;
                if (data.readInt() != 0) {
                    _arg0 = GetCapturedFileList.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                FileList _result = getCapturedFileList(_arg0);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_getRunningFdServices: {
                data.enforceInterface(DESCRIPTOR);
                GetRunningFdServices _arg0;
                if (data.readInt() != 0) {
                    _arg0 = GetRunningFdServices.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                RunningFdServiceList _result = getRunningFdServices(_arg0);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_startCapture: {
                data.enforceInterface(DESCRIPTOR);
                StartCapture _arg0;
                if (data.readInt() != 0) {
                    _arg0 = StartCapture.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _result = startCapture(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_stopCapture: {
                data.enforceInterface(DESCRIPTOR);
                StopCapture _arg0;
                if (data.readInt() != 0) {
                    _arg0 = StopCapture.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _result = stopCapture(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case TRANSACTION_deleteFile: {
                data.enforceInterface(DESCRIPTOR);
                DeleteFile _arg0;
                if (data.readInt() != 0) {
                    _arg0 = DeleteFile.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _result = deleteFile(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Codes not handled above fall through to Binder.onTransact, which handles the
            // framework's own transactions or returns false.
            default:
                break;
            }

            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side marshalling over a remote binder. Each method obtains two Parcels, writes
         * the token and arguments, calls transact, and recycles both Parcels in finally, even when
         * transact or readException throws.
         */
        private static class Proxy implements ILTEFileDeliveryService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of the interface; it exposes the descriptor this proxy writes as its token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int createAppInstanceId(String appId, String[] appInstanceId) throws RemoteException {
                // Parcel.obtain takes Parcels from a shared pool, and each must be recycled
                // exactly once, which the finally block does.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    // Only the length crosses the wire, with -1 for null, matching the Stub's
                    // read; the array's contents are not sent.
                    _data.writeInt(appInstanceId == null ? -1 : appInstanceId.length);
                    // Flags 0 make this a blocking two-way call; a dead service surfaces as a
                    // RemoteException.
                    mRemote.transact(Stub.TRANSACTION_createAppInstanceId, _data, _reply, 0);
                    // Rethrows an exception that the service reported in place of
                    // writeNoException, before any result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                    if (appInstanceId != null) {
                        // Parcel.readStringArray copies the returned strings into the caller's
                        // array in place, so a caller passing new String[1] finds the id in index
                        // 0.
                        _reply.readStringArray(appInstanceId);
                    }
                } finally {
                    // Recycling in finally returns both Parcels to the pool on success and on
                    // failure alike.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int register(RegisterFdApp registerFdApp, ILTEFileDeliveryServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A presence flag of 1 precedes the request's own fields, and 0 stands for
                    // null; the Stub reads the flag first.
                    if (registerFdApp != null) {
                        _data.writeInt(1);
                        registerFdApp.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The callback is sent as its binder, through which the service can call into
                    // this process; a null callback is sent as a null binder.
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
            public int deregister(DeregisterFdApp deregisterFdApp, ILTEFileDeliveryServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (deregisterFdApp != null) {
                        _data.writeInt(1);
                        deregisterFdApp.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Uses the same token, flag and callback layout as register, under the
                    // deregister code.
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
                    // Uses the same presence-flag layout as register, without a callback binder.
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
            public FdServices getFileDeliveryServices(GetFileDeliveryServices getFileDeliveryServices) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                FdServices _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (getFileDeliveryServices != null) {
                        _data.writeInt(1);
                        getFileDeliveryServices.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getFileDeliveryServices, _data, _reply, 0);
                    _reply.readException();
                    // A zero flag from the Stub means the service returned null, and null is
                    // passed on to the caller.
                    if (_reply.readInt() != 0) {
                        _result = FdServices.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public FileList getCapturedFileList(GetCapturedFileList getCapturedFileList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                FileList _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (getCapturedFileList != null) {
                        _data.writeInt(1);
                        getCapturedFileList.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getCapturedFileList, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        // Same flag convention as getFileDeliveryServices: 0 gives null, otherwise
                        // the list is rebuilt from the reply.
                        _result = FileList.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public RunningFdServiceList getRunningFdServices(GetRunningFdServices getRunningFdServices) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RunningFdServiceList _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (getRunningFdServices != null) {
                        _data.writeInt(1);
                        getRunningFdServices.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getRunningFdServices, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        // Same flag convention, so a service returning null yields null here.
                        _result = RunningFdServiceList.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int startCapture(StartCapture startCapture) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (startCapture != null) {
                        _data.writeInt(1);
                        startCapture.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The int status read from the reply is returned to the caller as is.
                    mRemote.transact(Stub.TRANSACTION_startCapture, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int stopCapture(StopCapture stopCapture) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (stopCapture != null) {
                        _data.writeInt(1);
                        stopCapture.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // As with startCapture, the service's int status is returned unchanged.
                    mRemote.transact(Stub.TRANSACTION_stopCapture, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int deleteFile(DeleteFile deleteFile) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (deleteFile != null) {
                        _data.writeInt(1);
                        deleteFile.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The service's int status for the delete is returned unchanged.
                    mRemote.transact(Stub.TRANSACTION_deleteFile, _data, _reply, 0);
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
