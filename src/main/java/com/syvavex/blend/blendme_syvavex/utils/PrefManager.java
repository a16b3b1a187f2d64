/*
 * Reads and writes one boolean in a private preferences file.
 */
package com.syvavex.blend.blendme_syvavex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers across launches whether the guided tour has been completed.
 */
public class PrefManager {

    private static final String PREF_NAME = "blendme_syvavex";
    private static final String IS_FIRST_TIME = "IsFirstTime";
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstTime() {
        // A flag that was never written reads as true.
        return pref.getBoolean(IS_FIRST_TIME, true);
    }

    public void setFirstTime(boolean isFirstTime) {
        // apply writes to disk in the background, but a later getBoolean sees the new value at
        // once.
        pref.edit().putBoolean(IS_FIRST_TIME, isFirstTime).apply();
    }
}
