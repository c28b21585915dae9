package unnamed;

import android.content.ContentProviderOperation;

import java.util.ArrayList;

/**
 * The provider operations of the contact being written (see ChangeEvent.toUri); cleared after
 * each contact and when an import starts.
 */
public class PendingUris {
    public static final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

    public static void clear() {
        operations.clear();
    }
}
