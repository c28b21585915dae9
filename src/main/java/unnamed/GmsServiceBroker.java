/*
 * Client side of the IGmsServiceBroker Binder interface. asInterface turns an IBinder into a
 * GmsServiceBroker. The Proxy it may return marshals getService into transaction 46 on the remote
 * binder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzj;

public interface GmsServiceBroker extends IInterface
{

    abstract class Stub extends Binder implements GmsServiceBroker
    {
        public static GmsServiceBroker asInterface(IBinder binder)
        {
            // A null binder yields null rather than a proxy.
            if (binder == null)
            {
                return null;
            }
            GmsServiceBroker aInterface;
            IInterface localIInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");

            // A binder in the same process hands back the object itself, so calls skip parceling;
            // otherwise a Proxy wraps the binder.
            if (localIInterface != null && localIInterface instanceof GmsServiceBroker)
            {
                aInterface = (GmsServiceBroker) localIInterface;
            }
            else
            {
                aInterface = new GmsServiceBroker.Stub.Proxy(binder);
            }            
            return aInterface;
        }
        
        public static class Proxy implements GmsServiceBroker
        {
            public final IBinder remote;

			public Proxy(IBinder remote)
            {
                this.remote = remote;
            }

			@Override
            public IBinder asBinder()
            {
                return this.remote;
            }

            public void getService(GmsCallbacks gmsCallbacks, zzj request) 
            		throws RemoteException
            {
            	IBinder callbackBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                	data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                	// A null callbacks object is written as a null binder.
                	if (gmsCallbacks != null)
                    {
                        callbackBinder = gmsCallbacks.asBinder();
                    }
                	data.writeStrongBinder(callbackBinder);
                    // The int says whether a request follows: 1 then the request's fields, or 0
                    // alone.
                    if (request != null)
                    {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call; readException then rethrows any
                    // exception the remote side wrote into the reply.
                    this.remote.transact(46, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    // Both parcels are recycled on every path, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }       
            }
        }
    }
}
