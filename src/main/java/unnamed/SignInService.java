/*
 * Binder interface for a sign-in service. Stub.asInterface returns the local implementation when
 * the binder lives in this process. Otherwise it wraps the binder in Proxy, which writes each call
 * into Parcels and sends it across processes with transact.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.zzbau;

public interface SignInService extends IInterface {
    abstract class Stub extends Binder implements SignInService {

        public static class Proxy implements SignInService {

            public IBinder binder;

            public Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            public void signIn(zzbau request, SignInCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInService");
                    if (request != null) {
                        // The receiver reads this flag to know whether a request object follows: 1
                        // means the parceled request comes next, 0 means it is null.
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Transaction code 12 with flags 0 makes a two-way call that waits for the
                    // reply. readException then rethrows any exception the remote side reported.
                    // Both parcels are recycled in finally.
                    binder.transact(12, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static SignInService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.signin.internal.ISignInService");
            // If the local interface is missing or of another type, a Proxy is built around the
            // raw binder.
            if (localInterface == null || !(localInterface instanceof SignInService)) {
                return new Proxy(iBinder);
            }
            return (SignInService) localInterface;
        }
    }
}
