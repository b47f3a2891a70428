package com.fennenor.musicplayer.listener;

/**
 * The listener to indicating the song is inserted to the currently playing list
 */
public interface OnCurrentSongInserted {

    /**
     * Once the song inserted to the currently playing list
     */
    public void onCurrentSongInserted();
}
