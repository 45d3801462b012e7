/*
 * Draws progress as a ring sized from the padded bounds, with the sweep and printed percentage
 * both taken from progress over max clamped to 0–1; at 25 of 100 the arc sweeps 90 degrees and
 * reads 25%.
 */
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for dinuscxj's CircleProgressBar (not the real library): a determinate ProgressBar
 * (max 100, so setProgress(int), setProgress(int, boolean) and getProgress() are ProgressBar's own)
 * drawn as a grey ring with an arc, clockwise from the top, for the progress and the percentage
 * in the middle. Wraps to 48dp.
 */
public class CircleProgressBar extends ProgressBar {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (side <= 0) return;
        float stroke = Math.max(2f, side / 12f);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = (side - stroke) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, ringPaint);
        int max = Math.max(1, getMax());
        float fraction = Math.max(0f, Math.min(1f, (float) getProgress() / max));
        ringPaint.setColor(Color.rgb(76, 175, 80));
        canvas.drawArc(oval, -90f, 360f * fraction, false, ringPaint);
        textPaint.setTextSize(side / 4f);
        canvas.drawText(Math.round(fraction * 100) + "%", cx,
                cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
