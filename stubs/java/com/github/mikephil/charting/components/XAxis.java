package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's XAxis (not the real library): on a radar chart, the labels of the spokes. */
public class XAxis extends AxisBase {
}
