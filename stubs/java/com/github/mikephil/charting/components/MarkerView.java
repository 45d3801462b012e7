package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Stand-in for MPAndroidChart's MarkerView (not the real library): a RelativeLayout holding the
 * given layout; refreshContent measures and lays it out at its wrapped size.
 */
public class MarkerView extends RelativeLayout implements IMarker {

    private final MPPointF offset = new MPPointF(0f, 0f);
    private RadarChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(layoutResource, this);
        measureAndLayout();
    }

    /**
     * Takes only a RadarChart, where the library's MarkerView accepts any Chart.
     */
    public void setChartView(RadarChart chart) { chartView = chart; }

    public RadarChart getChartView() { return chartView; }

    @Override
    public MPPointF getOffset() { return offset; }

    @Override
    public void refreshContent(Entry e, Highlight highlight) { measureAndLayout(); }

    private void measureAndLayout() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
