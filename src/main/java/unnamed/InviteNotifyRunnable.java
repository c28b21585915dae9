/*
 * Blocks its thread for the interval_invite preference in minutes, then sets show_notify to true.
 * For example, 5 gives a 300000 ms sleep, and unset gives 0. An interrupt skips the flag.
 */
package unnamed;

import com.braverex.ui.activity.BMSActivity;

public class InviteNotifyRunnable implements Runnable {
    public final BMSActivity activity;

    public InviteNotifyRunnable(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(this.activity.settingsManager.prefs.getInt("interval_invite", 0) * 60000);
            this.activity.settingsManager.prefs.edit().putBoolean("show_notify", true).commit();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
