package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/** The bound Play billing service: checks in-app billing support and tells the setup callback. */
public class BillingServiceConnection implements ServiceConnection {
    public final BillingHelper helper;
    public final SetupCallback callback;

    public BillingServiceConnection(BillingHelper helper, SetupCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        helper.service = service;
        try {
            int response = helper.isBillingSupported(BillingHelper.ITEM_TYPE_INAPP);
            if (response != 0) {
                callback.onSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                return;
            }
            helper.setupDone = true;
            callback.onSetupFinished(new IabResult(0, "Setup successful."));
        } catch (RemoteException e) {
            callback.onSetupFinished(new IabResult(-1001, "RemoteException while setting up in-app billing."));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.service = null;
    }
}
