package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart's BaseDataSet/DataSet (not the real library): the entries, label and line colour. */
public abstract class DataSet<T extends Entry> {

    private final List<T> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);

    /**
     * Computes no minimum or maximum of the entries, unlike MPAndroidChart's DataSet, which does
     * so when made.
     */
    public DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<T>();
        this.label = label;
    }

    public List<T> getEntries() { return entries; }

    public int getEntryCount() { return entries.size(); }

    public T getEntryForIndex(int index) { return entries.get(index); }

    public String getLabel() { return label; }

    public void setColor(int color) { this.color = color; }

    public int getColor() { return color; }
}
