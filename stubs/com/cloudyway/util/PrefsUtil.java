// Stand-in for the cloudyway SDK's static settings helper (not served by any registry).
package com.cloudyway.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings store, read statically. Every value is kept as a string, so a key
 * written under one type can be read back under another, and getValue returns null for a key
 * never written. protect.eye.traylib.SettingsStore reads and writes the same store.
 */
public class PrefsUtil {
    public static final String STORE_NAME = "settings";
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(String key) {
        return prefs(context).getString(key, null);
    }

    public static void putValue(String key, Object value) {
        prefs(context).edit().putString(key, String.valueOf(value)).commit();
    }

    public static String getString(String key, String def) {
        String v = getValue(key);
        return v == null ? def : v;
    }

    public static boolean getBoolean(String key, boolean def) {
        String v = getValue(key);
        return v == null ? def : Boolean.parseBoolean(v);
    }

    public static int getInt(String key, int def) {
        return (int) getFloat(key, def);
    }

    public static long getLong(String key, long def) {
        String v = getValue(key);
        try {
            return v == null ? def : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float getFloat(String key, float def) {
        String v = getValue(key);
        try {
            return v == null ? def : Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void putString(String key, String value) {
        putValue(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        putValue(key, value);
    }

    public static void putInt(String key, int value) {
        putValue(key, value);
    }

    public static void putLong(String key, long value) {
        putValue(key, value);
    }

    public static void putFloat(String key, float value) {
        putValue(key, value);
    }
}
