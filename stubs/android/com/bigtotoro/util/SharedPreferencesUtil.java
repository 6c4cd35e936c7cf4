package com.bigtotoro.util;

import android.content.Context;

/** Stand-in for the bigtotoro util library's SharedPreferencesUtil: string values in one preferences file. */
public class SharedPreferencesUtil {
    private static final String FILE = "bigtotoro_prefs";

    /** The stored value, or "" when there is none. */
    public static String get(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void set(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
