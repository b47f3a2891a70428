package com.mivolia.androidrecording.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the FFT magnitudes as bars, in decibels: one bar for every divisions-th frequency bin,
 * growing down from the top edge when top, else up from the bottom edge.
 */
public class BarGraphRenderer extends Renderer {

    /** The loudest bin a byte spectrum can hold, 10 * log10(2 * 128^2), in decibels. */
    private static final float MAX_DB = 45f;

    private final int divisions;
    private final Paint paint;
    private final boolean top;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        // A value below 1 becomes 1, so the division below can't be by zero.
        this.divisions = Math.max(1, divisions);
        this.paint = paint;
        this.top = top;
    }

    @Override
    public void onRender(Canvas canvas, byte[] fft, Rect rect) {
        int bins = fft.length / 2;
        // 1024 bytes hold 512 bins; with divisions 4 that makes 128 bars.
        int bars = bins / divisions;
        if (bars == 0) {
            return;
        }
        for (int i = 0; i < bars; i++) {
            int k = i * divisions;
            float re = fft[2 * k];
            // The second byte of bin 0 is the real part of bin n/2, not an imaginary part.
            float im = k == 0 ? 0 : fft[2 * k + 1];
            // The +1 keeps silence at 0 dB instead of taking the log of 0.
            float db = (float) (10 * Math.log10(re * re + im * im + 1));
            float height = rect.height() * Math.min(1f, db / MAX_DB);
            float x = rect.left + rect.width() * (i + 0.5f) / bars;
            if (top) {
                canvas.drawLine(x, rect.top, x, rect.top + height, paint);
            } else {
                canvas.drawLine(x, rect.bottom, x, rect.bottom - height, paint);
            }
        }
    }
}
