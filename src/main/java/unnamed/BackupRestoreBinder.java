package unnamed;

import android.app.Service;

/**
 * The binder BackupRestoreConfigRemoteService hands to the companion app; its Stub answers the
 * transactions.
 */
public class BackupRestoreBinder extends BackupRestoreService.Stub {
    public final Service service;

    public BackupRestoreBinder(Service service) {
        this.service = service;
    }
}
