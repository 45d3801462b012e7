package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

/** Stand-in for MPAndroidChart's IRadarDataSet (not the real library): what the radar chart reads from a set. */
public interface IRadarDataSet {

    String getLabel();

    int getEntryCount();

    RadarEntry getEntryForIndex(int index);

    int getColor();

    int getFillColor();

    int getFillAlpha();

    boolean isDrawFilledEnabled();

    float getLineWidth();
}
