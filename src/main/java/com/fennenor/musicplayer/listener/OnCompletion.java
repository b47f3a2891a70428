package com.fennenor.musicplayer.listener;

/**
 * Interface listener for while the current songs completed its mediaplayer state
 */
public interface OnCompletion {

    /**
     * Called while the playing song completed
     */
    public void onCompleted();
}
