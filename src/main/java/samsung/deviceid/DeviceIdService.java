/*
 * Declares a Binder interface with three string queries and carries both ends of it. On the
 * calling side, asInterface turns an IBinder into either the local object or a DeviceIdProxy,
 * which packs arguments into a Parcel and sends them under codes 1, 2 and 3. On the serving side,
 * DeviceIdStub.onTransact reads the same codes and calls the abstract methods. Both ends must
 * agree on the descriptor, the codes and the order in which values are written and read.
 */
package samsung.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {

    public static abstract class DeviceIdStub extends Binder implements DeviceIdService {
        /**
         * Every call below reads this field, so both sides always use the same descriptor.
         */
        public static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
        /**
         * The codes the proxy sends and onTransact reads (2 is ForPackage, 3 is ForKey).
         */
        public static final int TRANSACTION_getDeviceId = 1;
        public static final int TRANSACTION_getDeviceIdForKey = 3;
        public static final int TRANSACTION_getDeviceIdForPackage = 2;

        public DeviceIdStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the object registered by attachInterface in the constructor when the binder
            // lives in this process, so same-process callers skip marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof DeviceIdService)) {
                return (DeviceIdService) iin;
            }
            return new DeviceIdProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String _result;
            // The nested checks act as a switch on code. Codes 1, 2 and 3 each verify the
            // interface token, call the matching method and write its result. One further code
            // replies with the descriptor alone, and anything else goes to Binder's default
            // handling.
            if (code != TRANSACTION_getDeviceId) {
                if (code != TRANSACTION_getDeviceIdForPackage) {
                    if (code != TRANSACTION_getDeviceIdForKey) {
                        if (code != IBinder.INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    String _result2 = getDeviceIdForKey(data.readString());
                    // writeNoException must come before the result, because the proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                _result = getDeviceIdForPackage(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            _result = getDeviceId();
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }

        public static class DeviceIdProxy implements DeviceIdService {
            public IBinder mRemote;

            public DeviceIdProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override // DeviceIdService
            public String getDeviceId() throws RemoteException {
                // Both parcels are recycled in finally, so they are released even when transact
                // throws a RemoteException.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getDeviceId, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // DeviceIdService
            public String getDeviceIdForPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument is written after the token, matching the readString that
                    // follows enforceInterface in onTransact.
                    _data.writeString(packageName);
                    this.mRemote.transact(TRANSACTION_getDeviceIdForPackage, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // DeviceIdService
            public String getDeviceIdForKey(String keyName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(keyName);
                    this.mRemote.transact(TRANSACTION_getDeviceIdForKey, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    String getDeviceId() throws RemoteException;

    String getDeviceIdForKey(String str) throws RemoteException;

    String getDeviceIdForPackage(String str) throws RemoteException;
}
