package com.fennenor.musicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.AlbumDetailFragment;
import com.fennenor.musicplayer.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.util.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fennenor.musicplayer.Launch.find;
import static com.fennenor.musicplayer.Launch.nowPlaying;
import static com.fennenor.musicplayer.Launch.pass;
import static com.fennenor.musicplayer.Launch.row;
import static com.fennenor.musicplayer.Launch.settle;
import static com.fennenor.musicplayer.Launch.tap;
import static com.fennenor.musicplayer.Launch.texts;
import static com.fennenor.musicplayer.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each job of the app, each started from MainActivity and acting as a user.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        activity = Launch.start();
        screen = activity.getWindow().getDecorView();
    }

    private void openDrawerRow(String text) throws Exception {
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        pass(300);
        Launch.tapDrawerRow(screen, text);
        pass(300);
    }

    private String title() {
        return activity.toolbar.getTitle().toString();
    }

    private void playFromSongList(String title) throws Exception {
        find(screen, "MY MUSIC").performClick();
        settle();
        tap(screen, title);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MusicPlayerFragment);
        pass(300);
    }

    @Test
    public void startShowsTheGenresTabAndTheDrawerAndBindsTheService() throws Exception {
        assertEquals("Music Player", title());
        assertTrue(texts(screen).containsAll(Arrays.asList("GENRES", "MY MUSIC", "Country", "Electronic", "Jazz")));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertEquals(Arrays.asList("All Song", "Album", "Playlist", "Themes", "Are you a singer"), texts(Launch.drawer(screen)));
    }

    @Test
    public void songsAreSortedSearchableAndATappedSongPlays() throws Exception {
        find(screen, "MY MUSIC").performClick();
        settle();
        List<String> all = texts(screen);
        assertTrue(all.indexOf("Autumn Steps") < all.indexOf("Blue Harbour"));
        assertTrue(all.indexOf("Night Train") < all.indexOf("Zero Hour"));

        MenuItem search = activity.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("night", false);
        waitFor(() -> find(screen, "Zero Hour") == null);
        assertNotNull(find(screen, "Night Train"));
        assertNull(find(screen, "Blue Harbour"));

        tap(screen, "Night Train");
        waitFor(() -> title().contains("Night Train"));
        pass(300);
        assertEquals("Now Playing  (Night Train)", title());
        assertEquals("Night Train", nowPlaying());
    }
}
