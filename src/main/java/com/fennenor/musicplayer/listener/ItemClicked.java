package com.fennenor.musicplayer.listener;

import com.fennenor.musicplayer.bean.Playlist;

/**
 * Receives the clicked playlist together with its position in the list.
 */
public interface ItemClicked {

    /**
     * @param playlist the clicked playlist
     * @param position of the clicked view in the list
     */

    public void onItemClicked(Playlist playlist, int position);

}
