/*
 * Commands arrive through onStartCommand as intent actions. URL, SKIP and REWIND all reload the
 * song from the stored list and index, while the other actions play, pause or stop what is loaded.
 * Loading is asynchronous: playCurrentSong resets the player and calls prepareAsync, and
 * onPrepared starts playback, records the song for the screens and reports it to the current
 * activity. mPrepared guards every player call that needs a prepared song. Audio focus changes
 * come back through AudioFocusHelper. A finished song is announced by a local broadcast rather
 * than played on here.
 */
package com.fennenor.musicplayer.myservices;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.fennenor.musicplayer.MainActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.common.Constants;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.db.Pref;
import com.fennenor.musicplayer.listener.MediaPlayerInformation;
import com.fennenor.musicplayer.listener.MusicState;
import com.fennenor.musicplayer.musicutil.AudioFocusHelper;
import com.fennenor.musicplayer.musicutil.MusicFocusable;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.receiver.ButtonReceiver;

/**
 * Plays the songs in the background, so that music goes on while the screens change. The song to
 * play is the one at the stored index of the stored list (Pref); the screens and ButtonReceiver
 * store them before they send URL, SKIP or REWIND. While a song is loaded, a notification shows
 * it with stop, play/pause, next and previous buttons.
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MusicFocusable, MediaPlayerInformation {

    /**
     * URL, SKIP and REWIND are handled alike here: none of them moves the index, so each one
     * reloads whatever index is stored.
     */
    public static final String ACTION_URL = "com.fennenor.music.player.pro.action.URL";
    public static final String ACTION_TOGGLE_PLAYBACK = "com.fennenor.music.player.pro.action.TOGGLE_PLAYBACK";
    public static final String ACTION_PLAY = "com.fennenor.music.player.pro.action.PLAY";
    public static final String ACTION_PAUSE = "com.fennenor.music.player.pro.action.PAUSE";
    public static final String ACTION_STOP = "com.fennenor.music.player.pro.action.STOP";
    public static final String ACTION_SKIP = "com.fennenor.music.player.pro.action.SKIP";
    public static final String ACTION_REWIND = "com.fennenor.music.player.pro.action.REWIND";

    /** The volume while another app may play over us. */
    private static final float DUCK_VOLUME = 0.1f;

    private final IBinder myBinder = new MyLocalBinder();
    private MediaPlayer mPlayer;
    private AudioFocusHelper mAudioFocusHelper;
    private MusicRetriever.Item mSong;
    /**
     * Set only in onPrepared; cleared on each new load, on stop and on error, so position,
     * duration, seek and play wait for preparation.
     */
    private boolean mPrepared = false;
    /**
     * Lets regaining focus resume playback only when focus loss caused the pause, not after a
     * pause the user chose.
     */
    private boolean mPausedByFocusLoss = false;

    /**
     * Bound screens get the service object itself, and through it position, duration and seekTo.
     */
    public class MyLocalBinder extends Binder {
        public MusicPlayerService getService() {
            return MusicPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        // Kept in the singleton so showNotification can post through it.
        GlobalSingleton.getGlobalSingleton().mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action falls through every branch and does nothing.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_URL.equals(action) || ACTION_SKIP.equals(action) || ACTION_REWIND.equals(action)) {
            playCurrentSong();
        } else if (ACTION_TOGGLE_PLAYBACK.equals(action)) {
            // Toggling with nothing loaded goes to play(), which loads the stored song.
            if (isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (ACTION_PLAY.equals(action)) {
            play();
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        }
        // If the system kills the service, it is not recreated until the next command arrives.
        return START_NOT_STICKY;
    }

    /**
     * Loads and starts the song at the stored index of the stored list.
     */
    private void playCurrentSong() {
        Pref pref = GlobalSingleton.getGlobalSingleton().pref;
        MusicRetriever.Item song = GlobalSingleton.getGlobalSingleton().dbHelper
                .getCurrentSong(pref.getCurrentlyPlayingList(), pref.getCurrentSongIndex());
        // With no stored song, the current player and song stay as they were.
        if (song == null) {
            return;
        }
        try {
            // The player is created once with its listeners, then reused; reset() returns it to
            // the idle state so setDataSource can be called again.
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
                mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                mPlayer.setOnPreparedListener(this);
                mPlayer.setOnCompletionListener(this);
                mPlayer.setOnErrorListener(this);
            } else {
                mPlayer.reset();
            }
            // Cleared before prepareAsync so that play(), seekTo and the getters ignore the player
            // until onPrepared.
            mPrepared = false;
            mSong = song;
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(getApplicationContext(), song.getURI());
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Must be set before play(), which returns early while unprepared.
        mPrepared = true;
        play();
        // Stored for the screens: insertCurrentSong refreshes them, and MainActivity reads the
        // cover path.
        GlobalSingleton.getGlobalSingleton().dbHelper.insertCurrentSong(mSong);
        GlobalSingleton.getGlobalSingleton().pref.setCoverPath(mSong.getCoverPath() == null ? null : mSong.getCoverPath().toString());
        // The song id is cast to int and passed with the duration, now readable because the player
        // is prepared.
        if (GlobalSingleton.getGlobalSingleton().baseActivity instanceof MusicState) {
            ((MusicState) GlobalSingleton.getGlobalSingleton().baseActivity).onPlaying(this, (int) mSong.getId(), getDuration());
        }
    }

    /** Starts or resumes the loaded song; with none loaded, loads the stored one. */
    private void play() {
        // With nothing loaded, this only starts loading; onPrepared calls play() again once ready.
        if (mPlayer == null || mSong == null) {
            playCurrentSong();
            return;
        }
        // Preparation is still running, so the start is left to onPrepared.
        if (!mPrepared) {
            return;
        }
        // Focus is requested on every start, and full volume undoes any ducking left from before.
        mAudioFocusHelper.requestFocus();
        mPausedByFocusLoss = false;
        mPlayer.setVolume(1f, 1f);
        mPlayer.start();
        showNotification();
    }

    private void pause() {
        // Does nothing unless playing; otherwise the notification is rebuilt so its button reads
        // Play.
        if (isPlaying()) {
            mPlayer.pause();
            showNotification();
        }
    }

    /**
     * After this, the next command builds a new player through playCurrentSong.
     */
    private void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mSong = null;
        mAudioFocusHelper.abandonFocus();
        stopForeground(true);
        stopSelf();
    }

    private boolean isPlaying() {
        // False before the first onPrepared, after stop and after an error.
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The player screen picks the next song.
        Intent intent = new Intent("my-event");
        // Receivers must listen on LocalBroadcastManager for action "my-event" and read the
        // "message" extra.
        intent.putExtra("message", "completion");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion, so an error also sends the
        // completion broadcast.
        mPrepared = false;
        return false;
    }

    @Override
    public void onGainedAudioFocus() {
        // Restores full volume after ducking, and resumes only if focus loss had paused playback.
        if (mPlayer != null && mPrepared) {
            mPlayer.setVolume(1f, 1f);
            if (mPausedByFocusLoss) {
                play();
            }
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (!isPlaying()) {
            return;
        }
        // When ducking is allowed, playback continues at DUCK_VOLUME; otherwise it pauses and is
        // marked for resuming.
        if (canDuck) {
            mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
        } else {
            pause();
            mPausedByFocusLoss = true;
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when no prepared song is loaded.
        return (mPlayer != null && mPrepared) ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return (mPlayer != null && mPrepared) ? mPlayer.getDuration() : 0;
    }

    public void seekTo(int position) {
        // Seeks before preparation finishes are dropped, not queued.
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(position);
        }
    }

    /**
     * Shows the loaded song in the foreground notification; its buttons reach ButtonReceiver with
     * the "notificationId" of their job, and a tap opens the app.
     */
    private void showNotification() {
        // A tap on the notification opens MainActivity.
        PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(mSong.getTitle())
                .setContentText(mSong.getArtist())
                .setContentIntent(openApp)
                .setOngoing(true)
                .addAction(R.mipmap.previous_button, "Previous", buttonIntent(4))
                .addAction(isPlaying() ? R.mipmap.pause_button : R.mipmap.play_button, isPlaying() ? "Pause" : "Play", buttonIntent(2))
                .addAction(R.mipmap.next_button, "Next", buttonIntent(3))
                .addAction(R.drawable.close_menu, "Stop", buttonIntent(0))
                .build();
        // Posting under the same id replaces the earlier notification, so only one is shown.
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
        GlobalSingleton.getGlobalSingleton().mNotificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
    }

    private PendingIntent buttonIntent(int notificationId) {
        Intent intent = new Intent(this, ButtonReceiver.class);
        intent.putExtra("notificationId", notificationId);
        // Each button uses its notificationId as the request code. PendingIntents that differ only
        // in extras would otherwise be one and the same, and FLAG_UPDATE_CURRENT would give all
        // four buttons the last extra.
        return PendingIntent.getBroadcast(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        // Frees the player if stop() did not already do so.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }
}
