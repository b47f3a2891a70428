/*
 * Callbacks to create a playlist from a string or to add songs to a playlist given its id.
 */
package com.fennenor.musicplayer.listener;

public interface PlayListCallBacks {

    public void createNewPlaylist(String s);

    public void addSongsToPlaylist(long playlistId);
}
