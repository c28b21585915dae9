/*
 * Checks whether the app holds its runtime permissions and steers the user toward granting them.
 * Below API 23 every check reports true, because permissions there are granted at install time.
 * hasRequiredPermissions and checkPermissionNotification limit how often a notification is shown,
 * using two preference keys: a failed-check counter and a last-check timestamp.
 * showPermissionNotification builds that notification with a custom layout that opens a fixed
 * activity. requestAppPermissions opens one of two permission screens depending on its flag.
 */
package unnamed;

import com.braverex.antispam.R;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.braverex.support.active.PermissionAccessActivity;
import com.braverex.support.active.PermissionAccessBphoneActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PermissionUtils {

	static {
		String[] defaultPermissions = {
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE
		};
	}

	// yêu cầu quyền truy cập
	@TargetApi(Build.VERSION_CODES.M)
	public static void requestPermissions(Activity context,
										  ArrayList<String> listPermission) {
		// A null or empty list returns without making any request.
		if (listPermission == null || (listPermission.size() == 0)) {
			return;
		}
		String[] permissions = new String[listPermission.size()];
		permissions = listPermission.toArray(permissions);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Uses the same request code, 9191, that requestAppPermissions uses for its screens.
			context.requestPermissions(permissions, 9191);
		}
	}

	/**
	 * The overlay permission only exists from API 23, so earlier versions report true.
	 */
	public static boolean canDrawOverlays(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(context);
		}
		return true;
	}

	// Returns true when phone state, contacts and SMS permissions are granted;
	// otherwise counts the failed checks and notifies on every sixth one.
	public static boolean hasRequiredPermissions(Context context, boolean isMissingNotify) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
				(hasPhoneStatePermission(context) && hasContactsPermissions(context) &&
						hasReadSmsPermission(context))) {
			return true;
		}

		// The counter is only touched when isMissingNotify is false. The stored value runs 1, 2,
		// 3, 4, 5 and then wraps to 0, so failed checks number 1, 7, 13 and so on show the
		// notification.
		if (!isMissingNotify) {
			int checkCount = AppPrefs.getInstance(context).sharedPreferences
					.getInt("COUNT_SMS_CHECK_NOT_PERMISSION", 0);
			if (checkCount == 0) {
				showPermissionNotification(context);
			}
			checkCount++;
			if (checkCount > 5) {
				checkCount = 0;
			}
			Logger.putInt(AppPrefs.getInstance(context).sharedPreferences,
					"COUNT_SMS_CHECK_NOT_PERMISSION", checkCount);
		}
		return false;
	}

	public static boolean hasReadSmsPermission(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
				hasPermission(context, Manifest.permission.READ_SMS);
	}

	public static boolean hasStoragePermission(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
				hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Looks up a method named grantDefaultPermissionsToBMS on the runtime PackageManager class and
	 * invokes it. Where that method is absent or fails, the error is only logged and nothing else
	 * happens.
	 */
	public static void grantDefaultPermissions(Context context) {
		PackageManager dpm = context.getPackageManager();
		Class<?> serviceManagerClazz;
		try {
			serviceManagerClazz = Class.forName(dpm.getClass().getName());
			Method method = serviceManagerClazz
					.getDeclaredMethod("grantDefaultPermissionsToBMS");
			method.setAccessible(true);
			method.invoke(dpm);

			return;
		} catch (ClassNotFoundException ignored) {
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public static void showPermissionNotification(Context context) {
		AppPrefs preferences = AppPrefs.getInstance(context);
		// The log line is written only when both log preferences are on.
		if (preferences.isBuildLog(false) && preferences.isBuildSmsLog(false)) {
			AppUtils.writeAntiSpamLog("LOG::PermissionUtils::showNotifyActivePermissionSpam()");
		}

		String contentText = context.getString(
				R.string.allow_permission_notification);
		Intent contextIntent = new Intent();
		// If the activity class cannot be found, the error is only logged and the intent is left
		// with no target class.
		try {
			contextIntent.setClass(context, Class.forName("com.braverex.ui.activity.BMSActivity"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
		// activity; CLEAR_TASK replaces whatever task was already open.
		contextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is
		// updated instead of a new one being created.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				contextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		Notification notification = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.title))
				.setAutoCancel(true).setSmallIcon(R.drawable.ic_notify_small)
				.setContentIntent(contentIntent).setSound(alarmSound)
				.setChannelId("bms_notification_channel_01").build();

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				LayoutResources.notify);

		contentView.setImageViewResource(R.id.imagenotify,
				R.drawable.icon_bms_notify);

		contentView.setTextViewText(R.id.texttitnotify, context.getString(R.string.title));
		contentView.setTextViewText(R.id.textnotify, contentText);

		// The custom RemoteViews replaces the standard layout, so the icon, title and text shown
		// come from these three setters.
		notification.contentView = contentView;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1991 makes a repeated notification replace the earlier one rather than
		// stack.
		notificationManager.notify(1991, notification);
	}

	/**
	 * The first call only records the current time. Later calls check again once more than 24
	 * hours have passed. The stamp is refreshed only when a notification is shown, so while every
	 * permission is held, each later call checks again.
	 */
	public static void checkPermissionNotification(Context context,
												   boolean checkNotificationListener) {
		AppPrefs preferences = AppPrefs.getInstance(context);
		long timeCheckPermission = preferences.sharedPreferences.getLong("TIME_CHECK_NOT_PERMISSION", 0L);
		if (timeCheckPermission == 0) {
			preferences.sharedPreferences.edit()
					.putLong("TIME_CHECK_NOT_PERMISSION", System.currentTimeMillis()).commit();
			return;
		}
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int before being compared with the
		// long difference.
		if (System.currentTimeMillis() - timeCheckPermission > 24 * 60 * 60
				* 1000) {
			if (!hasAllPermissions(context, checkNotificationListener)) {
				showPermissionNotification(context);
				preferences.sharedPreferences.edit()
						.putLong("TIME_CHECK_NOT_PERMISSION", System.currentTimeMillis()).commit();
			}
		}
	}

	public static boolean hasContactsPermissions(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
				(hasPermission(context, Manifest.permission.READ_CONTACTS) &&
						hasPermission(context, Manifest.permission.WRITE_CONTACTS))) {
			return true;
		}
		return false;
	}

	public static boolean hasPermission(Context context, String per) {
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
				context.checkSelfPermission(per) ==
						PackageManager.PERMISSION_GRANTED);
	}

	public static boolean hasPhoneStatePermission(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
				hasPermission(context, Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Besides the runtime permissions, the result also requires overlay drawing; allowReadSms
	 * becomes false when overlays are not allowed.
	 */
	public static boolean hasAllPermissions(Context context,
											boolean checkNotificationListener) {
		boolean allowReadSms = true;
		final boolean havePermissions =
				(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
						(hasPhoneStatePermission(context) && hasStoragePermission(context) &&
								hasContactsPermissions(context) &&
								hasReadSmsPermission(context) &&
								hasPermission(context, Manifest.permission.READ_CALL_LOG) &&
								hasPermission(context, Manifest.permission.RECEIVE_SMS) &&
								(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
										hasPermission(context, Manifest.permission.ANSWER_PHONE_CALLS))));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				!Settings.canDrawOverlays(context)) {
			allowReadSms = false;
		}

		boolean ret = havePermissions && allowReadSms;
		// The three service checks run only when everything else has passed and
		// checkNotificationListener is true.
		if (ret && checkNotificationListener) {
			ret = (AppUtils.isNotificationListenerEnabled(context)
					&& AppUtils.hasUsageStatsAccess(context))
					&& AppUtils.isAccessibilityServiceEnabled(context);
		}
		return ret;
	}

	/**
	 * Returns true when hasAllPermissions passes. Otherwise it opens a permission screen and
	 * returns false. isMissingNotify is used both to turn on the service checks and to choose
	 * between the two screens. With deny equal to 1, the screen is started for a result with code
	 * 9191; any other value starts it without one.
	 */
	public static boolean requestAppPermissions(Activity activity,
												boolean isMissingNotify, int deny) {
		boolean allowPermission = false;
		if (!PermissionUtils.hasAllPermissions(activity, isMissingNotify)) {
			allowPermission = false;
			if (isMissingNotify) {
				Intent intent = new Intent(activity, PermissionAccessBphoneActivity.class);
				intent.putExtra("is_deny_goto_back", deny);
				if (deny == 1) {
					activity.startActivityForResult(intent, 9191);
				} else {
					activity.startActivity(intent);
				}
			} else {
				Intent intent = new Intent(activity, PermissionAccessActivity.class);
				intent.putExtra("is_deny_goto_back", deny);
				if (deny == 1) {
					activity.startActivityForResult(intent, 9191);
				} else {
					activity.startActivity(intent);
				}
			}
		} else {
			allowPermission = true;
		}
		return allowPermission;
	}
}
