/*
 * Typed getters and setters over the inherited prefs for backup options: which data to back up,
 * where files are saved, and the weekly automatic SMS backup schedule with its success flag and
 * failure count. One shared instance is created lazily and bound to the first context passed in.
 */
package unnamed;

import android.content.Context;

public class BackupSettings extends BasePrefs {
	/**
	 * Set once by initInstance; later getInstance calls return it and ignore the context they are
	 * given.
	 */
	public static BackupSettings instance;

	public BackupSettings(final Context context) {
		super(context);
	}

	public static synchronized void initInstance(final Context context) {
		if (instance == null) {
			instance = new BackupSettings(context);
		}
	}

	public static synchronized BackupSettings getInstance(final Context context) {
		if (instance == null) {
			initInstance(context);
		}
		return instance;
	}

	public boolean isBackupSms() {
		return prefs.getBoolean("backup_sms", false);
	}

	public boolean isWeeklySmsBackup() {
		return prefs.getBoolean("weekly_SMS_backup", false);
	}

	public void setWeeklySmsBackup(boolean mode) {
		Logger.savePref(prefs, "weekly_SMS_backup", mode);
	}

	/**
	 * Storing false also increments weekly_backup_count_fail, e.g. 2 becomes 3; true leaves the
	 * count alone, so it is reset only through setWeeklyBackupCountFail.
	 */
	public void setWeeklyBackupSuccess(boolean val) {
		Logger.savePref(prefs, "weekly_backup_is_sucesss", val);
		if (val == false) {
			int pref = prefs.getInt("weekly_backup_count_fail", 0) + 1;
			Logger.savePref(prefs, "weekly_backup_count_fail", pref);
		}
	}

	public void setWeeklyBackupCountFail(int val) {
		Logger.savePref(prefs, "weekly_backup_count_fail", val);
	}

	public boolean isBackupContact() {
		return prefs.getBoolean("backup_contact", false);
	}

	public boolean isBackupMergeDataEnabled() {
		// Defaults to true, unlike the other flags here, which default to false.
		return prefs.getBoolean("backup_mergedata", true);
	}

	public void setBackupMergeData(boolean val) {
		Logger.savePref(prefs, "backup_mergedata", val);
	}

	public boolean isBackupCallLog() {
		return prefs.getBoolean("backup_callog", false);
	}

	/**
	 * The caller supplies the default used when the key has never been saved.
	 */
	public boolean isSaveFileInSdcard(boolean def) {
		return prefs.getBoolean("SaveFileInSDCARD", def);
	}

	public void setSaveFileInSdcard(boolean val) {
		Logger.savePref(prefs, "SaveFileInSDCARD", val);
	}

	public boolean isSaveFileInServer(boolean def) {
		return prefs.getBoolean("SaveFileInServer", def);
	}

	// cac thuoc tinh tu dong sao luu hang tuan

	public void setSchedulerBackupWeeklyHour(int val) {
		Logger.savePref(prefs, "SchedulerBackupWeeklyHour", val);
	}

	public void setNextTimeAutoBackupWeekly(long milis) {
		// Written with its own editor and a synchronous commit() instead of Logger.savePref.
		prefs.edit().putLong("nextTimeAutoBackupWeekly", milis).commit();
	}

	public void setTextviewBackupWeeklyHour(String val) {
		Logger.savePref(prefs, "textview_backup_weekly_hour", val);
	}

	public int getSchedulerBackupWeeklyHour(int def) {
		return prefs.getInt("SchedulerBackupWeeklyHour", def);
	}

	public void setTextviewBackupWeeklyDay(String val) {
		Logger.savePref(prefs, "textview_backup_weekly_day", val);
	}
}
