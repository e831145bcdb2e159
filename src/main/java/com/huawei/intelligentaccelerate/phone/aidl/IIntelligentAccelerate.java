/*
 * Defines a Binder interface with one call that sends a request string and gets a response string,
 * plus the Stub a service extends and the Proxy a client uses. A client turns an IBinder into the
 * interface through asInterface. That returns the local object when the binder lives in the same
 * process, and otherwise wraps it in a Proxy. The Proxy writes the descriptor token and the
 * argument into a Parcel and transacts code 1. Stub.onTransact checks the token, reads the
 * argument in the same order, calls doOperation, then writes a no-exception marker followed by the
 * result, which the Proxy reads back in that order.
 */
package com.huawei.intelligentaccelerate.phone.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIntelligentAccelerate extends IInterface {

    /**
     * Carries one request string to the implementation and returns its reply; across processes a
     * RemoteException reports a binder failure.
     */
    String doOperation(String reqMsg) throws RemoteException;
    
    public static abstract class Stub extends Binder implements IIntelligentAccelerate {
        /**
         * Both sides must use this exact string: it is written as the interface token and checked
         * by enforceInterface, so a mismatch makes the incoming call fail.
         */
        private static final String DESCRIPTOR = "com.huawei.intelligentaccelerate.phone.aidl.IIntelligentAccelerate";
        static final int TRANSACTION_doOperation = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIntelligentAccelerate asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface is non-null only when the binder is a Stub in this process that
            // attached this descriptor, so calls then go straight to the object without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IIntelligentAccelerate) {
                return (IIntelligentAccelerate) iin;
            }
            return new IIntelligentAccelerate.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers the framework's descriptor query for this interface.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_doOperation:
               // Reads must mirror the writes in Proxy.doOperation: the token first, then the one
               // string.
               data.enforceInterface(DESCRIPTOR);
               String _arg0 = data.readString();
               String _result = doOperation(_arg0);
               
               // The no-exception marker must come before the result because the Proxy calls
               // readException before readString.
               reply.writeNoException();
               reply.writeString(_result);
               return true;
            default:
                break;
            }
            
            // Codes this interface does not know fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
        private static class Proxy implements IIntelligentAccelerate {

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
            public String doOperation(String reqMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(reqMsg);
                    // Flags 0 makes a two-way call that blocks until the service replies.
                    mRemote.transact(Stub.TRANSACTION_doOperation, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply before the result is
                    // read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels come from a pool and are recycled in finally, so they are
                    // returned even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }            
        }
    }   
}
