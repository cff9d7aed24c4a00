/*
 * Thin static wrappers over the default shared preferences, so any code with a Context reads and
 * writes single values by key, sharing the store with the settings screen.
 */
package helper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default shared preferences, the same store the settings screen writes.
 */
public class PreferenceHelper {

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, but the new value is readable in memory at once,
        // so a getInt right after sees it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * As with the platform getters, a key stored with another type throws ClassCastException
     * rather than returning the default.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
