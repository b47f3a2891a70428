/*
 * Loads one genre's songs into the retriever on a background thread, then calls the listener on
 * the main thread, where the songs are read through getItems().
 */
package com.fennenor.musicplayer.musicutil;

import android.os.AsyncTask;

/**
 * Loads the songs of the genre whose id is the first execute() argument.
 */
public class PrepareGenresDetailRetrieverTask extends AsyncTask<Long, Void, Void > {

    MusicRetriever mRetriever;
    MusicRetrieverPreparedListener mListener;

    public PrepareGenresDetailRetrieverTask(MusicRetriever retriever, MusicRetrieverPreparedListener listener) {
        mRetriever = retriever;
        mListener = listener;
    }

    public interface MusicRetrieverPreparedListener{
        public void onMusicRetrieverPrepared();
    }

    @Override
    protected Void doInBackground(Long... params) {
        // The Long argument is unboxed to the genre id, and the retriever's mItems is replaced
        // with that genre's songs.
        mRetriever.prepareGenresSongs(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
            // Runs on the main thread once the songs are in place.
            mListener.onMusicRetrieverPrepared();
    }
}
