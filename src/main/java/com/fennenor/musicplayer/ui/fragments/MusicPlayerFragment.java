/*
 * Hosts the full-screen player: it chooses the song list, drives a bound playback service through
 * intents, and mirrors playback state in the toolbar title, cover image, buttons and seek bar.
 * onCreateView picks one of four sources for the list. Two of them fill it from an async retriever
 * task and two take it from the fragment arguments, and all four continue in
 * onMusicRetrieverPrepared, which plays the chosen index. Playback commands leave as service
 * intents, and position comes back through the bound service on a 100 ms handler loop.
 * Song-completion broadcasts pick the next song using the repeat and shuffle flags kept in shared
 * preferences.
 */
package com.fennenor.musicplayer.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenor.musicplayer.MainActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.musicutil.PrepareAlbumSongRetrieverTask;
import com.fennenor.musicplayer.musicutil.PrepareMusicRetrieverTask;
import com.fennenor.musicplayer.myservices.MusicPlayerService;
import com.fennenor.musicplayer.util.CustomTypefaceSpan;
import com.fennenor.musicplayer.util.SongsManager;
import com.fennenor.musicplayer.util.Utilities;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The fragment is its own completion listener, seek-bar listener and callback for both retriever
 * tasks, so the tasks call onMusicRetrieverPrepared on this instance once their lists are ready.
 */
