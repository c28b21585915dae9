/*
 * Keeps a single shared AppPrefs and reads or writes flat key/value settings in the prefs store
 * inherited from BasePrefs. Each getter and setter pair for a setting must use the identical key
 * string, including its spaces, apostrophe and spelling; changing one side alone splits the
 * setting in two. Getters take the caller's default or use a fixed one when the key was never
 * written. Long values are written directly with edit().putLong(...).commit(); every other type
 * goes through Logger.savePreference. getCountryCode is the one derived value: it maps a
 * two-letter country code to a dialling prefix through the parallel arrays in ServerUrls.
 */
package unnamed;

import android.content.Context;

import java.util.Locale;

public class AppPrefs extends BasePrefs
{
	/**
	 * Null until the first getInstance or initInstance call creates it.
	 */
	public static AppPrefs instance;

	/**
	 * The constructor is public, so code that calls it directly gets its own object instead of the
	 * shared one that getInstance returns.
	 */
	public AppPrefs(Context context)
	{
		super(context);
	}

	/**
	 * Both static methods are synchronized on the class, so concurrent first calls still create
	 * one instance; only the context from the first call is kept, and later contexts are ignored.
	 */
	public static synchronized AppPrefs getInstance(Context context)
	{
		if (instance == null)
			initInstance(context);
		return instance;
	}

	/**
	 * The repeated null check turns every call after the first into a no-op.
	 */
	public static synchronized void initInstance(Context context)
	{
		if (instance == null)
			instance = new AppPrefs(context);
	}

	/**
	 * The key holds an apostrophe and spaces; setAccountLocation and getCountryId rely on the same
	 * exact string.
	 */
	public int getAccountLocation(int defaultValue)
	{
		return prefs.getInt("Account's Location", defaultValue);
	}

	/**
	 * Returns 0 until setBlukc stores a value.
	 */
	public int getBlukc()
	{
		return prefs.getInt("blukc", 0);
	}

	/**
	 * This class reads count_invite but has no setter for it.
	 */
	public int getCountInvite(int defaultValue)
	{
		return prefs.getInt("count_invite", defaultValue);
	}

	/**
	 * Reads the long that setDateEnd commits; defaultValue comes back until then.
	 */
	public long getDateEnd(long defaultValue)
	{
		return prefs.getLong("date_end", defaultValue);
	}

	/**
	 * This class has no setter for FirstRun, so only code elsewhere can change it from
	 * defaultValue.
	 */
	public int getFirstRun(int defaultValue)
	{
		return prefs.getInt("FirstRun", defaultValue);
	}

	/**
	 * Defaults to true, and this class has no setter for this key, so it reads true unless the
	 * store was written elsewhere.
	 */
	public boolean isContentBlockShowNotification()
	{
		return prefs.getBoolean("content_block_show_notification", true);
	}

	public int getLanguage(int defaultValue)
	{
		return prefs.getInt("language", defaultValue);
	}

	public int getLoginOk(int defaultValue)
	{
		return prefs.getInt("LoginOk", defaultValue);
	}

	/**
	 * No setter here writes SKIP_LOGIN_COUNTER; setSkipLogin writes the separate boolean key
	 * SKIP_LOGIN.
	 */
	public int getSkipLoginCounter(int defaultValue)
	{
		return prefs.getInt("SKIP_LOGIN_COUNTER", defaultValue);
	}

	public long getTimerServer(long defaultValue)
	{
		return prefs.getLong("timer server", defaultValue);
	}

	/**
	 * Same pattern as isContentBlockShowNotification: defaults to true, with no setter in this
	 * class.
	 */
	public boolean isBlackListShowNotification()
	{
		return prefs.getBoolean("black_list_show_notification", true);
	}

	/**
	 * Returns an empty string, not null, when nothing was stored.
	 */
	public String getCurrentAccessibilityPackage()
	{
		return this.prefs.getString("KEY_CURRENT_ACCESSIBILITY_PACKAGE", "");
	}

	/**
	 * Defaults to true; this class has no setter for this key.
	 */
	public boolean isWapPush()
	{
		return this.prefs.getBoolean("wap_push", true);
	}

	public boolean isExceptBlockContact()
	{
		return this.prefs.getBoolean("except_block_contact", true);
	}


	public boolean isAccountConflict(boolean defaultValue)
	{
		return prefs.getBoolean("account conflict", defaultValue);
	}

