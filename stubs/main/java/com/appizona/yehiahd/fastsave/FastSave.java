// Stand-in for the FastSave library, which no registry serves: a small boolean store over
// SharedPreferences, written from the app's calls (init, getInstance, getBoolean, saveBoolean).
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

public class FastSave {

    private static final String PREFS_NAME = "FastSave";

    private static FastSave instance;

    private final SharedPreferences preferences;

    private FastSave(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Binds the store to the application's preferences. Called once from Application.onCreate.
     */
    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        instance = new FastSave(appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public static FastSave getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FastSave.init(Context) must be called before getInstance()");
        }
        return instance;
    }

    /**
     * Returns the stored value, or false when the key was never saved.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
