/*
 * get and put share one static SharedPreferences set by init, so init must run first; until then
 * both throw NullPointerException. Both methods choose the typed call from the runtime class of
 * the Object they are given.
 */
package com.ixnera.messenger.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one preferences file; a value is read back in the type of its default.
 */
public class PrefsStore {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The application context is used so the static field keeps no activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("messenger_settings", Context.MODE_PRIVATE);
    }

    /**
     * Example: get("PASSCODE", "") reads with getString. A default of any other type, or null, is
     * returned as it is without reading. SharedPreferences throws ClassCastException if the stored
     * value has a different type.
     */
    public static Object get(String key, Object def) {
        if (def instanceof String) {
            return prefs.getString(key, (String) def);
        } else if (def instanceof Integer) {
            return prefs.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return prefs.getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return prefs.getFloat(key, (Float) def);
        }
        return def;
    }

    /**
     * A null value or one of an unhandled type writes nothing, but the empty edit is still
     * applied. apply changes memory at once and writes to disk in the background.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        editor.apply();
    }
}
