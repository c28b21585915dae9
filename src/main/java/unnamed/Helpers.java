package unnamed;

import android.content.SharedPreferences;

public class Helpers
{
    public static void putString(SharedPreferences prefs, String key, String value)
    {
        Logger.savePreference(prefs, key, value);
    }
}
