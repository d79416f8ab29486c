/*
 * Reads app settings from the default SharedPreferences, using a context that init stores once.
 * init must run before any read, which MainActivity does at the start of onCreate.
 */
package com.torrazo.emojikingdom.config;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences.
 */
public class SettingsHelper {

    /**
     * Public so that code writing the setting, as the tests do, uses the same key.
     */
    public static final String KEY_ANIMATION = "animation_enabled";

    private static Context context;

    /** Called at start with the application context. */
    public static void init(Context appContext) {
        context = appContext;
    }

    /** Whether list rows scale in as they appear; on by default. */
    public static boolean isAnimationEnabled() {
        // A key that was never written reads as true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ANIMATION, true);
    }
}
