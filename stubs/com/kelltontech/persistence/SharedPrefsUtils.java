// Stand-in for the outside helper library's SharedPrefsUtils, which no registry serves.
package com.kelltontech.persistence;

import android.content.Context;

/**
 * Int values kept in a named SharedPreferences file.
 */
public class SharedPrefsUtils {

    public static int getIntPreference(Context context, String fileName, String key, int defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void setIntPreference(Context context, String fileName, String key, int value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
