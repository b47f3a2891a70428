/*
 * Deletes a playlist through MusicRetriever on a background thread, then notifies the listener on
 * the UI thread. The listener fires whether or not a deletion ran.
 */
package com.fennenor.musicplayer.musicutil;

import android.os.AsyncTask;

public class DeletePlaylistTask extends AsyncTask<Void, Void, Void> {

    MusicRetriever mRetriever;
    PlayListDeleted mListener;
    long playListId = -1;

    public DeletePlaylistTask(MusicRetriever retriever, PlayListDeleted listener, long playListId) {
        mRetriever = retriever;
        mListener = listener;
        this.playListId = playListId;
    }

    public interface PlayListDeleted{
        public void onPlayListDeleted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // An id of -1 means unset: the retriever is not called, yet onPostExecute still notifies
        // the listener.
        if(playListId!=-1)
        mRetriever.deletePlaylist(playListId);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        mListener.onPlayListDeleted();
    }
}
