/*
 * Server-side Binder stub that answers the interface-descriptor query and one custom call,
 * transaction 1, which clears the static AppUtils.autoReplyEnabled flag in the process hosting the
 * stub.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BackupRestoreService extends IInterface
{
	public abstract class Stub extends Binder implements BackupRestoreService
	{  
	    public Stub()
	    {
	        // Registering the descriptor lets queryLocalInterface return this object to callers in
	        // the same process.
	        attachInterface(this, "bms.main.IBackupRestoreService");
	    }	
	    
	    @Override
	    public IBinder asBinder()
	    {
	        return this;
	    }

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString("bms.main.IBackupRestoreService");
					return true;
				}
				case 1:
				{
					// Throws SecurityException when the caller's interface token differs from this
					// descriptor.
					data.enforceInterface("bms.main.IBackupRestoreService");
					BackupRestoreBinder binder = (BackupRestoreBinder) this;
					AppUtils.autoReplyEnabled = false;
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
	}
}
