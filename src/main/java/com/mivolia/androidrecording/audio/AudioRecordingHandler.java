package com.mivolia.androidrecording.audio;

/**
 * Callbacks of an AudioRecordingThread; they are called on the recording thread, not the UI
 * thread.
 */
public interface AudioRecordingHandler {

    /**
     * Called for each recorded buffer with its spectrum, laid out as Visualizer's FFT capture.
     */
    public void onFftDataCapture(byte[] bytes);

    /**
     * Called once the recording is saved.
     */
    public void onRecordSuccess();

    /**
     * Called when the microphone can't be recorded.
     */
    public void onRecordingError();

    /**
     * Called when the recording can't be saved.
     */
    public void onRecordSaveError();
}
