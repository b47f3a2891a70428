/*
 * Each test starts the app with Launch.start, which fills the media store from the sample library,
 * binds the service and runs AsyncTask work inline, and then checks library rules in one of two
 * ways. Some tests drive MusicRetriever and its tasks directly and read back the service's tables
 * through DBHelper. Others work the screens through Launch's helpers: they tap rows, long-click to
 * select, pick dialog items and type into the SearchView. The activity and retriever are made anew
 * for each test, so songs and playlists added in one test never reach another.
 */
package com.fennenor.musicplayer;

import android.app.Dialog;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;

import com.fennenor.musicplayer.adapter.AlbumAdapter;
import com.fennenor.musicplayer.adapter.GenresAdapter;
import com.fennenor.musicplayer.adapter.SongListAdapter;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.db.DBHelper;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.musicutil.PrepareAlbumSongRetrieverTask;
import com.fennenor.musicplayer.musicutil.PrepareMusicRetrieverTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.fennenor.musicplayer.Launch.find;
import static com.fennenor.musicplayer.Launch.row;
import static com.fennenor.musicplayer.Launch.settle;
import static com.fennenor.musicplayer.Launch.tap;
import static com.fennenor.musicplayer.Launch.texts;
import static com.fennenor.musicplayer.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the library screens rest on: the order of the songs and of the tables the service
 * plays from, the search filters, and making, filling and deleting playlists.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The activity's content resolver reaches the media store that Launch's provider serves, so
     * songs inserted through it show up in later queries.
     */
    private MainActivity activity;
    private MusicRetriever retriever;

    @Before
    public void setUp() throws Exception {
        // On return the screens have already loaded, because their AsyncTasks ran inline and
        // settle drained the main looper.
        activity = Launch.start();
        retriever = new MusicRetriever(activity.getContentResolver());
    }

    /**
     * Keeps the items' order, so an ordered list can be compared with assertEquals.
     */
    private static List<String> titles(List<MusicRetriever.Item> items) {
        List<String> titles = new ArrayList<>();
        for (MusicRetriever.Item item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** The titles the service would play from the table, row by row. */
    private static List<String> table(String name) {
        List<String> titles = new ArrayList<>();
        MusicRetriever.Item item;
        // Reads the rows by index from 0, using the count so far as the next index, and stops at
        // the first null. After three titles it asks for row 3.
        while ((item = GlobalSingleton.getGlobalSingleton().dbHelper.getCurrentSong(name, titles.size())) != null) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private void addSong(String title, String album, String genre, int duration) {
        // Unlike Launch's rows, this one has no year and no file path. Lists already prepared
        // don't show it until they are prepared again.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "Mara Lind");
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put("genre", genre);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void songsComeByTitleAndTheTablesHoldThemInThatOrder() throws Exception {
        // This is the sample library in title order, which is also the order the service's song
        // table plays it in.
        List<String> sorted = Arrays.asList("Autumn Steps", "Blue Harbour", "Copper Sky", "Electric Rain", "Night Train", "Zero Hour");
        assertEquals(sorted, table(DBHelper.SONG_LIST_TABLE_NAME));

        // A song added later sorts first: the table is made anew, not appended to.
        addSong("All Night", "Harbour Lights", "Jazz", 100000);
        // The background part runs at once. settle then runs the result, which is posted to the
        // main looper, and the callback does nothing.
        new PrepareMusicRetrieverTask(retriever, () -> { }).execute();
        settle();
        assertEquals("All Night", titles(retriever.getItems()).get(0));
        assertEquals(titles(retriever.getItems()), table(DBHelper.SONG_LIST_TABLE_NAME));

        new PrepareAlbumSongRetrieverTask(retriever, () -> { }).execute("Harbour Lights");
        settle();
        // Each call replaces the album table, so the Dust Roads call below leaves none of the
        // Harbour Lights rows.
        assertEquals(Arrays.asList("All Night", "Autumn Steps", "Blue Harbour"), table(DBHelper.ALBUM_LIST_TABLE_NAME));
        new PrepareAlbumSongRetrieverTask(retriever, () -> { }).execute("Dust Roads");
        settle();
        assertEquals(Arrays.asList("Copper Sky", "Night Train"), table(DBHelper.ALBUM_LIST_TABLE_NAME));

        retriever.prepare(MusicRetriever.GENRES);
        // Songs are picked by genre id, not by name. Index 2 only holds Jazz because of the order
        // the genres are listed in, which the next line checks.
        retriever.prepareGenresSongs(retriever.getGenres().get(2).getId());
        assertEquals("Jazz", retriever.getGenres().get(2).getTitle());
        assertEquals(Arrays.asList("All Night", "Autumn Steps", "Blue Harbour"), titles(retriever.getItems()));
    }

    @Test
    public void playlistsAreMadeFilledOnceAndDeleted() {
        // In title order, index 0 is Autumn Steps, 1 is Blue Harbour, 3 is Electric Rain and 5 is
        // Zero Hour.
        retriever.prepare(MusicRetriever.ALL_SONGS);
        List<MusicRetriever.Item> songs = retriever.getItems();
        long first = retriever.createPlaylist("Road Trip");
        long second = retriever.createPlaylist("Quiet");
        // The two calls add Zero Hour, then Autumn Steps twice, then Electric Rain. The read-back
        // below has Autumn Steps only once.
        retriever.addToPlaylist(new ArrayList<>(Arrays.asList(songs.get(5).getId(), songs.get(0).getId())), first);
        retriever.addToPlaylist(new ArrayList<>(Arrays.asList(songs.get(0).getId(), songs.get(3).getId())), first);
        retriever.addToPlaylist(new ArrayList<>(Arrays.asList(songs.get(1).getId())), second);

        // A second retriever reads back what the first one wrote, so nothing held in the writer's
        // lists can pass for stored data.
        MusicRetriever reader = new MusicRetriever(activity.getContentResolver());
        reader.prepare(MusicRetriever.PLAYLISTS);
        assertEquals(2, reader.getPlaylists().size());
        // By title, as the player indexes them, and each song once.
        assertEquals(Arrays.asList("Autumn Steps", "Electric Rain", "Zero Hour"), titles(reader.getSongsByPlaylist("Road Trip")));
        assertEquals(Arrays.asList("Blue Harbour"), titles(reader.getSongsByPlaylist("Quiet")));
        // An unknown name gives an empty list, and so does a deleted playlist below.
        assertTrue(reader.getSongsByPlaylist("Nothing").isEmpty());

        reader.deletePlaylist(first);
        reader.prepare(MusicRetriever.PLAYLISTS);
        assertEquals(1, reader.getPlaylists().size());
        assertEquals("Quiet", reader.getPlaylists().get(0).getName());
        assertTrue(reader.getSongsByPlaylist("Road Trip").isEmpty());
    }

    @Test
    public void selectedSongsGoIntoAnExistingPlaylist() throws Exception {
        retriever.createPlaylist("Quiet");
        View screen = activity.getWindow().getDecorView();
        // Opens the song list.
        find(screen, "MY MUSIC").performClick();
        settle();
        // A long click toggles a row's selection. Night Train is selected and then unselected, so
        // Copper Sky alone goes into the playlist.
        row(screen, "Copper Sky").performLongClick();
        row(screen, "Night Train").performLongClick();
        row(screen, "Night Train").performLongClick();
        settle();
        // Opens the dialog that lists the playlists.
        shadowOf(activity).clickMenuItem(R.id.action_user);
        settle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Quiet");
        // The confirmation text appears once the songs are stored, and waitFor gives up after five
        // seconds.
        waitFor(() -> find(screen, "Songs Added To Playlist") != null);
        retriever.prepare(MusicRetriever.PLAYLISTS);
        assertEquals(Arrays.asList("Copper Sky"), titles(retriever.getSongsByPlaylist("Quiet")));
    }

    @Test
    public void aSongSelectedInASearchedListGoesIntoTheNewPlaylist() throws Exception {
        View screen = activity.getWindow().getDecorView();
        find(screen, "MY MUSIC").performClick();
        settle();
        MenuItem search = activity.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("zero", false);
        waitFor(() -> find(screen, "Autumn Steps") == null);
        row(screen, "Zero Hour").performLongClick();
        settle();
        shadowOf(activity).clickMenuItem(R.id.action_user);
        settle();
        // Picking this item opens a second dialog with a field for the new playlist's name.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Create Playlist...");
        Dialog create = ShadowDialog.getLatestDialog();
        ((TextView) create.findViewById(R.id.editText)).setText("Solo");
        create.findViewById(R.id.ok).performClick();
        waitFor(() -> find(screen, "Songs Added To Playlist") != null);
        retriever.prepare(MusicRetriever.PLAYLISTS);
        assertEquals(Arrays.asList("Zero Hour"), titles(retriever.getSongsByPlaylist("Solo")));
    }

    /** Filters and waits for the filtered rows. */
    private static void filter(RecyclerView.Adapter<?> adapter, String query) throws Exception {
        ((Filterable) adapter).getFilter().filter(query);
        // The count is read after filter is called, while the filtering is still pending, and the
        // test then waits until the count changes. A query that leaves the count as it was
        // therefore waits the full five seconds.
        int before = adapter.getItemCount();
        waitFor(() -> adapter.getItemCount() != before);
    }

    @Test
    public void theSearchBoxesFilterByName() throws Exception {
        retriever.prepare(MusicRetriever.ALL_SONGS);
        SongListAdapter songs = new SongListAdapter(activity, retriever.getItems(), new RecyclerView(activity), null);
        // The match ignores case and searches inside titles: "rain" matches Electric Rain and
        // Night Train.
        filter(songs, "rain");
        assertEquals(2, songs.getItemCount());
        filter(songs, "harbour");
        assertEquals(1, songs.getItemCount());
        // Brings back all six rows whatever the filter left.
        songs.onCloseFillList();
        assertEquals(6, songs.getItemCount());
        filter(songs, "Zero Hour");
        assertEquals(1, songs.getItemCount());

        retriever.prepare(MusicRetriever.GENRES);
        GenresAdapter genres = new GenresAdapter(retriever.getGenres());
        // "JAZ" finds Jazz, and the empty query below brings back all three genres.
        filter(genres, "JAZ");
        assertEquals(1, genres.getItemCount());
        filter(genres, "");
        assertEquals(3, genres.getItemCount());

        retriever.prepare(MusicRetriever.ALBUMS);
        AlbumAdapter albums = new AlbumAdapter(retriever.getAlbums());
        // "ro" is only in Dust Roads, while "O" also matches the o in Harbour Lights and Static
        // Bloom.
        filter(albums, "ro");
        assertEquals(1, albums.getItemCount());
        filter(albums, "O");
        assertEquals(3, albums.getItemCount());
        // Albums are listed by name, and the release year comes back as text.
        assertEquals("Dust Roads", retriever.getAlbums().get(0).getAlbum());
        assertEquals(395000, retriever.getAlbums().get(0).getDuration());
        assertEquals("2014", retriever.getAlbums().get(0).getReleasedOn());
    }

    /** Searches, clears the query and closes the search, as a user does. */
    private static void searchAndClose(MainActivity activity, String query) {
        MenuItem search = activity.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        searchView.setQuery(query, false);
        searchView.setQuery("", false);
        searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
        settle();
    }

    @Test
    public void aSearchBeforeTheListsHaveLoadedLeavesThemWhole() throws Exception {
        // The lists' loading tasks are held back until the searches are done.
        List<Runnable> loading = new ArrayList<>();
        // The tasks are collected and not run, so each search below meets lists that are still
        // empty.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View screen = restarted.getWindow().getDecorView();
        searchAndClose(restarted, "Jazz");
        find(screen, "MY MUSIC").performClick();
        settle();
        searchAndClose(restarted, "Zero");
        Launch.openDrawerRow(restarted, "Album");
        searchAndClose(restarted, "Dust");
        // The loads run only now, in the order they were queued, after every search has been
        // cleared and closed. All three albums must still show.
        for (Runnable task : loading) {
            task.run();
        }
        settle();
        assertTrue(texts(screen).containsAll(Arrays.asList("Dust Roads", "Harbour Lights", "Static Bloom")));
    }

    @Test
    public void anAlbumOfOverAnHourShowsAllItsMinutes() throws Exception {
        // 3725000 ms is 62 min 5 s, which must show as "62:05" with no hours part.
        addSong("Long Night", "Slow Hours", "Jazz", 3725000);
        View screen = activity.getWindow().getDecorView();
        Launch.openDrawerRow(activity, "Album");
        tap(screen, "Slow Hours");
        waitFor(() -> find(screen, "Long Night") != null);
        // The album has only this song, so the song's length and the album's total are the same
        // text and show twice.
        assertEquals(2, Collections.frequency(texts(screen), "62:05"));
    }
}