	public boolean isActive(boolean defaultValue)
	{
		return prefs.getBoolean("active", defaultValue);
	}

	/**
	 * The key spelling is shared with setChangeExtensionTime and must stay exactly as written.
	 */
	public boolean isChangeExtensionTime(boolean defaultValue)
	{
		return prefs.getBoolean("IS_CHAGE_GIA_HAN_TIME", defaultValue);
	}

	/**
	 * The key is spelled experied here and in setExperied; both must change together.
	 */
	public boolean isExperied(boolean defaultValue)
	{
		return prefs.getBoolean("experied", defaultValue);
	}

	public boolean isFullActive(boolean defaultValue)
	{
		return prefs.getBoolean("full_active", defaultValue);
	}

	public boolean isExtensionOk(boolean defaultValue)
	{
		return prefs.getBoolean("IS_GIA_HAN_OK", defaultValue);
	}

	public boolean isRenewedThailand(boolean defaultValue)
	{
		return prefs.getBoolean("Renewed ThaiLand", defaultValue);
	}

	public boolean isShowExtensionPopup(boolean defaultValue)
	{
		return prefs.getBoolean("IS_SHOW_GIA_HAN_POPUP", defaultValue);
	}

	public boolean isVerifyNumberFailure(boolean defaultValue)
	{
		return prefs.getBoolean("verifyNumberFailure", defaultValue);
	}

	public boolean isViettelSmsFlag(boolean defaultValue)
	{
		return prefs.getBoolean("VIETTEL_SMS_FLAG", defaultValue);
	}

	public boolean isWelcome(boolean defaultValue)
	{
		return prefs.getBoolean("welcome", defaultValue);
	}

	public boolean isPassNotVerified(boolean defaultValue)
	{
		return prefs.getBoolean("xac_thuc_chua_co_pass", defaultValue);
	}

	/**
	 * Non-long setters pass the value to Logger.savePreference, whose overload is chosen by the
	 * argument's static type: boolean, int, String or Boolean.
	 */
	public void setAccountConflict(boolean value)
	{
		Logger.savePreference(prefs, "account conflict", value);
	}

	public void setAccountLocation(int value)
	{
		Logger.savePreference(prefs, "Account's Location", value);
	}

	public void setAccountName(String value)
	{
		Logger.savePreference(prefs, "Account's name", value);
	}

	public void setActive(boolean value)
	{
		Logger.savePreference(prefs, "active", value);
	}

	public void setBlukc(int value)
	{
		Logger.savePreference(prefs, "blukc", value);
	}

	public void setBmiEmail(String value)
	{
		Logger.savePreference(prefs, "BMISEmail", value);
	}

	public void setChangeExtensionTime(boolean value)
	{
		Logger.savePreference(prefs, "IS_CHAGE_GIA_HAN_TIME", value);
	}

	public void setCountryCode(String value)
	{
		Logger.savePreference(prefs, "countrycode", value);
	}

	public void setCanShowBackup(boolean value)
	{
		Logger.savePreference(prefs, "CAN_SHOW_BACKUP", value);
	}

	/**
	 * Long setters skip Logger and call commit(), which writes synchronously and returns a success
	 * flag that is discarded here.
	 */
	public void setDateEnd(long value)
	{
		prefs.edit().putLong("date_end", value).commit();
	}

	public void setEnableSafeWeb(boolean value)
	{
		Logger.savePreference(prefs, "enablesafeweb", value);
	}

	public void setExperied(boolean value)
	{
		Logger.savePreference(prefs, "experied", value);
	}

	public void setFullActive(boolean value)
	{
		Logger.savePreference(prefs, "full_active", value);
	}

	public void setExtensionOk(boolean value)
	{
		Logger.savePreference(prefs, "IS_GIA_HAN_OK", value);
	}

	public void setHavePhoneNumber(String value)
	{
		Logger.savePreference(prefs, "HavePhoneNumber", value);
	}

	public void setHave2PhoneNumber(String value)
	{
		Logger.savePreference(prefs, "Have2PhoneNumber", value);
	}

	public void setLanguage(int value)
	{
		Logger.savePreference(prefs, "language", value);
	}

	public void setLoginOk(int value)
	{
		Logger.savePreference(prefs, "LoginOk", value);
	}

	public void setLastTimeBackup(long value)
	{
		prefs.edit().putLong("last_time_backup", value).commit();
	}

