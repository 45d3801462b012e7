package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's RadarChart (not the real library): keeps what it is given and
 * draws it plainly: the web (one spoke per entry, one ring per y-axis label), each data set as a
 * polygon (fill, then outline), the x-axis labels round the web and the legend. The value labels and
 * y-axis labels (switched off by the app) are not drawn; no touch handling, highlighting or
 * animation; an empty chart draws nothing.
 */
public class RadarChart extends View {

    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private final Legend legend = new Legend();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private RadarData data;
    private IMarker marker;
    private boolean rotationEnabled = true;
    private float webLineWidth = 2.5f;
    private float webLineWidthInner = 1.5f;
    private int webColor = Color.rgb(122, 122, 122);
    private int webColorInner = Color.rgb(122, 122, 122);
    private int webAlpha = 150;

    public RadarChart(Context context) {
        this(context, null);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(RadarData data) {
        this.data = data;
        invalidate();
    }

    public RadarData getData() { return data; }

    public Description getDescription() { return description; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getYAxis() { return yAxis; }

    public Legend getLegend() { return legend; }

    public void setMarker(IMarker marker) { this.marker = marker; }

    public IMarker getMarker() { return marker; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public boolean isRotationEnabled() { return rotationEnabled; }

    /** Widths in dp. */
    public void setWebLineWidth(float width) { webLineWidth = width; }

    public void setWebLineWidthInner(float width) { webLineWidthInner = width; }

    public void setWebColor(int color) { webColor = color; }

    public void setWebColorInner(int color) { webColorInner = color; }

    public void setWebAlpha(int alpha) { webAlpha = alpha; }

    /** No animation here: the chart is simply redrawn. */
    public void animateXY(int durationX, int durationY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = data == null ? 0 : data.getMaxEntryCount();
        // With no data the library draws its no-data text in the chart; here the view stays blank.
        if (count == 0 || getWidth() == 0 || getHeight() == 0) return;
        float d = getResources().getDisplayMetrics().density;
        List<IRadarDataSet> sets = data.getDataSets();

        // Room kept for the legend (unless drawn inside) and for the x labels round the web.
        float legendRoom = 0f;
        if (legend.isEnabled() && !legend.isDrawInsideEnabled()
                && legend.getVerticalAlignment() != Legend.LegendVerticalAlignment.CENTER) {
            legendRoom = legendHeight(sets.size(), d) + legend.getYOffset() * d;
        }
        float labelRoom = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? xAxis.getTextSize() * d * 2.5f : 0f;
        float top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? legendRoom : 0f;
        float radius = Math.min(getWidth(), getHeight() - legendRoom) / 2f - labelRoom;
        if (radius <= 0f) return;
        float cx = getWidth() / 2f;
        float cy = top + (getHeight() - legendRoom) / 2f;

        // The library pads the data range by the y axis's top and bottom space and rounds the
        // rings to label steps; here the scale runs from the lower of 0 and the data minimum to
        // the data maximum, with labelCount evenly spaced rings.
        float min = yAxis.isAxisMinCustom() ? yAxis.getAxisMinimum() : Math.min(0f, data.getYMin());
        float max = yAxis.isAxisMaxCustom() ? yAxis.getAxisMaximum() : data.getYMax();
        if (max <= min) max = min + 1f;
        int rings = yAxis.getLabelCount();

        // The web: spokes, then the inner rings.
        linePaint.setColor(webColor);
        linePaint.setAlpha(webAlpha);
        linePaint.setStrokeWidth(webLineWidth * d);
        for (int i = 0; i < count; i++) {
            canvas.drawLine(cx, cy, px(cx, radius, i, count), py(cy, radius, i, count), linePaint);
        }
        linePaint.setColor(webColorInner);
        linePaint.setAlpha(webAlpha);
        linePaint.setStrokeWidth(webLineWidthInner * d);
        for (int r = 1; r <= rings; r++) {
            polygon(cx, cy, radius * r / rings, count, null, 0f, 0f);
            canvas.drawPath(path, linePaint);
        }

        // The data sets: filled polygon, then its outline.
        for (IRadarDataSet set : sets) {
            if (set.getEntryCount() == 0) continue;
            polygon(cx, cy, radius, count, set, min, max);
            if (set.isDrawFilledEnabled()) {
                fillPaint.setColor(set.getFillColor());
                fillPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, fillPaint);
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * d);
            canvas.drawPath(path, linePaint);
        }

        // The x labels just outside the spokes' ends.
        if (labelRoom > 0f) {
            style(xAxis, d, Paint.Align.CENTER);
            float r = radius + xAxis.getTextSize() * d + xAxis.getYOffset() * d;
            float shift = -(textPaint.ascent() + textPaint.descent()) / 2f;
            for (int i = 0; i < count; i++) {
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(i, xAxis),
                        px(cx, r, i, count) + xAxis.getXOffset() * d, py(cy, r, i, count) + shift, textPaint);
            }
        }
        if (legend.isEnabled()) drawLegend(canvas, sets, d);
    }

    private void drawLegend(Canvas canvas, List<IRadarDataSet> sets, float d) {
        style(legend, d, Paint.Align.LEFT);
        boolean horizontal = legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float form = 8f * d;
        // The library's default space between a legend form and its text is 5 dp, not 4.
        float gap = 4f * d;
        float line = textPaint.getTextSize() * 1.2f;
        float xSpace = legend.getXEntrySpace() * d;
        float ySpace = legend.getYEntrySpace() * d;
        float[] widths = new float[sets.size()];
        float blockWidth = 0f;
        for (int i = 0; i < widths.length; i++) {
            widths[i] = form + gap + textPaint.measureText(label(sets.get(i)));
            blockWidth = horizontal ? blockWidth + widths[i] + (i > 0 ? xSpace : 0f) : Math.max(blockWidth, widths[i]);
        }
        float blockHeight = legendHeight(sets.size(), d);
        float x;
        switch (legend.getHorizontalAlignment()) {
            case LEFT: x = legend.getXOffset() * d; break;
            case RIGHT: x = getWidth() - legend.getXOffset() * d - blockWidth; break;
            default: x = (getWidth() - blockWidth) / 2f;
        }
        float y;
        switch (legend.getVerticalAlignment()) {
            case TOP: y = legend.getYOffset() * d; break;
            case BOTTOM: y = getHeight() - legend.getYOffset() * d - blockHeight; break;
            default: y = (getHeight() - blockHeight) / 2f;
        }
        float shift = -(textPaint.ascent() + textPaint.descent()) / 2f;
        for (int i = 0; i < widths.length; i++) {
            IRadarDataSet set = sets.get(i);
            fillPaint.setColor(set.getColor());
            canvas.drawRect(x, y + (line - form) / 2f, x + form, y + (line + form) / 2f, fillPaint);
            canvas.drawText(label(set), x + form + gap, y + line / 2f + shift, textPaint);
            if (horizontal) x += widths[i] + xSpace;
            else y += line + ySpace;
        }
    }

    /** The legend's height in px: one line when horizontal, one per entry when vertical. */
    private float legendHeight(int entries, float d) {
        float line = legend.getTextSize() * d * 1.2f;
        if (legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL || entries == 0) return line;
        return entries * line + (entries - 1) * legend.getYEntrySpace() * d;
    }

    private static String label(IRadarDataSet set) {
        return set.getLabel() != null ? set.getLabel() : "";
    }

    private void style(ComponentBase part, float d, Paint.Align align) {
        textPaint.setTextAlign(align);
        textPaint.setTypeface(part.getTypeface());
        textPaint.setTextSize(part.getTextSize() * d);
        textPaint.setColor(part.getTextColor());
    }

    /** Sets {@link #path} to a closed polygon: a ring of the given radius, or the set's values when a set is given. */
    private void polygon(float cx, float cy, float radius, int count, IRadarDataSet set, float min, float max) {
        path.reset();
        int points = set == null ? count : set.getEntryCount();
        for (int i = 0; i < points; i++) {
            float r = set == null ? radius : radius * fraction(set.getEntryForIndex(i).getY(), min, max);
            if (i == 0) path.moveTo(px(cx, r, i, count), py(cy, r, i, count));
            else path.lineTo(px(cx, r, i, count), py(cy, r, i, count));
        }
        path.close();
    }

    private static float fraction(float value, float min, float max) {
        return Math.max(0f, Math.min(1f, (value - min) / (max - min)));
    }

    /** Spoke i of count points up first and goes clockwise. */
    private static double angle(int i, int count) {
        return Math.toRadians(-90.0 + 360.0 * i / count);
    }

    private static float px(float cx, float r, int i, int count) {
        return cx + (float) (Math.cos(angle(i, count)) * r);
    }

    private static float py(float cy, float r, int i, int count) {
        return cy + (float) (Math.sin(angle(i, count)) * r);
    }
}
