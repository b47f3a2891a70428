/*
 * Adds a list of audio ids to a playlist through MusicRetriever off the UI thread, then calls the
 * listener on the UI thread. The String parameter and progress types go unused, because every
 * input comes from the constructor.
 */
package com.fennenor.musicplayer.musicutil;

import android.os.AsyncTask;

import java.util.ArrayList;

public class PrepareAddSongsToPlaylistTask extends AsyncTask<String, String, Void > {

    MusicRetriever mRetriever;
    SongsAddedToPlaylist mListener;
    ArrayList<Long> audioIds = null;
    long playListId = -1;

    public PrepareAddSongsToPlaylistTask(MusicRetriever retriever, SongsAddedToPlaylist listener, ArrayList<Long> audioIds, long playListId) {
        mRetriever = retriever;
        mListener = listener;
        this.audioIds = audioIds;
        this.playListId = playListId;
    }

    public interface SongsAddedToPlaylist{
        public void onSongsAddedToPlaylist();
    }

    @Override
    protected Void doInBackground(String... params) {
        // A playListId of -1 skips the insert, but the listener is still called afterwards.
        if(playListId!=-1)
            mRetriever.addToPlaylist(audioIds, playListId);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
            mListener.onSongsAddedToPlaylist();
    }
}