	public void setLastTimeUpdate(String value)
	{
		Logger.savePreference(prefs, "Last time update", value);
	}

	public void setMd5Pass(String value)
	{
		Logger.savePreference(prefs, "MD5Pass", value);
	}

	public void setOlderDayTime(long value)
	{
		prefs.edit().putLong("OlderDayTime", value).commit();
	}

	public void setOrderName(String value)
	{
		Logger.savePreference(prefs, "order_name", value);
	}

	public void setOrderPhone(String value)
	{
		Logger.savePreference(prefs, "order_phone", value);
	}

	public void setOrderStatus(int value)
	{
		Logger.savePreference(prefs, "order_status", value);
	}

	public void setOrderType(String value)
	{
		Logger.savePreference(prefs, "order_type", value);
	}

	public void setPassNotVerified(boolean value)
	{
		Logger.savePreference(prefs, "xac_thuc_chua_co_pass", value);
	}

	public void setPhoneFromSim(String value)
	{
		Logger.savePreference(prefs, "PHONE_FROM_SIM", value);
	}

	public void setPlainTextPass(String value)
	{
		Logger.savePreference(prefs, "PLAIN_TEXT_PASS", value);
	}

	public void setReportVersion(boolean value)
	{
		Logger.savePreference(prefs, "reportVersion", value);
	}

	public void setReportVersionCounter(int value)
	{
		Logger.savePreference(prefs, "report_version_counter", value);
	}

	public void setRenewedThailand(boolean value)
	{
		Logger.savePreference(prefs, "Renewed ThaiLand", value);
	}

	public void setSelectedNumber(String value)
	{
		Logger.savePreference(prefs, "selected_number", value);
	}

	public void setSendLogFileSuccess(int value)
	{
		Logger.savePreference(prefs, "SendLogFileSuccess", value);
	}

	public void setShowExtensionPopup(boolean value)
	{
		Logger.savePreference(prefs, "IS_SHOW_GIA_HAN_POPUP", value);
	}

	public void setShowNotify(boolean value)
	{
		Logger.savePreference(prefs, "show_notify", value);
	}

	public void setSkipLogin(boolean value)
	{
		Logger.savePreference(prefs, "SKIP_LOGIN", value);
	}

	/**
	 * The key spelling START_INSTALL_DATE_MILISECOND is kept as is; no getter in this class reads
	 * it.
	 */
	public void setStartInstallDate(long value)
	{
		prefs.edit().putLong("START_INSTALL_DATE_MILISECOND", value).commit();
	}

	public void setTempLogin(int value)
	{
		Logger.savePreference(prefs, "temp_login", value);
	}

	public void setTimeBlukc(int value)
	{
		Logger.savePreference(prefs, "timeblukc", value);
	}

	public void setTimerServer(long value)
	{
		prefs.edit().putLong("timer server", value).commit();
	}

	public void setUpdateMacAddressCompleted(boolean value)
	{
		Logger.savePreference(prefs, "UPDATE_MAC_ADDRESS_COMPLETED", value);
	}

	/**
	 * The key spelling user_begin_expired_liesence must match any reader of this value.
	 */
	public void setUserBeginExpiredTime(long value)
	{
		prefs.edit().putLong("user_begin_expired_liesence", value).commit();
	}

	public void setUserExistedSuccess(boolean value)
	{
		Logger.savePreference(prefs, "USER_EXISTED_SUCCESS", value);
	}

	public void setUserRegisteredWithOtherNumber(boolean value)
	{
		Logger.savePreference(prefs, "User_dang_ky_voi_so_khac", value);
	}

	public void setUseLockRemote(boolean value)
	{
		Logger.savePreference(prefs, "UseLockRemote", value);
	}

	public void setUseWipeRemote(boolean value)
	{
		Logger.savePreference(prefs, "UseWipeRemote", value);
	}

	public void setVerifyNumberFailure(boolean value)
	{
		Logger.savePreference(prefs, "verifyNumberFailure", value);
	}

	public void setVersion(String value)
	{
		Logger.savePreference(prefs, "Version", value);
	}

	public void setWrongCooperateVersion(Boolean value)
	{
		Logger.savePreference(prefs, "WRONG_COOPERATE_VERSION", value);
	}

	public String getBmiEmail(String defaultValue)
	{
		return prefs.getString("BMISEmail", defaultValue);
	}

