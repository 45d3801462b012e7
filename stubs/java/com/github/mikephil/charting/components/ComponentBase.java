package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Stand-in for MPAndroidChart's ComponentBase (not the real library): keeps the enabled flag, the
 * offsets and the text style of a chart part. Sizes and offsets are in dp; the chart converts them.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private float xOffset = 5f;
    private float yOffset = 5f;
    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private Typeface typeface;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setXOffset(float xOffset) { this.xOffset = xOffset; }

    public float getXOffset() { return xOffset; }

    public void setYOffset(float yOffset) { this.yOffset = yOffset; }

    public float getYOffset() { return yOffset; }

    /** The size in dp, kept between 6 and 24 as the library does. */
    public void setTextSize(float size) { textSize = Math.max(6f, Math.min(24f, size)); }

    /**
     * Returns dp here, where the library converts the size to pixels when set and returns pixels.
     */
    public float getTextSize() { return textSize; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }

    public void setTypeface(Typeface typeface) { this.typeface = typeface; }

    public Typeface getTypeface() { return typeface; }
}
