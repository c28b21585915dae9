package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (version 3) for the licence panel. LicenseFragment binds the Play
 * billing service with {@link #serviceConnection}; once it is connected and supports in-app
 * billing, {@link #setupDone} is set. Calls go to the service's binder in its interface's wire
 * form. Without the service, a purchase ends at once with "billing unavailable".
 */
public class BillingHelper {
    public static final String SERVICE_DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    public static final String ITEM_TYPE_INAPP = "inapp";

    public Context context;
    public String base64Key;
    public boolean debugLogging = true;
    public boolean setupDone = false;
    public boolean busy = false;
    public ServiceConnection serviceConnection;
    public IBinder service;

    public interface PurchaseListener {
        void onPurchaseFinished(IabResult result, PurchaseInfo purchase);
    }

    public interface ConsumeListener {
        default void consumeComplete(PurchaseInfo purchase, IabResult result) {
        }
    }

    public interface QueryInventoryListener {
    }

    public BillingHelper(Activity activity, String base64Key) {
        context = activity.getApplicationContext();
        this.base64Key = base64Key;
    }

    public void checkState() {
        if (context == null) {
            throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String payload) {
        checkState();
        if (!setupDone || service == null) {
            listener.onPurchaseFinished(new IabResult(3, "Billing service unavailable on device."), null);
            return;
        }
        start();
        try {
            Bundle buyIntent = getBuyIntent(sku, payload);
            int response = buyIntent == null ? 6 : buyIntent.getInt("RESPONSE_CODE", 0);
            if (response != 0) {
                refresh();
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            refresh();
            listener.onPurchaseFinished(new IabResult(-1004, "Failed to send intent."), null);
        } catch (RemoteException e) {
            refresh();
            listener.onPurchaseFinished(new IabResult(-1001, "Remote exception while starting purchase flow"), null);
        }
    }

    public void consumeAsync(PurchaseInfo purchase, ConsumeListener listener) {
        checkState();
        start();
        List<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();
        purchases.add(purchase);
        new Thread(new PurchaseConsumer(this, purchases, listener, new Handler())).start();
    }

    public void consume(PurchaseInfo purchase) throws RenewException {
        checkState();
        if (!setupDone || service == null) {
            throw new RenewException(3);
        }
        if (purchase.token == null || purchase.token.length() == 0) {
            throw new RenewException(-1007);
        }
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(SERVICE_DESCRIPTOR);
                data.writeInt(3);
                data.writeString(context.getPackageName());
                data.writeString(purchase.token);
                service.transact(IBinder.FIRST_CALL_TRANSACTION + 4, data, reply, 0);
                reply.readException();
                int response = reply.readInt();
                if (response != 0) {
                    throw new RenewException(response);
                }
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (RemoteException e) {
            throw new RenewException(-1001, e);
        }
    }

    /** Ends the running asynchronous operation. */
    public void refresh() {
        busy = false;
    }

    public final void start() {
        if (busy) {
            throw new IllegalStateException("Can't start async operation because another async operation is in progress.");
        }
        busy = true;
    }

    /** isBillingSupported(3, package, type) of the service. */
    public int isBillingSupported(String type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            data.writeInt(3);
            data.writeString(context.getPackageName());
            data.writeString(type);
            service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** getBuyIntent(3, package, sku, "inapp", payload) of the service. */
    public final Bundle getBuyIntent(String sku, String payload) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            data.writeInt(3);
            data.writeString(context.getPackageName());
            data.writeString(sku);
            data.writeString(ITEM_TYPE_INAPP);
            data.writeString(payload);
            service.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public static String describeResponse(int code) {
        String[] iabMessages = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helperMessages = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        if (code <= -1000) {
            int index = -1000 - code;
            if (index >= 0 && index < helperMessages.length) {
                return helperMessages[index];
            }
            return code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iabMessages.length) {
            return code + ":Unknown";
        }
        return iabMessages[code];
    }

    public static String getResponseDescription(int code) {
        return describeResponse(code);
    }
}
