/*
 * Ends an incoming call and records it as blocked, shows a notification that opens the spam diary,
 * and clears call log rows for a number in the background. endCallAndReport calls endCall and
 * then, in a finally block that runs even when endCall fails, counts the block, writes a diary
 * row, and either reports and notifies or, for reportDetail 2, checks the call log and may add an
 * incoming entry. The static flags are shared process-wide: debugMode and logEnabled together gate
 * the log lines, and callPending is cleared by the deletion thread.
 */
package unnamed;

import com.braverex.antispam.R;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.braverex.antispam.ui.SpamDiaryActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

public class CallBlockUtils {
	/**
	 * The only assignment in this class is in deleteCallLogEntries, which sets it to false after
	 * its three-second wait.
	 */
	public static boolean callPending;
	public static boolean debugMode;
	public static boolean logEnabled;

	/**
	 * Posts a notification under the fixed id 1411, so each new post replaces the previous one
	 * instead of stacking. On Lollipop and later the builder also sets minimal priority, a fixed
	 * channel id and secret lock-screen visibility. In both branches the content view is then
	 * replaced by the custom layout, which shows the app title string rather than the title
	 * argument.
	 */
	public static void showBlockNotify(Context context, String title, String content) {
		if (debugMode && logEnabled) AppUtils.writeAntiSpamLog("LOG::CallBlockUtils::showBlockNotify()");

		Intent callLog = new Intent(context, SpamDiaryActivity.class);
		// NEW_TASK is needed because the caller may pass an application context, such as
		// endCallAndReport does, and starting an activity from a non-activity context requires it.
		callLog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
		// refreshes it in place.
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, 0, callLog, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setContentTitle(title)
					.setContentText(content).setSmallIcon(DrawableIds.ic_notify_small)
					.setContentIntent(contentIntent)
					.setPriority(Notification.PRIORITY_MIN)
					.setChannelId("bms_notification_channel_silent")
					.setVisibility(Notification.VISIBILITY_SECRET)
					.setAutoCancel(true);
			notification = builder.build();
		} else {
			notification = new NotificationCompat.Builder(context)
					.setContentTitle(title)
					.setContentText(content).setSmallIcon(DrawableIds.ic_notify_small)
					.setContentIntent(contentIntent)
					.build();
		}

		RemoteViews mContentView = new RemoteViews(context.getPackageName(),
				LayoutIds.notify);
		mContentView.setImageViewResource(ViewIds.imagenotify, DrawableIds.icon_bms_notify);
		mContentView.setTextViewText(ViewIds.texttitnotify,
				context.getString(R.string.title));
		mContentView.setTextViewText(ViewIds.textnotify, content);

