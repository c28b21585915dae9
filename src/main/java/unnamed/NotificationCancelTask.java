/*
 * Runnable that sleeps five minutes (300000 ms), cancels notification 1991, and re-posts the spam
 * notification with its tag if SpamRuleManager still counts pending alarms or blocks.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationCancelTask implements Runnable {
	public final NotificationManager notificationManager;
	public final Context context;
	public final String tag;

	public NotificationCancelTask(NotificationManager notificationManager, Context context, String tag) {
		this.notificationManager = notificationManager;
		this.context = context;
		this.tag = tag;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(300000L);
			if (notificationManager != null) {
				notificationManager.cancel(1991);
			}
			if (SpamRuleManager.pendingAlarmCount > 0 || SpamRuleManager.pendingBlockCount > 0) {
				SpamRuleManager.showSpamNotification(context, "", tag);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
