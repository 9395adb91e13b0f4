/*
 * Counts app launches in private preferences. recordClick adds one to the package's stored count
 * and stamps the current time, and SAppVectorService reads the same file through PREFS_NAME.
 */
package com.tool.vector.messenger.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Launch counts live in the "click_app" preferences: the count under the package name, the time of
 * the last launch under the package name followed by "time".
 */
public class ChatAppManager {
    public static final String PREFS_NAME = "click_app";

    public static void recordClick(Context context, String packageName) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing count reads as 0, so the first launch stores 1.
        prefs.edit()
                .putInt(packageName, prefs.getInt(packageName, 0) + 1)
                .putLong(packageName + "time", System.currentTimeMillis())
                .apply();
    }
}
