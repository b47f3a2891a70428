/*
 * Runs the app's main screen. It fills a shared singleton with the preferences, database helpers,
 * context and views that other screens reach, binds to the music playback service, and shows a
 * mini player whose seek bar is polled from the service every 100 ms. A side drawer, built for the
 * selected theme, opens one screen per row as a fragment on the back stack. A back-stack listener
 * records the top fragment in the singleton and asks it to refresh. The service connection shows
 * or hides the mini player from a stored "yes" flag and starts the poller, and onDestroy stops the
 * poller and unbinds.
 */
package com.fennenor.musicplayer;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennenor.musicplayer.adapter.NavigationAdapter;
import com.fennenor.musicplayer.bean.NavigationItem;
import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.db.DBHelper;
import com.fennenor.musicplayer.db.Pref;
import com.fennenor.musicplayer.db.TinyDB;
import com.fennenor.musicplayer.listener.MusicState;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.myservices.MusicPlayerService;
import com.fennenor.musicplayer.ui.fragments.AlbumFragment;
import com.fennenor.musicplayer.ui.fragments.AudioPlayerFragment;
import com.fennenor.musicplayer.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.ui.fragments.PlayListFragment;
import com.fennenor.musicplayer.ui.fragments.SongAndGenFragment;
import com.fennenor.musicplayer.ui.fragments.ThemeFragment;
import com.fennenor.musicplayer.util.Utilities;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements MusicState so it can receive playback callbacks. Fields are filled in onCreate and by
 * the service connection, and the mini layout, toolbar and progress view are also published
 * through GlobalSingleton so fragments reach the same objects.
 */
public class MainActivity extends BaseActivity implements MusicState {

    /**
     * Set in onServiceConnected and null until the bind completes, so the poller reads it only
     * while isBound is true.
     */
    private MusicPlayerService myService;
    /**
     * True from onServiceConnected until onServiceDisconnected; it gates both the poller and the
     * choice between the play and pause icons.
     */
    private boolean isBound;
    /**
     * Looked up in refreshMiniMusicIsVisible, not in onCreate, so it stays null until the mini
     * player is first shown.
     */
    private ImageView mini_play_pause;
    private ImageView mini_music_image;
    private TextView title;
    private SeekBar songProgressBar;
    /**
     * Created on the thread that constructs the activity, the main thread, so the progress
     * runnable posted to it runs there and may touch views.
     */
    private Handler mHandler = new Handler();
    private Utilities utils;
    /**
     * Themes 0 and 1 fill these three fields, while any other theme fills the three Default fields
     * below instead.
     */
    private NavigationItem primaryDrawerItemFirst;
    private NavigationItem primaryDrawerItemAllSecond;
    private NavigationItem primaryDrawerItemAllThird;
    private NavigationItem primaryDrawerItemFirstDefault;
    private NavigationItem primaryDrawerItemAllSecondDefault;
    private NavigationItem primaryDrawerItemAllThirdDefault;
    /**
     * Rebuilt from scratch by both drawer methods; its order must match positions 0 to 4 in the
     * drawer click listener.
     */
    private ArrayList<NavigationItem> iDrawerItems;
    /**
     * The drawer built in makeNavigationDrawer, used by its own click listener to close itself
     * after a row is chosen.
     */
    private Drawer result;
    public Toolbar toolbar;
    /**
     * Null until makeNavigationDrawer runs, which is why updateNavigationDrawer checks it before
     * pushing new rows.
     */
    private NavigationAdapter navigationAdapter = null;

