/*
 * Keeps one shared instance whose public fields carry app-wide objects, such as the context, the
 * current activity, fragment and toolbar, preferences, database helpers, layouts, the ad object
 * and the notification manager, which other classes assign and read directly.
 */
package com.fennenor.musicplayer.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;

import com.fennenor.musicplayer.db.DBHelper;
import com.fennenor.musicplayer.db.Pref;
import com.fennenor.musicplayer.db.TinyDB;
import com.startapp.android.publish.StartAppAd;

import java.util.HashMap;

public class GlobalSingleton {

    private static GlobalSingleton globalSingleton = null;
    /**
     * Starts null; nothing here creates the map, so readers depend on another class assigning it
     * first.
     */
    public HashMap<Integer, Integer> drawableHashMap;

    /**
     * Creates the instance on the first call and returns that same object afterwards; all its
     * fields stay null until someone assigns them.
     */
    public static GlobalSingleton getGlobalSingleton() {
        if (globalSingleton == null) {
            globalSingleton = new GlobalSingleton();
        }
        return globalSingleton;
    }

    public Context context;
    public Activity baseActivity;
    public CommonFragment currentFragment;
    public Toolbar toolbar;
    public Pref pref;
    public TinyDB tinyDB;
    public RelativeLayout progressbar, mini_layout;
    public StartAppAd startAppAd;
    public NotificationManager mNotificationManager;
    public DBHelper dbHelper;

}
