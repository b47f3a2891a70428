// Stand-in for the device's media library (the MediaStore provider, authority "media"), which a
// device holds and Robolectric lacks. It keeps the songs and playlists inserted into it in its own
// SQLite database and answers the MediaStore queries, inserts and deletes the app makes; albums
// and genres are derived from the songs. Launch and the tests register it and fill it through
// insert; the app code never names it.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Unlike the device's MediaStore, this stub serves only the seven URI shapes matched below, keeps
 * rows in an in-memory database, and makes album and genre rows from the names given when a song
 * is inserted, not from the files' tags.
 */
public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final int SONGS = 1;
    private static final int SONG = 2;
    private static final int ALBUMS = 3;
    private static final int GENRES = 4;
    private static final int GENRE_MEMBERS = 5;
    private static final int PLAYLISTS = 6;
    private static final int PLAYLIST_MEMBERS = 7;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "*/audio/media", SONGS);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", SONG);
        MATCHER.addURI(AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(AUTHORITY, "*/audio/genres", GENRES);
        MATCHER.addURI(AUTHORITY, "*/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members", PLAYLIST_MEMBERS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // In memory: the library is what was inserted in this run.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table albums (_id integer primary key autoincrement, album text unique, artist text, year integer)");
                db.execSQL("create table genres (_id integer primary key autoincrement, name text unique)");
                db.execSQL("create table audio (_id integer primary key autoincrement, title text, artist text, album text,"
                        + " album_id integer, genre_id integer, year integer, duration integer, _data text)");
                db.execSQL("create table playlists (_id integer primary key autoincrement, name text, date_added integer, date_modified integer)");
                db.execSQL("create table playlist_members (_id integer primary key autoincrement, playlist_id integer, audio_id integer, play_order integer)");
                db.execSQL("create view songs as select _id, _id as audio_id, title, artist, album, album_id, genre_id, year,"
                        + " duration, _data, 1 as is_music from audio");
                // Each album row takes the artist and year of the first song inserted under its
                // name, so minyear and maxyear are that one year and album_art is always null,
                // unlike the device's MediaStore.
                db.execSQL("create view album_list as select a._id as _id, a._id as album_id, a.album as album, a.artist as artist,"
                        + " null as album_art, a.year as minyear, a.year as maxyear, count(s._id) as numsongs"
                        + " from albums a join audio s on s.album_id = a._id group by a._id");
                db.execSQL("create view genre_list as select _id, name from genres g where exists (select 1 from audio s where s.genre_id = g._id)");
                db.execSQL("create view members as select m._id as _id, m.playlist_id as playlist_id, m.audio_id as audio_id,"
                        + " m.play_order as play_order, s.title as title, s.artist as artist, s.album as album, s.album_id as album_id,"
                        + " s.duration as duration, s._data as _data, 1 as is_music from playlist_members m join audio s on s._id = m.audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (MATCHER.match(uri)) {
            case SONGS:
                builder.setTables("songs");
                break;
            case SONG:
                builder.setTables("songs");
                builder.appendWhere("_id = ");
                builder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case ALBUMS:
                builder.setTables("album_list");
                break;
            case GENRES:
                builder.setTables("genre_list");
                break;
            case GENRE_MEMBERS:
                builder.setTables("songs");
                builder.appendWhere("genre_id = ");
                builder.appendWhereEscapeString(uri.getPathSegments().get(3));
                break;
            case PLAYLISTS:
                builder.setTables("playlists");
                break;
            case PLAYLIST_MEMBERS:
                builder.setTables("members");
                builder.appendWhere("playlist_id = ");
                builder.appendWhereEscapeString(uri.getPathSegments().get(3));
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        long id;
        switch (MATCHER.match(uri)) {
            case SONGS:
                // The song's album and genre rows are found or made from its names.
                row.put("album_id", idOf(db, "albums", "album", row.getAsString("album"), row));
                row.put("genre_id", idOf(db, "genres", "name", row.getAsString("genre"), null));
                row.remove("genre");
                id = db.insertOrThrow("audio", null, row);
                break;
            case PLAYLISTS:
                id = db.insertOrThrow("playlists", null, row);
                break;
            case PLAYLIST_MEMBERS:
                row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
                id = db.insertOrThrow("playlist_members", null, row);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /** The id of the row named so, made on first use; an album also takes the song's artist and year. */
    private long idOf(SQLiteDatabase db, String table, String column, String name, ContentValues song) {
        if (name == null) {
            return 0;
        }
        Cursor cursor = db.query(table, new String[]{"_id"}, column + " = ?", new String[]{name}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(column, name);
        if (song != null) {
            values.put("artist", song.getAsString("artist"));
            values.put("year", song.getAsInteger("year"));
        }
        return db.insertOrThrow(table, null, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        // Only the playlists URI can be deleted here and any other URI throws, while the device's
        // MediaStore also deletes songs and playlist members.
        switch (MATCHER.match(uri)) {
            case PLAYLISTS:
                count = db.delete("playlists", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        // Members of playlists that are gone go with them.
        db.execSQL("delete from playlist_members where playlist_id not in (select _id from playlists)");
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The device's MediaStore does accept updates, such as renaming a playlist or changing a
        // member's play order.
        throw new UnsupportedOperationException("The media library stand-in takes no updates");
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the device's MediaStore gives a MIME type for its URIs.
        return null;
    }
}
