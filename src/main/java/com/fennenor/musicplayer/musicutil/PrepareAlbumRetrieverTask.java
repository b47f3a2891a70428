/*
 * Runs prepare(ALBUMS) on a background thread and then, back on the main thread, calls the
 * listener; the listener reads the results through the shared retriever's getAlbums().
 */
package com.fennenor.musicplayer.musicutil;

import android.os.AsyncTask;

/**
 * Loads the albums of the media library.
 */
public class PrepareAlbumRetrieverTask extends AsyncTask<Void, Void, Void > {

    MusicRetriever mRetriever;
    MusicRetrieverPreparedListener mListener;

    public PrepareAlbumRetrieverTask(MusicRetriever retriever, MusicRetrieverPreparedListener listener) {
        mRetriever = retriever;
        mListener = listener;
    }

    public interface MusicRetrieverPreparedListener{
        public void onMusicRetrieverPrepared();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs off the main thread, so the per-album MediaStore queries do not block the UI.
        mRetriever.prepare(MusicRetriever.ALBUMS);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
            // Runs on the main thread after loading finishes, so the listener may update views.
            mListener.onMusicRetrieverPrepared();
    }
}
