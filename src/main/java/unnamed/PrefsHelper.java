package unnamed;

import android.content.SharedPreferences;

public class PrefsHelper
{
    public static void save(SharedPreferences prefs, String key, String value)
    {
        Logger.savePreference(prefs, key, value);
    }

    public static void save(SharedPreferences prefs, String key, boolean value)
    {
        Logger.savePreference(prefs, key, value);
    }

    public static void save(SharedPreferences prefs, String key, int value)
    {
        Logger.savePreference(prefs, key, value);
    }
}
