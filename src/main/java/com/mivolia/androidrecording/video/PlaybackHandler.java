/*
 * Declares two no-argument callbacks for implementers: one named for preparing playback, one for
 * completion.
 */
package com.mivolia.androidrecording.video;

public interface PlaybackHandler {
 
    public void onPreparePlayback();

    public void onCompletion();
}
