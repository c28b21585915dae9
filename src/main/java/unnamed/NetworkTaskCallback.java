package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NetworkTaskCallback extends IInterface {
	abstract class NetworkTaskCallbackStub extends Binder implements NetworkTaskCallback {
		/**
		 * Returns null for a null binder, the local object when the binder lives in this process,
		 * and otherwise a proxy that marshals calls across it.
		 */
		public static NetworkTaskCallback asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}

			IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.gcm.INetworkTaskCallback");
			if ((localInterface != null) && ((localInterface instanceof NetworkTaskCallback))) {
				return (NetworkTaskCallback) localInterface;
			}

			return new NetworkTaskCallbackProxy(iBinder);
		}

		public static class NetworkTaskCallbackProxy implements NetworkTaskCallback {
			public IBinder mRemote;

			public NetworkTaskCallbackProxy(IBinder iBinder) {
				mRemote = iBinder;
			}

			public void sendResult(int arg1) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					// The token must match the descriptor the receiving side checks; transaction
					// code 2 selects sendResult there.
					localParcel1.writeInterfaceToken("com.google.android.gms.gcm.INetworkTaskCallback");
					localParcel1.writeInt(arg1);
					this.mRemote.transact(2, localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				} finally {
					// Both parcels are recycled even when transact or readException throws.
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}
		}
	}
}
