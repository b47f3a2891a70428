/*
 * Draws a semicircular dial along the bottom of the view and a needle whose angle follows the last
 * speed passed to onSpeedChanged, clamped to the range 0 to MAX_SPEED. Each new speed triggers a
 * redraw.
 */
package com.fennenor.musicplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fennenor.musicplayer.listener.SpeedChangeListener;

/**
 * A half-round dial from 0 to 100 with a needle at the last speed it was told.
 */
public class Speedometer extends View implements SpeedChangeListener {

    public static final float MAX_SPEED = 100;

    private float currentSpeed = 0;
    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setColor(Color.argb(200, 227, 69, 53));
        needlePaint.setColor(Color.WHITE);
    }

    @Override
    public void onSpeedChanged(float speed) {
        // Clamping pins out-of-range speeds at an end; for example, 150 draws as 100 and -5 as 0.
        currentSpeed = Math.max(0, Math.min(MAX_SPEED, speed));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke scales with the width but is never under 4 px. The radius leaves a stroke's
        // margin, and the centre sits half a stroke above the bottom so the thick arc is not
        // clipped.
        float stroke = Math.max(4, getWidth() / 20f);
        dialPaint.setStrokeWidth(stroke);
        needlePaint.setStrokeWidth(stroke / 2);
        float radius = Math.min(getWidth() / 2f, getHeight()) - stroke;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() - stroke / 2;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Starting at 180 degrees and sweeping 180 clockwise traces the upper half of the circle.
        canvas.drawArc(oval, 180, 180, false, dialPaint);
        // 0 points left, 100 points right.
        double angle = Math.PI * (1 - currentSpeed / MAX_SPEED);
        // For example, speed 50 gives an angle of pi/2, so the needle points straight up for the
        // full radius. The y term is subtracted because canvas y grows downward.
        canvas.drawLine(centerX, centerY, centerX + (float) (radius * Math.cos(angle)),
                centerY - (float) (radius * Math.sin(angle)), needlePaint);
    }
}
