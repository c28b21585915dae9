/*
 * Sleeps three minutes and then sets AntiSpamApplication.loaded. Because the sleep blocks, it is
 * meant for a background thread.
 */
package unnamed;

import com.braverex.core.AntiSpamApplication;
import com.braverex.ui.activity.BMSActivity;

public class SessionTimeoutTask implements Runnable {
    public SessionTimeoutTask(BMSActivity bMSActivity) {
    }

    public void run() {
        // Wait three minutes before raising the flag.
        try {
            Thread.sleep(180000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AntiSpamApplication.loaded = true;
    }
}
