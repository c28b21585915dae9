/*
 * Binder interface that yields an Account. Its Stub's asInterface returns an in-process
 * implementation when one is found and otherwise wraps the remote IBinder in a Proxy. The Proxy
 * turns each getAccount call into a Parcel transaction and unpacks the reply, so callers see the
 * same interface on either side.
 */
package unnamed;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountAccessor extends IInterface {

    Account getAccount() throws RemoteException;

    abstract class Stub extends Binder
            implements AccountAccessor {

        public static AccountAccessor asInterface(
                IBinder binder) {
            // A null binder gives a null accessor rather than a Proxy around nothing.
            if (binder == null) {
                return null;
            }

            IInterface iface =
                    binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            // A local object registered under the same descriptor is returned as is, so in-process
            // calls skip parceling.
            if (iface != null && iface instanceof AccountAccessor) {
                return (AccountAccessor) iface;
            } else {
                return new Stub.Proxy(binder);
            }
        }

        public static class Proxy implements AccountAccessor {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public Account getAccount() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                Account account;

                try {
                    in.writeInterfaceToken("com.google.android.gms.common.internal.IAccountAccessor");
                    this.remote.transact(2, in, out, 0);
                    // Rethrows an exception written by the remote side before any reply data is
                    // read.
                    out.readException();

                    // A nonzero int flag means an Account follows in the reply, and zero means the
                    // result is null.
                    if (out.readInt() != 0) {
                        account = Account.CREATOR.createFromParcel(out);
                    } else {
                        account = null;
                    }
                } finally {
                    // Both parcels are recycled in finally, so a failed transact does not leak
                    // them.
                    out.recycle();
                    in.recycle();
                }

                return account;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
