package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's RadarEntry (not the real library): a value placed by its index in the set. */
public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }

    public float getValue() { return getY(); }
}
