package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Legend (not the real library): the placement and spacing of the legend. */
public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;

    public void setVerticalAlignment(LegendVerticalAlignment value) { verticalAlignment = value; }

    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) { horizontalAlignment = value; }

    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }

    public void setOrientation(LegendOrientation value) { orientation = value; }

    public LegendOrientation getOrientation() { return orientation; }

    /** True draws the legend over the chart area instead of keeping room for it. */
    public void setDrawInside(boolean value) { drawInside = value; }

    public boolean isDrawInsideEnabled() { return drawInside; }

    /**
     * Keeps the value as given, unlike MPAndroidChart, whose setter converts it from dp to pixels;
     * setYEntrySpace does the same.
     */
    public void setXEntrySpace(float space) { xEntrySpace = space; }

    public float getXEntrySpace() { return xEntrySpace; }

    public void setYEntrySpace(float space) { yEntrySpace = space; }

    public float getYEntrySpace() { return yEntrySpace; }
}
