package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's RadarData (not the real library): the data sets of a radar chart and
 * the style of the value labels (kept here rather than copied into each set).
 */
public class RadarData {

    private final List<IRadarDataSet> dataSets;
    private float valueTextSize = 10f;
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;
    private Typeface valueTypeface;

    public RadarData(List<IRadarDataSet> dataSets) {
        this.dataSets = dataSets != null ? dataSets : new ArrayList<IRadarDataSet>();
    }

    public List<IRadarDataSet> getDataSets() { return dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    public IRadarDataSet getDataSetByIndex(int index) { return dataSets.get(index); }

    /** The largest number of entries in one set: the number of spokes. */
    public int getMaxEntryCount() {
        int max = 0;
        for (IRadarDataSet set : dataSets) max = Math.max(max, set.getEntryCount());
        return max;
    }

    /**
     * Scans every entry on each call, where the library computes the minimum and maximum once when
     * the data changes.
     */
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (IRadarDataSet set : dataSets)
            for (int i = 0; i < set.getEntryCount(); i++) min = Math.min(min, set.getEntryForIndex(i).getY());
        // With no entries this gives 0, where the library's ChartData leaves Float.MAX_VALUE, and
        // -Float.MAX_VALUE for the maximum.
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (IRadarDataSet set : dataSets)
            for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getY());
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    /** The size in dp. */
    public void setValueTextSize(float size) { valueTextSize = size; }

    public float getValueTextSize() { return valueTextSize; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public int getValueTextColor() { return valueTextColor; }

    public void setValueTypeface(Typeface typeface) { valueTypeface = typeface; }

    public Typeface getValueTypeface() { return valueTypeface; }
}
