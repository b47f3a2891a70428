/*
 * Drives the music player end to end under Robolectric with native graphics. Each test starts
 * MainActivity through Launch, then clicks, long-clicks and types as a user would, and checks
 * titles, visible texts, stored preferences and the playback service. Shared helpers open drawer
 * rows, play a song from the song list, tap dialog rows and count drawn pixels. The assertions
 * rely on a fixed song library, for example Zero Hour lasting 3:18 and Dust Roads holding Copper
 * Sky and Night Train.
 */
package com.fennenor.musicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.receiver.MusicIntentReceiver;
import com.fennenor.musicplayer.ui.fragments.AlbumDetailFragment;
import com.fennenor.musicplayer.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.util.StorageUtils;
import com.fennenor.musicplayer.util.Utilities;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

    /**
     * Recreated by setUp before every test, so no test starts from another test's navigation.
     */
    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        activity = Launch.start();
        // The decor view is the search root passed to find, tap and texts. Dialogs have their own
        // windows, so their decor views are passed instead.
        screen = activity.getWindow().getDecorView();
    }

    private void openDrawerRow(String text) throws Exception {
        Launch.openDrawerRow(activity, text);
    }

    private String title() {
        // The toolbar title names the current screen, so most tests check navigation through it.
        return activity.toolbar.getTitle().toString();
    }

    /**
     * Opens the MY MUSIC tab, taps the song and waits until the frame container holds a
     * MusicPlayerFragment, then calls pass(300) before the caller asserts.
     */
    private void playFromSongList(String title) throws Exception {
        find(screen, "MY MUSIC").performClick();
        settle();
        tap(screen, title);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MusicPlayerFragment);
        pass(300);
    }

    @Test
    public void startShowsTheGenresTabAndTheDrawerAndBindsTheService() throws Exception {
        // The app opens on the genres tab with the progress bar already hidden and at least one
        // service connection bound.
        assertEquals("Music Player", title());
        assertTrue(texts(screen).containsAll(Arrays.asList("GENRES", "MY MUSIC", "Country", "Electronic", "Jazz")));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        // The drawer lists exactly these five rows, in this order.
        assertEquals(Arrays.asList("All Song", "Album", "Playlist", "Themes", "Are you a singer"), texts(Launch.drawer(screen)));
    }

    @Test
    public void songsAreSortedSearchableAndATappedSongPlays() throws Exception {
        find(screen, "MY MUSIC").performClick();
        settle();
        List<String> all = texts(screen);
        // Indexes in the flattened text list show order: sorting puts Autumn Steps before Blue
        // Harbour and Night Train before Zero Hour.
        assertTrue(all.indexOf("Autumn Steps") < all.indexOf("Blue Harbour"));
        assertTrue(all.indexOf("Night Train") < all.indexOf("Zero Hour"));

        MenuItem search = activity.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("night", false);
        // The lowercase query must still match Night Train. Waiting for Zero Hour to vanish
        // confirms the filter has applied.
        waitFor(() -> find(screen, "Zero Hour") == null);
        assertNotNull(find(screen, "Night Train"));
        assertNull(find(screen, "Blue Harbour"));

        tap(screen, "Night Train");
        waitFor(() -> title().contains("Night Train"));
        pass(300);
        // Two spaces separate Now Playing from the title in parentheses.
        assertEquals("Now Playing  (Night Train)", title());
        assertEquals("Night Train", nowPlaying());
    }

    /**
     * Collects item titles in order, so playlist contents compare as a list.
     */
    private List<String> titles(List<MusicRetriever.Item> items) {
        List<String> titles = new ArrayList<>();
        for (MusicRetriever.Item item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private void tapMenuRow(android.app.Dialog dialog, String text) {
        ((View) find(dialog.getWindow().getDecorView(), text).getParent()).performClick();
        settle();
    }

    /** How many pixels the view draws. */
    private static int drawnPixels(View view) {
        // A new ARGB_8888 bitmap is fully transparent, so any non-zero pixel was painted by the
        // view within its own bounds.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int drawn = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    drawn++;
                }
            }
        }
        return drawn;
    }

    @Test
    public void selectedSongsGoIntoANewPlaylist() throws Exception {
        find(screen, "MY MUSIC").performClick();
        settle();
        // Long-clicking rows selects them and shows the action_user item; the final check shows
        // the item is hidden again once the playlist is saved.
        row(screen, "Blue Harbour").performLongClick();
        row(screen, "Zero Hour").performLongClick();
        settle();
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_user).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_user);
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("Add To Playlist", "Create Playlist..."), texts(dialog));
        tap(dialog, "Create Playlist...");
        // Tapping Create Playlist opens a second dialog, now the latest one, with the name field
        // and the OK button.
        android.app.Dialog create = ShadowDialog.getLatestDialog();
        ((TextView) create.findViewById(R.id.editText)).setText("Road Trip");
        create.findViewById(R.id.ok).performClick();
        waitFor(() -> find(screen, "Songs Added To Playlist") != null);

        // A fresh MusicRetriever reads back what was stored rather than what the screen shows: the
        // new playlist comes first and holds both chosen songs in this order.
        MusicRetriever retriever = new MusicRetriever(activity.getContentResolver());
        retriever.prepare(MusicRetriever.PLAYLISTS);
        assertEquals("Road Trip", retriever.getPlaylists().get(0).getName());
        assertEquals(Arrays.asList("Blue Harbour", "Zero Hour"), titles(retriever.getSongsByPlaylist("Road Trip")));
        assertFalse(activity.toolbar.getMenu().findItem(R.id.action_user).isVisible());
    }

    @Test
    public void aGenreListsItsSongsAndATappedOnePlaysThatList() throws Exception {
        // Tapping a genre lists only its songs, so Copper Sky must be absent from Jazz.
        tap(screen, "Jazz");
        waitFor(() -> find(screen, "Blue Harbour") != null);
        assertEquals("Genres Songs", title());
        assertTrue(texts(screen).containsAll(Arrays.asList("Autumn Steps", "Blue Harbour")));
        assertNull(find(screen, "Copper Sky"));
        tap(screen, "Blue Harbour");
        waitFor(() -> title().contains("Blue Harbour"));
        assertEquals("Blue Harbour", nowPlaying());
        // The preference records genreslist as the list the playing song came from.
        assertEquals("genreslist", GlobalSingleton.getGlobalSingleton().pref.getCurrentlyPlayingList());
    }

    @Test
    public void albumsAreSearchableAndAnAlbumShowsItsHeaderAndPlaysItsSongs() throws Exception {
        openDrawerRow("Album");
        waitFor(() -> find(screen, "Dust Roads") != null);
        assertEquals("Albums", title());
        assertTrue(texts(screen).containsAll(Arrays.asList("Dust Roads", "Harbour Lights", "Static Bloom")));
        MenuItem search = activity.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("dust", false);
        waitFor(() -> find(screen, "Static Bloom") == null);
        assertNotNull(find(screen, "Dust Roads"));

        tap(screen, "Dust Roads");
        waitFor(() -> find(screen, "Night Train") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof AlbumDetailFragment);
        // The album screen shows these header texts as well as the album's songs.
        assertTrue(texts(screen).containsAll(Arrays.asList("The Field Hands", "06:35", "2014", "Copper Sky", "Night Train")));
        tap(screen, "Night Train");
        waitFor(() -> title().contains("Night Train"));
        assertEquals("Night Train", nowPlaying());
        assertEquals("albumlist", GlobalSingleton.getGlobalSingleton().pref.getCurrentlyPlayingList());
    }

    @Test
    public void playlistsShowEmptyThenViewDeleteAndPlayAll() throws Exception {
        openDrawerRow("Playlist");
        // No playlists exist at first, so the empty text shows.
        assertNotNull(find(screen, "No Playlist"));
        MusicRetriever retriever = new MusicRetriever(activity.getContentResolver());
        retriever.prepare(MusicRetriever.ALL_SONGS);
        // The playlist is created outside the UI from the sixth and third songs of the full list,
        // and reopening the Playlist row must show it.
        long evening = retriever.createPlaylist("Evening");
        retriever.addToPlaylist(new ArrayList<>(Arrays.asList(retriever.getItems().get(5).getId(), retriever.getItems().get(2).getId())), evening);
        openDrawerRow("Playlist");
        waitFor(() -> find(screen, "Evening") != null);
        assertNull(find(screen, "No Playlist"));

        tap(screen, "Evening");
        tapMenuRow(ShadowDialog.getLatestDialog(), "View Songs");
        waitFor(() -> find(screen, "Zero Hour") != null);
        assertEquals("PlayList Songs", title());
        assertTrue(texts(screen).containsAll(Arrays.asList("Copper Sky", "Zero Hour")));
        tap(screen, "Zero Hour");
        waitFor(() -> title().contains("Zero Hour"));
        assertEquals("Zero Hour", nowPlaying());
        assertEquals("playlist", GlobalSingleton.getGlobalSingleton().pref.getCurrentlyPlayingList());
        // Two back presses leave the player and then the playlist's song list, returning to the
        // playlists.
        activity.onBackPressed();
        pass(300);
        activity.onBackPressed();
        waitFor(() -> find(screen, "Evening") != null);

        tap(screen, "Evening");
        tapMenuRow(ShadowDialog.getLatestDialog(), "Play All");
        // Play All must start with Copper Sky.
        waitFor(() -> title().contains("Copper Sky"));
        assertEquals("Copper Sky", nowPlaying());
        activity.onBackPressed();
        waitFor(() -> find(screen, "Evening") != null);

        tap(screen, "Evening");
        tapMenuRow(ShadowDialog.getLatestDialog(), "Delete Playlist");
        waitFor(() -> find(screen, "No Playlist") != null);
        assertNotNull(find(screen, "PlayList Deleted"));
    }

    @Test
    public void thePlayerStepsWrapsRepeatsAndFollowsTheSong() throws Exception {
        playFromSongList("Blue Harbour");
        assertEquals("Blue Harbour", nowPlaying());
        // From Blue Harbour, next gives Copper Sky.
        screen.findViewById(R.id.btnNext).performClick();
        pass(300);
        assertEquals("Now Playing  (Copper Sky)", title());
        assertEquals("Copper Sky", nowPlaying());
        // Three steps back must pass the start of the list and wrap around to Zero Hour.
        screen.findViewById(R.id.btnPrevious).performClick();
        pass(300);
        screen.findViewById(R.id.btnPrevious).performClick();
        pass(300);
        screen.findViewById(R.id.btnPrevious).performClick();
        pass(300);
        assertEquals("Zero Hour", nowPlaying());

        pass(2000);
        assertEquals(new Utilities().milliSecondsToTimer(Launch.service.get().getCurrentPosition()),
                ((TextView) screen.findViewById(R.id.songCurrentDurationLabel)).getText().toString());
        assertEquals("3:18", ((TextView) screen.findViewById(R.id.songTotalDurationLabel)).getText().toString());
        int progress = ((DiscreteSeekBar) screen.findViewById(R.id.songProgressBar)).getProgress();
        assertTrue(progress > 0);
        // Progress is a percentage of the 198000 ms song (3:18), within 1; for example, at 9900 ms
        // it should be 5.
        assertEquals(Launch.service.get().getCurrentPosition() * 100L / 198000, progress, 1);

        screen.findViewById(R.id.btnRepeat).performClick();
        settle();
        assertNotNull(find(screen, "Repeat is ON"));
        // With repeat on, a full song's length later Zero Hour is still playing. With repeat off,
        // the same span moves on to Autumn Steps, wrapping again.
        pass(198000);
        assertEquals("Zero Hour", nowPlaying());
        screen.findViewById(R.id.btnRepeat).performClick();
        pass(198000);
        assertEquals("Autumn Steps", nowPlaying());
        assertEquals("Now Playing  (Autumn Steps)", title());
    }

    @Test
    public void theServiceAnswersItsNotificationHeadphonesAndAudioFocus() throws Exception {
        playFromSongList("Blue Harbour");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Blue Harbour", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification carries four actions; sending the one at index 2 moves from Blue
        // Harbour to Copper Sky.
        assertEquals(4, notification.actions.length);
        notification.actions[2].actionIntent.send();
        pass(300);
        assertEquals("Copper Sky", nowPlaying());

        // An audio-becoming-noisy broadcast, such as unplugged headphones, must pause playback, so
        // the position stays the same over the next second.
        new MusicIntentReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        settle();
        int position = Launch.service.get().getCurrentPosition();
        pass(1000);
        assertEquals(position, Launch.service.get().getCurrentPosition());

        // A play/pause media key resumes playback, so the position moves past the paused one.
        new MusicIntentReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        pass(1000);
        assertTrue(Launch.service.get().getCurrentPosition() > position);

        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Losing audio focus through the service's registered listener must pause playback again.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        position = Launch.service.get().getCurrentPosition();
        pass(1000);
        assertEquals(position, Launch.service.get().getCurrentPosition());
    }

    @Test
    public void theMiniPlayerShowsTheSongAndPlaysPausesAndOpensThePlayer() throws Exception {
        playFromSongList("Blue Harbour");
        // Leaving the player reveals the mini player with the song's title and progress.
        activity.onBackPressed();
        pass(2000);
        View mini = screen.findViewById(R.id.mini_player_layout);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals("Blue Harbour", ((TextView) screen.findViewById(R.id.mini_song_title)).getText().toString());
        assertTrue(((SeekBar) mini.findViewById(R.id.songProgressBar)).getProgress() > 0);

        // The mini play/pause button pauses, so the position holds over the next second.
        screen.findViewById(R.id.mini_play_pause).performClick();
        pass(300);
        int position = Launch.service.get().getCurrentPosition();
        pass(1000);
        assertEquals(position, Launch.service.get().getCurrentPosition());

        // Tapping the mini player reopens the full player and hides the mini player.
        mini.performClick();
        pass(300);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MusicPlayerFragment);
        assertEquals(View.GONE, mini.getVisibility());
    }

    @Test
    public void aTappedThemeAppliesAtOnceAndIsKept() throws Exception {
        openDrawerRow("Themes");
        assertEquals("Themes", title());
        assertNotNull(find(screen, "Theme One"));
        tap(screen, "Theme Two");
        settle();
        // Theme Two is stored as index 1, and the toolbar colour and the drawer icons switch at
        // once.
        assertEquals(1, GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme());
        assertEquals(activity.getResources().getColor(R.color.action_bar_color_theme_2),
                ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        ImageView firstIcon = (ImageView) Launch.drawer(screen).getChildAt(0).findViewById(R.id.icon);
        assertEquals(R.mipmap.all_song_theme2, shadowOf(firstIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSingerScreenRecordsAToneAndPlaysItBackWithAScore() throws Exception {
        openDrawerRow("Are you a singer");
        assertEquals("Are you a Singer", title());
        find(screen, "Record").performClick();
        assertNotNull(find(screen, "Stop"));
        // Records for about a second of real time, because the microphone is captured on the
        // recording thread.
        Thread.sleep(1000);
        settle();
        find(screen, "Stop").performClick();
        File recording = new File(StorageUtils.getFileName(true));
        // Waits until the header's data size equals the bytes after the 44-byte header, which
        // shows the header was written after Stop.
        waitFor(() -> recording.length() > 44 && Launch.wavDataSize(recording) == recording.length() - 44);
        // Bytes become milliseconds at 88200 bytes per second (44100 two-byte samples); for
        // example, 88200 bytes is 1000 ms.
        long millis = (recording.length() - 44) * 1000 / 88200;
        assertTrue("recorded " + millis + " ms", millis > 300 && millis < 2500);
        // Drawn pixels show that the visualizer received spectrum data while recording.
        assertTrue(drawnPixels(screen.findViewById(R.id.visualizerView)) > 0);

        find(screen, "Play").performClick();
        // During playback, Checking your voice appears either as text or as the title, and then a
        // non-empty score appears.
        waitFor(() -> find(screen, "Checking your voice") != null || title().equals("Checking your voice"));
        waitFor(() -> screen.findViewById(R.id.score).getVisibility() == View.VISIBLE);
        assertFalse(((TextView) screen.findViewById(R.id.score)).getText().toString().isEmpty());

    }

    @Test
    public void backPopsScreensAndFinishesOnTheLast() throws Exception {
        openDrawerRow("Album");
        assertEquals("Albums", title());
        // One back press returns from Albums to the genres tab without finishing; the next
        // finishes the activity.
        activity.onBackPressed();
        pass(300);
        assertNotNull(find(screen, "GENRES"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
