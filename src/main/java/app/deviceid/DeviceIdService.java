/*
 * Defines a Binder interface for six remote queries that return a device identifier string, a
 * serial identifier string and a supported flag, each in a plain form and a per-package form. A
 * caller wraps a service IBinder with Stub.asInterface. In the same process it gets the service
 * object itself; otherwise it gets a Proxy. The Proxy writes the interface token and any
 * package-name argument into a Parcel, calls transact with a fixed code and reads the reply. On
 * the service side, Stub.onTransact decodes the same code, checks the token, calls the
 * implementing method, and writes a no-exception header followed by the result. Proxy and Stub
 * must agree on every code and on the order of values in both parcels.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {
    String getDeviceId() throws RemoteException;

    String getDeviceIdForPackage(String packageName) throws RemoteException;

    String getSerialId() throws RemoteException;

    String getSerialIdForPackage(String packageName) throws RemoteException;

    boolean isIdSupported() throws RemoteException;

    boolean isIdSupportedForPackage(String packageName) throws RemoteException;

    /**
     * Base class for the service-side implementation: a subclass supplies the six methods, and
     * incoming Binder calls reach them through onTransact.
     */
    abstract class Stub extends Binder implements DeviceIdService {
        /**
         * Token written first into every request and checked by enforceInterface on arrival; both
         * sides must use the same string or every call is rejected.
         */
        public static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
        /**
         * Transaction codes are shared by Proxy and onTransact and do not follow declaration
         * order: code 4 is getSerialIdForPackage and 5 is getDeviceIdForPackage. A new method
         * needs a fresh unused code used identically on both sides.
         */
        public static final int TRANSACTION_getDeviceId = 1;
        public static final int TRANSACTION_getDeviceIdForPackage = 5;
        public static final int TRANSACTION_getSerialId = 2;
        public static final int TRANSACTION_getSerialIdForPackage = 4;
        public static final int TRANSACTION_isIdSupported = 3;
        public static final int TRANSACTION_isIdSupportedForPackage = 6;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns this,
            // which lets asInterface skip the proxy inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder living in this process and registered under
         * DESCRIPTOR is cast and called directly with no parceling; any other binder is wrapped in
         * a new Proxy on each call.
         */
        public static DeviceIdService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local == null || !(local instanceof DeviceIdService)) {
                return new Proxy(iBinder);
            }
            return (DeviceIdService) local;
        }

        /**
         * The stub is itself the Binder, so it hands out itself; Proxy instead returns the remote
         * binder it wraps.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatches on the transaction code. Each known case checks the token, reads any
            // string argument in the order Proxy wrote it, and writes writeNoException before the
            // result so that the Proxy's readException passes. Returning true marks the call as
            // handled.
            switch (code) {
                case TRANSACTION_getDeviceId:
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = getDeviceId();
                    reply.writeNoException();
                    reply.writeString(deviceId);
                    return true;
                case TRANSACTION_getSerialId:
                    data.enforceInterface(DESCRIPTOR);
                    String serialId = getSerialId();
                    reply.writeNoException();
                    reply.writeString(serialId);
                    return true;
                case TRANSACTION_isIdSupported:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isIdSupported = isIdSupported();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; Proxy turns any
                    // non-zero value back into true.
                    reply.writeInt(isIdSupported ? 1 : 0);
                    return true;
                case TRANSACTION_getSerialIdForPackage /* 4 */:
                    data.enforceInterface(DESCRIPTOR);
                    String serialIdForPackage = getSerialIdForPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(serialIdForPackage);
                    return true;
                case TRANSACTION_getDeviceIdForPackage /* 5 */:
                    data.enforceInterface(DESCRIPTOR);
                    String deviceIdForPackage = getDeviceIdForPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(deviceIdForPackage);
                    return true;
                case TRANSACTION_isIdSupportedForPackage /* 6 */:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isIdSupportedForPackage = isIdSupportedForPackage(data.readString());
                    reply.writeNoException();
                    reply.writeInt(isIdSupportedForPackage ? 1 : 0);
                    return true;
                // Answers this code with only the DESCRIPTOR string, with no token check and no
                // exception header before it.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed here fall through to Binder's own handling, which decides
                    // the return value.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the interface: it forwards every method over the held IBinder and keeps
         * no other state.
         */
        public static class Proxy implements DeviceIdService {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                // Each call takes a request Parcel and a reply Parcel from the pool and returns
                // both in the finally block, even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 makes this a two-way call that waits for the reply. readException
                    // rethrows an exception reported by the service before any result is read.
                    this.remote.transact(Stub.TRANSACTION_getDeviceId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSerialId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getSerialId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isIdSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isIdSupported, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceIdForPackage(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The package name is the only argument and goes right after the token,
                    // matching the readString in onTransact case 5. A null name is written as a
                    // null string and read back as null.
                    data.writeString(packageName);
                    this.remote.transact(Stub.TRANSACTION_getDeviceIdForPackage, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSerialIdForPackage(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    this.remote.transact(Stub.TRANSACTION_getSerialIdForPackage, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isIdSupportedForPackage(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    this.remote.transact(Stub.TRANSACTION_isIdSupportedForPackage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same token that every request from this proxy carries.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }
}
