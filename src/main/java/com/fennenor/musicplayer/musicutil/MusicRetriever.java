/*
 * Wraps a ContentResolver and keeps the results of its latest loads in four fields. prepare,
 * prepareAlbumSongs and prepareGenresSongs refill those fields, and the getters hand back the same
 * list objects, so a getter returns whatever the last load on this instance left there. Every song
 * list, whether all songs, one album, one genre or one playlist, goes through one private reader
 * that projects the same columns and builds Item objects. Albums, genres and playlists are read by
 * their own queries, ordered by name. Playlist writes go straight to MediaStore, and only
 * createPlaylist also updates the loaded list.
 */
package com.fennenor.musicplayer.musicutil;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.fennenor.musicplayer.bean.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the device's media library through MediaStore: its songs, albums, genres and playlists,
 * and creates, fills and deletes playlists. Songs always come sorted by title, the order in which
 * the player and the service index them.
 */
public class MusicRetriever {

    /**
     * Selectors for prepare(). Any other value matches no case and leaves every list as it was.
     */
    public static final int ALL_SONGS = 0;
    public static final int ALBUMS = 1;
    public static final int GENRES = 2;
    public static final int PLAYLISTS = 4;

    /**
     * An Item's cover is this URI with the song's album id appended, for example .../albumart/12
     * for album 12.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    /**
     * The order matters: readSongs puts the id column at index 0, so these land at cursor indices
     * 1 to 5 and are read by position in that order.
     */
    private static final String[] SONG_COLUMNS = {MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID};

    private ContentResolver mContentResolver;
    /**
     * Holds the songs of the most recent song load only; an album or genre load replaces the
     * all-songs list.
     */
    private ArrayList<Item> mItems = new ArrayList<>();
    private List<Album> mAlbums = new ArrayList<>();
    private List<Genres> mGenres = new ArrayList<>();
    private List<Playlist> mPlaylists = new ArrayList<>();

    public MusicRetriever(ContentResolver cr) {
        mContentResolver = cr;
    }

    /**
     * Loads one list from the media library: ALL_SONGS, ALBUMS, GENRES or PLAYLISTS.
     */
    public void prepare(int what) {
        switch (what) {
            case ALL_SONGS:
                // IS_MUSIC != 0 keeps only entries the media library marks as music.
                mItems = readSongs(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.IS_MUSIC + " != 0", null);
                break;
            case ALBUMS:
                readAlbums();
                break;
            case GENRES:
                readGenres();
                break;
            case PLAYLISTS:
                readPlaylists();
                break;
        }
    }

    /** Loads the songs of the album of that name. */
    public void prepareAlbumSongs(String albumName) {
        // The album name is passed as a bound argument to the "?" placeholder, so quotes in the
        // name need no escaping.
        mItems = readSongs(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.ALBUM + " = ?", new String[]{albumName});
    }

    /** Loads the songs of the genre with that id. */
    public void prepareGenresSongs(long genresId) {
        // Genre members carry the song's media id in AUDIO_ID, so getURI still builds the song's
        // own URI from it.
        mItems = readSongs(MediaStore.Audio.Genres.Members.getContentUri("external", genresId),
                MediaStore.Audio.Genres.Members.AUDIO_ID, null, null);
    }

    /**
     * This is the live list, not a copy; the next song load swaps in a new list rather than
     * changing this one.
     */
    public ArrayList<Item> getItems() {
        return mItems;
    }

    public List<Album> getAlbums() {
        return mAlbums;
    }

    public List<Genres> getGenres() {
        return mGenres;
    }

    public List<Playlist> getPlaylists() {
        return mPlaylists;
    }

