/*
 * Watches for the system's close-system-dialogs broadcast and turns its reason extra into home-key
 * and recent-apps calls on a listener. The receiver and listener fields start out null and are set
 * by the caller. startWatch registers the receiver only if the caller has assigned one, and
 * stopWatch unregisters it. Calls must therefore run in the order: assign receiver, startWatch,
 * then stopWatch.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {
    public Context context;
    public IntentFilter filter;
    public HomeKeyListener listener;
    public SystemDialogReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        // The filter matches only the close-system-dialogs action, so onReceive sees no other
        // broadcasts from this registration.
        filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    public void startWatch() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so this should follow a startWatch.
     */
    public void stopWatch() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public interface HomeKeyListener {
        void onHomeKeyPressed();

        void onRecentKeyPressed();
    }

    // Forwards home and recent-apps key presses, reported as closed system dialogs, to the listener.
    public class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Reads listener through the outer instance each time, so a listener assigned after
            // registration is still used.
            final HomeKeyWatcher watcher = HomeKeyWatcher.this;
            try {
                final String action;
                // A broadcast with no action makes equals throw NullPointerException, which the
                // catch below prints.
                if (!(action = intent.getAction()).equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    return;
                }
                final String stringExtra = intent.getStringExtra("reason");
                // With no reason extra or no listener, the broadcast is ignored.
                if (stringExtra != null && watcher.listener != null) {
                    // Reason homekey calls onHomeKeyPressed and returns; recentapps calls
                    // onRecentKeyPressed; any other reason does nothing.
                    if (stringExtra.equals("homekey")) {
                        watcher.listener.onHomeKeyPressed();
                        return;
                    }
                    if (stringExtra.equals("recentapps")) {
                        watcher.listener.onRecentKeyPressed();
                    }
                }
            }
            catch (Exception ex) {
                ((Throwable)ex).printStackTrace();
            }
        }
    }
}
