/*
 * Stores song metadata in a local SQLite database with five tables: a library song list, a one-row
 * current-song table, and playlist, genres and album lists that share its columns. Insert methods
 * copy a MusicRetriever.Item into a table unless a row with the same song id is already there.
 * Read methods turn cursor rows back into Items, and some of them load cover bitmaps through
 * MediaStore using the activity held by GlobalSingleton. Clearing a list also resets its
 * AUTOINCREMENT counter, so keys restart at 1 and a zero-based list position maps to key
 * position+1 in getCurrentSong(tableName, row_id).
 */
package com.fennenor.musicplayer.db;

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

/**
 * SQLite helper holding the song list, current song, playlist, genres list and album list tables.
 */

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Table names used by the insert and delete methods; getCurrentSong(tableName, row_id)
     * compares against them case-insensitively to choose the key column.
     */
    public static final String SONG_LIST_TABLE_NAME = "songlist";
    public static final String CURRENT_TABLE_NAME = "currentsong";
    public static final String PLAY_LIST_TABLE_NAME = "playlist";
    public static final String GENRES_LIST_TABLE_NAME = "genreslist";
    public static final String ALBUM_LIST_TABLE_NAME = "albumlist";

    /**
     * Column names shared by all five tables; the read methods look up cursor columns by these
     * names when they rebuild an Item.
     */
    public static final String SONG_LIST_COLUMN_ID = "id";
    public static final String SONG_LIST_COLUMN_TITLE = "title";
    public static final String SONG_LIST_COLUMN_ALBUM = "album";
    public static final String SONG_LIST_COLUMN_DURATION = "duration";
    public static final String SONG_LIST_ARTIST = "artist";
    public static final String SONG_LIST_COLUMN_COVER_PATH = "coverPath";

    public static final String DATABASE_NAME = "musicplayer.db";

    private HashMap hashMap;

    public DBHelper(Context context) {
        // Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade, which drops every
        // stored row.
        super(context, DATABASE_NAME, null, 1);
    }

    // Create sqlite table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // key_id is the AUTOINCREMENT row key; id holds the song id and is not unique in the
        // schema, so isExist enforces uniqueness instead.
        db.execSQL ("create table songlist (key_id  INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 0, id integer, artist text,title text,album text, duration long,coverPath text)");
        // currentsong has no key column; insertCurrentSong clears it before each insert, so that
        // method leaves it with at most one row.
        db.execSQL ("create table currentsong (id integer, artist text,title text,album text, duration long,coverPath text)");
        // Each list table names its key column differently; getCurrentSong(tableName, row_id) maps
        // table names to these names, so a new list table also needs a branch there.
        db.execSQL ("create table playlist (key_id_playlist  INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 0, id integer, artist text,title text,album text, duration long,coverPath text)");
        db.execSQL ("create table genreslist (key_id_genreslist  INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 0, id integer, artist text,title text,album text, duration long,coverPath text)");
        db.execSQL ("create table albumlist (key_id_albumlist  INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 0, id integer, artist text,title text,album text, duration long,coverPath text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped, so an upgrade loses all saved lists and the current song before
        // onCreate rebuilds the empty schema.
        db.execSQL("DROP TABLE IF EXISTS songlist");
        db.execSQL("DROP TABLE IF EXISTS currentsong");
        db.execSQL("DROP TABLE IF EXISTS playlist");
        db.execSQL("DROP TABLE IF EXISTS genreslist");
        db.execSQL("DROP TABLE IF EXISTS albumlist");
        onCreate(db);
    }

    // save song information in songlist table
    public boolean insertSong  (MusicRetriever.Item item)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", item.getId());
        contentValues.put("artist", item.getArtist());
        contentValues.put("title", item.getTitle());
        contentValues.put("album", item.getAlbum());
        contentValues.put("duration", item.getDuration());
        // A missing cover is stored as an empty string, so readers always get a string to pass to
        // Uri.parse rather than null.
        contentValues.put("coverPath", item.getCoverPath() == null ? "" : item.getCoverPath().toString());

        // Duplicate check by song id: calling this twice with the same item adds only one row.
        if (!isExist(item.getId())) {
            db.insert(SONG_LIST_TABLE_NAME, null, contentValues);
        }
        // Returns true whether or not a row was added, so callers cannot tell a skipped duplicate
        // from a new insert.
        return true;
    }

    // save song information in playlist table
    public boolean insertSongToPlaylist  (MusicRetriever.Item item)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", item.getId());
        contentValues.put("artist", item.getArtist());
        contentValues.put("title", item.getTitle());
        contentValues.put("album", item.getAlbum());
        contentValues.put("duration", item.getDuration());
        contentValues.put("coverPath", item.getCoverPath() == null ? "" : item.getCoverPath().toString());

        // Same duplicate rule as the song list, checked against playlist only; a song may appear
        // in several tables at once.
        if (!isExistPlayList(item.getId())) {
            db.insert(PLAY_LIST_TABLE_NAME, null, contentValues);
        }
        return true;
    }

    // save song information in genreslist table
    public boolean insertSongToGenresList  (MusicRetriever.Item item)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", item.getId());
        contentValues.put("artist", item.getArtist());
        contentValues.put("title", item.getTitle());
        contentValues.put("album", item.getAlbum());
        contentValues.put("duration", item.getDuration());
        contentValues.put("coverPath", item.getCoverPath() == null ? "" : item.getCoverPath().toString());
        // Skips the insert when genreslist already holds this song id.
        if (!isExistGenresList(item.getId())) {
            db.insert(GENRES_LIST_TABLE_NAME, null, contentValues);
        }
        return true;
    }

    //save album information in albumlist table
    public boolean insertSongToAlbumList  (MusicRetriever.Item item)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", item.getId());
        contentValues.put("artist", item.getArtist());
        contentValues.put("title", item.getTitle());
        contentValues.put("album", item.getAlbum());
        contentValues.put("duration", item.getDuration());
        contentValues.put("coverPath", item.getCoverPath() == null ? "" : item.getCoverPath().toString());
        // Skips the insert when albumlist already holds this song id.
        if (!isExistAlbumList(item.getId())) {
            db.insert(ALBUM_LIST_TABLE_NAME, null, contentValues);
        }
        return true;
    }

    // saving current song information in database
    public boolean insertCurrentSong  (MusicRetriever.Item item)
    {

        // The try covers both the database write and the fragment notification; any exception is
        // printed and the method still returns true.
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", item.getId());
            contentValues.put("artist", item.getArtist());
            contentValues.put("title", item.getTitle());
            contentValues.put("album", item.getAlbum());
            contentValues.put("duration", item.getDuration());
            contentValues.put("coverPath", item.getCoverPath() == null ? "" : item.getCoverPath().toString());
            // If this id is already current, nothing is written. Otherwise the old row is removed
            // first. Example: current id 7, insert id 9 deletes row 7 and adds row 9; inserting id
            // 9 again leaves the table unchanged.
            if (!isExistCurrentSong(item.getId())) {
                deleteAllRowsFromCurrentSongTable();
                db.insert(CURRENT_TABLE_NAME, null, contentValues);

            }

            // The fragment held by GlobalSingleton is notified after every call, even when the row
            // did not change. MusicPlayerFragment receives 3 and any other fragment receives 5.
            // Nothing is sent when no fragment is set.
            if (GlobalSingleton.getGlobalSingleton().currentFragment != null) {
                if (GlobalSingleton.getGlobalSingleton().currentFragment instanceof MusicPlayerFragment) {
                    GlobalSingleton.getGlobalSingleton().currentFragment.updateMusicPlayer(3);
                }else{
                    GlobalSingleton.getGlobalSingleton().currentFragment.updateMusicPlayer(5);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return true;
    }


    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery( "select * from contacts where id="+id, null );
    }

    // load the song at the given row position from the given table
    public MusicRetriever.Item getCurrentSong(String tableName,int row_id){

        MusicRetriever.Item item = null;
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            // Picks the key column from the table name; any name not matched below, songlist
            // included, uses key_id.
            String keyId = "key_id";
            if(tableName.equalsIgnoreCase(GENRES_LIST_TABLE_NAME)){
                keyId = "key_id_genreslist";
            }else if(tableName.equalsIgnoreCase(PLAY_LIST_TABLE_NAME)){
                keyId = "key_id_playlist";
            }else if(tableName.equalsIgnoreCase(ALBUM_LIST_TABLE_NAME)){
                keyId = "key_id_albumlist";
            }else{
                keyId = "key_id";
            }
            // row_id is a zero-based list position and keys start at 1 after a reset, so position
            // 0 reads key 1 and position 4 reads key 5. This holds only while rows have been
            // appended without gaps since the last deleteAllRows call.
            Cursor res =  db.rawQuery( "select * from "+tableName+" where "+keyId+"="+(row_id + 1), null );

            // Exactly one matching row is required; zero matches leave item null. The Item is
            // built with a null bitmap.
            if(res!=null && res.getCount() == 1){
                res.moveToFirst();
                item     =  new MusicRetriever.Item(
                        res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_ID)),
                        res.getString(res.getColumnIndex(SONG_LIST_ARTIST)),
                        res.getString(res.getColumnIndex(SONG_LIST_COLUMN_TITLE)),
                        res.getString(res.getColumnIndex(SONG_LIST_COLUMN_ALBUM)),
                        res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_DURATION)),
                        Uri.parse(res.getString(res.getColumnIndex(SONG_LIST_COLUMN_COVER_PATH))), null
                );

            }
            res.close();
        }catch(Exception e){
            e.printStackTrace();
        }

        // Null when the key has no row, or when the query or the conversion threw.
        return item;
    }

    ////getting current song information from current table
    public MusicRetriever.Item getCurrentSong(){
        MusicRetriever.Item item = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Reads the current-song table.
        Cursor res =  db.rawQuery( "select * from currentsong", null );
        res.moveToFirst();

        // The loop body runs at most once because of the break below; an empty table skips it and
        // null is returned.
        while(res.isAfterLast() == false){
            try{
                Bitmap srcBmp;
                Uri uri = Uri.parse(res.getString(res.getColumnIndex(SONG_LIST_COLUMN_COVER_PATH)));
                // pos is fixed at 0, so the fallback cover always uses the drawableHashMap entry
                // for key 0.
                int pos = 0;
                try {
                    // Loads the cover from the stored URI through the activity's content resolver;
                    // this needs GlobalSingleton.baseActivity to be set.
                    srcBmp =   MediaStore.Images.Media.getBitmap(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver(),uri);

                }catch(Exception e){
                    e.printStackTrace();
                    // If loading fails, a bundled drawable resource is decoded instead, so the
                    // Item still gets a bitmap.
                    srcBmp = BitmapFactory.decodeResource(GlobalSingleton.getGlobalSingleton().baseActivity.getResources(), GlobalSingleton.getGlobalSingleton().drawableHashMap.get(pos));
                }
                item     =  new MusicRetriever.Item(res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_ID)),
                        res.getString(res.getColumnIndex(SONG_LIST_ARTIST)),
                        res.getString(res.getColumnIndex(SONG_LIST_COLUMN_TITLE)),
                        res.getString(res.getColumnIndex(SONG_LIST_COLUMN_ALBUM)),
                        res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_DURATION)),
                        Uri.parse(res.getString(res.getColumnIndex(SONG_LIST_COLUMN_COVER_PATH))),srcBmp
                );

            }catch(Exception e){
                e.printStackTrace();
            }
            // Only the first row is ever read.
            break;
        }
        res.close();

        return item;
    }

    //delete record from current table
    private void deleteAllRowsFromCurrentSongTable(){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            // A delete with no where clause removes every row.
            db.delete("currentsong",null,null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //delete all records from songlist table and reset its key sequence
    public void deleteAllRowsFromSongList(){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("songlist",null,null);
            // Removing the table's SQLITE_SEQUENCE entry restarts AUTOINCREMENT, so the next
            // insert gets key 1. The position+1 lookup in getCurrentSong(tableName, row_id)
            // depends on this.
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = ?", new Object[]{"songlist"});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //delete all records from genreslist table and reset its key sequence
    public void deleteAllRowsFromGenresList(){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("genreslist",null,null);
            // Same counter reset for genreslist, with the name written into the SQL.
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'genreslist'");
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    //delete all records from albumlist table and reset its key sequence
    public void deleteAllRowsFromAlbumList(){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("albumlist",null,null);
            // Same counter reset for albumlist.
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'albumlist'");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //delete all records from playlist table and reset its key sequence
    public void deleteAllRowsFromPlayList() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("playlist", null, null);
            // Same counter reset for playlist.
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'playlist'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //checking song is exist or not
    private boolean isExist(long id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Parameterized lookup on the id column; true when one or more rows match.
        Cursor checkCursor = db.rawQuery("select id from songlist where id=?", new String[]{Long.toString(id)});
        if(checkCursor.getCount() <= 0){
            checkCursor.close();
            return false;
        }

        checkCursor.close();
        return true;
    }


    //check song existence in playlist by checking id
    private boolean isExistPlayList(long id){

        SQLiteDatabase db = this.getWritableDatabase();
        // True when playlist already has a row with this song id.
        Cursor checkCursor = db.rawQuery("select id from playlist where id=?", new String[]{Long.toString(id)});
        if(checkCursor.getCount() <= 0){
            checkCursor.close();
            return false;
        }

        checkCursor.close();
        return true;
    }

    // checking song existence in genreslist
    private boolean isExistGenresList(long id){
        SQLiteDatabase db = this.getWritableDatabase();
        // True when genreslist already has a row with this song id.
        Cursor checkCursor = db.rawQuery("select id from genreslist where id=?", new String[]{Long.toString(id)});
        if(checkCursor.getCount() <= 0){
            checkCursor.close();
            return false;
        }

        checkCursor.close();
        return true;
    }

    private boolean isExistAlbumList(long id){

        SQLiteDatabase db = this.getWritableDatabase();
        // True when albumlist already has a row with this song id.
        Cursor checkCursor = db.rawQuery("select id from albumlist where id=?", new String[]{Long.toString(id)});
        if(checkCursor.getCount() <= 0){
            checkCursor.close();
            return false;
        }

        checkCursor.close();
        return true;
    }

    //checking currentsong information is exist or not in database
    private boolean isExistCurrentSong(long id){

        SQLiteDatabase db = this.getWritableDatabase();
        // True when the stored current song has this id; insertCurrentSong uses this to avoid
        // rewriting the same song.
        Cursor checkCursor = db.rawQuery("select id from currentsong where id=?", new String[]{Long.toString(id)});
        if(checkCursor.getCount() <= 0){
            checkCursor.close();
            return false;
        }

        checkCursor.close();
        return true;
    }


    public boolean updateContact (Integer id, String name, String phone, String email, String street, String place)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("phone", phone);
        contentValues.put("email", email);
        contentValues.put("street", street);
        contentValues.put("place", place);
        db.update("contacts", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteContact (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("contacts",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }


    //get list of all songs by sending table name. This table name may be songlist,genreslist,albumlist or playlist
    public ArrayList<MusicRetriever.Item> getAllSongs(String tableName)
    {
        // tableName is placed directly into the SQL, so it must be one of the table name
        // constants. Items are built with a null bitmap, so no cover images are loaded.
        ArrayList<MusicRetriever.Item> array_list = new ArrayList<MusicRetriever.Item>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+tableName, null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            // A row that fails to convert is printed and skipped; the loop still moves to the next
            // row.
            try{
                array_list.add(new MusicRetriever.Item(res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_ID)),
                        res.getString(res.getColumnIndex(SONG_LIST_ARTIST)),
                        res.getString(res.getColumnIndex(SONG_LIST_COLUMN_TITLE)),
                        res.getString(res.getColumnIndex(SONG_LIST_COLUMN_ALBUM)),
                        res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_DURATION)),
                        Uri.parse(res.getString(res.getColumnIndex(SONG_LIST_COLUMN_COVER_PATH))),null));
                System.gc();
            }catch(Exception e){
                e.printStackTrace();
            }
            res.moveToNext();
        }
        res.close();

        return array_list;
    }

    //get list of all songs
    public ArrayList<MusicRetriever.Item> getAllSongs()
    {

         // Reads songlist only and loads a cover bitmap for every row, so it costs more than
         // getAllSongs(tableName).
         ArrayList<MusicRetriever.Item> array_list = new ArrayList<MusicRetriever.Item>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from songlist", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            try{
                Uri uri = Uri.parse(res.getString(res.getColumnIndex(SONG_LIST_COLUMN_COVER_PATH)));
                Bitmap srcBmp = null;
                try{
                    // Each row's cover is loaded from its stored URI; on failure,
                    // Utilities.getRandomDrawable() supplies the bitmap.
                    srcBmp =   MediaStore.Images.Media.getBitmap(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver(),uri);

                }catch(Exception e){
                    e.printStackTrace();
                    srcBmp = Utilities.getRandomDrawable();
                }

                array_list.add(new MusicRetriever.Item(res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_ID)), res.getString(res.getColumnIndex(SONG_LIST_ARTIST)), res.getString(res.getColumnIndex(SONG_LIST_COLUMN_TITLE)), res.getString(res.getColumnIndex(SONG_LIST_COLUMN_ALBUM)), res.getLong(res.getColumnIndex(SONG_LIST_COLUMN_DURATION)), Uri.parse(res.getString(res.getColumnIndex(SONG_LIST_COLUMN_COVER_PATH))),srcBmp));

            }catch(Exception e){
                e.printStackTrace();
            }
            res.moveToNext();
        }
        res.close();

        return array_list;
    }
}
