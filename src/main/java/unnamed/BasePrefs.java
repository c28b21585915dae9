package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's default SharedPreferences; callers read it as prefs, preferences and sharedPreferences. */
public class BasePrefs
{
	public SharedPreferences prefs;
	public SharedPreferences preferences;
	public SharedPreferences sharedPreferences;

	public BasePrefs(Context context)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		preferences = prefs;
		sharedPreferences = prefs;
	}

	public void putString(String key, String value)
	{
		Logger.savePreference(prefs, key, value);
	}
}
