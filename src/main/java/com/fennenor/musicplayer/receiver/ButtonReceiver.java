/*
 * Handles notification button broadcasts keyed by the integer extra notificationId: 0 stops
 * playback and finishes the base activity, 2 toggles playback, and 3 and 4 move to the next or
 * previous song. Each case starts MusicPlayerService with an action and updates the preferences
 * held by GlobalSingleton. Cases 0 and 2 also refresh the current fragment. For 3 and 4, the new
 * song index is written before the service intent is sent.
 */
package com.fennenor.musicplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.myservices.MusicPlayerService;

public class ButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("insideeeeee","insideeeeee");
        try {
            // A missing extra yields -1, which matches no case, as does 1, so such broadcasts do
            // nothing.
            int eventId = intent.getIntExtra("notificationId", -1);
            switch (eventId) {
                case 0:
                    Intent ii = new Intent(context, MusicPlayerService.class);
                    ii.setAction("com.fennenor.music.player.pro.action.STOP");
                    context.startService(ii);
                    GlobalSingleton.getGlobalSingleton().pref.setIsMusicPlaying(false);

                    // currentFragment may be null when nothing is showing; the event id is passed
                    // on unchanged.
                    if (GlobalSingleton.getGlobalSingleton().currentFragment != null) {
                        GlobalSingleton.getGlobalSingleton().currentFragment.updateMusicPlayer(eventId);
                    }
                    // Wrapped on its own so that a failure while finishing is only logged.
                    try {
                        GlobalSingleton.getGlobalSingleton().baseActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Intent i = new Intent(context, MusicPlayerService.class);
                    i.setAction("com.fennenor.music.player.pro.action.TOGGLE_PLAYBACK");
                    context.startService(i);
                    // The service is asked to toggle rather than to play or pause, so the stored
                    // flag is flipped to match.
                    if (GlobalSingleton.getGlobalSingleton().pref.getIsMusicPlaying()) {
                        GlobalSingleton.getGlobalSingleton().pref.setIsMusicPlaying(false);
                    } else {
                        GlobalSingleton.getGlobalSingleton().pref.setIsMusicPlaying(true);
                    }
                    if (GlobalSingleton.getGlobalSingleton().currentFragment != null) {
                        GlobalSingleton.getGlobalSingleton().currentFragment.updateMusicPlayer(eventId);
                    }
                    break;
                case 3:
                    Intent next = new Intent(context, MusicPlayerService.class);
                    int currentForward = GlobalSingleton.getGlobalSingleton().pref.getCurrentSongIndex();
                    // Wraps forward: with 5 songs, index 2 goes to 3 and index 4 goes to 0. A list
                    // size of 0 or 1 gives 0 for any non-negative index.
                    if (currentForward < (GlobalSingleton.getGlobalSingleton().pref.getCurrentlyPlayingListSize() - 1)) {
                        currentForward = currentForward + 1;
                    } else {
                        currentForward = 0;
                    }
                    GlobalSingleton.getGlobalSingleton().pref.setCurrentSongIndex(currentForward);

                    next.setAction("com.fennenor.music.player.pro.action.SKIP");
                    context.startService(next);
                    break;
                case 4:

                    Intent previous = new Intent(context, MusicPlayerService.class);
                    int currentRewind = GlobalSingleton.getGlobalSingleton().pref.getCurrentSongIndex();
                    // Wraps backward: at index 0 with 5 songs, it goes to 4; with an empty list,
                    // it becomes -1.
                    if (currentRewind > 0) {
                        currentRewind = currentRewind - 1;
                    } else {
                        currentRewind = (GlobalSingleton.getGlobalSingleton().pref.getCurrentlyPlayingListSize() - 1);
                    }
                    GlobalSingleton.getGlobalSingleton().pref.setCurrentSongIndex(currentRewind);
                    previous.setAction("com.fennenor.music.player.pro.action.REWIND");
                    context.startService(previous);
                    break;
            }
        } catch (Exception e) {
            // An exception in any case is printed, and the rest of that case is skipped.
            e.printStackTrace();
        }
    }
}
