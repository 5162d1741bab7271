/*
 * Reads app settings: hint flags come from the default shared preferences, while the other two
 * settings return fixed values.
 */
package com.peldavel.bluetooth.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsUtil {

    private SettingsUtil() {
    }

    public static boolean hint(String key, Context context) {
        SharedPreferences pref = getPreference(context);
        // True only the first time a key is asked; false is written on every call, so later calls
        // return false.
        boolean canShow = pref.getBoolean(key, true);
        pref.edit().putBoolean(key, false).apply();
        return canShow;
    }

    private static SharedPreferences getPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean canAccessRootDirectory(Context context) {
        return true;
    }

    public static int getQuality(Context context) {
        // This value is below 100, so ImageUtil encodes with JPEG at 50 when it is passed in.
        return 50;
    }
}
