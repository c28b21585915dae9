package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;

public class CallLogObserver extends ContentObserver {

	public Context context;

	public AppPrefs settings;

	public static long lastCallDate = 0;

	public CallLogObserver(Context context) {
		// The Handler binds to the constructing thread's looper, so this must be built on a thread
		// that has one.
		super(new Handler());
		this.context = context;
		this.settings = AppPrefs.getInstance(context);
	}

	@Override
	public void onChange(boolean selfChange) {
		try {
			// Skipped while a restore runs and when call log permission is missing.
			if (SmsBackupUtils.isRestoring) return;
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) return;

			// Sorted newest first; only the first row is examined.
			Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
			if (cursor == null) {
				return;
			}

			int iNumber = cursor.getColumnIndex(CallLog.Calls.NUMBER);
			int iType = cursor.getColumnIndex(CallLog.Calls.TYPE);
			int iDate = cursor.getColumnIndex(CallLog.Calls.DATE);
			int iDuration = cursor.getColumnIndex(CallLog.Calls.DURATION);
			int iID = cursor.getColumnIndex(CallLog.Calls._ID);
			int iNew = cursor.getColumnIndex(CallLog.Calls.NEW);

			if (!cursor.moveToFirst()) return;

			String number = cursor.getString(iNumber);
			int type = cursor.getInt(iType);
			long duration = cursor.getLong(iDuration);
			long date = cursor.getLong(iDate);
			long id = cursor.getLong(iID);

			// Outgoing calls and calls with nonzero duration: a contact named SPAM is deleted and
			// the number added to the block list.
			if (type == CallLog.Calls.OUTGOING_TYPE || duration > 0) {
				String oldName = AppUtils.getContactName(context, number);
				if (oldName.equals("SPAM")) {
					AppUtils.deleteContactByNumber(context, number);
				}
				AppUtils.addBlockedNumber(context, number);
			}

			removeFromCallLog(number, id);

			int isNew = cursor.getInt(iNew);
			if (isNew == 1) {
				// lastCallDate is static, so repeated notifications for the same call fire
				// handleNewCall once; only calls within 10 seconds of now count, so one dated 12 s
				// ago is ignored.
				if (lastCallDate != date && Math.abs(System.currentTimeMillis() - date) < 10000) {
					lastCallDate = date;
					FeatureUtils.handleNewCall(context, number, type, duration);
				}
			}
			FeatureUtils.finishCallLogCheck(context);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Deletes the entry by id only when the number occurs in the stored list; contains is a
	 * substring match, so 123 also matches a list holding 0123.
	 */
	public final void removeFromCallLog(String number, long id) {
		String list = settings.preferences.getString("LIST_PHONE_NUMBER_FOR_VERIFY", "");
		if (!list.contains(number)) {
			return;
		}

		int delete = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ?", new String[] { String.valueOf(id) });
		AppUtils.writeAntiSpamLog("Delete call log in obserrver: " + delete);
	}

}
