/*
 * Keeps one shared instance whose public fields hold app-wide references, such as the base
 * activity, preferences, toolbar and current fragment, that adapters and fragments read. Fields
 * start null until other code assigns them.
 */
package com.fennenor.musify.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;

import com.fennenor.musicplayer.db.DBHelper;
import com.fennenor.musify.db.Pref;
import com.fennenor.musicplayer.db.TinyDB;

public class GlobalSingleton {
    private static GlobalSingleton globalSingleton = null;
    public Activity baseActivity;
    public DBHelper dbHelper;
    public TinyDB tinyDB;
    public Fragment currentFragment;
    public Pref pref;
    public Toolbar toolbar;
    public Context context;
    public RelativeLayout progressbar;


    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GlobalSingleton getGlobalSingleton() {
        if (globalSingleton == null) {
            globalSingleton = new GlobalSingleton();
            return globalSingleton;
        } else return globalSingleton;
    }
}