	public String getListPhoneNumberForVerify(String defaultValue)
	{
		return prefs.getString("LIST_PHONE_NUMBER_FOR_VERIFY", defaultValue);
	}

	public String getVersion(String defaultValue)
	{
		return prefs.getString("Version", defaultValue);
	}

	public void setCheckExistUserSuccess(Boolean value)
	{
		Logger.savePreference(prefs, "checkExistUserSuccess", value);
	}

	public void setBuildBackupLog(Boolean value)
	{
		Logger.savePreference(prefs, "build_backup_log", value);
	}

	/**
	 * defaultValue is unboxed for getBoolean, so passing a null Boolean throws
	 * NullPointerException; the same holds for each getter below that takes a Boolean default.
	 */
	public boolean isBuildBackupLog(Boolean defaultValue)
	{
		return prefs.getBoolean("build_backup_log", defaultValue);
	}

	/**
	 * No setter in this class writes build_call_log, build_log or build_sms_log; only
	 * setBuildBackupLog has a matching writer here.
	 */
	public boolean isBuildCallLog(Boolean defaultValue)
	{
		return prefs.getBoolean("build_call_log", defaultValue);
	}

	public boolean isBuildLog(Boolean defaultValue)
	{
		return prefs.getBoolean("build_log", defaultValue);
	}

	public boolean isBuildSmsLog(Boolean defaultValue)
	{
		return prefs.getBoolean("build_sms_log", defaultValue);
	}

	public boolean isCheckExistUserSuccess(Boolean defaultValue)
	{
		return prefs.getBoolean("checkExistUserSuccess", defaultValue);
	}

	public boolean isWrongCooperateVersion(Boolean defaultValue)
	{
		return prefs.getBoolean("WRONG_COOPERATE_VERSION", defaultValue);
	}

	public String getHavePhoneNumber(String defaultValue)
	{
		return prefs.getString("HavePhoneNumber", defaultValue);
	}

	/**
	 * Returns an empty string when setMd5Pass was never called.
	 */
	public String getMd5Pass()
	{
		return prefs.getString("MD5Pass", "");
	}

	/**
	 * Fixed default of false until setUserExistedSuccess stores true.
	 */
	public boolean isUserExistedSuccess()
	{
		return prefs.getBoolean("USER_EXISTED_SUCCESS", false);
	}

	public void setReregAgainPassword(String value)
	{
		Logger.savePreference(prefs, "REG_AGAIN_PASSWORD", value);
	}

	public void setReregAgainRepassword(String value)
	{
		Logger.savePreference(prefs, "REG_AGAIN_REPASSWORD", value);
	}

	/** The partner key sent on registration; nothing in the app stores one, so it is usually empty. */
	public String getKeySetup()
	{
		return prefs.getString("keysetup", "");
	}

	/** The number last read from the SIM. */
	public String getlastPhoneNumber()
	{
		// Reads the same key that setPhoneFromSim writes, so it stays empty until that setter
		// runs.
		return prefs.getString("PHONE_FROM_SIM", "");
	}

	/** The account location (0 unknown, 1 Vietnam, 3 Thailand, ...), as LicenseFragment reads it. */
	public int getCountryId(int defaultValue)
	{
		// Uses the same key as getAccountLocation, so both methods always return the same value.
		return getAccountLocation(defaultValue);
	}

	/**
	 * The dialling code ("+84") of a two-letter network country ("vn"), found by the country's
	 * English name in ServerUrls.COUNTRY_NAMES; defaultValue when the country is not listed.
	 */
	public String getCountryCode(String iso, String defaultValue)
	{
		// The code is upper-cased with Locale.US so the default locale's case rules cannot change
		// letters such as i. An unknown code yields a display name that matches no entry, and a
		// null iso throws NullPointerException.
		String name = new Locale("", iso.toUpperCase(Locale.US)).getDisplayCountry(Locale.ENGLISH);
		// COUNTRY_NAMES and COUNTRY_CODES are read at the same index, so the code array must be at
		// least as long as the name array; the first name that matches wins.
		for (int i = 0; i < ServerUrls.COUNTRY_NAMES.length; i++)
		{
			if (ServerUrls.COUNTRY_NAMES[i].equalsIgnoreCase(name))
				return "+" + ServerUrls.COUNTRY_CODES[i];
		}
		return defaultValue;
	}
}
