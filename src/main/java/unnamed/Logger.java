package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Logger
{
    public static void savePreference(SharedPreferences prefs, String key, String value)
    {
        prefs.edit().putString(key, value).commit();
    }

    public static void savePreference(SharedPreferences prefs, String key, boolean value)
    {
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void savePreference(SharedPreferences prefs, String key, int value)
    {
        prefs.edit().putInt(key, value).commit();
    }

    public static void savePref(SharedPreferences prefs, String key, String value)
    {
        savePreference(prefs, key, value);
    }

    public static void savePref(SharedPreferences prefs, String key, boolean value)
    {
        savePreference(prefs, key, value);
    }

    public static void savePref(SharedPreferences prefs, String key, int value)
    {
        savePreference(prefs, key, value);
    }

    public static void saveFlag(SharedPreferences prefs, String key, boolean value)
    {
        savePreference(prefs, key, value);
    }

    public static void putInt(SharedPreferences prefs, String key, int value)
    {
        savePreference(prefs, key, value);
    }

    public static void saveString(SharedPreferences prefs, String key, String value)
    {
        savePreference(prefs, key, value);
    }

    public static StringBuilder newBuilder(String text)
    {
        return new StringBuilder(text);
    }

    public static StringBuilder newMessage(String text)
    {
        return new StringBuilder(text);
    }

    public static StringBuilder message(String text)
    {
        return new StringBuilder(text);
    }

    public static StringBuilder newStringBuilder(String text)
    {
        return new StringBuilder(text);
    }

    public static StringBuilder startBuilder(String text)
    {
        return new StringBuilder(text);
    }

    public static StringBuilder start(String text)
    {
        return new StringBuilder(text);
    }

    public static StringBuilder createKey(String text)
    {
        return new StringBuilder(text);
    }

    public static String concat(StringBuilder sb, String a, String b)
    {
        return sb.append(a).append(b).toString();
    }

    public static String encode(StringBuilder sb, String a, String b)
    {
        return sb.append(a).append(b).toString();
    }

    public static String appendAndBuild(StringBuilder sb, String a, String b)
    {
        return sb.append(a).append(b).toString();
    }

    public static String buildPath(StringBuilder sb, String a, String b)
    {
        return sb.append(a).append(b).toString();
    }

    public static String joinPath(String a, String b)
    {
        return a + b;
    }

    public static long newerOf(long a, long b)
    {
        return Math.max(a, b);
    }

    /** Appends the exception to the message and writes it into the app's log. */
    public static void logException(Exception e, StringBuilder message)
    {
        AppUtils.writeAntiSpamLog(message.append(e).toString());
    }

    public static void log(Exception e, StringBuilder message)
    {
        logException(e, message);
    }

    /** Stops the given tooltip service once its guide windows are gone. */
    public static void resetState(Context context, Class<?> service)
    {
        context.stopService(new Intent(context, service));
    }

    public static void logServiceStopped(Context context, Class<?> service)
    {
        resetState(context, service);
    }

    public static void logServiceClosed(Context context, Class<?> service)
    {
        resetState(context, service);
    }

    // SafeParcel reader/writer messages for the bundled Play-services copies: text, then the number
    public static String format(int capacity, String text, int value)
    {
        return new StringBuilder(capacity).append(text).append(value).toString();
    }

    public static String buildMessage(int capacity, String text, int value)
    {
        return format(capacity, text, value);
    }

    public static String concatWithCapacity(int capacity, String text, int value)
    {
        return format(capacity, text, value);
    }
}
