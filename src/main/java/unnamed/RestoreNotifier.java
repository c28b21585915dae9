/*
 * Reports restore progress or completion to the shared messageHandler as a Message carrying a
 * Bundle, with each send synchronized on the static lock. run() sends a completion report using
 * restoreCount and the per-type counts held in RestoreTask's static fields. Both lock and
 * messageHandler must be assigned before any call, or the synchronized block or obtainMessage
 * throws a NullPointerException.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

public class RestoreNotifier implements Runnable {
    public static Object lock;
    public static RestoreProgressHandler messageHandler;
    public static int restoreCount;

    /**
     * Reports the restore as finished, with the counts RestoreTask gathered.
     */
    @Override
    public void run() {
        sendRestoreResult(restoreCount, 0, true, RestoreTask.smsCount, RestoreTask.contactCount, RestoreTask.callCount);
    }

    public static void sendRestoreResult(int number_restored, int type_restore, boolean restore_complete, int smsRestoreCount, int mContactsRestoreCount, int mCallLogsRestoreCount) {

        synchronized (lock) {
            Message msg = messageHandler.obtainMessage();
            // Progress messages carry the running count and restore type. Completion messages
            // carry only the flag and the three per-type totals, so number_restored and
            // type_restore are dropped.
            if (!restore_complete) {
                Bundle bundle = new Bundle();
                bundle.putInt("number_restored", number_restored);
                bundle.putInt("type_restore", type_restore);
                bundle.putBoolean("restore_complete", restore_complete);
                msg.setData(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("restore_complete", restore_complete);
                bundle.putInt("number_sms_restored", smsRestoreCount);
                bundle.putInt("number_con_restored", mContactsRestoreCount);
                bundle.putInt("number_call_restored", mCallLogsRestoreCount);
                msg.setData(bundle);
            }
            messageHandler.sendMessage(msg);

        }

    }
}