    /** The songs of the playlist of that name, or none when there is no such playlist. */
    public ArrayList<Item> getSongsByPlaylist(String name) {
        // Only playlists already loaded are searched, so call prepare(PLAYLISTS) first. When names
        // repeat, the first match wins, and mItems is left unchanged.
        for (Playlist playlist : mPlaylists) {
            if (playlist.getName().equals(name)) {
                return readSongs(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.getID()),
                        MediaStore.Audio.Playlists.Members.AUDIO_ID, null, null);
            }
        }
        return new ArrayList<>();
    }

    /** Creates the playlist and adds it to the loaded playlists; returns its id. */
    public long createPlaylist(String name) {
        // MediaStore stores the date columns in seconds, hence the division of milliseconds by
        // 1000.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        values.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        Uri uri = mContentResolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // The new row's id is the last path segment of the URI that insert returns.
        long id = ContentUris.parseId(uri);
        // The entry is appended at the end, so the list is no longer in name order until
        // prepare(PLAYLISTS) reloads it.
        mPlaylists.add(new Playlist(id, name));
        return id;
    }

    /** Appends the songs to the playlist, each once: songs it already holds are left out. */
    public void addToPlaylist(ArrayList<Long> audioIds, long playlistId) {
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        ArrayList<Long> present = new ArrayList<>();
        // Existing members are read first so their ids can be skipped and the play order can
        // continue after them.
        Cursor cursor = mContentResolver.query(members, new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                present.add(cursor.getLong(0));
            }
            cursor.close();
        }
        // Worked example: with 3 members present, adding ids [7, 7, 9] inserts 7 with order 4,
        // skips the second 7 because it is now in present, and inserts 9 with order 5.
        int playOrder = present.size();
        for (Long audioId : audioIds) {
            if (present.contains(audioId)) {
                continue;
            }
            present.add(audioId);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, ++playOrder);
            mContentResolver.insert(members, values);
        }
    }

    public void deletePlaylist(long playlistId) {
        // Removes the MediaStore row only; mPlaylists keeps its entry until prepare(PLAYLISTS)
        // reloads it.
        mContentResolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists._ID + " = ?", new String[]{String.valueOf(playlistId)});
    }

    private ArrayList<Item> readSongs(Uri uri, String idColumn, String selection, String[] selectionArgs) {
        ArrayList<Item> items = new ArrayList<>();
        // The id column differs by source: _ID for the media table and AUDIO_ID for genre and
        // playlist members. It goes first, ahead of the fixed columns.
        String[] projection = new String[SONG_COLUMNS.length + 1];
        projection[0] = idColumn;
        System.arraycopy(SONG_COLUMNS, 0, projection, 1, SONG_COLUMNS.length);
        Cursor cursor = mContentResolver.query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            // Bitmap is always null here; the cover is given only as a URI.
            items.add(new Item(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getLong(4), ContentUris.withAppendedId(ALBUM_ART_URI, cursor.getLong(5)), null));
        }
        cursor.close();
        // Titles are compared with String.compareTo, which is case-sensitive: all upper-case
        // initials sort before lower-case ones.
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item item, Item t1) {
                return item.getTitle().compareTo(t1.getTitle());
            }
        });
        return items;
    }

    private void readAlbums() {
        // A fresh list is built, so a list returned earlier by getAlbums keeps its old contents.
        mAlbums = new ArrayList<>();
        Cursor cursor = mContentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ARTIST,
                        MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.FIRST_YEAR},
                null, null, MediaStore.Audio.Albums.ALBUM + " ASC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // A missing ALBUM_ART becomes Uri.parse(""), an empty URI rather than null.
            String albumArt = cursor.getString(3);
            // This runs one extra duration query per album row. The number-of-songs argument is
            // passed as "".
            mAlbums.add(new Album(cursor.getLong(0), cursor.getString(1), "", cursor.getString(2),
                    albumDuration(cursor.getLong(0)), Uri.parse(albumArt == null ? "" : albumArt), cursor.getString(4)));
        }
        cursor.close();
    }

    /** The album's length: its songs' durations added up. */
    private long albumDuration(long albumId) {
        long duration = 0;
        // Unlike the song lists, this query has no IS_MUSIC condition. An album with no rows here
        // gets a duration of 0.
        Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DURATION}, MediaStore.Audio.Media.ALBUM_ID + " = ?",
                new String[]{String.valueOf(albumId)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                duration += cursor.getLong(0);
            }
            cursor.close();
        }
        return duration;
    }

    private void readGenres() {
        // Genres are ordered by name by the query itself; no sort happens in Java.
        mGenres = new ArrayList<>();
        Cursor cursor = mContentResolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null,
                MediaStore.Audio.Genres.NAME + " ASC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            mGenres.add(new Genres(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
    }

    private void readPlaylists() {
        // Reloading replaces the list, including any entries appended by createPlaylist; they come
        // back from MediaStore if they were stored there.
        mPlaylists = new ArrayList<>();
        Cursor cursor = mContentResolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                MediaStore.Audio.Playlists.NAME + " ASC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            mPlaylists.add(new Playlist(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
    }

    /**
     * A song of the media library; lists of them travel in Bundles.
     */
    public static class Item implements Parcelable {
        private long id;
        private String artist;
        private String title;
        private String album;
        private long duration;
        private Uri coverPath;
        private Bitmap bitmap;

        public Item(long id, String artist, String title, String album, long duration, Uri coverPath, Bitmap bitmap) {
            this.id = id;
            this.artist = artist;
            this.title = title;
            this.album = album;
            this.duration = duration;
            this.coverPath = coverPath;
            this.bitmap = bitmap;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: long, three strings, long,
         * Uri, Bitmap. Any change must be made in both places.
         */
        protected Item(Parcel in) {
            this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readLong(),
                    (Uri) in.readParcelable(Uri.class.getClassLoader()), (Bitmap) in.readParcelable(Bitmap.class.getClassLoader()));
        }

        /**
         * Lets Parcel and Bundle rebuild an Item, or an array of them, from the written data.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        public long getId() {
            return id;
        }

        public String getArtist() {
            return artist;
        }

        public String getTitle() {
            return title;
        }

        public String getAlbum() {
            return album;
        }

        public long getDuration() {
            return duration;
        }

        /** The album art. */
        public Uri getCoverPath() {
            return coverPath;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /** The song itself, as the player opens it. */
        public Uri getURI() {
            // Built from the media id, so it is the song's own entry whatever list the Item came
            // from.
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null cover or bitmap is written as a null parcelable and read back as null.
            dest.writeLong(id);
            dest.writeString(artist);
            dest.writeString(title);
            dest.writeString(album);
            dest.writeLong(duration);
            dest.writeParcelable(coverPath, flags);
            dest.writeParcelable(bitmap, flags);
        }
    }

    /**
     * An album of the media library; its cover path is the art's file path.
     */
    public static class Album {
        private String artist;
        private String album;
        private long duration;
        private Uri coverPath;
        private String releasedOn;

        /** AlbumDetailFragment calls this form; the id and the number of songs are not kept. */
        public Album(long id, String artist, String numberOfSongs, String album, long duration, Uri coverPath, String releasedOn) {
            this.artist = artist;
            this.album = album;
            this.duration = duration;
            this.coverPath = coverPath;
            this.releasedOn = releasedOn;
        }

        public String getArtist() {
            return artist;
        }

        public String getAlbum() {
            return album;
        }

        public long getDuration() {
            return duration;
        }

        public Uri getCoverPath() {
            return coverPath;
        }

        public String getReleasedOn() {
            return releasedOn;
        }
    }

    /**
     * A genre of the media library.
     */
    public static class Genres {
        private long id;
        private String title;

        public Genres(long id, String title) {
            this.id = id;
            this.title = title;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
