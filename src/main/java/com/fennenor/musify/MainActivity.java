/*
 * Runs the app's main screen. It fills the global singleton with shared objects, binds to
 * MusicPlayerService, and builds a themed navigation drawer whose four entries open fragments on
 * the back stack. Once the service connects, a mini player bar is shown or hidden based on saved
 * preferences, and a Handler task polls the service every 100 ms to move the bar's seek bar. A
 * back-stack listener keeps the singleton's currentFragment pointing at the top fragment and asks
 * it to refresh. Theme index 0 or 1, read from Pref, picks the colors and icons used throughout.
 */
package com.fennenor.musify;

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

import com.fennenor.musicplayer.BaseActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.db.DBHelper;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.adapter.NavigationAdapter;
import com.fennenor.musicplayer.bean.NavigationItem;
import com.fennenor.musify.common.CommonFragment;
import com.fennenor.musify.db.Pref;
import com.fennenor.musicplayer.db.TinyDB;
import com.fennenor.musicplayer.listener.MusicState;
import com.fennenor.musicplayer.myservices.MusicPlayerService;
import com.fennenor.musicplayer.ui.fragments.AlbumFragment;
import com.fennenor.musify.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.ui.fragments.PlayListFragment;
import com.fennenor.musify.ui.fragments.SongAndGenFragment;
import com.fennenor.musicplayer.ui.fragments.ThemeFragment;
import com.fennenor.musicplayer.util.Utilities;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;

import static com.fennenor.musify.common.GlobalSingleton.getGlobalSingleton;

public class MainActivity extends BaseActivity implements MusicState {

    public Toolbar toolbar;
    /**
     * Drawer built in makeNavigationDrawer; its item listener closes it after opening a fragment.
     */
    private Drawer result;
    private Utilities utils;
    /**
     * Created on the main thread in onCreate, so the progress poller's runs and UI updates happen
     * on the main thread.
     */
    private Handler mHandler = new Handler();
    private RelativeLayout mini_layout = null;
    private ImageView mini_music_image, mini_play_pause;
    private TextView title;
    private SeekBar songProgressBar;
    // MusicPlayerService Instance
    private MusicPlayerService myService;
    /**
     * Becomes true in onServiceConnected and false only in onServiceDisconnected; it gates the
     * poller and the play/pause icon choice.
     */
    private boolean isBound;
    /**
     * Rebuilt from scratch by both makeNavigationDrawer and updateNavigationDrawer; the three item
     * fields below are replaced each time as well.
     */
    private ArrayList<NavigationItem> iDrawerItems;
    private NavigationItem primaryDrawerItemFirst;
    private NavigationItem primaryDrawerItemAllSecond;
    private NavigationItem primaryDrawerItemAllThird;
    /**
     * Stays null until makeNavigationDrawer runs, which is why updateNavigationDrawer checks for
     * null before notifying it.
     */
    private NavigationAdapter navigationAdapter = null;
    /**
     * Callbacks arrive on the main thread after bindService, at some point after onCreate has
     * returned.
     */
    private ServiceConnection myConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            // The cast holds only for the local binder returned by a service running in this
            // process.
            MusicPlayerService.MyLocalBinder localBinder = (MusicPlayerService.MyLocalBinder) binder;
            myService = localBinder.getService();


            isBound = true;

