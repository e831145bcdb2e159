/*
 * Defines a Binder interface with one call, sendKeyEvent(int, int). asInterface() returns the
 * local object when the binder lives in the same process, and otherwise a Proxy. The Proxy writes
 * the descriptor and both ints into a Parcel and transacts with code 1. On the receiving side,
 * Stub.onTransact() checks the descriptor, reads the two ints in the same order and calls the
 * subclass's sendKeyEvent().
 */
package com.huawei.remote.liveroom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILiveRoom extends IInterface {
    void sendKeyEvent(int i, int i2) throws RemoteException;

    public static abstract class Stub extends Binder implements ILiveRoom {
        private static final String DESCRIPTOR = "com.huawei.remote.liveroom.ILiveRoom";
        /**
         * Must equal the literal 1 used by Proxy.transact() and by the case in onTransact().
         */
        static final int TRANSACTION_sendKeyEvent = 1;

        private static class Proxy implements ILiveRoom {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ILiveRoom.Stub.DESCRIPTOR;
            }

            public void sendKeyEvent(int keyCode, int eventType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ILiveRoom.Stub.DESCRIPTOR);
                    _data.writeInt(keyCode);
                    _data.writeInt(eventType);
                    // Flags 0 make the call wait for the reply; readException() rethrows an
                    // exception the remote side wrote into the reply.
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The Parcels come from a pool and are returned here even when transact()
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out; a local object with this descriptor is returned directly,
         * skipping marshalling.
         */
        public static ILiveRoom asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ILiveRoom)) {
                return new Proxy(obj);
            }
            return (ILiveRoom) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result = true;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must match the proxy's write order: keyCode first, then eventType.
                    sendKeyEvent(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                // Answers the descriptor query by writing DESCRIPTOR into the reply.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    _result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return _result;
        }
    }
}
