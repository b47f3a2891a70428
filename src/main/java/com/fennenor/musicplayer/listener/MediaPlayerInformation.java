package com.fennenor.musicplayer.listener;

/**
 * The MediaPlayerInformation Interface
 * To retrieve the Current Position And the Current Duration
 *
 */

public interface MediaPlayerInformation {

    /**
     *
     * @return the Current Position of the media file
     */
    int getCurrentPosition();


    /**
     *
     * @return the Current Duration of the playing media file
     */
    int getDuration();
}
