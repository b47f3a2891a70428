/*
 * A TypefaceSpan that sets its own Typeface on the paint, both for measuring and for drawing, and
 * optionally a colour when drawing.
 */
package com.fennenor.musicplayer.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws the spanned text in the given typeface and colour; a colour of -1 keeps the text's own.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;
    private final int color;

    public CustomTypefaceSpan(String family, Typeface type, int color) {
        super(family);
        this.newType = type;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds);
        if (color != -1) {
            ds.setColor(color);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Only the typeface is applied here, since colour does not change the text's size.
        applyCustomTypeFace(paint);
    }

    private void applyCustomTypeFace(Paint paint) {
        // A null typeface leaves the paint's current one in place.
        if (newType != null) {
            paint.setTypeface(newType);
        }
    }
}
