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
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof DeviceIdService)) {
                return new Proxy(iBinder);
            }
            return (DeviceIdService) queryLocalInterface;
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Dispatches on the transaction code. Each known case checks the token, reads any
            // string argument in the order Proxy wrote it, and writes writeNoException before the
            // result so that the Proxy's readException passes. Returning true marks the call as
            // handled.
            switch (i) {
                case 1:
                    parcel.enforceInterface(DESCRIPTOR);
                    String deviceId = getDeviceId();
                    parcel2.writeNoException();
                    parcel2.writeString(deviceId);
                    return true;
                case 2:
                    parcel.enforceInterface(DESCRIPTOR);
                    String serialId = getSerialId();
                    parcel2.writeNoException();
                    parcel2.writeString(serialId);
                    return true;
                case 3:
                    parcel.enforceInterface(DESCRIPTOR);
                    boolean isIdSupported = isIdSupported();
                    parcel2.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; Proxy turns any
                    // non-zero value back into true.
                    parcel2.writeInt(isIdSupported ? 1 : 0);
                    return true;
                case TRANSACTION_getSerialIdForPackage /* 4 */:
                    parcel.enforceInterface(DESCRIPTOR);
                    String serialIdForPackage = getSerialIdForPackage(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(serialIdForPackage);
                    return true;
                case TRANSACTION_getDeviceIdForPackage /* 5 */:
                    parcel.enforceInterface(DESCRIPTOR);
                    String deviceIdForPackage = getDeviceIdForPackage(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(deviceIdForPackage);
                    return true;
                case TRANSACTION_isIdSupportedForPackage /* 6 */:
                    parcel.enforceInterface(DESCRIPTOR);
                    boolean isIdSupportedForPackage = isIdSupportedForPackage(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(isIdSupportedForPackage ? 1 : 0);
                    return true;
                // Answers this code with only the DESCRIPTOR string, with no token check and no
                // exception header before it.
                case 1598968902:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed here fall through to Binder's own handling, which decides
                    // the return value.
                    return super.onTransact(i, parcel, parcel2, i2);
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 makes this a two-way call that waits for the reply. readException
                    // rethrows an exception reported by the service before any result is read.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getSerialId() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isIdSupported() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isIdSupported, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getDeviceIdForPackage(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The package name is the only argument and goes right after the token,
                    // matching the readString in onTransact case 5. A null name is written as a
                    // null string and read back as null.
                    obtain.writeString(str);
                    this.remote.transact(Stub.TRANSACTION_getDeviceIdForPackage, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getSerialIdForPackage(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    this.remote.transact(Stub.TRANSACTION_getSerialIdForPackage, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isIdSupportedForPackage(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    this.remote.transact(Stub.TRANSACTION_isIdSupportedForPackage, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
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
