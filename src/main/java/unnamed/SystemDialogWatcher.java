/*
 * Turns the platform's close-system-dialogs broadcast into Home and recent-apps callbacks. The
 * constructor prepares a filter for that action. SystemDialogReceiver reads the broadcast's reason
 * extra and calls the public listener field: onHomeKeyPressed for homekey and onRecentKeyPressed
 * for recentapps.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SystemDialogWatcher {
    public Context context;
    public HomeKeyListener listener;
    public SystemDialogReceiver receiver;
    public IntentFilter filter;

    public SystemDialogWatcher(Context context) {
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception, such as one from a null action, is printed and not thrown out of
            // onReceive.
            try {
                if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String systemDialogReason = intent.getStringExtra("reason");
                    // Any other reason, a missing reason or a null listener gives no callback.
                    if (systemDialogReason != null && listener != null) {
                        if (systemDialogReason.equals("homekey")) {
                            listener.onHomeKeyPressed();
                        } else if (systemDialogReason.equals("recentapps")) {
                            listener.onRecentKeyPressed();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Told of the Home and recent-apps keys, which the system reports as closed system dialogs.
     */
    public interface HomeKeyListener {
        void onHomeKeyPressed();

        void onRecentKeyPressed();
    }
}
