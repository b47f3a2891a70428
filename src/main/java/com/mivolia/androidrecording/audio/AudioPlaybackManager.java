/*
 * Plays one audio file through MediaPlayer and serves as the MediaPlayerControl behind a
 * MediaController anchored to the visualizer view. setupPlayback prepares asynchronously. Once
 * prepared, it attaches a Visualizer to the player's audio session, starts playback and notifies
 * the handler, and the Visualizer then pushes FFT captures into the view. The prepared flag guards
 * the control methods until then, and dispose releases the Visualizer and the player and clears
 * the flag.
 */
package com.mivolia.androidrecording.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.widget.MediaController;

import com.mivolia.androidrecording.video.PlaybackHandler;
import com.mivolia.androidrecording.visualizer.VisualizerView;

/**
 * Plays a recording with a media controller over the visualizer view, and feeds the view the
 * spectrum of what plays.
 */
public class AudioPlaybackManager implements MediaController.MediaPlayerControl {

    private final Context context;
    private final VisualizerView visualizerView;
    private final PlaybackHandler playbackHandler;
    private MediaPlayer mediaPlayer;
    private Visualizer visualizer;
    private MediaController mediaController;
    /**
     * Set only by the prepared callback and cleared by dispose. MediaPlayer rejects playback and
     * position calls before preparation, so the control methods check this first.
     */
    private boolean prepared = false;
    private int bufferPercentage = 0;

    public AudioPlaybackManager(Context context, VisualizerView visualizerView, PlaybackHandler playbackHandler) {
        this.context = context;
        this.visualizerView = visualizerView;
        this.playbackHandler = playbackHandler;
    }

    /**
     * Prepares the file and starts it once prepared; the handler hears onPreparePlayback then,
     * and onCompletion at the end.
     */
    public void setupPlayback(String fileName) {
        mediaController = new MediaController(context);
        // When shown, the controller asks this object for position, duration and pause and seek
        // support.
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(visualizerView);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Marks prepared, links the visualizer to the player's audio session, then starts
                // playback. The handler is told only after playback has begun.
                prepared = true;
                linkVisualizer();
                mp.start();
                if (playbackHandler != null) {
                    playbackHandler.onPreparePlayback();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playbackHandler != null) {
                    playbackHandler.onCompletion();
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Kept for getBufferPercentage, which the controller reads.
                bufferPercentage = percent;
            }
        });
        try {
            mediaPlayer.setDataSource(fileName);
            // prepareAsync returns at once, and playback starts in the prepared callback. A
            // failure to set the source is only printed and leaves prepared false, so the control
            // methods do nothing.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Hands the FFT of the player's audio session to the view. */
    private void linkVisualizer() {
        try {
            visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            // Index 1 of the range is the largest capture size the device supports, which gives
            // the finest spectrum.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                    visualizerView.updateVisualizerFFT(fft);
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);
            visualizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMediaController() {
        try {
            if (mediaController != null && !mediaController.isShowing()) {
                // A timeout of 0 keeps the controller visible until hide is called.
                mediaController.show(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideMediaController() {
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    /** Releases the player and the visualizer. */
    public void dispose() {
        // The visualizer is disabled before it and the player are released, and both are nulled so
        // repeated calls skip them.
        hideMediaController();
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /** A local file streams no buffer: this stays 0 unless the player reports buffering. */
    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        // All three always answer true, so the controller offers pause and seeking both ways.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Returns 0 before setupPlayback and after dispose.
        return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
    }
}