		// This overrides the builder's layout, and setAutoCancel only ran on the Lollipop branch,
		// so the auto-cancel flag is set again here for both branches.
		notification.contentView = mContentView;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		String ns = Context.NOTIFICATION_SERVICE;

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		mNotificationManager.notify(1411, notification);
	}

	/**
	 * Checked exceptions from endCall are logged and swallowed. RuntimeExceptions are rethrown,
	 * but only after the finally block has recorded the call. When reportDetail is 2, the call is
	 * not reported and no notification is shown; it is written to the diary as type 4 under the
	 * contact name.
	 */
	public static void endCallAndReport(Context context, int reportDetail, String number) {
		try {
			if (debugMode && logEnabled)
				AppUtils.writeAntiSpamLog("LOG::CallBlockUtils::endCallAndReport()::"
						+ "reportDetail = " + reportDetail);
			endCall(context);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			AppUtils.writeAntiSpamLog("BMS_LOG::CallBlockUtils::endCallAndReport()::Exception = "
					+ e.getLocalizedMessage());
		} finally {
			// The counter is incremented before the notification text is built, so the text
			// includes this call. For example, with 2 earlier blocks it reads 3.
			SpamRuleManager.pendingBlockCount++;
			long timestamp = Calendar.getInstance().getTimeInMillis();
			// This falls back to the raw number when there is no contact name. Only the
			// reportDetail 2 branch uses the result.
			String phoneNumberTobe = AppUtils.getContactName(context.getApplicationContext(), number);
			if (phoneNumberTobe == null || phoneNumberTobe.length() == 0) {
				phoneNumberTobe = number;
			}
			AntiSpamDatabase antiSpamDatabase = AntiSpamDatabase.getInstance(context);
			antiSpamDatabase.ensureDatabase();
			if (reportDetail != 2) {
				antiSpamDatabase.addReport(2, reportDetail, number);
				long id = antiSpamDatabase.insertDiary(new SmsRecord.Builder(2, number, timestamp).build());
				// A -1 row id from insertDiary skips the notification.
				if (id > -1) {
					showBlockNotify(context.getApplicationContext(), context.getString(R.string.aCallBlocking),
							context.getString(R.string.thereAre) + SpamRuleManager.pendingAlarmCount
									+ context.getString(R.string.message) + ", " + SpamRuleManager.pendingBlockCount
									+ " " + context.getString(R.string.aCallBlocking));
				}
			} else {
				antiSpamDatabase.insertDiary(new SmsRecord.Builder(4, phoneNumberTobe, timestamp).build());
				// Runs on its own thread because it sleeps and queries the content resolver.
				Thread thrD = new Thread(new Runnable() {
					@Override
					public void run() {
						// The time is taken before the sleep, so the comparison below is against
						// the moment the block happened.
						long thisTime = System.currentTimeMillis();
						try {
							// The wait lets the system's own log row for this call appear before
							// the query. If the thread is interrupted, it continues at once.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						boolean isMissedCall = false;
						String[] strFields = {
								CallLog.Calls._ID, CallLog.Calls.NUMBER,
								CallLog.Calls.TYPE, CallLog.Calls.DATE,
								CallLog.Calls.IS_READ};
						// Newest row first. Only that single row is examined below.
						String strOrder = "Calls._ID DESC";
						try {
							Cursor mCallCursor = context.getContentResolver().query(
									android.provider.CallLog.Calls.CONTENT_URI, strFields,
									null, null, strOrder);
							if (mCallCursor != null) {
								if (mCallCursor.getCount() > 0) {
									mCallCursor.moveToFirst();
									String phNumberTobe = mCallCursor.getString(mCallCursor.getColumnIndex(CallLog.Calls.NUMBER));
									int callType = mCallCursor.getInt(mCallCursor.getColumnIndex(CallLog.Calls.IS_READ));
									long callTime = mCallCursor.getLong(mCallCursor.getColumnIndex(CallLog.Calls.DATE));
									// A match needs the same number, IS_READ not 1, and a date
									// within 1000 ms. With thisTime 10000, a row date of 9400
									// gives a diff of 600, so nothing is inserted; a row date of
									// 8500 gives 1500, so a row is added.
									if (phNumberTobe.equals(number)  && callType != 1) {
										long diff = Math.abs(callTime - thisTime);
										if (diff < 1000) {
											isMissedCall = true;
										}

									}
								}
								mCallCursor.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A failed or empty query leaves isMissedCall false, so the incoming row
						// is still inserted with the pre-sleep time.
						if (!isMissedCall) {
							ContentValues values = new ContentValues();
							values.put(android.provider.CallLog.Calls.NUMBER, number);
							values.put(android.provider.CallLog.Calls.TYPE,
									android.provider.CallLog.Calls.INCOMING_TYPE);
							values.put(android.provider.CallLog.Calls.DATE, thisTime);
							context.getContentResolver().insert(
									android.provider.CallLog.Calls.CONTENT_URI, values);
						}
					}
				});
				thrD.start();
			}
		}
	}

	/**
	 * On P and later, with ANSWER_PHONE_CALLS granted, TelecomManager.endCall is used. Reflection
	 * is then tried on every version: getITelephony, or getITelephonyMSim on the two listed models
	 * or as a fallback, returns the internal telephony object, whose endCall() or endCall(int) is
	 * invoked. Reflection failures are logged. Exceptions not caught at the end, such as runtime
	 * ones, reach the caller.
	 */
	public static void endCall(Context context) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
					tm.endCall();
				}
			}
		}
		try {
			Method m;
			TelephonyManager tm;
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Class c = null;
			try {
				// The runtime class may be a device-specific subclass. getDeclaredMethod only
				// searches that exact class, so a method declared in a superclass raises
				// NoSuchMethodException and takes the fallback path.
				c = Class.forName(tm.getClass().getName());
			} catch (ClassNotFoundException e) {
				AppUtils.writeAntiSpamLog("BMS_LOG::CallBlockUtils::endCallAndReport()::ClassNotFoundException: " + e.getMessage());
				c = Class.forName("android.telephony.TelephonyManager");
			}
			try {
				if (Build.MODEL.equals("S98") || Build.MODEL.equals("GT-S7562")) {
					m = c.getDeclaredMethod("getITelephonyMSim");
				} else {
					m = c.getDeclaredMethod("getITelephony");
				}
			} catch (NoSuchMethodException e) {
				// The declared method names are logged for diagnosis before the multi-SIM variant
				// is tried. A null m skips the rest.
				Method[] all = c.getDeclaredMethods();
				StringBuffer buf = new StringBuffer("");
				for (Method method : all) {
					buf.append(method.getName() + ";");
				}
				AppUtils.writeAntiSpamLog("NoSuchMethodException::Methods of TelephonyManager: "
						+ buf.toString() );
				try {
					m = c.getDeclaredMethod("getITelephonyMSim");
				} catch (NoSuchMethodException e1) {
					AppUtils.writeAntiSpamLog("NoSuchMethodException::Methods of TelephonyManager: getITelephonyMSim()");
					m = null;
				}
			}
			if (m != null) {
				m.setAccessible(true);
				// Get the internal iTelephony object
				Object iTelephony = m.invoke(tm);

				// Get its class
				c = Class.forName(iTelephony.getClass().getName());

				// Get the "endCall" method
				try {
					if (Build.MODEL.equals("S98") || Build.MODEL.equals("GT-S7562")) {
						// getMethod also finds public inherited methods, unlike getDeclaredMethod
						// used in the other branch.
						Method mEndCall = c.getMethod("endCall", int.class);
						m = mEndCall;
					} else {
						m = c.getDeclaredMethod("endCall");
					}
				} catch (NoSuchMethodException e) {
					Method[] all = c.getDeclaredMethods();
					StringBuffer buf = new StringBuffer("");
					for (Method method : all) {
						buf.append(method.getName() + ";");
					}
					m = null;
					AppUtils.writeAntiSpamLog("NoSuchMethodException::Methods of telephonyInterfaceClass: "
							+ buf.toString() );
				}
				if (m != null) {
					m.setAccessible(true);
					if (Build.MODEL.equals("S98") || Build.MODEL.equals("GT-S7562")) {
						// For those models, 1 is passed as the int argument.
						m.invoke(iTelephony, 1); // invoke endCall(1)
					} else {
						m.setAccessible(true);
						m.invoke(iTelephony); // Invoke endCall()
					}
				}
			}
		} catch (ClassNotFoundException e) {
			AppUtils.writeAntiSpamLog("BMS_LOG::CallBlockUtils::endCallAndReport()::ClassNotFoundException: "
					+ e.getLocalizedMessage());
		} catch (IllegalArgumentException e) {
			AppUtils.writeAntiSpamLog("BMS_LOG::CallBlockUtils::endCallAndReport()::IllegalArgumentException: "
					+ e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			AppUtils.writeAntiSpamLog("BMS_LOG::CallBlockUtils::endCallAndReport()::IllegalAccessException: "
					+ e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			AppUtils.writeAntiSpamLog("BMS_LOG::CallBlockUtils::endCallAndReport()::InvocationTargetException: "
					+ e.getLocalizedMessage());
		}
	}

	/**
	 * Waits three seconds on a background thread, clears callPending, then deletes rows whose
	 * NUMBER equals the given string exactly, so a row stored as "+123" is not removed for "123".
	 * An empty log deletes nothing, and exceptions are swallowed.
	 */
	public static void deleteCallLogEntries(final Context context, final String number) {
		Thread thrD = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					if (callPending) {
						callPending = false;
					}
					String where = "NUMBER=?";
					Uri uriCallLog = CallLog.Calls.CONTENT_URI;
					Cursor mCallCursor = context.getContentResolver().query(uriCallLog, null, null, null, null);
					if (mCallCursor != null) {
						if (mCallCursor.getCount() > 0) {
							// the delete is repeated once per call log row
							while (mCallCursor.moveToNext()) {
								context.getContentResolver().delete(uriCallLog, where, new String[] { number });
							}
						}
						mCallCursor.close();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.getMessage();
				}
			}
		});
		thrD.start();
	}
}
