/*
 * Runnable that consumes each given purchase through BillingHelper. For each purchase it records a
 * success IabResult or the error carried by a RenewException, then calls helper.refresh(). If the
 * helper is not busy and a listener was given, the handler posts the callback so the listener runs
 * on the handler's thread.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class PurchaseConsumer implements Runnable {
    public final BillingHelper helper;
    public final List purchases;
    public final Handler handler;
    public final BillingHelper.ConsumeListener listener;

    public PurchaseConsumer(BillingHelper helper, List purchases,
                            BillingHelper.ConsumeListener listener, Handler handler) {
        this.helper = helper;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        List results = new ArrayList();

        for (Object purchase1 : purchases) {
            PurchaseInfo purchase = (PurchaseInfo) purchase1;
            try {
                helper.consume(purchase);
                // Result code 0 marks a successful consume.
                results.add(new IabResult(0, "Successful consume of sku " + purchase.productId));
            } catch (RenewException e) {
                results.add(e.errorInfo);
            }
        }

        helper.refresh();

        if (!helper.busy && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the first purchase and its result reach the listener; later entries are
                    // collected but not passed on.
                    listener.consumeComplete((PurchaseInfo) purchases.get(0),
                            (IabResult) results.get(0));
                }
            });
        }

        if (helper.busy) {
        }
    }
}
