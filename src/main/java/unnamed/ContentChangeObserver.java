package unnamed;

import android.content.Context;
import android.database.ContentObserver;

/**
 * Re-reads the contact phone numbers and names that CallFilter keeps when the contacts change.
 * Built without a Handler: AntiSpamApplication creates it on a thread that has no Looper, and
 * onChange then runs on the binder thread.
 */
public class ContentChangeObserver extends ContentObserver {
    public Context context;

    public ContentChangeObserver(Context context) {
        super(null);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        CallFilter callFilter = new CallFilter();
        callFilter.loadContactPhones(context);
        callFilter.loadContactNames(context);
    }
}
