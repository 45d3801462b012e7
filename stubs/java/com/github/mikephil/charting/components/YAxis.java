package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's YAxis (not the real library): on a radar chart, the scale of the web rings. */
public class YAxis extends AxisBase {
}