    /**
     * Binding is asynchronous, so these callbacks run on the main thread after onCreate has
     * returned and every view field they touch has been looked up.
     */
    private ServiceConnection myConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The cast only works when the service hands back its local binder, that is when it
            // runs in this process.
            MusicPlayerService.MyLocalBinder binder = (MusicPlayerService.MyLocalBinder) service;
            myService = binder.getService();
            isBound = true;
            // The stored flag decides whether the mini player is shown; the comparison ignores
            // case, so "YES" also counts.
            if (GlobalSingleton.getGlobalSingleton().pref.getPrefAvailable().equalsIgnoreCase("yes")) {
                refreshMiniMusicIsVisible(true);
                try {
                    // The cover path is a stored string parsed into a Uri, and any exception while
                    // loading it falls back to a bundled image.
                    Bitmap myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(GlobalSingleton.getGlobalSingleton().pref.getCoverPath()));
                    mini_music_image.setImageBitmap(myBitmap);
                } catch (Exception e) {
                    mini_music_image.setImageDrawable(getResources().getDrawable(R.mipmap.adele));
                    e.printStackTrace();
                }
            } else {
                refreshMiniMusicIsVisible(false);
            }

            // Polling starts whether or not the mini player is visible, so the bar keeps tracking
            // the service from the first connect.
            updateProgressBar();
        }

        // Only clears the flag; the poller sees it on its next run and stops reposting itself.
        public void onServiceDisconnected(ComponentName arg0) {
            isBound = false;
        }

    };
    /**
     * Each run reads the duration and the position from the service, turns them into a percentage
     * through Utilities, sets the bar, and posts itself again 100 ms later, about ten times a
     * second.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                // When isBound is false the runnable does not repost, so the loop ends, and only
                // another updateProgressBar call restarts it.
                if (isBound) {
                    long totalDuration = myService.getDuration();
                    long currentDuration = myService.getCurrentPosition();
                    int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                    songProgressBar.setProgress(progress);
                    // The repost sits after setProgress inside the try, so an exception from the
                    // service or the bar skips it and ends the loop.
                    mHandler.postDelayed(this, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The order of steps matters: the layout comes before every view lookup, the singleton is
     * filled before the bind and the drawer use it, and the toolbar is set before the drawer is
     * built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is set up here, before the ad object further down is created.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        // Every findViewById below depends on this layout being set first; without it they return
        // null.
        setContentView(R.layout.activity_main);
        utils = new Utilities();
        // The Pref is first built from the application context and then replaced further down by
        // one tied to this activity. Code running between the two lines sees the first instance.
        GlobalSingleton.getGlobalSingleton().pref = new Pref(getApplicationContext());
        GlobalSingleton.getGlobalSingleton().context = getApplicationContext();
        // Kept in the singleton so refreshMiniMusicIsVisible and other code can show or hide it,
        // after a null check.
        GlobalSingleton.getGlobalSingleton().mini_layout = (RelativeLayout) findViewById(R.id.mini_player_layout);
        GlobalSingleton.getGlobalSingleton().startAppAd = new StartAppAd(this);
        mini_music_image = (ImageView) findViewById(R.id.mini_song_image);
        title = (TextView) findViewById(R.id.mini_song_title);
        // The poller above (mUpdateTimeTask) sets this bar from its first run on, before the mini
        // player is shown.
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        GlobalSingleton.getGlobalSingleton().progressbar = (RelativeLayout) findViewById(R.id.progressBar);
        // TinyDB and DBHelper get the application context, not the activity.
        GlobalSingleton.getGlobalSingleton().tinyDB = new TinyDB(GlobalSingleton.getGlobalSingleton().context);
        GlobalSingleton.getGlobalSingleton().dbHelper = new DBHelper(GlobalSingleton.getGlobalSingleton().context);
        // Published before the bindService call below, which goes through this reference.
        GlobalSingleton.getGlobalSingleton().baseActivity = this;
        GlobalSingleton.getGlobalSingleton().pref = new Pref(this);
        // Maps indices 0 to 10 to small drawables; the map is replaced on every onCreate.
        GlobalSingleton.getGlobalSingleton().drawableHashMap = new HashMap<>();
        GlobalSingleton.getGlobalSingleton().drawableHashMap.put(0, R.drawable.m0small);
        GlobalSingleton.getGlobalSingleton().drawableHashMap.put(1, R.drawable.m1small);
        GlobalSingleton.getGlobalSingleton().drawableHashMap.put(2, R.drawable.m2small);
        GlobalSingleton.getGlobalSingleton().drawableHashMap.put(3, R.drawable.m3small);
        GlobalSingleton.getGlobalSingleton().drawableHashMap.put(4, R.drawable.m4small);
        GlobalSingleton.getGlobalSingleton().drawableHashMap.put(5, R.drawable.m5small);
        GlobalSingleton.getGlobalSingleton().drawableHashMap.put(6, R.drawable.m6small);
        GlobalSingleton.getGlobalSingleton().drawableHashMap.put(7, R.drawable.m7small);
        GlobalSingleton.getGlobalSingleton().drawableHashMap.put(8, R.drawable.m8small);
        GlobalSingleton.getGlobalSingleton().drawableHashMap.put(9, R.drawable.m9small);
        GlobalSingleton.getGlobalSingleton().drawableHashMap.put(10, R.drawable.m10small);
        try {
            Intent intent = new Intent(MainActivity.this, MusicPlayerService.class);
            // BIND_AUTO_CREATE creates the service if it is not running; any exception is only
            // printed, and the screen then runs without a connection.
            GlobalSingleton.getGlobalSingleton().baseActivity.bindService(intent, myConnection, Service.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each tap pushes a new full player fragment onto the back stack.
        GlobalSingleton.getGlobalSingleton().mini_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
                addFragmentwithbackstack(musicPlayerFragment);
            }
        });
        // Must be assigned before makeNavigationDrawer, which hands it to the drawer builder.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        GlobalSingleton.getGlobalSingleton().toolbar = toolbar;
        // Bar colours are only set from Lollipop on, where setStatusBarColor exists, and the flag
        // is needed for the window to draw those bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Theme 0 and any unknown theme get the same colour, and theme 1 gets its own.
            switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
                case 0:
                    window.setNavigationBarColor(getResources().getColor(R.color.action_bar_color));
                    window.setStatusBarColor(getResources().getColor(R.color.action_bar_color));
                    break;
                case 1:
                    window.setNavigationBarColor(getResources().getColor(R.color.action_bar_color_theme_2));
                    window.setStatusBarColor(getResources().getColor(R.color.action_bar_color_theme_2));
                    break;
                default:
                    window.setNavigationBarColor(getResources().getColor(R.color.action_bar_color));
                    window.setStatusBarColor(getResources().getColor(R.color.action_bar_color));
                    break;
            }
        }
        // Built after the toolbar exists; its setSelection(0) opens the first screen while
        // onCreate is still running.
        makeNavigationDrawer();
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        int backStackCount = getSupportFragmentManager()
                                .getBackStackEntryCount();
                        // The top entry's name is looked up as a fragment tag, and when no
                        // fragment has that tag, currentFragment keeps its old value.
                        if (backStackCount > 0) {
                            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager()
                                    .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
                            String tag = backStackEntry.getName();
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                            if (fragment != null) {
                                // The cast requires every fragment found this way to extend
                                // CommonFragment, otherwise it throws ClassCastException.
                                GlobalSingleton.getGlobalSingleton().currentFragment = (CommonFragment) fragment;
                                // refreshLayout is posted to a later turn of the main loop, once
                                // this back-stack change has been handled, and is null-checked
                                // again because currentFragment can change in the meantime.
                                new Handler()
                                        .post(new Runnable() {
                                            public void run() {
                                                if (GlobalSingleton.getGlobalSingleton().currentFragment != null)
                                                    GlobalSingleton.getGlobalSingleton().currentFragment.refreshLayout();
                                            }
                                        });
                            }
                        } else {
                            // With an empty back stack, whatever sits in the container becomes
                            // current; that may be null, which the cast lets through.
                            Fragment fragment = getSupportFragmentManager()
                                    .findFragmentById(R.id.frame_container);
                            GlobalSingleton.getGlobalSingleton().currentFragment = (CommonFragment) fragment;
                        }
                    }

                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.home) {

        }
        // Every item, R.id.home included, ends in the default handling, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * MusicState callback. It only logs the reported song id and duration, and the seek bar is
     * driven by the poller instead.
     */
    @Override
    public void onPlaying(MusicPlayerService musicPlayerService, int musicId, int songDuration) {
        Log.e("detail", "musicPlayerService = " + musicPlayerService + " musicId = " + musicId + " songDuration = " + songDuration);
    }

    /**
     * Shows or hides the mini player. When showing, it looks up the controls inside the mini
     * layout, sets up the play/pause toggle, chooses the icon, colours the background by theme and
     * loads the current song's cover and title from the database.
     */
    public void refreshMiniMusicIsVisible(boolean isVisible) {
        if (isVisible) {
            if (GlobalSingleton.getGlobalSingleton().mini_layout != null) {
                GlobalSingleton.getGlobalSingleton().mini_layout.setVisibility(View.VISIBLE);
            }
            MusicRetriever.Item item = null;
            try {
                // Searching the mini layout for its own id returns the layout itself, because a
                // view's findViewById checks its own id first.
                RelativeLayout mini_layout = (RelativeLayout) GlobalSingleton.getGlobalSingleton().mini_layout.findViewById(R.id.mini_player_layout);
                mini_play_pause = (ImageView) GlobalSingleton.getGlobalSingleton().mini_layout.findViewById(R.id.mini_play_pause);
                // Replaces the bar found in onCreate with the one inside the mini layout, and
                // disables it so only the poller moves it and the user cannot drag it.
                songProgressBar = (SeekBar) GlobalSingleton.getGlobalSingleton().mini_layout.findViewById(R.id.songProgressBar);
                songProgressBar.setOnTouchListener(null);
                songProgressBar.setEnabled(false);
                // On tap, flips the stored playing flag, sends the toggle action to the service
                // through startService, binds again with the same connection, then picks the icon
                // from isBound and the new flag and writes that result back to the flag.
                mini_play_pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GlobalSingleton.getGlobalSingleton().pref.getIsMusicPlaying()) {
                            GlobalSingleton.getGlobalSingleton().pref.setIsMusicPlaying(false);
                        } else {
                            GlobalSingleton.getGlobalSingleton().pref.setIsMusicPlaying(true);
                        }
                        Intent intent = new Intent(GlobalSingleton.getGlobalSingleton().baseActivity, MusicPlayerService.class);
                        // The action string has to match the one the service handles for toggling.
                        intent.setAction("com.fennenor.music.player.pro.action.TOGGLE_PLAYBACK");
                        GlobalSingleton.getGlobalSingleton().baseActivity.startService(intent);
                        GlobalSingleton.getGlobalSingleton().baseActivity.bindService(intent, myConnection,
                                Service.BIND_AUTO_CREATE);
                        // When not bound, the flag is forced to false and the play icon is shown,
                        // so the icon and the stored flag stay in step.
                        if (isBound && GlobalSingleton.getGlobalSingleton().pref.getIsMusicPlaying()) {
                            mini_play_pause.setImageResource(R.mipmap.pause_button);
                            GlobalSingleton.getGlobalSingleton().pref.setIsMusicPlaying(true);
                        } else {
                            mini_play_pause.setImageResource(R.mipmap.play_button);
                            GlobalSingleton.getGlobalSingleton().pref.setIsMusicPlaying(false);
                        }
                    }
                });

                // The same rule as in the toggle: the pause icon only when bound and the flag says
                // music is playing.
                if (isBound && GlobalSingleton.getGlobalSingleton().pref.getIsMusicPlaying()) {
                    mini_play_pause.setImageResource(R.mipmap.pause_button);
                } else {
                    mini_play_pause.setImageResource(R.mipmap.play_button);
                }
                // Unlike the window bars, an unknown theme gives the mini player a transparent
                // background here.
                switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
                    case 0:
                        mini_layout.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
                        break;
                    case 1:
                        mini_layout.setBackgroundColor(getResources().getColor(R.color.action_bar_color_theme_2));
                        break;
                    default:
                        mini_layout.setBackgroundColor(getResources().getColor(R.color.new_transparent));
                        break;
                }
                // If the song, the cover or the title step fails, the catch below shows the
                // bundled image and tries the title again.
                item = GlobalSingleton.getGlobalSingleton().dbHelper.getCurrentSong();
                final Bitmap myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), item.getCoverPath());
                mini_music_image.setImageBitmap(myBitmap);
                title.setTypeface(Utilities.getFontNeoGramCondensed_Light());
                title.setText(item.getTitle());
            } catch (Exception e) {
                // When item is still null this second attempt throws too, and that exception is
                // only printed.
                try {
                    mini_music_image.setImageDrawable(getResources().getDrawable(R.mipmap.adele));
                    title.setText(item.getTitle());
                } catch (Exception nested) {
                    nested.printStackTrace();
                }
                e.printStackTrace();
            }
        } else {
            // Hiding only happens when the layout has been registered in the singleton.
            if (GlobalSingleton.getGlobalSingleton().mini_layout != null) {
                GlobalSingleton.getGlobalSingleton().mini_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds five rows for the current theme, wraps them in a NavigationAdapter and builds the
     * drawer below the toolbar; row positions 0 to 4 each open one fragment.
     */
    public void makeNavigationDrawer() {
        iDrawerItems = new ArrayList<>();
        NavigationItem forth;
        NavigationItem five;
        NavigationItem forthSec;
        NavigationItem fiveSec;
        NavigationItem forthSecDefault;
        NavigationItem fiveTh;
        // Theme 0 uses the plain icons and the orange theme icon, while theme 1 and any other
        // value use the theme2 icons and the red theme icon, so those two lists come out the same.
        switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
            case 0:
                primaryDrawerItemFirst = new NavigationItem();
                primaryDrawerItemFirst.setText("All Song");
                primaryDrawerItemFirst.setIcon(R.mipmap.all_song);
                primaryDrawerItemAllSecond = new NavigationItem();
                primaryDrawerItemAllSecond.setText("Album");
                primaryDrawerItemAllSecond.setIcon(R.mipmap.album);
                primaryDrawerItemAllThird = new NavigationItem();
                primaryDrawerItemAllThird.setText("Playlist");
                primaryDrawerItemAllThird.setIcon(R.mipmap.playlist);
                forth = new NavigationItem();
                forth.setText("Themes");
                forth.setIcon(R.drawable.theme_orange);
                five = new NavigationItem();
                five.setText("Are you a singer");
                five.setIcon(R.mipmap.sing);
                iDrawerItems.add(primaryDrawerItemFirst);
                iDrawerItems.add(primaryDrawerItemAllSecond);
                iDrawerItems.add(primaryDrawerItemAllThird);
                iDrawerItems.add(forth);
                iDrawerItems.add(five);
                break;
            case 1:
                primaryDrawerItemFirst = new NavigationItem();
                primaryDrawerItemFirst.setText("All Song");
                primaryDrawerItemFirst.setIcon(R.mipmap.all_song_theme2);
                primaryDrawerItemAllSecond = new NavigationItem();
                primaryDrawerItemAllSecond.setText("Album");
                primaryDrawerItemAllSecond.setIcon(R.mipmap.album_theme2);
                primaryDrawerItemAllThird = new NavigationItem();
                primaryDrawerItemAllThird.setText("Playlist");
                primaryDrawerItemAllThird.setIcon(R.mipmap.playlist_theme2);
                forthSec = new NavigationItem();
                forthSec.setText("Themes");
                forthSec.setIcon(R.drawable.theme_red);
                fiveSec = new NavigationItem();
                fiveSec.setText("Are you a singer");
                fiveSec.setIcon(R.mipmap.sing);
                iDrawerItems.add(primaryDrawerItemFirst);
                iDrawerItems.add(primaryDrawerItemAllSecond);
                iDrawerItems.add(primaryDrawerItemAllThird);
                iDrawerItems.add(forthSec);
                iDrawerItems.add(fiveSec);
                break;
            default:
                primaryDrawerItemFirstDefault = new NavigationItem();
                primaryDrawerItemFirstDefault.setText("All Song");
                primaryDrawerItemFirstDefault.setIcon(R.mipmap.all_song_theme2);
                primaryDrawerItemAllSecondDefault = new NavigationItem();
                primaryDrawerItemAllSecondDefault.setText("Album");
                primaryDrawerItemAllSecondDefault.setIcon(R.mipmap.album_theme2);
                primaryDrawerItemAllThirdDefault = new NavigationItem();
                primaryDrawerItemAllThirdDefault.setText("Playlist");
                primaryDrawerItemAllThirdDefault.setIcon(R.mipmap.playlist_theme2);
                forthSecDefault = new NavigationItem();
                forthSecDefault.setText("Themes");
                forthSecDefault.setIcon(R.drawable.theme_red);
                fiveTh = new NavigationItem();
                fiveTh.setText("Are you a singer");
                fiveTh.setIcon(R.mipmap.sing);
                iDrawerItems.add(primaryDrawerItemFirstDefault);
                iDrawerItems.add(primaryDrawerItemAllSecondDefault);
                iDrawerItems.add(primaryDrawerItemAllThirdDefault);
                iDrawerItems.add(forthSecDefault);
                iDrawerItems.add(fiveTh);
                break;
        }
        navigationAdapter = new NavigationAdapter(this, iDrawerItems);
        // Not fullscreen and shown below the toolbar, with the custom adapter supplying the rows
        // instead of the builder's own items.
        result = new DrawerBuilder()
                .withFullscreen(false)
                .withToolbar(toolbar)
                .withAnimateDrawerItems(true)
                .withDisplayBelowToolbar(true)
                .withActivity(this)
                .withAdapter(navigationAdapter)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        // Positions follow the add order above: 0 all songs, 1 album, 2 playlist,
                        // 3 themes, 4 ("Are you a singer") AudioPlayerFragment. Any other position
                        // opens nothing but still closes the drawer.
                        switch (position) {
                            case 0:
                                SongAndGenFragment songAndGenFragment = new SongAndGenFragment();
                                addFragmentwithbackstack(songAndGenFragment);
                                break;
                            case 1:
                                AlbumFragment albumFragment = new AlbumFragment();
                                addFragmentwithbackstack(albumFragment);
                                break;
                            case 2:
                                PlayListFragment playListFragment = new PlayListFragment();
                                addFragmentwithbackstack(playListFragment);
                                break;
                            case 3:
                                ThemeFragment themeFragment = new ThemeFragment();
                                addFragmentwithbackstack(themeFragment);
                                break;
                            case 4:
                                AudioPlayerFragment audioPlayerFragment = new AudioPlayerFragment();
                                addFragmentwithbackstack(audioPlayerFragment);
                                break;
                        }
                        result.closeDrawer();
                        return true;
                    }
                })
                .build();
        // Selects the first row on start; the drawer hands the selection to the click listener,
        // which opens the first screen.
        result.setSelection(0);
    }

    /**
     * Builds the same five rows as makeNavigationDrawer but hands them to the existing adapter
     * instead of building a new drawer, so a theme change shows new icons; both switch blocks have
     * to be changed together.
     */
    public void updateNavigationDrawer() {
        iDrawerItems = new ArrayList<>();
        NavigationItem forth;
        NavigationItem five;
        NavigationItem forthSec;
        NavigationItem fiveSec;
        NavigationItem forthSecDefault;
        NavigationItem fiveTh;
        switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
            case 0:
                primaryDrawerItemFirst = new NavigationItem();
                primaryDrawerItemFirst.setText("All Song");
                primaryDrawerItemFirst.setIcon(R.mipmap.all_song);
                primaryDrawerItemAllSecond = new NavigationItem();
                primaryDrawerItemAllSecond.setText("Album");
                primaryDrawerItemAllSecond.setIcon(R.mipmap.album);
                primaryDrawerItemAllThird = new NavigationItem();
                primaryDrawerItemAllThird.setText("Playlist");
                primaryDrawerItemAllThird.setIcon(R.mipmap.playlist);
                forth = new NavigationItem();
                forth.setText("Themes");
                forth.setIcon(R.drawable.theme_orange);
                five = new NavigationItem();
                five.setText("Are you a singer");
                five.setIcon(R.mipmap.sing);
                iDrawerItems.add(primaryDrawerItemFirst);
                iDrawerItems.add(primaryDrawerItemAllSecond);
                iDrawerItems.add(primaryDrawerItemAllThird);
                iDrawerItems.add(forth);
                iDrawerItems.add(five);
                break;
            case 1:
                primaryDrawerItemFirst = new NavigationItem();
                primaryDrawerItemFirst.setText("All Song");
                primaryDrawerItemFirst.setIcon(R.mipmap.all_song_theme2);
                primaryDrawerItemAllSecond = new NavigationItem();
                primaryDrawerItemAllSecond.setText("Album");
                primaryDrawerItemAllSecond.setIcon(R.mipmap.album_theme2);
                primaryDrawerItemAllThird = new NavigationItem();
                primaryDrawerItemAllThird.setText("Playlist");
                primaryDrawerItemAllThird.setIcon(R.mipmap.playlist_theme2);
                forthSec = new NavigationItem();
                forthSec.setText("Themes");
                forthSec.setIcon(R.drawable.theme_red);
                fiveSec = new NavigationItem();
                fiveSec.setText("Are you a singer");
                fiveSec.setIcon(R.mipmap.sing);
                iDrawerItems.add(primaryDrawerItemFirst);
                iDrawerItems.add(primaryDrawerItemAllSecond);
                iDrawerItems.add(primaryDrawerItemAllThird);
                iDrawerItems.add(forthSec);
                iDrawerItems.add(fiveSec);
                break;
            default:
                primaryDrawerItemFirstDefault = new NavigationItem();
                primaryDrawerItemFirstDefault.setText("All Song");
                primaryDrawerItemFirstDefault.setIcon(R.mipmap.all_song_theme2);
                primaryDrawerItemAllSecondDefault = new NavigationItem();
                primaryDrawerItemAllSecondDefault.setText("Album");
                primaryDrawerItemAllSecondDefault.setIcon(R.mipmap.album_theme2);
                primaryDrawerItemAllThirdDefault = new NavigationItem();
                primaryDrawerItemAllThirdDefault.setText("Playlist");
                primaryDrawerItemAllThirdDefault.setIcon(R.mipmap.playlist_theme2);
                forthSecDefault = new NavigationItem();
                forthSecDefault.setText("Themes");
                forthSecDefault.setIcon(R.drawable.theme_red);
                fiveTh = new NavigationItem();
                fiveTh.setText("Are you a singer");
                fiveTh.setIcon(R.mipmap.sing);
                iDrawerItems.add(primaryDrawerItemFirstDefault);
                iDrawerItems.add(primaryDrawerItemAllSecondDefault);
                iDrawerItems.add(primaryDrawerItemAllThirdDefault);
                iDrawerItems.add(forthSecDefault);
                iDrawerItems.add(fiveTh);
                break;
        }
        // Before the drawer exists, the list is built but not shown anywhere.
        if (navigationAdapter != null)
            navigationAdapter.notifyAdapter(iDrawerItems);
    }

    /**
     * With more than one entry it pops one, with exactly one it finishes the activity instead of
     * popping it, and with none it uses the default. For example, after All Song (1 entry) and
     * Album (2), the first back returns to All Song and the second closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The first run comes 100 ms later; each call starts another self-reposting chain alongside
     * any already running.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    public void manageActionBar(Fragment fragment) {
    }

    /**
     * inflateMenu adds the add-playlist items to whatever menu the shared toolbar already has, and
     * invalidate redraws it.
     */
    public void changeToolBar() {
        if (GlobalSingleton.getGlobalSingleton().toolbar != null) {
            GlobalSingleton.getGlobalSingleton().toolbar.inflateMenu(R.menu.menu_add_playlist);
            GlobalSingleton.getGlobalSingleton().toolbar.invalidate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isBound stays true after the unbind, so the poller is stopped here.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // myConnection is only assigned once, where it is declared, so this check passes and
        // unbindService releases the connection bound in onCreate.
        if (myConnection != null)
            unbindService(myConnection);
    }
}
