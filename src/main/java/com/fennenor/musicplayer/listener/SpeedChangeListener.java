/*
 * Single callback that receives a new playback speed as a float.
 */
package com.fennenor.musicplayer.listener;

public interface SpeedChangeListener {
    void onSpeedChanged(float speed);
}
