/*
 * Process-wide holder that creates one ApplicationStore on first request and returns the same one
 * afterwards. getOrCreateStore is synchronized on the provider, so concurrent first calls cannot
 * create two stores. It prefers the application context, so the store does not hold the caller's
 * context when an application context exists.
 */
package unnamed;

import android.content.Context;

public class StoreProvider {
    public static StoreProvider instance;
    public ApplicationStore store;

    public StoreProvider() {
        this.store = null;
    }

    public static ApplicationStore getStore(Context context) {
        return instance.getOrCreateStore(context);
    }

    public synchronized ApplicationStore getOrCreateStore(Context context) {
        ApplicationStore instance = this.store;
        if (instance == null) {
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            instance = new ApplicationStore(context);
            this.store = instance;
            return instance;
        }
        return instance;
    }

    static {
        instance = new StoreProvider();
    }
}
