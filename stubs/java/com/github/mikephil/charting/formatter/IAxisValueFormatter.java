package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Stand-in for MPAndroidChart's IAxisValueFormatter (not the real library): turns an axis value into a label. */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
