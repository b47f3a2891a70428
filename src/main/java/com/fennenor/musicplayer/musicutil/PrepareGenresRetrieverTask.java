/*
 * Runs prepare(GENRES) on a background thread, then calls the listener on the main thread; the
 * loaded list is then available through the shared retriever's getGenres().
 */
package com.fennenor.musicplayer.musicutil;

import android.os.AsyncTask;

/**
 * Loads the genres of the media library.
 */
public class PrepareGenresRetrieverTask extends AsyncTask<Void, Void, Void > {

    MusicRetriever mRetriever;
    MusicRetrieverPreparedListener mListener;

    public PrepareGenresRetrieverTask(MusicRetriever retriever, MusicRetrieverPreparedListener listener) {
        mRetriever = retriever;
        mListener = listener;
    }

    public interface MusicRetrieverPreparedListener{
        public void onMusicRetrieverPrepared();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs off the main thread, so the MediaStore query does not block the UI.
        mRetriever.prepare(MusicRetriever.GENRES);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
            // Runs on the main thread once the genres are loaded.
            mListener.onMusicRetrieverPrepared();
    }
}
