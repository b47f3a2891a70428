/*
 * Runs the retriever's playlist preparation on a background thread, then reports completion on the
 * UI thread by passing the module name "playlist" to the listener.
 */
package com.fennenor.musicplayer.musicutil;

import android.os.AsyncTask;

public class PreparePlayListRetrieverTask extends AsyncTask<Void, Void, Void > {

    MusicRetriever mRetriever;
    MusicRetrieverPreparedListener mListener;

    public PreparePlayListRetrieverTask(MusicRetriever retriever, MusicRetrieverPreparedListener listener) {
        mRetriever = retriever;
        mListener = listener;
    }

    public interface MusicRetrieverPreparedListener{
        public void onMusicRetrieverPrepared(String moduleName);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // onPostExecute runs only after this returns, so the listener is called once preparation
        // for PLAYLISTS has finished.
        mRetriever.prepare(MusicRetriever.PLAYLISTS);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
            mListener.onMusicRetrieverPrepared("playlist");
    }
}
