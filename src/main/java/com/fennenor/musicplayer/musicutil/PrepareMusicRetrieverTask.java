package com.fennenor.musicplayer.musicutil;

import android.os.AsyncTask;

import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.db.DBHelper;

/**
 * Loads every song and stores them, in the same order, in the songlist table the service plays from.
 */
public class PrepareMusicRetrieverTask extends AsyncTask<Void, Void, Void > {

    MusicRetriever mRetriever;
    MusicRetrieverPreparedListener mListener;

    public PrepareMusicRetrieverTask(MusicRetriever retriever, MusicRetrieverPreparedListener listener) {
        mRetriever = retriever;
        mListener = listener;
    }

    public interface MusicRetrieverPreparedListener{
        public void onMusicRetrieverPrepared();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Replaces getItems() with every music file, sorted by title.
        mRetriever.prepare(MusicRetriever.ALL_SONGS);
        DBHelper dbHelper = GlobalSingleton.getGlobalSingleton().dbHelper;
        // Without the database, the table keeps its old rows.
        if (dbHelper != null) {
            // The table is filled anew, so its row keys follow the order of getItems().
            dbHelper.deleteAllRowsFromSongList();
            for (MusicRetriever.Item item : mRetriever.getItems()) {
                dbHelper.insertSong(item);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
            // Runs on the main thread; mListener must not be null.
            mListener.onMusicRetrieverPrepared();
    }
}
