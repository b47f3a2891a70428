/*
 * Callback taking the playback service, a music id and a song duration.
 */
package com.fennenor.musicplayer.listener;

import com.fennenor.musicplayer.myservices.MusicPlayerService;

public interface MusicState {

    void onPlaying(MusicPlayerService musicPlayerService, int musicId, int songDuration);
}
