package com.fennenor.musicplayer.musicutil;

import android.os.AsyncTask;

import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.db.DBHelper;

/**
 * Loads the songs of the album named by the first execute() argument and stores them, in the same order, in the albumlist table the service plays from.
 */
public class PrepareAlbumSongRetrieverTask extends AsyncTask<String, Void, Void > {

    MusicRetriever mRetriever;
    MusicRetrieverPreparedListener mListener;

    public PrepareAlbumSongRetrieverTask(MusicRetriever retriever, MusicRetrieverPreparedListener listener) {
        mRetriever = retriever;
        mListener = listener;
    }

    public interface MusicRetrieverPreparedListener{
        public void onMusicRetrieverPrepared();
    }

    @Override
    protected Void doInBackground(String... params) {
        // execute() must be given the album name, or params[0] throws.
        mRetriever.prepareAlbumSongs(params[0]);
        DBHelper dbHelper = GlobalSingleton.getGlobalSingleton().dbHelper;
        // Without the database, only the retriever's list is loaded.
        if (dbHelper != null) {
            // Cleared first, so the table then holds just this album's songs, in getItems() order.
            dbHelper.deleteAllRowsFromAlbumList();
            for (MusicRetriever.Item item : mRetriever.getItems()) {
                dbHelper.insertSongToAlbumList(item);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
            mListener.onMusicRetrieverPrepared();
    }
}
