package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/** Stand-in for MPAndroidChart's RadarDataSet (not the real library): the radar values of one series. */
public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {

    private boolean drawHighlightCircle;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        super(entries, label);
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) { drawHighlightCircle = enabled; }

    public boolean isDrawHighlightCircleEnabled() { return drawHighlightCircle; }
}
