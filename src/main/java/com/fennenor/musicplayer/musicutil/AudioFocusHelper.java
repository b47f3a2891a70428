package com.fennenor.musicplayer.musicutil;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener{
    AudioManager mAM;
    MusicFocusable mFocusable;

    /** Constructs an AudioFocusHelper object with the given audio focusable. Call
    * {@link #requestFocus} and {@link #abandonFocus} to request and abandon
    * audio focus when needed.
    */
    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        try {
            mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            mFocusable = focusable;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests audio focus.
     * @return True if audio focus was granted, false otherwise.
     */
    public boolean requestFocus() {
        // Requests long-lived focus on the music stream. Any result other than GRANTED returns
        // false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);

    }

    /** Abandons audio focus. Causes the previous focus owner, if any, to receive
    * focus.
    */
    public boolean abandonFocus() {
        // Returns true only when the system reports GRANTED for the release.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange){
        // With no focusable attached, focus changes are ignored.
        if (mFocusable == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;

            // Permanent and transient loss both pass canDuck false. Only CAN_DUCK below passes
            // true, so the focusable can lower volume rather than stop.
            case AudioManager.AUDIOFOCUS_LOSS:
                mFocusable.onLostAudioFocus(false);
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mFocusable.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mFocusable.onLostAudioFocus(true);
                break;

        }
    }
}
