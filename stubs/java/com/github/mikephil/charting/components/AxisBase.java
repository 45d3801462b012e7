package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for MPAndroidChart's AxisBase (not the real library): label formatter, label count and
 * the optional fixed minimum and maximum that the chart uses for its scale.
 */
public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter valueFormatter;
    private boolean drawLabels = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean customMinimum;
    private boolean customMaximum;
    private float axisMinimum;
    private float axisMaximum;

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    /** The formatter given, else one that writes whole numbers without decimals. */
    public IAxisValueFormatter getValueFormatter() {
        if (valueFormatter != null) return valueFormatter;
        return (value, axis) -> value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        // The force flag is only stored: this chart always draws labelCount rings, forced or not.
        forceLabels = force;
    }

    public int getLabelCount() { return labelCount; }

    public boolean isForceLabelsEnabled() { return forceLabels; }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** Lets the maximum follow the data again. */
    public void resetAxisMaximum() { customMaximum = false; }

    public boolean isAxisMinCustom() { return customMinimum; }

    public boolean isAxisMaxCustom() { return customMaximum; }

    public float getAxisMinimum() { return axisMinimum; }

    public float getAxisMaximum() { return axisMaximum; }
}
