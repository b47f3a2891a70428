/*
 * Keeps a local SQLite store of song records in five tables that share the same song columns: a
 * main song list, a one-row current-song table, and playlist, genre and album lists. Each insert
 * method copies a MusicRetriever.Item into ContentValues and adds it only when no row with the
 * same song id is already in its target table, checking through its own private existence query.
 * Readers rebuild Items from rows in three ways: a whole table, one row picked by its
 * autoincrement key, or the single current song with its cover decoded into a bitmap. Clearing a
 * list also resets its autoincrement counter, so zero-based positions line up again with keys that
 * start at 1.
 */
package com.fennenor.musify.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Four of these tables get an autoincrement key with a different column name in each, which
     * getCurrentSong(String, int) maps back from the table name; the current-song table has no key
     * column.
     */
    public static final String SONG_LIST_TABLE_NAME = "songlist";
    public static final String CURRENT_TABLE_NAME = "currentsong";

    public static final String PLAY_LIST_TABLE_NAME = "playlist";

    public static final String GENRES_LIST_TABLE_NAME = "genreslist";

    public static final String ALBUM_LIST_TABLE_NAME = "albumlist";
    /**
     * These column names are used for all five tables, not only the song list.
     */
    public static final String SONG_LIST_COLUMN_TITLE = "title";

    public static final String SONG_LIST_ARTIST = "artist";
    /**
     * Holds the song's own id, not the row key; every duplicate check compares against this
     * column.
     */
    public static final String SONG_LIST_COLUMN_ID = "id";
    public static final String SONG_LIST_COLUMN_COVER_PATH = "coverPath";
    public static final String SONG_LIST_COLUMN_ALBUM = "album";
    public static final String SONG_LIST_COLUMN_DURATION = "duration";

    public static final String DATABASE_NAME = "musicplayer.db";
    private HashMap hp;

    public DBHelper(Context context) {
        // Schema version 1; raising it makes onUpgrade drop and recreate every table, so all
        // stored rows are lost.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes SQLite record the last key in sqlite_sequence, which is why the
        // list-clearing methods delete from that table to restart numbering at 1.
        db.execSQL(
                "create table " + SONG_LIST_TABLE_NAME + "(key_id  INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 0, id integer, " + SONG_LIST_ARTIST + " text," + SONG_LIST_COLUMN_TITLE + " text," + SONG_LIST_COLUMN_ALBUM + " text, " + SONG_LIST_COLUMN_DURATION + " long," + SONG_LIST_COLUMN_COVER_PATH + " text)"
        );
        // With no key column, rows here can't be picked by position; getCurrentSong() just reads
        // the first row.
        db.execSQL(
                "create table " + CURRENT_TABLE_NAME + "(id integer, " + SONG_LIST_ARTIST + " text," + SONG_LIST_COLUMN_TITLE + " text," + SONG_LIST_COLUMN_ALBUM + " text, " + SONG_LIST_COLUMN_DURATION + " long," + SONG_LIST_COLUMN_COVER_PATH + " text)"
        );
        db.execSQL(
                "create table " + PLAY_LIST_TABLE_NAME + "(key_id_playlist  INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 0, id integer, " + SONG_LIST_ARTIST + " text," + SONG_LIST_COLUMN_TITLE + " text," + SONG_LIST_COLUMN_ALBUM + " text, " + SONG_LIST_COLUMN_DURATION + " long," + SONG_LIST_COLUMN_COVER_PATH + " text)"
        );

        db.execSQL(
                "create table " + GENRES_LIST_TABLE_NAME + "(key_id_genreslist  INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 0, id integer, " + SONG_LIST_ARTIST + " text," + SONG_LIST_COLUMN_TITLE + " text," + SONG_LIST_COLUMN_ALBUM + " text, " + SONG_LIST_COLUMN_DURATION + " long," + SONG_LIST_COLUMN_COVER_PATH + " text)"
        );

        db.execSQL(
                "create table " + ALBUM_LIST_TABLE_NAME + "(key_id_albumlist  INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 0, id integer, " + SONG_LIST_ARTIST + " text," + SONG_LIST_COLUMN_TITLE + " text," + SONG_LIST_COLUMN_ALBUM + " text, " + SONG_LIST_COLUMN_DURATION + " long," + SONG_LIST_COLUMN_COVER_PATH + " text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table so that onCreate can rebuild the schema from scratch; no stored data
        // is carried over.
        db.execSQL("DROP TABLE IF EXISTS " + SONG_LIST_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + CURRENT_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PLAY_LIST_TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + GENRES_LIST_TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + ALBUM_LIST_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Adds the item to the main list unless a row with the same song id is already there, and
     * returns true either way, so the result doesn't say whether a row was added.
     */
    public boolean insertSong(MusicRetriever.Item model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(SONG_LIST_COLUMN_ID, model.getId());
        contentValues.put(SONG_LIST_ARTIST, model.getArtist());
        contentValues.put(SONG_LIST_COLUMN_TITLE, model.getTitle());
        contentValues.put(SONG_LIST_COLUMN_ALBUM, model.getAlbum());
        contentValues.put(SONG_LIST_COLUMN_DURATION, model.getDuration());
        // A null cover Uri is stored as an empty string, so the readers hand Uri.parse a string
        // rather than null.
        contentValues.put(SONG_LIST_COLUMN_COVER_PATH, model.getCoverPath() == null ? "" : model.getCoverPath().toString());

        // Example: inserting an item with id 42 twice leaves one row, and the second call still
        // returns true.
        if (!isExist(model.getId()))
            db.insert(SONG_LIST_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Same as insertSong but for the playlist table; a new row gets the next key_id_playlist, so
     * the song at position n is read back with getCurrentSong(PLAY_LIST_TABLE_NAME, n).
     */
    public boolean insertSongToPlaylist(MusicRetriever.Item model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(SONG_LIST_COLUMN_ID, model.getId());
        contentValues.put(SONG_LIST_ARTIST, model.getArtist());
        contentValues.put(SONG_LIST_COLUMN_TITLE, model.getTitle());
        contentValues.put(SONG_LIST_COLUMN_ALBUM, model.getAlbum());
        contentValues.put(SONG_LIST_COLUMN_DURATION, model.getDuration());
        contentValues.put(SONG_LIST_COLUMN_COVER_PATH, model.getCoverPath() == null ? "" : model.getCoverPath().toString());

        if (!isExistPlayList(model.getId()))
            db.insert(PLAY_LIST_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Same as insertSongToPlaylist, but for the genre list and its key_id_genreslist key.
     */
    public boolean insertSongToGenresList(MusicRetriever.Item model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(SONG_LIST_COLUMN_ID, model.getId());
        contentValues.put(SONG_LIST_ARTIST, model.getArtist());
        contentValues.put(SONG_LIST_COLUMN_TITLE, model.getTitle());
        contentValues.put(SONG_LIST_COLUMN_ALBUM, model.getAlbum());
        contentValues.put(SONG_LIST_COLUMN_DURATION, model.getDuration());
        contentValues.put(SONG_LIST_COLUMN_COVER_PATH, model.getCoverPath() == null ? "" : model.getCoverPath().toString());

        if (!isExistGenresList(model.getId()))
            db.insert(GENRES_LIST_TABLE_NAME, null, contentValues);
        return true;
    }


    /**
     * Same as insertSongToPlaylist, but for the album list and its key_id_albumlist key.
     */
    public boolean insertSongToAlbumList(MusicRetriever.Item model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(SONG_LIST_COLUMN_ID, model.getId());
        contentValues.put(SONG_LIST_ARTIST, model.getArtist());
        contentValues.put(SONG_LIST_COLUMN_TITLE, model.getTitle());
        contentValues.put(SONG_LIST_COLUMN_ALBUM, model.getAlbum());
        contentValues.put(SONG_LIST_COLUMN_DURATION, model.getDuration());
        contentValues.put(SONG_LIST_COLUMN_COVER_PATH, model.getCoverPath() == null ? "" : model.getCoverPath().toString());

        if (!isExistAlbumList(model.getId()))
            db.insert(ALBUM_LIST_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Replaces the stored current song and then tells the fragment held by GlobalSingleton to
     * refresh. Because this method deletes before it inserts, it leaves at most one row in the
     * table.
     */
    public boolean insertCurrentSong(MusicRetriever.Item model) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
          
            ContentValues contentValues = new ContentValues();
            contentValues.put(SONG_LIST_COLUMN_ID, model.getId());
            contentValues.put(SONG_LIST_ARTIST, model.getArtist());
            contentValues.put(SONG_LIST_COLUMN_TITLE, model.getTitle());
            contentValues.put(SONG_LIST_COLUMN_ALBUM, model.getAlbum());
            contentValues.put(SONG_LIST_COLUMN_DURATION, model.getDuration());
            contentValues.put(SONG_LIST_COLUMN_COVER_PATH, model.getCoverPath() == null ? "" : model.getCoverPath().toString());
            
            // If the same id is already stored, nothing is written, but the fragment below is
            // still notified.
            if (!isExistCurrentSong(model.getId())) {
                // Clearing first keeps the table at one row, which matters because
                // getCurrentSong() reads only the first row.
                deleteAllRowsFromCurrentSongTable();
                db.insert(CURRENT_TABLE_NAME, null, contentValues);
            }
            // Code 3 is sent when the player fragment is showing and code 5 for any other
            // fragment; updateMusicPlayer decides what each code does.
            if(GlobalSingleton.getGlobalSingleton().currentFragment!=null){
                if (GlobalSingleton.getGlobalSingleton().currentFragment instanceof MusicPlayerFragment){
                    GlobalSingleton.getGlobalSingleton().currentFragment.updateMusicPlayer(3);
                } else {
                    GlobalSingleton.getGlobalSingleton().currentFragment.updateMusicPlayer(5);
                }
            }
        } catch (Exception e) {
            // Any failure, including one in the fragment update, is only logged, and the method
            // still returns true.
            e.printStackTrace();
        }
        return true;
    }

    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from contacts where id=" + id + "", null);
    }

    /**
     * Reads the row at zero-based position row_id of the given table. This relies on keys being
     * dense and starting at 1, which holds after a list has been cleared with its sequence reset
     * and then filled only by inserts. Returns null when no row matches or when anything throws.
     */
    public MusicRetriever.Item getCurrentSong(String tableName, int row_id) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = null;
            // Table names are matched case-insensitively, and any name not matched below uses
            // key_id, the main list's key.
            String keyId = "key_id";
            if (tableName.equalsIgnoreCase(GENRES_LIST_TABLE_NAME)) {
                keyId = "key_id_genreslist";
            } else if (tableName.equalsIgnoreCase(PLAY_LIST_TABLE_NAME)) {
                keyId = "key_id_playlist";
            } else if (tableName.equalsIgnoreCase(ALBUM_LIST_TABLE_NAME)) {
                keyId = "key_id_albumlist";
            }
            // row ids are zero-based, autoincrement keys start at 1
            res = db.rawQuery("select * from " + tableName + " where " + keyId + "=" + (row_id + 1) + "", null);
            // Exactly one matching row is required; zero rows fall through to the null return.
            if (res != null && res.getCount() == 1) {
                res.moveToFirst();
                // Built without a bitmap; only getCurrentSong() decodes a cover.
                MusicRetriever.Item item = new MusicRetriever.Item(res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_ID)),
                        res.getString(res.getColumnIndex(SONG_LIST_ARTIST)),
                        res.getString(res.getColumnIndex(SONG_LIST_COLUMN_TITLE)),
                        res.getString(res.getColumnIndex(SONG_LIST_COLUMN_ALBUM)),
                        res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_DURATION)),
                        Uri.parse(res.getString(res.getColumnIndex(SONG_LIST_COLUMN_COVER_PATH))), null);
                res.close();
                return item;
            }
            res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empties the current-song table; no sequence reset is needed because that table has no
     * autoincrement key.
     */
    private void deleteAllRowsFromCurrentSongTable() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(CURRENT_TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every genre row and removes the table's sqlite_sequence entry, so the next insert
     * gets key 1 again; for example, the first song added after clearing is read back by
     * getCurrentSong(GENRES_LIST_TABLE_NAME, 0).
     */
    public void deleteAllRowsFromGenresList() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(GENRES_LIST_TABLE_NAME, null, null);
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + GENRES_LIST_TABLE_NAME + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as deleteAllRowsFromGenresList, but for the album list and its key sequence.
     */
    public void deleteAllRowsFromAlbumList() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(ALBUM_LIST_TABLE_NAME, null, null);
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + ALBUM_LIST_TABLE_NAME + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as deleteAllRowsFromGenresList, but for the playlist and its key sequence.
     */
    public void deleteAllRowsFromPlayList() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(PLAY_LIST_TABLE_NAME, null, null);
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + PLAY_LIST_TABLE_NAME + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the main list already has a row with this song id; the id is bound as a query
     * argument, and the cursor is closed on both return paths.
     */
    private boolean isExist(long value) {
        SQLiteDatabase db = this.getWritableDatabase();

        String Query = "select " + SONG_LIST_COLUMN_ID + " from "
                + SONG_LIST_TABLE_NAME + " where " + SONG_LIST_COLUMN_ID
                + "=?";

        Cursor cursor = db.rawQuery(Query, new String[]{Long.toString(value)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Same check as isExist, against the playlist table.
     */
    private boolean isExistPlayList(long value) {
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "select " + SONG_LIST_COLUMN_ID + " from "
                + PLAY_LIST_TABLE_NAME + " where " + SONG_LIST_COLUMN_ID
                + "=?";

        Cursor cursor = db.rawQuery(Query, new String[]{Long.toString(value)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Same check as isExist, against the genre list.
     */
    private boolean isExistGenresList(long value) {
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "select " + SONG_LIST_COLUMN_ID + " from "
                + GENRES_LIST_TABLE_NAME + " where " + SONG_LIST_COLUMN_ID
                + "=?";

        Cursor cursor = db.rawQuery(Query, new String[]{Long.toString(value)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }


    /**
     * Same check as isExist, against the album list.
     */
    private boolean isExistAlbumList(long value) {
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "select " + SONG_LIST_COLUMN_ID + " from "
                + ALBUM_LIST_TABLE_NAME + " where " + SONG_LIST_COLUMN_ID
                + "=?";

        Cursor cursor = db.rawQuery(Query, new String[]{Long.toString(value)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Same check as isExist, against the current-song table; insertCurrentSong uses it to skip
     * rewriting the song that is already stored.
     */
    private boolean isExistCurrentSong(long value) {
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "select " + SONG_LIST_COLUMN_ID + " from "
                + CURRENT_TABLE_NAME + " where " + SONG_LIST_COLUMN_ID
                + "=?";

        Cursor cursor = db.rawQuery(Query, new String[]{Long.toString(value)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public boolean updateContact(Integer id, String name, String phone, String email, String street, String place) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("phone", phone);
        contentValues.put("email", email);
        contentValues.put("street", street);
        contentValues.put("place", place);
        db.update("contacts", contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

    public Integer deleteContact(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("contacts",
                "id = ? ",
                new String[]{Integer.toString(id)});
    }

    /**
     * Loads every row of the named table, in row order, as Items without cover bitmaps. The name
     * is concatenated into the SQL, so it has to be one of the table constants. An empty table
     * gives an empty list, and a row that fails to convert is logged and left out.
     */
    public ArrayList<MusicRetriever.Item> getAllSongs(String tableName) {
        ArrayList<MusicRetriever.Item> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + tableName, null);
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
        // runs.
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            // moveToNext sits after the try, so a row that throws is skipped.
            try {
                array_list.add(new MusicRetriever.Item(
                        res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_ID)),
                        res.getString(res.getColumnIndex(SONG_LIST_ARTIST)),
                        res.getString(res.getColumnIndex(SONG_LIST_COLUMN_TITLE)),
                        res.getString(res.getColumnIndex(SONG_LIST_COLUMN_ALBUM)),
                        res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_DURATION)),
                        Uri.parse(res.getString(res.getColumnIndex(SONG_LIST_COLUMN_COVER_PATH))), null));
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns the first current-song row with its cover decoded into a Bitmap, or null when the
     * table is empty or reading the row fails. Both the cover load and the fallback go through
     * GlobalSingleton.baseActivity, so if both throw, the outer catch drops the row and null is
     * returned.
     */
    public MusicRetriever.Item getCurrentSong() {
        Cursor res = null;
        SQLiteDatabase db = this.getReadableDatabase();
        res = db.rawQuery("select * from " + CURRENT_TABLE_NAME, null);
        res.moveToFirst();
        MusicRetriever.Item item = null;
        Uri uri = null;
        Bitmap bitmap = null;
        while (res.isAfterLast() == false) {
            try {
                uri = Uri.parse(res.getString(res.getColumnIndex(SONG_LIST_COLUMN_COVER_PATH)));
                try {
                    // A stored cover Uri that can't be opened, such as the empty string saved for
                    // a missing cover, throws here and takes the fallback below.
                    bitmap = MediaStore.Images.Media.getBitmap(
                            GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver(), uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    // no readable cover: fall back to a random bundled drawable
                    int pos = Utilities.getRandomDrawablePos();
                    bitmap = BitmapFactory.decodeResource(GlobalSingleton.getGlobalSingleton().baseActivity.getResources(),
                            GlobalSingleton.getGlobalSingleton().drawableHashMap.get(pos));
                }
                item = new MusicRetriever.Item(
                        res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_ID)),
                        res.getString(res.getColumnIndex(SONG_LIST_ARTIST)),
                        res.getString(res.getColumnIndex(SONG_LIST_COLUMN_TITLE)),
                        res.getString(res.getColumnIndex(SONG_LIST_COLUMN_ALBUM)),
                        res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_DURATION)),
                        Uri.parse(res.getString(res.getColumnIndex(SONG_LIST_COLUMN_COVER_PATH))), bitmap);
                // Returning from inside the loop means only the first row is read. If that row
                // throws, the loop ends and null comes back.
                res.close();
                return item;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception. Since moveToNext is never called, this break is
            // what keeps the loop from retrying the same row forever.
            break;
        }
        res.close();
        return null;
    }
}
