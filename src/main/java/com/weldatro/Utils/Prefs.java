package com.weldatro.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's saved values, all in its default SharedPreferences.
 */
public class Prefs {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void SaveToken(Context context, String key, String value) {
        savePreferance(context, key, value);
    }

    public static String getDeviceToken(Context context, String key, String defValue) {
        return getPrefString(context, key, defValue);
    }

    public static void savePreferance(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void savebooleanPreferance(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getbooleanPreferance(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