            // Any stored value other than "yes" (case ignored) hides the mini player.
            if (getGlobalSingleton().pref.getPrefAvailable().equalsIgnoreCase("yes")) {
                refreshMiniMusicIsVisible(true);

                try {

                    // Runs after refreshMiniMusicIsVisible has set a cover from the database song,
                    // so the cover path stored in Pref replaces it; if that path is missing or
                    // unreadable, the catch shows the fallback image.
                    Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(getGlobalSingleton().pref.getCoverPath()));
                    mini_music_image.setImageBitmap(bm);

                } catch (Exception e) {
                    mini_music_image.setImageDrawable(getResources().getDrawable(R.mipmap.adele));
                    e.printStackTrace();
                }


            } else {
                refreshMiniMusicIsVisible(false);
            }
            // Polling starts only here, once myService is set, so the task never reads a null
            // service reference.
            updateProgressBar();
        }

        public void onServiceDisconnected(ComponentName arg0) {
            isBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        utils = new Utilities();
        getGlobalSingleton().pref = new Pref(getApplicationContext());


        getGlobalSingleton().context = getApplicationContext();

        // These views must be found before the service connects, because the connection callback
        // writes to them.
        mini_layout = (RelativeLayout) findViewById(R.id.mini_player_layout);
        mini_music_image = (ImageView) findViewById(R.id.mini_song_image);
        title = (TextView) findViewById(R.id.mini_song_title);
        // The poller sets this bar from its first run on, before the mini player is shown.
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        getGlobalSingleton().progressbar = (RelativeLayout) findViewById(R.id.progressBar);
        getGlobalSingleton().tinyDB = new TinyDB(getGlobalSingleton().context);
        getGlobalSingleton().dbHelper = new DBHelper(getGlobalSingleton().context);
        // Stored before bindService below, because that call goes through this singleton field.
        getGlobalSingleton().baseActivity = this;
        getGlobalSingleton().pref = new Pref(this);
        Intent in = new
                Intent(this, MusicPlayerService.class);


        // BIND_AUTO_CREATE starts the service if it is not running; the result comes back later
        // through myConnection.
        getGlobalSingleton().baseActivity.bindService(in, myConnection, BIND_AUTO_CREATE);

        // Tapping the mini player opens the full player fragment on the back stack.
        mini_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragmentwithbackstack(new MusicPlayerFragment());

            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getGlobalSingleton().toolbar = toolbar;
        // Window bar color setters exist only from API 21, so older devices keep their default
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Only themes 0 and 1 recolor the bars; any other index leaves them unchanged.
            switch (getGlobalSingleton().pref.getSelectedTheme()) {
                case 0:
                    window.setNavigationBarColor(getResources().getColor(R.color.action_bar_color));
                    window.setStatusBarColor(getResources().getColor(R.color.action_bar_color));
                    break;
                case 1:
                    window.setNavigationBarColor(getResources().getColor(R.color.action_bar_color_theme_2));
                    window.setStatusBarColor(getResources().getColor(R.color.action_bar_color_theme_2));
                    break;

            }

        }


        // Runs after the toolbar is set up, because the drawer attaches to the toolbar.
        makeNavigationDrawer();
        MainActivity.this.getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                // Counts back-stack entries only. A fragment shown without a back-stack entry does
                // not add to this count.
                int stackheight = MainActivity.this.getSupportFragmentManager().getBackStackEntryCount();

                if (stackheight > 0) // if we have something on the stack (doesn't include the current shown fragment)
                {
                    // The top entry is at index count − 1; for example, with 3 entries the entry
                    // at index 2 is read.
                    FragmentManager.BackStackEntry entry = MainActivity.this.getSupportFragmentManager().getBackStackEntryAt(MainActivity.this.getSupportFragmentManager().getBackStackEntryCount() - 1);

                    String str = entry.getName();
                    // The lookup finds a fragment only if it was added with a tag equal to the
                    // back-stack entry's name; otherwise currentFragment is left as it was.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(str);
                    if (fragment != null)
                    {
                        getGlobalSingleton().currentFragment = fragment;
                        Handler handler = new Handler();
                        // Posting delays the refresh to a later pass of the main loop instead of
                        // running it inside the back-stack callback.
                        handler.post(new Runnable() {

                            public void run() {
                                // Checked again because currentFragment may change before the post
                                // runs; the cast requires every fragment that reaches this point
                                // to be a CommonFragment.
                                if (getGlobalSingleton().currentFragment != null)
                                    ((CommonFragment) getGlobalSingleton().currentFragment).refreshLayout();
                            }
                        });

                    }

                } else {  // back stack is empty, take the fragment shown in the container
                    // With no entries left, whatever fragment sits in frame_container (possibly
                    // null) becomes the current one.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                    getGlobalSingleton().currentFragment = fragment;
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        if (id == android.support.design.R.id.home) {

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPlaying(MusicPlayerService musicPlayerService, int musicId, int songDuration) {
        // Only logs the callback's arguments, at error level, each time it fires.
        Log.e("detail", "musicPlayerService = " + musicPlayerService + " musicId = " + musicId + " songDuration = " + songDuration);
    }

    /**
     * Shows the mini player and fills it from the current database song, or hides it. Any failure
     * while filling falls back to the default artwork.
     */
    public void refreshMiniMusicIsVisible(boolean isVisible) {
        if (isVisible) {//means mini player is visible
            if (mini_layout != null) {
                mini_layout.setVisibility(View.VISIBLE);

            }
            MusicRetriever.Item item = null;
            try {
                // View.findViewById returns the view itself when its own id matches, so this is
                // mini_layout.
                RelativeLayout relativeLayout = (RelativeLayout) mini_layout.findViewById(R.id.mini_player_layout);
                mini_play_pause = (ImageView) mini_layout.findViewById(R.id.mini_play_pause);
                songProgressBar = (SeekBar) mini_layout.findViewById(R.id.songProgressBar);
                // The bar is made display-only: touches are ignored and it is disabled, so only
                // the poller changes its position.
                songProgressBar.setOnTouchListener(null);
                songProgressBar.setEnabled(false);
                mini_play_pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The stored flag is flipped first, and the icon chosen below depends on
                        // the flipped value.
                        if (getGlobalSingleton().pref.getIsMusicPlaying()) {
                            getGlobalSingleton().pref.setIsMusicPlaying(false);
                        } else {
                            getGlobalSingleton().pref.setIsMusicPlaying(true);
                        }
                        Intent intent = new Intent(getGlobalSingleton().baseActivity, MusicPlayerService.class);
                        // The service is told to toggle through this intent action instead of a
                        // direct call on the bound instance.
                        intent.setAction("com.fennenor.musify.action.TOGGLE_PLAYBACK");
                        getGlobalSingleton().baseActivity.startService(intent);
                        getGlobalSingleton().baseActivity.bindService(intent, myConnection, BIND_AUTO_CREATE);
                        // If the service is not yet bound, the flag is forced back to false and
                        // the play icon is shown, even if playback was just requested.
                        if (MainActivity.this.isBound && getGlobalSingleton().pref.getIsMusicPlaying()) {
                            mini_play_pause.setImageResource(R.mipmap.pause_button);
                            getGlobalSingleton().pref.setIsMusicPlaying(true);

                        } else {

                            mini_play_pause.setImageResource(R.mipmap.play_button);
                            getGlobalSingleton().pref.setIsMusicPlaying(false);

                        }

                    }
                });
                // The icon shown at first follows the same rule as in the click handler.
                if (isBound && getGlobalSingleton().pref.getIsMusicPlaying()) {
                    mini_play_pause.setImageResource(R.mipmap.pause_button);
                } else {
                    mini_play_pause.setImageResource(R.mipmap.play_button);
                }
                switch (getGlobalSingleton().pref.getSelectedTheme()) {
                    case 0:

                        relativeLayout.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
                        break;
                    case 1:
                        relativeLayout.setBackgroundColor(getResources().getColor(R.color.action_bar_color_theme_2));
                        break;
                    default:
                        break;
                }
                // If no current song is returned, the call on item below throws, the fallback
                // image is shown, and the title is left unchanged.
                item = getGlobalSingleton().dbHelper.getCurrentSong();

                Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), item.getCoverPath());
                mini_music_image.setImageBitmap(bm);
                title.setText(item.getTitle());

            } catch (Exception e) {
                mini_music_image.setImageDrawable(getResources().getDrawable(R.mipmap.adele));
                // Cover loading can fail after the song has loaded, so the title is still set when
                // item exists.
                if (item != null) {
                    title.setText(item.getTitle());
                }
                e.printStackTrace();
            }


        } else {
            if (mini_layout != null) {
                // GONE also removes the bar from layout, so other views take its space.
                mini_layout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Builds the drawer's four items for the active theme and attaches them through
     * NavigationAdapter; it must run after the toolbar is set because the builder uses it.
     */
    public void makeNavigationDrawer() {
        iDrawerItems = new ArrayList<NavigationItem>();
        // For theme indices other than 0 and 1, the list stays empty and the drawer has no
        // entries.
        switch (getGlobalSingleton().pref.getSelectedTheme()) {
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

                NavigationItem forth = new NavigationItem();
                forth.setText("Themes");
                forth.setIcon(R.mipmap.themes);


                iDrawerItems.add(primaryDrawerItemFirst);
                iDrawerItems.add(primaryDrawerItemAllSecond);
                iDrawerItems.add(primaryDrawerItemAllThird);
                iDrawerItems.add(forth);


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

                NavigationItem forthSec = new NavigationItem();
                forthSec.setText("Themes");
                forthSec.setIcon(R.mipmap.themes);


                iDrawerItems.add(primaryDrawerItemFirst);
                iDrawerItems.add(primaryDrawerItemAllSecond);
                iDrawerItems.add(primaryDrawerItemAllThird);
                iDrawerItems.add(forthSec);


                break;
            default:
                break;
        }

        // create the drawer and remember the `Drawer` result object
        navigationAdapter = new NavigationAdapter(MainActivity.this, iDrawerItems);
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
                        SongAndGenFragment songAndGenFragment = null;
                        AlbumFragment albumFragment = null;
                        PlayListFragment playListFragment = null;
                        ThemeFragment themeFragment = null;
                        // Positions follow the order in which items were added: 0 songs, 1 albums,
                        // 2 playlists, 3 themes.
                        switch (position) {
                            case 0:
                                songAndGenFragment = new SongAndGenFragment();
                                addFragmentwithbackstack(songAndGenFragment);
                                break;
                            case 1:
                                albumFragment = new AlbumFragment();
                                addFragmentwithbackstack(albumFragment);
                                break;
                            case 2:
                                playListFragment = new PlayListFragment();
                                addFragmentwithbackstack(playListFragment);
                                break;
                            case 3:
                                themeFragment = new ThemeFragment();
                                addFragmentwithbackstack(themeFragment);
                                break;

                        }
                        result.closeDrawer();
                        // Returning true marks the click as handled.
                        return true;
                    }
                })
                .build();
        // Marks the first entry as selected when the drawer is built.
        result.setSelection(0);
    }

    /**
     * Rebuilds the item list for the current theme and passes it to the existing adapter, for
     * example after a theme change, without rebuilding the drawer.
     */
    public void updateNavigationDrawer() {

        iDrawerItems = new ArrayList<NavigationItem>();
        switch (getGlobalSingleton().pref.getSelectedTheme()) {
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

                NavigationItem forth = new NavigationItem();
                forth.setText("Themes");
                forth.setIcon(R.mipmap.themes);


                iDrawerItems.add(primaryDrawerItemFirst);
                iDrawerItems.add(primaryDrawerItemAllSecond);
                iDrawerItems.add(primaryDrawerItemAllThird);
                iDrawerItems.add(forth);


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

                NavigationItem forthSec = new NavigationItem();
                forthSec.setText("Themes");
                forthSec.setIcon(R.mipmap.themes);


                iDrawerItems.add(primaryDrawerItemFirst);
                iDrawerItems.add(primaryDrawerItemAllSecond);
                iDrawerItems.add(primaryDrawerItemAllThird);
                iDrawerItems.add(forthSec);


                break;
            default:
                break;
        }
        if (navigationAdapter != null) {
            navigationAdapter.notifyAdapter(iDrawerItems);
        }
    }

    /**
     * With two or more back-stack entries the top one is popped; with exactly one, the activity
     * closes instead of leaving the container empty.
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
     * The first poll runs 100 ms after this call.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each run reads duration and position from the service, has Utilities convert them into a
     * progress value, and schedules itself 100 ms later.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                // When the service is not bound, the task does not reschedule, so polling stops
                // until updateProgressBar is called again.
                if (MainActivity.this.isBound) {
                    long totalDuration = MainActivity.this.myService.getDuration();
                    long currentDuration = MainActivity.this.myService.getCurrentPosition();


                    int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                    songProgressBar.setProgress(progress);
                    // Rescheduling happens only after a successful update; an exception skips this
                    // line, so the loop stops after a failure.
                    mHandler.postDelayed(this, 100);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Adds the add-playlist menu items to the shared toolbar, if it has been set.
     */
    public void changeToolBar(){
        if(getGlobalSingleton().toolbar!=null){
            getGlobalSingleton().toolbar.inflateMenu(R.menu.menu_add_playlist);
            getGlobalSingleton().toolbar.invalidate();
        }
    }
    public void manageActionBar(Fragment f) {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The poller would go on while bound, so it stops here with the binding.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Releases the binding created with this connection in onCreate.
        unbindService(myConnection);
    }
}