public class MusicPlayerFragment extends CommonFragment implements
        MediaPlayer.OnCompletionListener, DiscreteSeekBar.OnProgressChangeListener, PrepareMusicRetrieverTask.MusicRetrieverPreparedListener, PrepareAlbumSongRetrieverTask.MusicRetrieverPreparedListener {

    private ImageView btnPlay;
    private ImageButton btnNext;
    private ImageButton btnPrevious;
    private ImageButton btnShuffle;
    private ImageButton btnRepeat;
    private ImageView musicImage;
    Animation animationSlideIn;
    private Timer timer;
    private TimerTask timerTask;
    private DiscreteSeekBar songProgressBar;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    private SongsManager songManager;
    private Utilities utils;
    /**
     * Last title passed to playSong, reused when onMusicRetrieverPrepared builds the toolbar
     * title; it stays null until a song has been played.
     */
    private String songTitle = null;
    private Handler mHandler = new Handler();

    private int seekForwardTime = 5000;  //5000 millisecond
    private int seekBackwardTime = 5000; //5000 millisecond

    /**
     * Position of the playing song in songList; -1 means no song is chosen, and
     * onMusicRetrieverPrepared then plays nothing.
     */
    private int currentSongIndex = -1;
    private boolean isShuffle = false;
    private boolean isRepeat = false;
    private boolean isMusicPlaying = false;
    private int duration = 0;
    private int currunt_position = 0;
    boolean isBound = false;
    /**
     * The list the next, previous and completion handlers index into; it is replaced in
     * onCreateView and, for retriever-backed sources, in onMusicRetrieverPrepared.
     */
    private List<MusicRetriever.Item> songList = null;
    /**
     * True when the arguments already carried the list (playlist or genres), so
     * onMusicRetrieverPrepared keeps songList instead of taking the retriever's items.
     */
    private boolean isSongListPassedFromOtherFragment = false;
    /**
     * Only created for the album and whole-library sources; it is read in onMusicRetrieverPrepared
     * only when the list was not passed in.
     */
    MusicRetriever mRetriever;

    /**
     * Shared end point of every list source that comes from arguments; it runs from a retriever
     * task or directly from onCreateView. It finalises the list, styles the toolbar and starts the
     * chosen song.
     */
    @Override
    public void onMusicRetrieverPrepared() {

        // For the playlist and genres paths songList was filled from the arguments, and taking the
        // retriever's items here would overwrite it (mRetriever is not even set on those paths).
        if (!isSongListPassedFromOtherFragment)
            songList = mRetriever.getItems();

        // Sorts in place by title, so currentSongIndex below selects by position in this sorted
        // order, not in the order the list arrived in.
        Collections.sort(songList, new Comparator<MusicRetriever.Item>() {

            @Override
            public int compare(MusicRetriever.Item item, MusicRetriever.Item t1) {
                return item.getTitle().compareTo(t1.getTitle());
            }
        });

        // The stored size is the size after sorting; the list itself is not trimmed, so it matches
        // songList exactly.
        GlobalSingleton.getGlobalSingleton().pref.setCurrentlyPlayingListSize(songList.size());
        // The database copy happens on every preparation; any failure inside exportDatabase is
        // swallowed, so it cannot stop playback from starting.
        exportDatabase("musicplayer.db");

        // The toolbar title view is a private field of the toolbar, reached by reflection to
        // change its font; if the field lookup or access fails the stack trace is printed and the
        // title keeps its default typeface.
        try {
            Field f = ((MainActivity) getActivity()).toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView titleTextView = (TextView) f.get(((MainActivity) getActivity()).toolbar);

            titleTextView.setTypeface(Utilities.getFontNeoGramExtended_ExtraBold());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // With two spaces before the parenthesis, "Now Playing" fills indices 0 to 10, so the
        // first span (0 to 11 exclusive) paints it white. For the title "Song", everything from
        // index 11, "  (Song)", gets the tab-strip colour.
        Spannable wordtoSpan = new SpannableString("Now Playing  (" + songTitle + ")");
        wordtoSpan.setSpan(new CustomTypefaceSpan("", Utilities.getFontNeoGramExtended_Regular(), Color.WHITE), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new CustomTypefaceSpan("", Utilities.getFontNeoGramExtended_Regular(), getActivity().getResources().getColor(R.color.tab_strip_color)), 11, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((MainActivity) getActivity()).toolbar.setTitle(wordtoSpan);

        // Playback starts only when an index was supplied. On the argument paths it comes from
        // "songIndex" and is stored in preferences first, which the next and previous buttons read
        // back.
        if (currentSongIndex != -1) {
            GlobalSingleton.getGlobalSingleton().pref.setCurrentSongIndex(currentSongIndex);
            playSong(songList.get(currentSongIndex));
        }
    }

    /**
     * Refresh loop for the time labels and the seek bar: each run reads the service position and
     * reposts itself 100 ms later.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            try {
                // When the service is not bound the task does not repost, so the loop ends until
                // updateProgressBar is called again, for example from onServiceConnected.
                if (isBound) {
                    long totalDuration = myService.getDuration();
                    long currentDuration = myService.getCurrentPosition();

                    // Displaying Total Duration time
                    songTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));
                    // Displaying time completed playing
                    songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));

                    // Progress is a share of the total duration; playSong sets the bar's max to
                    // 100, so the value is meant to fall between 0 and 100.
                    songProgressBar.setProgress(utils.getProgressPercentage(currentDuration, totalDuration));
                    // Running this thread after 100 milliseconds
                    mHandler.postDelayed(this, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Copies the app database file named by databaseName into the app's files directory as
     * songs.db. It does nothing when the source file is missing or the files directory cannot be
     * written, and any exception is dropped silently.
     */
    public void exportDatabase(String databaseName) {
        try {
            File sd = getActivity().getFilesDir();
            File data = Environment.getDataDirectory();

            // The source path is built under Environment.getDataDirectory() from the package name;
            // the doubled slashes are collapsed when File resolves the path.
            if (sd.canWrite()) {
                String currentDBPath = "//data//" + getActivity().getPackageName() + "//databases//" + databaseName;
                String backupDBPath = "songs.db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                // transferFrom is called once for src.size() bytes from position 0, which
                // overwrites songs.db with the source file.
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds the player view and decides where the song list comes from: no arguments restores the
     * last session from the database, and arguments select an album, a playlist, a genre list or
     * the whole library. All button listeners are attached after that choice, so they see
     * whichever list the chosen path set up.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, so layout params from the container are not
        // applied to the root.
        View player = inflater.inflate(R.layout.player, null);
        setHasOptionsMenu(true);

        ((MainActivity) getActivity()).refreshMiniMusicIsVisible(false);

        // The playing flag is read from preferences because the service can keep playing while no
        // player fragment exists.
        isMusicPlaying = GlobalSingleton.getGlobalSingleton().pref.getIsMusicPlaying();
        songList = null;
        Log.e("isBound", "" + isBound);

        songList = new ArrayList<>();
        btnPlay = (ImageView) player.findViewById(R.id.btnPlay);
        musicImage = (ImageView) player.findViewById(R.id.music_image);

        animationSlideIn = AnimationUtils.loadAnimation(GlobalSingleton.getGlobalSingleton().baseActivity, R.anim.slidein);

        btnNext = (ImageButton) player.findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) player.findViewById(R.id.btnPrevious);
        btnRepeat = (ImageButton) player.findViewById(R.id.btnRepeat);
        btnShuffle = (ImageButton) player.findViewById(R.id.btnShuffle);

        songProgressBar = (DiscreteSeekBar) player.findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = (TextView) player.findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) player.findViewById(R.id.songTotalDurationLabel);

        songCurrentDurationLabel.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());
        songTotalDurationLabel.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());

        songManager = new SongsManager();
        utils = new Utilities();

        songProgressBar.setOnProgressChangeListener(this);
        // With no arguments the fragment was opened to show the current session, so the list and
        // song come from the database rather than from a retriever.
        if (getArguments() == null) {

            // The preference names which stored list (song, album, playlist or genres) was playing
            // last, and only that list is loaded.
            songList = GlobalSingleton.getGlobalSingleton().dbHelper.getAllSongs(GlobalSingleton.getGlobalSingleton().pref.getCurrentlyPlayingList());
            MusicRetriever.Item item = GlobalSingleton.getGlobalSingleton().dbHelper.getCurrentSong();
            Log.e("getCurrentSong  =", "" + item);
            Log.e("item id   =", "" + item.getId());
            // i starts at -1 and is raised before each comparison, so a match on the first element
            // gives index 0. If no id matches, currentSongIndex keeps its earlier value, -1 on a
            // fresh fragment.
            int i = -1;
            for (MusicRetriever.Item item1 : songList) {
                Log.e("item1 id   =", "" + item1.getId());
                i++;
                if (item.getId() == item1.getId()) {
                    currentSongIndex = i;
                    Log.e("currentSongIndex", "" + currentSongIndex);
                    break;
                }
            }

            Log.e("currentSongIndex after", "" + currentSongIndex);


            // Binding with BIND_AUTO_CREATE creates the service if needed; onServiceConnected then
            // starts the progress loop for the song that is already playing.
            Intent intent = new Intent(getActivity(),
                    MusicPlayerService.class);
            GlobalSingleton.getGlobalSingleton().baseActivity.bindService(intent, myConnection, Context.BIND_AUTO_CREATE);

            // Only the pause icon is set here; when nothing is playing the layout's default icon
            // is left.
            if (isMusicPlaying) {
                btnPlay.setImageResource(R.mipmap.pause_button);
            }


            Log.e("songlist", "" + songList);

            Spannable wordtoSpan = new SpannableString("Now Playing  (" + item.getTitle() + ")");
            wordtoSpan.setSpan(new CustomTypefaceSpan("", Utilities.getFontNeoGramExtended_Regular(), Color.WHITE), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new CustomTypefaceSpan("", Utilities.getFontNeoGramExtended_Regular(), getActivity().getResources().getColor(R.color.tab_strip_color)), 11, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((MainActivity) getActivity()).toolbar.setTitle(wordtoSpan);

            try {
                // throws when the cover bitmap is missing, so the image is left unchanged
                Bitmap bitmap = item.getBitmap();
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                bitmap.getPixel(width / 2, height / 2);

                musicImage.setImageBitmap(item.getBitmap());

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Read first so that the album and library paths, which finish asynchronously, still
            // know which song to play when onMusicRetrieverPrepared runs.
            currentSongIndex = getArguments().getInt("songIndex");

            // The arguments hold a marker string whose value equals its key name; the "songlist"
            // marker selects the album path, which loads the songs of the named album.
            if (getArguments().getString("songlist") != null && getArguments().getString("songlist").equalsIgnoreCase("songlist")) {

                String album = getArguments().getString("album");
                isSongListPassedFromOtherFragment = false;
                GlobalSingleton.getGlobalSingleton().pref.setCurrentlyPlayingList("albumlist");

                // The stored album list is cleared before the task runs, so entries from an
                // earlier album do not stay behind.
                if (GlobalSingleton.getGlobalSingleton().dbHelper != null)
                    GlobalSingleton.getGlobalSingleton().dbHelper.deleteAllRowsFromAlbumList();

                mRetriever = new MusicRetriever(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver());

                // A null album name becomes an empty string and other names are trimmed before
                // being passed to the task.
                new PrepareAlbumSongRetrieverTask(mRetriever, this).execute((album!=null)?album.trim():"");


            } else if (getArguments().getString("playlist") != null && getArguments().getString("playlist").equalsIgnoreCase("playlist")) {

                // The list arrives already built in the arguments, so no retriever is made and
                // mRetriever stays unset.
                isSongListPassedFromOtherFragment = true;
                GlobalSingleton.getGlobalSingleton().pref.setCurrentlyPlayingList("playlist");
                songList = getArguments().getParcelableArrayList("musiclist");

                if (GlobalSingleton.getGlobalSingleton().dbHelper != null)
                    GlobalSingleton.getGlobalSingleton().dbHelper.deleteAllRowsFromPlayList();


                // Each song is written to the stored playlist in its own try block, so one failed
                // insert is logged and the rest are still written.
                for (int i = 0; i < songList.size(); i++) {
                    try {
                        if (GlobalSingleton.getGlobalSingleton().dbHelper != null)
                            GlobalSingleton.getGlobalSingleton().dbHelper.insertSongToPlaylist(songList.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // onMusicRetrieverPrepared is called directly, on the main thread, because no
                // retriever has to run for a list that was passed in.
                currentSongIndex = getArguments().getInt("songIndex");
                onMusicRetrieverPrepared();

            } else if (getArguments().getString("genres") != null && getArguments().getString("genres").equalsIgnoreCase("genres")) {

                isSongListPassedFromOtherFragment = true;
                GlobalSingleton.getGlobalSingleton().pref.setCurrentlyPlayingList("genreslist");
                songList = getArguments().getParcelableArrayList("musiclist");

                if (GlobalSingleton.getGlobalSingleton().dbHelper != null)
                    GlobalSingleton.getGlobalSingleton().dbHelper.deleteAllRowsFromGenresList();


                for (int i = 0; i < songList.size(); i++) {
                    try {
                        if (GlobalSingleton.getGlobalSingleton().dbHelper != null) {
                            MusicRetriever.Item item = songList.get(i);
                            GlobalSingleton.getGlobalSingleton().dbHelper.insertSongToGenresList(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                currentSongIndex = getArguments().getInt("songIndex");
                onMusicRetrieverPrepared();

            } else {
                // The fallback path plays the whole library, loaded asynchronously by
                // PrepareMusicRetrieverTask.
                isSongListPassedFromOtherFragment = false;
                GlobalSingleton.getGlobalSingleton().pref.setCurrentlyPlayingList("songlist");

                mRetriever = new MusicRetriever(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver());

                // execute returns at once; the fragment continues in onMusicRetrieverPrepared when
                // the task finishes.
                new PrepareMusicRetrieverTask(mRetriever, this).execute();

                // backupDatabase throws IOException when its source file cannot be opened; it is
                // caught here so the view is still returned.
                try {
                    backupDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Play button click event
         * plays a song and changes button to pause image
         * pauses a song and changes button to play image
         * */
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // check for already playing

                if (GlobalSingleton.getGlobalSingleton().pref.getIsMusicPlaying()) {
                    // The icon is changed at once, before the service handles the toggle; the
                    // service is also re-bound, which does not repeat onServiceConnected while the
                    // binding is still connected.
                    btnPlay.setImageResource(R.mipmap.play_button);

                    // Both branches send the same TOGGLE_PLAYBACK action, so the service alone
                    // decides whether to pause or resume; only the local flag, the preference and
                    // the progress loop differ between them.
                    Intent intent = new Intent(getActivity(),
                            MusicPlayerService.class);
                    intent.setAction("com.fennenor.music.player.pro.action.TOGGLE_PLAYBACK");
                    GlobalSingleton.getGlobalSingleton().baseActivity.startService(intent);
                    GlobalSingleton.getGlobalSingleton().baseActivity.bindService(intent, myConnection, Context.BIND_AUTO_CREATE);

                    isMusicPlaying = false;
                    GlobalSingleton.getGlobalSingleton().pref.setIsMusicPlaying(isMusicPlaying);
                    // Stopping the refresh loop on pause freezes the labels and bar at the last
                    // position shown.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                } else {
                    btnPlay.setImageResource(R.mipmap.pause_button);

                    Intent intent = new Intent(getActivity(),
                            MusicPlayerService.class);
                    intent.setAction("com.fennenor.music.player.pro.action.TOGGLE_PLAYBACK");
                    GlobalSingleton.getGlobalSingleton().baseActivity.startService(intent);
                    GlobalSingleton.getGlobalSingleton().baseActivity.bindService(intent, myConnection, Context.BIND_AUTO_CREATE);

                    isMusicPlaying = true;
                    GlobalSingleton.getGlobalSingleton().pref.setIsMusicPlaying(true);
                    // Restarts the 100 ms refresh loop, which onPause of playback removed.
                    updateProgressBar();
                }
            }
        });

        /**
         * Next button click event
         * Plays next song by taking currentSongIndex + 1
         * */
        btnNext.setOnClickListener(new View.OnClickListener() {

            // The index is read from preferences, not from the field, so a change made by the
            // service or by another screen is honoured.
            @Override
            public void onClick(View arg0) {
                // check if next song is there or not

                currentSongIndex = GlobalSingleton.getGlobalSingleton().pref.getCurrentSongIndex();//getting current song index using shared pref

                // Wraps around: with 5 songs and index 4 the test 4 < 4 fails, so the first song
                // (index 0) is played.
                if (currentSongIndex < (songList.size() - 1)) {

                    // Cancels the pending cover load of the previous song so its image cannot
                    // replace the new song's cover.
                    stoptimertask();


                    playSong(songList.get(currentSongIndex + 1));
                    currentSongIndex = currentSongIndex + 1;
                    GlobalSingleton.getGlobalSingleton().pref.setCurrentSongIndex(currentSongIndex);
                } else {
                    // play first song
                    stoptimertask();

                    // songList.get(0) expects a non-empty list.
                    playSong(songList.get(0));
                    currentSongIndex = 0;
                    GlobalSingleton.getGlobalSingleton().pref.setCurrentSongIndex(currentSongIndex);

                }

            }
        });

        /**
         * Back button click event
         * Plays previous song by currentSongIndex - 1
         * */
        btnPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentSongIndex = GlobalSingleton.getGlobalSingleton().pref.getCurrentSongIndex();//getting current song index using shared pref


                // Wraps backwards: at index 0 the last song plays, index 4 for a 5-song list.
                if (currentSongIndex > 0) {

                    stoptimertask();
                    playSong(songList.get(currentSongIndex - 1));
                    currentSongIndex = currentSongIndex - 1;
                    GlobalSingleton.getGlobalSingleton().pref.setCurrentSongIndex(currentSongIndex);
                } else {
                    // play last song
                    stoptimertask();
                    // The song is chosen before the index is updated, and the new index is then
                    // saved so the next press starts from it.
                    playSong(songList.get(songList.size() - 1));
                    currentSongIndex = songList.size() - 1;
                    GlobalSingleton.getGlobalSingleton().pref.setCurrentSongIndex(currentSongIndex);
                }

            }
        });

        /**
         * Button Click event for Repeat button
         * Toggles the repeat flag
         * */
        btnRepeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Repeat and shuffle live in preferences and are read again on every completion
                // broadcast.
                if (GlobalSingleton.getGlobalSingleton().pref.getRepeat()) {
                    GlobalSingleton.getGlobalSingleton().pref.setRepeat(false);
                    Utilities.showSnakeBar(getView(), "Repeat is OFF");
                } else {
                    // make repeat to true
                    GlobalSingleton.getGlobalSingleton().pref.setRepeat(true);
                    Utilities.showSnakeBar(getView(), "Repeat is ON");

                    // Turning repeat on also turns shuffle off. Turning shuffle on leaves repeat
                    // as it is, but the completion handler checks repeat first, so repeat still
                    // wins.
                    GlobalSingleton.getGlobalSingleton().pref.setShuffle(false);
                }
            }
        });

        /**
         * Button Click event for Shuffle button
         * Toggles the shuffle flag
         * */
        btnShuffle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only the shuffle flag changes; the icon is not redrawn here.
                if (GlobalSingleton.getGlobalSingleton().pref.getShuffle()) {
                    GlobalSingleton.getGlobalSingleton().pref.setShuffle(false);
                    Utilities.showSnakeBar(getView(), "Shuffle is OFF");
                } else {
                    // make shuffle to true
                    GlobalSingleton.getGlobalSingleton().pref.setShuffle(true);
                    Utilities.showSnakeBar(getView(), "Shuffle is ON");

                }
            }
        });

        return player;
    }

    /**
     * Starts playback of item through the service and refreshes the title, cover and seek bar for
     * it; the service finds the song through the index stored in preferences.
     */
    public void playSong(MusicRetriever.Item item) {

        // Play song
        isMusicPlaying = true;
        GlobalSingleton.getGlobalSingleton().pref.setIsMusicPlaying(isMusicPlaying);
        // Only IllegalArgumentException and IllegalStateException are caught, so any other
        // exception, such as a null cover path, leaves the method.
        try {
            Intent i = new Intent(getActivity(),
                    MusicPlayerService.class);
            i.setAction("com.fennenor.music.player.pro.action.URL");
            item.getURI();
            GlobalSingleton.getGlobalSingleton().pref.setPrefAvailable();
            // Starting the service keeps it running after the fragment unbinds, while binding
            // gives the fragment direct calls for position and seeking.
            GlobalSingleton.getGlobalSingleton().baseActivity.startService(i);
            GlobalSingleton.getGlobalSingleton().baseActivity.bindService(i, myConnection, Context.BIND_AUTO_CREATE);
            //send Song Title
            String songTitle = item.getTitle();
            i.putExtra("song_title", songTitle);

            this.songTitle = songTitle;


            // Same title layout as in onMusicRetrieverPrepared: indices 0 to 10 are white and the
            // rest gets the tab-strip colour.
            Spannable wordtoSpan = new SpannableString("Now Playing  (" + songTitle + ")");
            wordtoSpan.setSpan(new CustomTypefaceSpan("", Utilities.getFontNeoGramExtended_Regular(), Color.WHITE), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new CustomTypefaceSpan("", Utilities.getFontNeoGramExtended_Regular(), getActivity().getResources().getColor(R.color.tab_strip_color)), 11, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            Toolbar toolbar = GlobalSingleton.getGlobalSingleton().toolbar;
            int child = toolbar.getChildCount();
            toolbar.canScrollHorizontally(1);


            // The loop acts only on child 0: it is moved 300 pixels up, then slides back to its
            // place over 1000 ms after a 900 ms delay.
            for (int ic = 0; ic < child; ic++) {
                if (ic == 0) {
                    View view = toolbar.getChildAt(ic);
                    view.setTranslationY(-300);
                    view.animate().setStartDelay(900).setDuration(1000).translationY(0);
                }
            }


            ((MainActivity) getActivity()).toolbar.setTitle(wordtoSpan);
            screenTitle = wordtoSpan.toString();
            String coverPath = item.getCoverPath().toString();
            // The cover loads about 2 seconds later through the timer, not at once.
            startTimer(coverPath);

            btnPlay.setImageResource(R.mipmap.pause_button);

            // set Progress bar values
            songProgressBar.setProgress(0);
            // A range of 0 to 100 matches the percentage the refresh loop writes into the bar.
            songProgressBar.setMax(100);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // The first refresh comes 100 ms later, and every run of mUpdateTimeTask schedules the
        // next one.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }


    /**
     * Song completion arrives as a "completion" message on the local broadcast receiver, so this
     * listener has nothing to do.
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {
    }

    /**
     * Not registered anywhere in this class; local broadcasts go through mMessageReceiver.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onResume() {
        super.onResume();
        // The receiver listens only between onResume and onPause, so completions that happen while
        // the fragment is paused are not handled here.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("my-event"));
    }

    @Override
    public void onPause() {
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * On Song Playing completed
     * if repeat is ON play same song again
     * if shuffle is ON play random song
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            String message = intent.getStringExtra("message");

            // Only the "completion" message moves the playlist on; any other message is just
            // logged.
            if (message != null && message.equalsIgnoreCase("completion")) {

                MusicRetriever.Item itemToPlay;

                // Repeat is checked before shuffle, so with both on the same song plays again.
                if (GlobalSingleton.getGlobalSingleton().pref.getRepeat()) {
                    // repeat is on play same song again
                    itemToPlay = songList.get(currentSongIndex);
                    playSong(itemToPlay);
                } else if (GlobalSingleton.getGlobalSingleton().pref.getShuffle()) {
                    // shuffle is on - play a random song
                    Random rand = new Random();
                    // The expression is nextInt(size) + 0: with 10 songs it gives 0 to 9, and it
                    // may pick the song that just finished.
                    currentSongIndex = rand.nextInt((songList.size() - 1) - 0 + 1) + 0;

                    itemToPlay = songList.get(currentSongIndex);


                    playSong(itemToPlay);
                } else {
                    // no repeat or shuffle ON - play next song

                    if (currentSongIndex < (songList.size() - 1)) {
                        // Unlike the next button, this path uses the index held in the field
                        // rather than the one in preferences; the result is saved to preferences
                        // below.
                        itemToPlay = songList.get(currentSongIndex + 1);

                        playSong(itemToPlay);
                        currentSongIndex = currentSongIndex + 1;
                    } else {
                        // play first song
                        itemToPlay = songList.get(0);
                        playSong(itemToPlay);
                        currentSongIndex = 0;
                    }
                }
                // The service plays the stored index once it handles playSong's intent.
                GlobalSingleton.getGlobalSingleton().pref.setCurrentSongIndex(currentSongIndex);
            }
            Log.d("receiver", "Got message: " + message);
        }
    };

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);

    }

    /**
     * On touch ends, seekbar set to new progress and service playback to that progress
     */
    @Override
    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

        // Called when the user lets go of the seek bar; it maps the bar position to milliseconds
        // and seeks the service.
        try {

            mHandler.removeCallbacks(mUpdateTimeTask);
            // myService is null until the service connects; the exception that follows is caught,
            // and the refresh loop then stays stopped.
            int totalDuration = myService.getDuration();
            // The bar's progress, on the 0 to 100 scale, is converted to a time within
            // totalDuration.
            int currentPosition = utils.progressToTimer(discreteSeekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            myService.seekTo(currentPosition);


            // update timer progress again
            updateProgressBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshLayout() {

        try {

            // Theme 0 and any unknown theme use the default repeat, shuffle and seek-bar assets,
            // and only theme 1 uses the second set.
            switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
                case 0:
                    // The null checks cover calls made before onCreateView has set the views.
                    if (btnRepeat != null && btnShuffle != null) {
                        btnRepeat.setImageDrawable(getResources().getDrawable(R.mipmap.repeat_btn));
                        btnShuffle.setImageDrawable(getResources().getDrawable(R.mipmap.suffle_btn));
                    }
                    if (songProgressBar != null) {
                        songProgressBar.setScrubberColor(getResources().getColor(R.color.seekbar_color));
                        songProgressBar.setThumbColor(getResources().getColor(R.color.seekbar_color), getResources().getColor(R.color.seekbar_color));
                    }
                    break;

                case 1:
                    if (btnRepeat != null && btnShuffle != null) {
                        btnRepeat.setImageDrawable(getResources().getDrawable(R.mipmap.repeat_btn_theme_2));
                        btnShuffle.setImageDrawable(getResources().getDrawable(R.mipmap.suffle_btn_theme_2));
                    }
                    if (songProgressBar != null) {
                        songProgressBar.setScrubberColor(getResources().getColor(R.color.tab_strip_color_theme2));
                        songProgressBar.setThumbColor(getResources().getColor(R.color.tab_strip_color_theme2), getResources().getColor(R.color.tab_strip_color_theme2));

                    }
                    break;
                default:

                    if (btnRepeat != null && btnShuffle != null) {
                        btnRepeat.setImageDrawable(getResources().getDrawable(R.mipmap.repeat_btn));
                        btnShuffle.setImageDrawable(getResources().getDrawable(R.mipmap.suffle_btn));
                    }
                    if (songProgressBar != null) {
                        songProgressBar.setScrubberColor(getResources().getColor(R.color.seekbar_color));
                        songProgressBar.setThumbColor(getResources().getColor(R.color.seekbar_color), getResources().getColor(R.color.seekbar_color));
                    }
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateMusicPlayer(int notification_click_type) {

        try {
            // Codes 0 and 2 update the play state, 3 and 4 reload the current song, and any other
            // code is ignored.
            switch (notification_click_type) {
                case 0:

                    if (btnPlay != null)
                        btnPlay.setImageResource(R.mipmap.play_button);

                    isMusicPlaying = false;
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    songProgressBar.setProgress(0);
                    songProgressBar.setMax(100);

                    break;
                // The icon follows the stored playing flag, but the local flag is set to false and
                // the refresh loop is stopped in both branches.
                case 2:

                    try {
                        if (!GlobalSingleton.getGlobalSingleton().pref.getIsMusicPlaying()) {

                            if (btnPlay != null)
                                btnPlay.setImageResource(R.mipmap.play_button);

                        } else {

                            if (btnPlay != null)
                                btnPlay.setImageResource(R.mipmap.pause_button);
                        }

                        isMusicPlaying = false;

                        if (mHandler != null)
                            mHandler.removeCallbacks(mUpdateTimeTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Both 3 and 4 redraw the screen for the song the database holds as current, since
                // the service has already changed songs.
                case 3:

                    updateCurrentPlayingItem();
                    break;
                case 4:
                    updateCurrentPlayingItem();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the title, toolbar animation, cover and seek bar for the song stored as current in
     * the database. It does the same screen work as playSong but sends nothing to the service, and
     * any failure is only logged.
     */
    public void updateCurrentPlayingItem() {

        try {
            MusicRetriever.Item item = GlobalSingleton.getGlobalSingleton().dbHelper.getCurrentSong();
            String songTitle = item.getTitle();

            this.songTitle = songTitle;
            Spannable wordtoSpan = new SpannableString("Now Playing  (" + songTitle + ")");
            wordtoSpan.setSpan(new CustomTypefaceSpan("", Utilities.getFontNeoGramExtended_Regular(), Color.WHITE), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new CustomTypefaceSpan("", Utilities.getFontNeoGramExtended_Regular(), getActivity().getResources().getColor(R.color.tab_strip_color)), 11, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            Toolbar toolbar = GlobalSingleton.getGlobalSingleton().toolbar;
            int child = toolbar.getChildCount();
            toolbar.canScrollHorizontally(1);


            for (int ic = 0; ic < child; ic++) {
                if (ic == 0) {
                    View view = toolbar.getChildAt(ic);
                    view.setTranslationY(-300);
                    view.animate().setStartDelay(900).setDuration(1000).translationY(0);
                }
            }

            ((MainActivity) getActivity()).toolbar.setTitle(wordtoSpan);

            screenTitle = wordtoSpan.toString();
            String coverPath = item.getCoverPath().toString();
            startTimer(coverPath);

            btnPlay.setImageResource(R.mipmap.pause_button);

            // set Progress bar values
            songProgressBar.setProgress(0);
            songProgressBar.setMax(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {

    }

    /**
     * Only the newest request counts: the old timer is cancelled, so at most one cover load is
     * pending.
     */
    public void startTimer(String coverPath) {
        //stop the timer of the song before, then set a new Timer
        stoptimertask();
        // Timer runs its task on its own background thread, so initializeTimerTask switches to the
        // UI thread before touching views.
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask(coverPath);

        //run the TimerTask once after 2000ms
        timer.schedule(timerTask, 2000);
    }

    /**
     * Cancelling drops a pending cover task; nulling the field lets startTimer and repeated calls
     * work without a second cancel.
     */
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds the one-shot task that loads the cover from coverpath into musicImage. On failure it
     * tries a random image from the app's drawable map, and if that also fails Picasso shows
     * list_item_image.
     */
    public void initializeTimerTask(final String coverpath) {

        try {

            timerTask = new TimerTask() {
                public void run() {
                    // Picasso's into must run on the main thread because it sets the ImageView, so
                    // the load is posted through runOnUiThread.
                    GlobalSingleton.getGlobalSingleton().baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Utilities.dip2px(getActivity(), 150);
                                Utilities.dip2px(getActivity(), 100);
                                // On success the image fades in with the alpha animation; on error
                                // a second load is started from a random drawable position.
                                Picasso.with(getActivity())
                                        .load(coverpath)
                                        .error(R.mipmap.list_item_image)
                                        .into(musicImage, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                //if success loading then
                                                Animation rotation = AnimationUtils.loadAnimation(GlobalSingleton.getGlobalSingleton().baseActivity, R.anim.alpha);
                                                musicImage.startAnimation(rotation);

                                                ((BitmapDrawable) musicImage.getDrawable()).getBitmap();

                                            }

                                            @Override
                                            public void onError() {

                                                // The random position is a key into drawableHashMap;
                                                // the second load has the same list_item_image error
                                                // image and an empty error callback, so there is no
                                                // third attempt.
                                                int pos = Utilities.getRandomDrawablePos();
                                                try {
                                                    Picasso.with(getActivity())
                                                            .load(GlobalSingleton.getGlobalSingleton().drawableHashMap.get(pos))
                                                            .error(R.mipmap.list_item_image)
                                                            .into(musicImage, new Callback() {
                                                                @Override
                                                                public void onSuccess() {
                                                                    //if success loading then
                                                                    Animation rotation = AnimationUtils.loadAnimation(GlobalSingleton.getGlobalSingleton().baseActivity, R.anim.alpha);
                                                                    musicImage.startAnimation(rotation);

                                                                    ((BitmapDrawable) musicImage.getDrawable()).getBitmap();
                                                                }

                                                                @Override
                                                                public void onError() {


                                                                }
                                                            });

                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                            }
                                        });

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });

                    // This runs on the timer thread right after the load is posted, not after the
                    // image has loaded.
                    System.gc();
                }
            };
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so items added by other fragments do not stay next to
        // menu_default.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_default, menu);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop so it cannot touch the views after the fragment is destroyed.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Throws when no bind was made yet, e.g. when the album's songs were still loading.
        try {
            getActivity().unbindService(myConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    MusicPlayerService myService;
    /**
     * On connection it keeps the service reference, sets isBound and starts the refresh loop; on
     * disconnection it clears isBound, so mUpdateTimeTask stops at its next run.
     */
    private ServiceConnection myConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // cast the IBinder and get MyService instance
            MusicPlayerService.MyLocalBinder binder = (MusicPlayerService.MyLocalBinder) service;
            // The cast works only for a binder from the same process, as with a local service.
            myService = binder.getService();
            // isBound is set before updateProgressBar because mUpdateTimeTask does nothing while
            // it is false.
            isBound = true;
            updateProgressBar();
        }

        public void onServiceDisconnected(ComponentName arg0) {
            isBound = false;
        }
    };


    /**
     * Copies the database file at a fixed absolute path into the files directory as "Songs". A
     * missing source throws IOException to the caller before any output is created.
     */
    public static void backupDatabase() throws IOException {
        //Open your local db as the input stream
        String inFileName = "/data/data/com.fennenor.music.player.pro/databases/Songs";
        // Unlike exportDatabase, the path uses a fixed package name instead of getPackageName().
        File dbFile = new File(inFileName);
        FileInputStream fis = new FileInputStream(dbFile);

        // Open the empty db in the app's private storage as the output stream
        String outFileName = GlobalSingleton.getGlobalSingleton().baseActivity.getFilesDir() + "/Songs";
        OutputStream output = new FileOutputStream(outFileName);

        // Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        // Copies 1024 bytes at a time; read returns -1 at end of file, which ends the loop.
        while ((length = fis.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }

        // Close the streams
        output.flush();
        output.close();
        fis.close();
    }

}
