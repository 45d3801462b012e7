package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** Stand-in for MPAndroidChart's LineRadarDataSet (not the real library): fill and line settings. */
public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {

    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private boolean drawFilled;
    private float lineWidth = 2.5f;
    private boolean drawHighlightIndicators = true;

    public LineRadarDataSet(List<T> entries, String label) {
        super(entries, label);
    }

    public void setFillColor(int color) { fillColor = color; }

    public int getFillColor() { return fillColor; }

    public void setFillAlpha(int alpha) { fillAlpha = alpha; }

    public int getFillAlpha() { return fillAlpha; }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }

    public boolean isDrawFilledEnabled() { return drawFilled; }

    /** The width in dp, kept between 0.2 and 10 as the library does. */
    public void setLineWidth(float width) { lineWidth = Math.max(0.2f, Math.min(10f, width)); }

    /**
     * Returns dp here; the library converts the width to pixels when set and returns pixels.
     */
    public float getLineWidth() { return lineWidth; }

    public void setDrawHighlightIndicators(boolean enabled) { drawHighlightIndicators = enabled; }

    public boolean isDrawHighlightIndicatorsEnabled() { return drawHighlightIndicators; }
}
