/*
 * Creates a playlist named by the first argument passed to execute, on a worker thread, then tells
 * the listener on the UI thread.
 */
package com.fennenor.musicplayer.musicutil;

import android.os.AsyncTask;

public class PrepareCreateNewPlaylistTask extends AsyncTask<String, String, Void > {

    MusicRetriever mRetriever;
    PlayListCreatedPreparedListener mListener;


    public PrepareCreateNewPlaylistTask(MusicRetriever retriever, PlayListCreatedPreparedListener listener) {
        mRetriever = retriever;
        mListener = listener;
    }

    public interface PlayListCreatedPreparedListener{
        public void onPlaylistCreated();
    }

    @Override
    protected Void doInBackground(String... params) {
        // Expects execute to be given at least one string; with none, params[0] throws.
        mRetriever.createPlaylist(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
            mListener.onPlaylistCreated();
    }
}
