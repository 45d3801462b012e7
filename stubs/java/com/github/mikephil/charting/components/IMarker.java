package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** Stand-in for MPAndroidChart's IMarker (not the real library): a view shown for a picked value. */
public interface IMarker {

    MPPointF getOffset();

    /**
     * The library's interface also declares draw and getOffsetForDrawingAtPoint, which are absent
     * here.
     */
    void refreshContent(Entry e, Highlight highlight);
}
