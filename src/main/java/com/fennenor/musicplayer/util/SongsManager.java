package com.fennenor.musicplayer.util;

/**
 * Song helper the screens create; the songs themselves come from MusicRetriever.
 */
public class SongsManager {

    /**
     * Has no fields and does nothing when constructed.
     */
    public SongsManager() {
    }
}
