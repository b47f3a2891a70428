package com.fennenor.musicplayer.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small key-value store over the default shared preferences; the app only creates it.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        // The app's default preferences file, the one every caller with this context shares.
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }
}
