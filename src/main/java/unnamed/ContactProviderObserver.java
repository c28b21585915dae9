package unnamed;

import android.content.Context;

/**
 * The same reload for the contacts of the vendor's phonebook provider; one instance per process.
 */
public class ContactProviderObserver extends ContentChangeObserver {
    public static ContactProviderObserver instance;

    public ContactProviderObserver(Context context) {
        super(context);
    }
}
