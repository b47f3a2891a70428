package com.mivolia.androidrecording.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws audio data into a VisualizerView.
 */
public abstract class Renderer {

    /**
     * Draws the spectrum, laid out as Visualizer's FFT capture, into rect.
     */
    public abstract void onRender(Canvas canvas, byte[] fft, Rect rect);
}
