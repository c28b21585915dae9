/*
 * ChangeCallback that turns each change event into a Uri through the content resolver, appends it
 * to a list and updates the last event time.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.ArrayList;

public class UriChangeTracker implements ChangeCallback {
    public final ContentResolver resolver;
    /**
     * Grows by one Uri for each recorded event.
     */
    public ArrayList<Uri> uris = new ArrayList<>();
    public long lastEventTime;

    public UriChangeTracker(ContentResolver contentResolver) {
        this.resolver = contentResolver;
    }

    @Override // unnamed.ChangeCallback
    public void clearPending() {
        // Clears the shared PendingUris store, not this tracker's own uris list.
        PendingUris.clear();
    }

    @Override // unnamed.ChangeCallback
    public void record(ChangeEvent changeEvent) {
        long time = System.currentTimeMillis();
        uris.add(changeEvent.toUri(this.resolver));
        this.lastEventTime = Logger.newerOf(time, this.lastEventTime);
    }

    @Override // unnamed.ChangeCallback
    public void release() {
    }
}
