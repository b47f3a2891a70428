package com.mivolia.androidrecording.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mivolia.androidrecording.visualizer.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the last spectrum it was given through its renderers.
 */
public class VisualizerView extends View {

    private final List<Renderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    /**
     * Kept as given, not copied, so a caller that reuses the array changes the next draw.
     */
    private byte[] fftBytes;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(Renderer renderer) {
        // Null renderers are dropped, so onDraw needs no check.
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    /** Redraws with this spectrum, laid out as Visualizer's FFT capture. */
    public void updateVisualizerFFT(byte[] bytes) {
        fftBytes = bytes;
        invalidate();
    }

    /** Drops the renderers and the data; the view then stays blank. */
    public void release() {
        renderers.clear();
        fftBytes = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Blank until the first spectrum arrives, and after release.
        if (fftBytes == null) {
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        // Renderers draw over the whole view in the order they were added, later ones on top.
        for (Renderer renderer : renderers) {
            renderer.onRender(canvas, fftBytes, rect);
        }
    }
}
